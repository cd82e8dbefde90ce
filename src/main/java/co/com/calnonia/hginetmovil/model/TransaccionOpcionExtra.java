/*
 * Extra option attached to transactions. It holds a type, a consecutive-numbering setting, a
 * state, and one boolean per action from Ingresar through SeguimientoGps.
 */
package co.com.calnonia.hginetmovil.model;

public class TransaccionOpcionExtra extends Model {
    public String Codigo;
    public String Descripcion;
    public int Tipo;
    public String TipoNombre;
    public int Consecutivo;
    public boolean ConsecutivoAutomatico;
    public int Estado;
    public boolean Ingresar;
    public boolean Consultar;
    public boolean Editar;
    public boolean Eliminar;
    public boolean Imprimir;
    public boolean Anular;
    public boolean Gestion;
    public boolean SeguimientoGps;

}
