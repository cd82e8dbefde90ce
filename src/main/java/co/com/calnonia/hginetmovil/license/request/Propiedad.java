/*
 * Name/value pair, serialized by Gson as Nombre and Valor, used in the property lists of
 * Impresoras and Sql.
 */
package co.com.calnonia.hginetmovil.license.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Propiedad {

    @SerializedName("Nombre")
    @Expose
    public String Nombre;

    @SerializedName("Valor")
    @Expose
    public String Valor;
}
