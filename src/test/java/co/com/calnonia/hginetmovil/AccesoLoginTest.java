/*
 * Robolectric tests that drive the login screen through its views and options menu, and judge each
 * outcome by the stored current user, the dialogs and toasts shown, and the activities the app
 * asks to start. Several tests first log in online and then check a second login against what that
 * first one stored: offline, or against a server that never answers. The menu tests cover license
 * reset, debug mode with database restore, device info and mailing the database. Config fields are
 * process-wide statics, so a test that sets Config.DebugApp puts it back in a finally block.
 */
package co.com.calnonia.hginetmovil;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import co.com.calnonia.hginetmovil.activities.AutenticationActivity;
import co.com.calnonia.hginetmovil.activities.ConfiguracionCompaniaActivity;
import co.com.calnonia.hginetmovil.activities.ConfiguracionLicenciaActivity;
import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.CompaniaController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.LicenciaController;
import co.com.calnonia.hginetmovil.model.Usuario;

import static co.com.calnonia.hginetmovil.AccesoLicenciaTest.assertNoAbre;
import static co.com.calnonia.hginetmovil.AccesoLicenciaTest.dialogo;
import static co.com.calnonia.hginetmovil.AccesoLicenciaTest.correo;
import static co.com.calnonia.hginetmovil.AccesoLicenciaTest.registrarConPrueba;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-11: logging in and the login screen's menu. */
public class AccesoLoginTest extends JobTestBase {

    /**
     * Clicks the company field and takes the first entry of the dialog it opens; the menu actions
     * that work on one company's database need a company chosen first.
     */
    private static void elegirCompania(AutenticationActivity login) {
        login.findViewById(R.id.autentication_list_companias).performClick();
        pickInDialog(0);
    }

    @Test
    public void ingresoDetenidoPorLicencia() throws Exception {
        // A login whose license check fails must stop at the dialog: no client list is started and
        // no current user is stored.
        AutenticationActivity login = registrarConPrueba();
        elegirCompania(login);
        login.findViewById(R.id.autentication_list_empresas).performClick();
        pickInDialog(0);
        type(login, R.id.autentication_edittext_usuario, "vendedor1");
        type(login, R.id.autentication_edittext_clave, "1234");
        // The enter action sits in the options menu under the enter_settings id, not on a button.
        shadowOf(login).clickMenuItem(R.id.enter_settings);
        esperar(dialogo("Licencia no válida para la identificación 0"));
        assertNoAbre(ListarClientesActivity.class);
        assertNull(UsuarioController.ObtenerActual(login));
    }

    @Test
    public void ingresoCorrecto() throws Exception {
        ListarClientesActivity main = loginAsSeller();
        Usuario usuario = UsuarioController.ObtenerActual(main);
        assertEquals("vendedor1", usuario.UsuarioNombre);
        assertEquals("Ana Ruiz", usuario.Nombre);
        assertEquals("V01", usuario.CodigoVendedor);
        assertEquals(1, usuario.CodigoEmpresa);
        // Checked for non-null first, because the equality below would also pass if both the
        // static token and the user's token were null.
        assertNotNull(Config.TokenAuth);
        assertEquals(Config.TokenAuth, usuario.Token);
    }

    @Test
    public void ingresoRechazado() throws Exception {
        AutenticationActivity login = registerCompany();
        enterCredentials(login, "vendedor1", "mala");
        esperar(dialogo("Usuario, clave o compañía no válidos."));
        assertNoAbre(ListarClientesActivity.class);
        assertNull(UsuarioController.ObtenerActual(login));
    }

    @Test
    public void ingresoSinConexion() throws Exception {
        // A successful online login first, so the offline attempts below have stored credentials
        // to be checked against.
        loginAsSeller();
        red(false);
        AutenticationActivity login = open(AutenticationActivity.class, null);
        enterCredentials(login, "vendedor1", "mala");
        // With the network off, a wrong key is still refused (login_error_clave), and the right
        // key then opens the client list.
        assertTrue(lastDialogText().contains(login.getString(R.string.login_error_clave)));
        enterCredentials(login, "vendedor1", "1234");
        waitFor(ListarClientesActivity.class);
    }

    @Test
    public void ingresoConRedQueNoResponde() throws Exception {
        loginAsSeller();
        // Port 0 gets a free port. The socket is never accepted, so a request to it connects and
        // then waits for an answer that never comes.
        try (ServerSocket mudo = new ServerSocket(0)) {
            System.setProperty("hginet.conexion.url", "http://127.0.0.1:" + mudo.getLocalPort() + "/");
            // A daemon timer closes the socket after 60 s so a hung request cannot block forever;
            // the try-with-resources closes it at the end either way.
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    try { mudo.close(); } catch (IOException e) { }
                }
            }, 60000);
            AutenticationActivity login = open(AutenticationActivity.class, null);
            long inicio = System.currentTimeMillis();
            enterCredentials(login, "vendedor1", "1234");
            // Login must return within 30 s, well before the 60 s timer would free it, so the app
            // itself has to give up on the silent server.
            assertTrue(System.currentTimeMillis() - inicio < 30000);
            waitFor(ListarClientesActivity.class);
        }
    }

    @Test
    public void cambiarLicencia() throws Exception {
        AutenticationActivity login = registrarConPrueba();
        shadowOf(login).clickMenuItem(R.id.config_licencia);
        // Changing the license first asks for confirmation with label_change_config; choosing yes
        // clears every company and the current license.
        assertTrue(lastDialogText().contains(login.getString(R.string.label_change_config)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        assertTrue(CompaniaController.Obtener(login).isEmpty());
        assertNull(LicenciaController.ObtenerActual(login));
        ConfiguracionLicenciaActivity licencia = follow(ConfiguracionLicenciaActivity.class);
        // The license screen that follows has an editable NIT field, ready for a new registration.
        assertTrue(licencia.findViewById(R.id.configuration_edittext_nitempresa).isEnabled());
    }

    @Test
    public void volverAlIngresoTrasCambiarLicencia() throws Exception {
        registrarConPrueba();
        // A separately built controller so the same login screen can be paused and resumed after
        // the license is wiped, as when the user comes back to it.
        ActivityController<AutenticationActivity> ingreso = Robolectric.buildActivity(AutenticationActivity.class).setup();
        shadowOf(ingreso.get()).clickMenuItem(R.id.config_licencia);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        ingreso.pause().resume();
        // On resume the screen must leave for company setup, which in turn moves on to license
        // setup because no license is left.
        follow(ConfiguracionCompaniaActivity.class);
        waitFor(ConfiguracionLicenciaActivity.class);
    }

    @Test
    public void depuracionYRestaurarBaseDatos() throws Exception {
        AutenticationActivity login = registerCompany();
        try {
            for (int i = 0; i < 3; i++) login.findViewById(R.id.autentication_linearlayout_copyright).performClick();
            assertEquals("El aplicativo se encuentra en modo Debug.", ShadowToast.getTextOfLatestToast());
            elegirCompania(login);
            shadowOf(login).clickMenuItem(R.id.settings_restaurar_bd);
            // The restore option starts a file picker for a result; the intent is kept so the test
            // can answer it.
            Intent selector = shadowOf(login).getNextStartedActivityForResult().intent;
            // Copies the external database copy into the cache and renames company 1 inside it, so
            // a successful restore shows up as the new name.
            File copia = new File(Config.getDatabaseExternal());
            File archivo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "HGInetMovil_1.db");
            Files.copy(copia.toPath(), archivo.toPath());
            SQLiteDatabase db = SQLiteDatabase.openDatabase(archivo.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL("UPDATE TblConfiguracionEmpresas SET Nombre = ? WHERE IdEmpresa = 1", new Object[]{"Andina Restaurada"});
            db.close();
            // Answers the picker with the edited file, as if the user had chosen it.
            shadowOf(login).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(archivo)));
            assertEquals("Se restauró correctamente la empresa Andina Restaurada", ShadowToast.getTextOfLatestToast());
            assertEquals("Andina Restaurada", EmpresaController.Obtener(login, 1).Nombre);
        } finally {
            // DebugApp is a static, so it is reset even when an assertion fails, or later tests
            // would run in debug mode.
            Config.DebugApp = false;
        }
    }

    @Test
    public void informacionDelMovil() throws Exception {
        // Sets up the device whose IMEI and device ID the info dialog must show.
        AccesoLicenciaTest.dispositivo();
        // A real login stores the user that the dialog later lists as USUARIO.
        enterCredentials(registrarConPrueba(), "vendedor1", "1234");
        waitFor(ListarClientesActivity.class);
        AutenticationActivity login = open(AutenticationActivity.class, null);
        shadowOf(login).clickMenuItem(R.id.settings_info_movil);
        String texto = lastDialogText();
        assertTrue(texto.contains("NIT: 900123456"));
        assertTrue(texto.contains("RAZÓN SOCIAL: Distribuidora Andina S.A.S"));
        assertTrue(texto.contains("USUARIO: vendedor1 - Ana Ruiz"));
        assertTrue(texto.contains("IMEI: 356938035643809"));
        assertTrue(texto.contains("DEVICE ID: a1b2c3d4e5f60718"));
        // The URL shown is the mock server's base address the app was pointed at.
        assertTrue(texto.contains("URL: " + server.baseUrl()));
    }

    @Test
    public void copiarYEnviarBaseDatos() throws Exception {
        // As on a phone, the storage is where this process's Config first found it (a static kept across tests).
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Config.EXTERNAL_DIR_PARENT));
        AutenticationActivity login = registerCompany();
        elegirCompania(login);
        // The send option copies the database to external storage and opens a multi-attachment
        // send intent whose first attachment is that copy.
        shadowOf(login).clickMenuItem(R.id.config_enviar_bd);
        Intent correo = correo();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, correo.getAction());
        ArrayList<Uri> adjuntos = correo.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        File copia = new File(Config.getDatabaseExternal());
        assertTrue(copia.getPath().endsWith("HGInetMovil/DataBases/HGInetMovil_1.db"));
        // A non-empty copy shows that data was really written, not just an empty file created.
        assertTrue(copia.length() > 0);
        assertEquals(Uri.fromFile(copia).getPath(), adjuntos.get(0).getPath());
    }
}
