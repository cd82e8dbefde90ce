/*
 * Plain Codigo and Descripcion pair. toStringCodigoNombre renders it as "Codigo - Descripcion".
 */
package co.com.calnonia.hginetmovil.model;

public class Tipo extends Model {

    public String Codigo;
    public String Descripcion;

}
