/*
 * Printer entry in the license payload: a name plus a list of Propiedad name/value pairs, under
 * the Gson keys Nombre and InfoPropiedades.
 */
package co.com.calnonia.hginetmovil.license.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Impresoras {
    @SerializedName("Nombre")
    @Expose
    public String Nombre;

    @SerializedName("InfoPropiedades")
    @Expose
    public ArrayList<Propiedad> InfoPropiedades;
}
