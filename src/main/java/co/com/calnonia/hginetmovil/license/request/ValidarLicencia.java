/*
 * License details that Peticion serializes to JSON and encrypts into its DatosAdicionales field.
 * The constructor fills company, application code, edition and device pin the same way Peticion
 * does. It adds the version string from resources and the current system date. It then reads
 * stored licenses through LicenciaRepository and takes the serial and company count from the first
 * one. Sql and Impresoras are always set to fresh empty objects.
 */
package co.com.calnonia.hginetmovil.license.request;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.data.repository_config.LicenciaRepository;
import co.com.calnonia.hginetmovil.helpers.Dispositivo;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.Utils;
import co.com.calnonia.hginetmovil.model.configuration.Licencia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ValidarLicencia {

    @SerializedName("IdentificacionEmpresa")
    @Expose
    public String IdentificacionEmpresa;

    @SerializedName("CodigoAplicativo")
    @Expose
    public String CodigoAplicativo;

    @SerializedName("EdicionAplicativo")
    @Expose
    public int EdicionAplicativo;

    @SerializedName("Mensaje")
    @Expose
    public String Mensaje;

    @SerializedName("PinEstacion")
    @Expose
    public String PinEstacion;

    @SerializedName("Version")
    @Expose
    public String Version;

    @SerializedName("FechaConsulta")
    @Expose
    public Date FechaConsulta;

    @SerializedName("SerialAplicativo")
    @Expose
    public String SerialAplicativo;

    @SerializedName("NumeroAccesos")
    @Expose
    public int NumeroAccesos;

    @SerializedName("NumeroCiasRegistro")
    @Expose
    public int NumeroCiasRegistro;

    @SerializedName("SerialEstacion")
    @Expose
    public String SerialEstacion;

    @SerializedName("Sql")
    @Expose
    public Sql Sql;

    @SerializedName("Impresoras")
    @Expose
    public ArrayList<Impresoras> Impresoras;

    public ValidarLicencia(Context context) {
        this.IdentificacionEmpresa = Config.CompaniaActual.IdentificacionNumero;
        this.CodigoAplicativo = String.valueOf(10);
        this.EdicionAplicativo = 3;
        this.PinEstacion = "(" + Dispositivo.getImei(context) + "," + Dispositivo.getDeviceId(context);
        // The version string is read through the application-wide context in Utils, not through
        // the context argument.
        this.Version = Utils.getContext().getResources().getString(R.string.version_hginet);
        this.FechaConsulta = ExtDateTime.ObtenerFechaActualSistema();

        LicenciaRepository licenciaRepository = new LicenciaRepository(context);
        // Called with five null arguments; only the first Licencia in the returned list is used
        // below.
        List<Licencia> licencias = licenciaRepository.Obtener(null, null, null, null, null);
        Licencia licencia;

        // With no stored license, both serial fields stay null and NumeroCiasRegistro stays 0.
        if (licencias.size() > 0) {
            licencia = licencias.get(0);
            // The application serial and the station serial both take the same stored serial.
            this.SerialAplicativo = licencia.Serial;
            this.NumeroAccesos = 0;
            this.NumeroCiasRegistro = licencia.CantidadCompanias;
            this.SerialEstacion = licencia.Serial;
        }

        // Fresh empty objects, so Sql and Impresoras are never null after construction.
        this.Sql = new Sql();
        this.Impresoras = new ArrayList<>();
    }
}
