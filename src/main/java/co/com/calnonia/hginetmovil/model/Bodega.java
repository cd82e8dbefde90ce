/*
 * Plain Model subclass with fields only: Estado and ListaPrecio as ints, and the remaining fields
 * as strings.
 */
package co.com.calnonia.hginetmovil.model;

public class Bodega extends Model {
    public int      Estado;
    public String   Codigo;
    public String   Descripcion;
    public String   Direccion;
    public String   Telefono;
    public String   Responsable;
    public String   Tercero;
    public int      ListaPrecio;
}
