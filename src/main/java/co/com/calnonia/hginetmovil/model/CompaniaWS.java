/*
 * Plain Model subclass holding a company's tax id, server, database name, business name and
 * ValidacionCrm text.
 */
package co.com.calnonia.hginetmovil.model;

public class CompaniaWS extends Model {

    public String EmpresaNit;
    public String EmpresaServidor;
    public String EmpresaBaseDatos;
    public String EmpresaRazonSocial;
    public String ValidacionCrm;
}
