/*
 * Holds Maximo and Minimo quantity limits for a Producto at a Bodega and Ubicacion.
 */
package co.com.calnonia.hginetmovil.model;

public class MaximoMinimo extends Model {

    public String Bodega;
    public String Ubicacion;
    public String Producto;
    public double Maximo;
    public double Minimo;
}
