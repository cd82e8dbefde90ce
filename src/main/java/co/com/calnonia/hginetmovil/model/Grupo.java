/*
 * Plain Model subclass: a code and a description under a line code, with a percentage.
 */
package co.com.calnonia.hginetmovil.model;

public class Grupo extends Model {
    public String CodigoLinea;
    public String Codigo;
    public String Descripcion;
    public double Porcentaje;
}
