/*
 * Special price or discount for a Tercero on a product, group or line, with the price list and
 * currency it applies to.
 */
package co.com.calnonia.hginetmovil.model;

public class TerceroProducto extends Model {

    public String Tercero;
    public String CodigoProducto;
    public String CodigoGrupo;
    public String CodigoLinea;
    public double Precio;
    public int ListaPrecio;
    public double Descuento;
    public String CodigoVinculado;
    public String CodigoMoneda;
    public int Orden;
    public String RefTercero;
    public Error Error;
}
