/*
 * Device-side file utilities for the app's database files, plus email launchers. CopiarBaseDatos
 * copies the main or config database to external storage, and EnviarEmailBaseDatos attaches two
 * files through a share chooser. RestaurarBaseDatos copies a backup into place through a temporary
 * file using CopiarArchivo. Paths, addresses and texts come from Config, and RestaurarBaseDatos
 * writes the shared Config.CompaniaActual.Codigo.
 */
package co.com.calnonia.hginetmovil.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.model.Empresa;
import co.com.calnonia.hginetmovil.model.Usuario;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class Helpers {

    /**
     * Copia la base de datos a la carpeta de backup del dispositivo
     */
    public static void CopiarBaseDatos(Context actividad, boolean copyDatabaseConfig) throws IOException {

        String databasePath = "";
        // copyDatabaseConfig picks which file is copied, and the same flag picks the matching
        // destination further down.
        if (!copyDatabaseConfig)
            databasePath = actividad.getDatabasePath(Config.getDatabaseName()).getPath();
        else
            databasePath = actividad.getDatabasePath(Config.getDatabaseConfigName()).getPath();
        Log.v("", "Copia base de datos. Ruta: " + databasePath);

        File databaseFile = new File(databasePath);
        // When the source file is missing, nothing is copied and no error is raised.
        if (databaseFile.exists()) {
            String pathRoot = Environment.getExternalStorageDirectory().getPath();

            InputStream in = null;
            OutputStream out = null;
            try {
                OutputStream myOutput = null;
                String saveBackupPath = "";
                saveBackupPath = Config.getDatabaseExternalDir();
                File f = new File(saveBackupPath);
                if (!f.exists()) {
                    // mkdir creates only the last folder of the path. If that fails, opening the
                    // output stream throws, and the outer catch logs the error.
                    f.mkdir();
                }

                if (!copyDatabaseConfig)
                    myOutput = new FileOutputStream(Config.getDatabaseExternal());
                else
                    myOutput = new FileOutputStream(Config.getDatabaseConfigExternal());

                try {
                    //Open your local db as the input stream
                    in = new FileInputStream(databasePath);

                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of file, which stops the loop; each pass writes only
                    // the bytes actually read.
                    while ((length = in.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }

                    //Close the streams
                    myOutput.flush();
                    myOutput.close();
                } catch (Exception e) {
                    // Copy errors are logged here and not rethrown, so the method returns
                    // normally, and the finally block still closes both streams.
                    Log.e("Error.", e.getMessage());
                } finally {
                    if (myOutput != null)
                        myOutput.close();
                    if (in != null)
                        in.close();
                }
            } catch (Exception e) {
                Log.e("Error.", e.getMessage());
            } finally {
            }
        }
    }

    public static void EnviarEmailBaseDatos(Activity actividad, Empresa oEmpresa, Usuario oUsuario)
    {
        // ACTION_SEND_MULTIPLE is needed because two attachments go in EXTRA_STREAM below.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, Config.EMAIL_EXTRA_EMAILS);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Config.getEmailSubject());

        String informacionAdmin = "";
        // Device information is added only when both company and user are given; otherwise the
        // body has just the confidentiality text and the footer.
        if (oEmpresa != null && oUsuario != null) {
            informacionAdmin = Config.ObtenerInformacionMovil(actividad, oUsuario);
        }

        String cuerpo = String.format("%s \n\n %s %s",Config.getTextoConfidencialidad(Config.CompaniaActual.RazonSocial), informacionAdmin , Config.getEmailFooter());

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, cuerpo);

        emailIntent.setType(Config.EMAIL_TYPE_DB);

        ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(Uri.parse(Config.getEmailExternal()));
        uris.add(Uri.parse(Config.getEmailExternalConfig()));
        emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);

        // Replaces the process VM policy with one that detects nothing, which drops StrictMode's
        // file URI exposure check before the attachments go to another app. The change lasts for
        // the rest of the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        actividad.startActivity(Intent.createChooser(emailIntent, Config.getEmailChooserTittle()));
    }

    public static void EnviarEmailIds(Activity actividad, String nit)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, Config.EMAIL_EXTRA_EMAILS);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Config.getEmailSubject());

        String infoAdmin = "";
        // nit must not be null. An empty NIT sends fixed test text instead of device details.
        if (!nit.isEmpty()) {
            // The string from Config.ObtenerInformacionMovil() serves as a format with three
            // arguments: NIT, IMEI and device id.
            infoAdmin = String.format(Config.ObtenerInformacionMovil(), nit, Dispositivo.getImei(actividad), Dispositivo.getDeviceId(actividad));
        } else {
            infoAdmin = "CONTENIDO DE PRUEBA";
        }

        String cuerpo = String.format("%s \n\n %s %s",Config.getTextoConfidencialidad(String.format("NIT %s", nit)), infoAdmin, Config.getEmailFooter());

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, cuerpo);
        emailIntent.setType(Config.EMAIL_TYPE_PLAIN);

        Log.i("EMAIL-IDS",cuerpo);

        actividad.startActivity(Intent.createChooser(emailIntent, Config.getEmailChooserTittle()));
    }

    public static boolean RestaurarBaseDatos(Context actividad, int codigoEmpresa, boolean esLicencia, String ruta) throws Exception
    {
        // This runs before any check, so the shared company code changes even when the method then
        // throws or returns false.
        Config.CompaniaActual.Codigo = String.valueOf(codigoEmpresa);
        String pathDatabaseRestore = "";
        String pathDatabaseNew = "";

        // The path must contain the database file name, and this is checked even for a license
        // restore, where ruta is not otherwise used.
        if (!ruta.contains(Config.getDatabaseName())) {
            throw new Exception("El archivo de restauración indicado no es correcto.");
        }

        if (!esLicencia) {
            pathDatabaseRestore = ruta;
            pathDatabaseNew = actividad.getDatabasePath(Config.getDatabaseName()).getPath();
        } else {
            pathDatabaseRestore = Config.getDatabaseLicenciaExternalRestore();
            pathDatabaseNew = Environment.getDataDirectory() + Config.getDatabaseLicenciaInternalRestore();
        }

        File oDatabaseRestore = new File(pathDatabaseNew);
        File oDatabaseImport = new File(pathDatabaseRestore);

        if (!oDatabaseImport.exists()) {
            Log.v("RestaurarBaseDatos", "Archivo de importación no existe. " + pathDatabaseRestore);
            return false;
        }

        // The backup is first copied to a .tmp file beside the target, so the current database is
        // deleted only after the copy has succeeded.
        File oDatabaseTemp = new File(pathDatabaseNew + ".tmp");

        try {
            oDatabaseTemp.createNewFile();

            CopiarArchivo(oDatabaseImport, oDatabaseTemp);
        } catch (IOException e) {
            e.printStackTrace();
            // A partial temp file is removed, and the existing database is left untouched.
            oDatabaseTemp.delete();
            return false;
        }

        if (oDatabaseRestore.exists()) {
            oDatabaseRestore.delete();
        }

        // The result tells whether the temp file took the database's place. If the rename fails,
        // any old file has already been deleted.
        return oDatabaseTemp.renameTo(oDatabaseRestore);
    }

    private static void CopiarArchivo(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            // Copies from position 0 for the source's size in one transferTo call; the finally
            // block closes both channels even if it throws.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Valida si existe la carpeta; si no existe y se indica crearla, crea una nueva
     */
    public static boolean ValidarCarpeta(String ruta, boolean crear){
        // Returns whether the folder exists, or, when it is missing and crear is true, whether
        // mkdir made it. An exception is logged, and the current rta is returned because the
        // return in finally replaces it.
        boolean rta = false;
        try {
            File f = new File(ruta);
            rta = f.exists();
            if (!f.exists() && crear) {
                rta = f.mkdir();
            }
        } catch (Exception e) {
            Log.e("DirectorioHelper", "Error validando carpeta: " + ruta);
            e.printStackTrace();
        } finally {
            Log.d("Configuracion", "Validando carpeta - " + rta + " - ruta: " + ruta);
            return rta;
        }
    }


}
