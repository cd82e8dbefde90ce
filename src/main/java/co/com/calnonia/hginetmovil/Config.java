/*
 * Central static configuration for the app: fixed identifiers and limits, mutable session state
 * such as the auth token and current company, and path builders for the external and internal
 * storage folders and database files. Most path getters build on getExternalDir or getinternalDir
 * and ask Helpers.ValidarCarpeta about each folder before returning the path. Database file names
 * depend on CompaniaActual through getCodigoCompania, so it should be set before those names are
 * taken. It also holds the texts and web addresses for support email, and decides in
 * ValidarDescargaMaestros whether master data should be downloaded again.
 */
package co.com.calnonia.hginetmovil;

import android.content.Context;
import android.os.Environment;

import co.com.calnonia.hginetmovil.controllers.SincronizacionController;
import co.com.calnonia.hginetmovil.helpers.Dispositivo;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.Helpers;
import co.com.calnonia.hginetmovil.helpers.Utils;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.configuration.Compania;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every member is static, so any value changed at run time, such as CompaniaActual or TokenAuth,
 * is seen by every caller in the process.
 */
public class Config {
    public static boolean DebugApp;
    public static final String NitHgi = "811021438";
    /**
     * Kept with TokenAuth; nothing in this class reads or checks this expiry, so callers must
     * compare it themselves.
     */
    public static Date VigenciaTokenAuth;
    public static String TokenAuth;
    public static final int IdAppHGInetMovil = 10;
    public static final int IdAppHGInetServiciosWeb = 11;
    public static final int VersionBaseDatos = 42;
    public static int VersionBaseDatosInicial = 42;
    public static int CantidadRegistros = 50;
    public static int CantidadRegistrosDescarga = 500;
    /**
     * 60000 ms × 3 = 180000 ms.
     */
    public static int TimeOutRequestFuture = 60000 * 3; //Tres minutos.
    public static int nivelBateria = 29;
    public static int tiempo_sync_gps = 120;
    private static final String PackageApp = "co.com.calnonia.hginetmovil";
    public static int TimeOutRetryPolicyVolley = 60000 * 3; //Tres minutos.
    public static Compania CompaniaActual = new Compania();
    /**
     * 60 × 24 = 1440 minutes, which is one day; ValidarDescargaMaestros compares the age of the
     * last load against this value.
     */
    public static int tiempo_download_data = 60 * 24; //El tiempo definido en minutos para realizar una nueva descarga de datos.
    /**
     * When true, ValidarDescargaMaestros skips the log check and always asks for a download.
     */
    public static boolean DescargaCompleta = false;

    /**
     * Evaluated once, when the class is loaded, so later changes to the storage location are not
     * picked up.
     */
    public static String EXTERNAL_DIR_PARENT = Environment.getExternalStorageDirectory().getPath() + "/";
    public static String INTERNAL_DIR_PARENT = "/data/";
    public static String EXTERNAL_DIR_NAME_APP = "HGInetMovil";
    public static String EXTERNAL_DIR_NAME_IMAGES = "Imagenes";
    public static String EXTERNAL_DIR_NAME_FILES = "Archivos";
    public static String DATABASE_EXTERNAL_DIR_NAME = "DataBases";

    /**
     * Returns 0 when there is no company or its code is empty. Any other code must be a numeric
     * string, or parseInt throws NumberFormatException; a null code also reaches parseInt and
     * throws.
     */
    public static int getCodigoCompania() {
        if (CompaniaActual == null) return 0;
        if ("".equals(CompaniaActual.Codigo)) return 0;

        return Integer.parseInt(CompaniaActual.Codigo);
    }

    //region Getters para archivos de respaldo y backup.
    public static String getExternalDir() {
        String dir = EXTERNAL_DIR_PARENT + EXTERNAL_DIR_NAME_APP + "/";
        try {
            // Any exception from the folder check is only printed, so callers still get the path
            // string even when the folder check fails.
            Helpers.ValidarCarpeta(dir, true);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return dir;
    }

    public static String getExternalDirArchivos() {
        String dir = getExternalDir() + EXTERNAL_DIR_NAME_FILES + "/";
        try {
            Helpers.ValidarCarpeta(dir, true);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return dir;
    }

    public static String getExternalDirImagenes() {
        String dir = getExternalDir() + EXTERNAL_DIR_NAME_IMAGES + "/";
        try {
            Helpers.ValidarCarpeta(dir, true);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return dir;
    }

    public static String getDatabaseExternalDir() {
        String dir = getExternalDir() + DATABASE_EXTERNAL_DIR_NAME + "/";
        try {
            Helpers.ValidarCarpeta(dir, true);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return dir;
    }

    public static String getDatabaseName() {
        // A code of "7" gives "HGInetMovil_7.db". With no company the name is "HGInetMovil_0.db",
        // the same name that getDatabaseExternalRestore uses.
        return "HGInetMovil_" + getCodigoCompania() + ".db";
    }

    public static String getDatabaseExternal() {
        return getDatabaseExternalDir() + getDatabaseName();
    }
    //endregion

    public static String getDatabaseExternalRestore() {
        // Sits directly in the app folder, not under DataBases, and always uses code 0 whatever
        // company is current.
        return getExternalDir() + "HGInetMovil_0.db";
    }


    //region INTERNAL_DIR_NAME
    public static String getinternalDir() {
        // Gives "/data/co.com.calnonia.hginetmovil/".
        String dir = INTERNAL_DIR_PARENT + PackageApp + "/";
        try {
            Helpers.ValidarCarpeta(dir, true);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return dir;
    }

    public static String getDatabaseInternalRestore(int codigo) {
        String dir = getinternalDir() + "databases/";
        try {
            Helpers.ValidarCarpeta(dir, true);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // For codigo 3 this returns
        // "/data/co.com.calnonia.hginetmovil/databases/HGInetMovil_3.db".
        return dir + "HGInetMovil_" + codigo + ".db";
    }
    //endregion

    public static String getDatabaseConfigName() {
        return "HGInetMovilConfig.db";
    }

    public static String getDatabaseConfigExternal() {
        // Builds the same folder as getDatabaseExternalDir, repeated inline.
        String dir = getExternalDir() + DATABASE_EXTERNAL_DIR_NAME + "/";
        try {
            Helpers.ValidarCarpeta(dir, true);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return dir + getDatabaseConfigName();
    }

    public static String getDatabaseLicenciaExternalRestore() {
        return getExternalDir() + "Lic.db";
    }

    public static String getDatabaseLicenciaInternalRestore() {
        String dir = getinternalDir() + "databases/";
        try {
            Helpers.ValidarCarpeta(dir, true);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // The internal target is named after the config database, not after Lic.db.
        return dir + getDatabaseConfigName();
    }


    //region URL SERVICIOS WEB.
    public static String getUrlLicencia() {
        return "http://crm.servicios.example/AppWS/WSLicenciamiento.asmx?wsdl";
    }

    public static String getUrlWSDebug() {
        return "http://10.0.2.2/hginetserviciosweb/";
    }

    public static String getUrlPlataformaServicios(){
        // A "hginet.plataforma.url" system property, when set, replaces the default address.
        return System.getProperty("hginet.plataforma.url", "https://cloudservices.plataforma.example/");
    }
    //endregion

    //region Config EMail/IMEI
    public static String getEmailEmpresa() {
        return "soporte@empresa.example";
    }

    public static String ObtenerInformacionMovil(Context context, Usuario usuario) {
        String rt = "NIT: %s - %s\nRAZÓN SOCIAL: %s\nUSUARIO: %s - %s\nIMEI: %s\nDEVICE ID: %s\nURL: %s\n\n\n %s";
        // Fills the nine placeholders in order. A null usuario throws when its fields are read.
        return String.format(rt, CompaniaActual.IdentificacionNumero, CompaniaActual.IdentificacionDv, CompaniaActual.RazonSocial, usuario.UsuarioNombre, usuario.Nombre, Dispositivo.getImei(context), Dispositivo.getDeviceId(context), CompaniaActual.UrlServiciosWeb, context.getString(R.string.version_ws));
    }

    public static String getIdDispositivo() {
        return Dispositivo.getDeviceId(Utils.getContext());
    }

    public static String getVersionDescripcion() {
        return String.format(Utils.getContext().getResources().getString(R.string.copyright_name), Dispositivo.getVersionName());
    }

    public static String ObtenerInformacionMovil() {
        // The positional placeholders are left unfilled; callers must format the text with NIT,
        // IMEI and device id in that order.
        String rt = "Cordial saludo, adjunto encontrará la información del dispositivo móvil. \n \nNIT : %1$s \nIMEI : %2$s \nID DEVICE : %3$s";
        return rt;
    }
    //endregion

    //region Config Email
    public static String EMAIL_TYPE_DB = "application/db";
    public static String EMAIL_TYPE_HTML = "text/html";
    public static String EMAIL_TYPE_PLAIN = "text/plain";
    public static String EMAIL_TYPE_RFC822 = "message/rfc822";

    public static String[] EMAIL_EXTRA_EMAILS = {"soporte@empresa.example"};

    public static String getEmailSubject() {
        return String.format("[HGInet Móvil %s] Información Dispositivo", "v2021.2 Rev2");
    }

    public static String getEmailChooserTittle() {
        return "Enviar Email";
    }

    public static String getEmailExternalDirParent() {
        return "file://" + Environment.getExternalStorageDirectory().getPath() + "/";
    }

    public static String getEmailExternalDirApp() {
        return getEmailExternalDirParent() + Config.EXTERNAL_DIR_NAME_APP;
    }

    public static String getEmailExternalDir() {
        return getEmailExternalDirApp() + "/" + DATABASE_EXTERNAL_DIR_NAME;
    }

    public static String getEmailExternal() {
        return getEmailExternalDir() + "/" + getDatabaseName();
    }

    public static String getEmailFooter() {
        return "\n \n \nHGInet Móvil v2021.2 Rev2\nEmpresa Ejemplo S.A.S \nsoporte@empresa.example \nhttp://www.empresa.example";
    }

    public static String getTextoConfidencialidad(String solicitante) {
        return String.format("Autorizo a Empresa Ejemplo S.A.S. a acceder a la base de datos adjunta y el contenido de este mensaje para que sea usada sólo para la detección, reproducción y corrección de casos o situaciones planteadas previamente por %s, y que están de acuerdo a las normativas y políticas enmarcadas en el contrato de servicios suscrito entre las partes. Lo anterior de acuerdo con lo estipulado en la Ley 1581 de 2012 y del decreto 1377 de 2013.", solicitante);
    }

    public static String getEmailExternalConfig() {
        return getEmailExternalDir() + "/" + Config.getDatabaseConfigName();
    }
    //endregion

    //region URL RedesSociales/CompaniaDesarrolladora.
    public static String getUrlEmpresa() {
        return "https://www.empresa.example/";
    }

    public static String getUrlFacebook() {
        return "https://www.facebook.com/empresa-ejemplo/";
    }

    public static String getUrlTwitter() {
        return "https://twitter.com/EmpresaEjemplo/";
    }

    public static String getUrlYoutube() {
        return "https://www.youtube.com/channel/empresa-ejemplo/";
    }

    public static String getUrlLinkedin() {
        return "https://www.linkedin.com/company/empresa-ejemplo?trk=mini-profile/";
    }
    //endregion

    public static List<Opciones> getSugerenciaDescarga() {
        // Always returns a new, empty list.
        List<Opciones> result = new ArrayList<>();
        return result;
    }

    public static boolean ValidarDescargaMaestros(Context ctx, Opciones opcion) {
        // In debug mode, or after a full download has been flagged, the download is always
        // allowed.
        if (!Config.DebugApp && !Config.DescargaCompleta) {
            Date hoy = Calendar.getInstance().getTime();
            // Looks up the latest logged load action for this option, keyed by its position as a
            // string.
            LogSincronizacion data = SincronizacionController.ObtenerUltimoAccion(ctx, ctx.getString(R.string.ws_action_loading), String.valueOf(opcion.Posicion));
            if (data != null) {
                Date ultimaSincronizacion = data.Fecha;
                // A last attempt that recorded an error forces a new download, whatever its age.
                if (data.Error != null) return true;
                // A difference of 1500 minutes is more than 1440, so this returns true; a
                // difference of 1000 returns false.
                return ExtDateTime.DiferenciaFechasMinutos(hoy, ultimaSincronizacion) > (Config.tiempo_download_data);
            } else return true;
        } else return true;
    }

}
