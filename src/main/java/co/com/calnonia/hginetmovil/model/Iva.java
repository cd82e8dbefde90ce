/*
 * Plain Model subclass: a code, a description and a numeric value.
 */
package co.com.calnonia.hginetmovil.model;

public class Iva extends Model {
    public String Codigo;
    public String Descripcion;
    public double Valor;
}
