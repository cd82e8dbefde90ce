/*
 * Database details in the license payload: name, instance, a notification text and a Propiedad
 * list. ValidarLicencia sends it with every field unset.
 */
package co.com.calnonia.hginetmovil.license.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Sql {

    @SerializedName("Nombre")
    @Expose
    public String Nombre;

    @SerializedName("Instancia")
    @Expose
    public String Instancia;

    @SerializedName("Notificacion")
    @Expose
    public String Notificacion;

    @SerializedName("InfoPropiedades")
    @Expose
    public ArrayList<Propiedad> InfoPropiedades;
}
