/*
 * Holds one code and description entry for a numbered product parameter.
 */
package co.com.calnonia.hginetmovil.model;

public class ParametrosProducto extends Model {

    public int Parametro;
    public String CodigoParametro;
    public String Descripcion;

}
