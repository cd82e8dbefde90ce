/*
 * Response of the license validation POST, read through the Gson names below. It carries the same
 * company, application code, edition and pin fields as the request. InformacionAdicional is a
 * plain string, while the structured details arrive under DatosAdicionales.
 */
package co.com.calnonia.hginetmovil.license.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RespuestaLicenciamiento {
    @SerializedName("IdentificacionEmpresa")
    @Expose
    public String IdentificacionEmpresa;

    @SerializedName("CodigoAplicativo")
    @Expose
    public String CodigoAplicativo;

    @SerializedName("EdicionAplicativo")
    @Expose
    public int EdicionAplicativo;

    @SerializedName("InformacionAdicional")
    @Expose
    public String InformacionAdicional;

    @SerializedName("PinEstacion")
    @Expose
    public String PinEstacion;

    @SerializedName("DatosAdicionales")
    @Expose
    public InformacionAdicional DatosAdicionales;

    /**
     * Fully qualified, so the type is the model Error class and not java.lang.Error.
     */
    @SerializedName("Notificacion")
    @Expose
    public co.com.calnonia.hginetmovil.model.Error Notificacion;
}
