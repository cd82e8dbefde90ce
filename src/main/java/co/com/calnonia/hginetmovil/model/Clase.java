/*
 * Plain Model subclass: a code and a description tied to a concept code.
 */
package co.com.calnonia.hginetmovil.model;

public class Clase extends Model {
    public String CodigoConcepto;
    public String Codigo;
    public String Descripcion;
}
