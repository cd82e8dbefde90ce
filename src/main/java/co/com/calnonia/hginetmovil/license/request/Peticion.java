/*
 * Request body for the license validation POST. The constructor takes the company id from
 * Config.CompaniaActual and sets a fixed application code and edition and a device pin. It then
 * builds a ValidarLicencia, turns it into JSON with the shared Gson from RetrofitHelper, and
 * stores the encrypted JSON in DatosAdicionales.
 */
package co.com.calnonia.hginetmovil.license.request;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.helpers.Criptografia;
import co.com.calnonia.hginetmovil.helpers.Dispositivo;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class Peticion {

    @SerializedName("IdentificacionEmpresa")
    @Expose
    public String IdentificacionEmpresa;

    @SerializedName("CodigoAplicativo")
    @Expose
    public String CodigoAplicativo;

    @SerializedName("EdicionAplicativo")
    @Expose
    public int EdicionAplicativo;

    @SerializedName("PinEstacion")
    @Expose
    public String PinEstacion;

    @SerializedName("DatosAdicionales")
    @Expose
    public String DatosAdicionales;

    public Peticion(Context context) {
        this.IdentificacionEmpresa = Config.CompaniaActual.IdentificacionNumero;
        this.CodigoAplicativo = String.valueOf(10);
        this.EdicionAplicativo = 3;
        // Same layout as ValidarLicencia.PinEstacion: "(" then the IMEI, a comma and the device
        // id.
        this.PinEstacion = "(" + Dispositivo.getImei(context) + "," + Dispositivo.getDeviceId(context);

        ValidarLicencia validarLicencia = new ValidarLicencia(context);
        Type tipo = ValidarLicencia.class;
        String licenciaJson = RetrofitHelper.getGson().toJson(validarLicencia, tipo);
        // The key is the company number, "#" and the application code, so company 900123 gives
        // "900123#10". CodigoAplicativo must already be set by this point, and
        // Config.CompaniaActual must not be null.
        String licenciaJsonEncrypt = Criptografia.Encryption(licenciaJson, Config.CompaniaActual.IdentificacionNumero+"#"+this.CodigoAplicativo);
        this.DatosAdicionales = licenciaJsonEncrypt;
    }
}
