/*
 * Code and description plus boxed Porcentaje and VendedorDetalle, which can hold null, unlike
 * primitives.
 */
package co.com.calnonia.hginetmovil.model;

public class Linea extends Model {
    public String Codigo;
    public String Descripcion;
    public Double Porcentaje;
    public Integer VendedorDetalle;
}
