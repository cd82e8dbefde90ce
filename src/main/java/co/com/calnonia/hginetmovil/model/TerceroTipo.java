/*
 * Type of Tercero, carrying a ListaPrecio and a TipoUsuario.
 */
package co.com.calnonia.hginetmovil.model;

public class TerceroTipo extends Model {

    public String Codigo;
    public String Descripcion;
    public int ListaPrecio;
    public int TipoUsuario;
}
