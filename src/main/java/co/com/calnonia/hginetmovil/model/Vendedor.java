/*
 * Seller record with identification, supervisor and position codes, price list, state and Clave.
 */
package co.com.calnonia.hginetmovil.model;

public class Vendedor extends Model {
    public String Cedula;
    public String Codigo;
    public String Nombre;
    public String CodigoSupervisor;
    public String CodigoCargo;
    public int ListaPrecio;
    public int Estado;
    public String Dato1;
    public String Clave;
    public int CodigoReferencia;
}
