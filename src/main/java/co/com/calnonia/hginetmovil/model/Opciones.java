/*
 * Represents one selectable option, identified by its Posicion and Proceso, with a flag that
 * records whether it is chosen.
 */
package co.com.calnonia.hginetmovil.model;

public class Opciones extends Model {

    public int Posicion;
    public String Descripcion;
    public boolean Seleccionada;
    public int Proceso;

    public Opciones(){

    }

    public Opciones(int posicion, String descripcion, int proceso) {
        Posicion = posicion;
        Descripcion = descripcion;
        // The three-argument form always starts the option unselected.
        Seleccionada=false;
        Proceso = proceso;
    }

    public Opciones(int posicion, String descripcion, boolean seleccionada, int proceso) {
        Posicion = posicion;
        Descripcion = descripcion;
        Seleccionada = seleccionada;
        Proceso = proceso;
    }
}
