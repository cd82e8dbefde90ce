/*
 * Robolectric tests for first start: the splash screen, licence by NIT, the trial licence and
 * e-mailing the device ids. Its static helpers are also used by other test classes. conceder
 * answers the last permission request as granted, and dispositivo sets the phone's ids and
 * automatic time settings. correo and assertNoAbre take intents off the started-activity queue,
 * dialogo builds a poll condition for esperar, and licenciaCon and registrarConPrueba walk the
 * setup screens in order. getNextStartedActivity removes each intent it returns, so the order of
 * correo and assertNoAbre calls decides which intents each one sees.
 */
package co.com.calnonia.hginetmovil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import co.com.calnonia.hginetmovil.activities.AutenticationActivity;
import co.com.calnonia.hginetmovil.activities.ConfiguracionCompaniaActivity;
import co.com.calnonia.hginetmovil.activities.ConfiguracionLicenciaActivity;
import co.com.calnonia.hginetmovil.activities.SplashActivity;
import co.com.calnonia.hginetmovil.controllers.controllers_config.CompaniaController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.LicenciaController;
import co.com.calnonia.hginetmovil.model.configuration.Compania;
import co.com.calnonia.hginetmovil.model.configuration.Licencia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-4: start, licence by NIT, trial licence, e-mail of the device ids. */
public class AccesoLicenciaTest extends JobTestBase {

    /** The host grants what the screen asked for and hands it the answer. */
    static void conceder(Activity screen) {
        // Only the most recent request is answered. The app-wide grant comes before the callback,
        // so permission checks made inside the handler already see the permissions as granted.
        ShadowActivity.PermissionsRequest req = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        // Builds one PERMISSION_GRANTED per requested permission, in request order, because the
        // screen reads the results by position.
        int[] concedidos = new int[req.requestedPermissions.length];
        Arrays.fill(concedidos, PackageManager.PERMISSION_GRANTED);
        // The result is delivered with the request's own code so that the screen's handler
        // recognises it.
        screen.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, concedidos);
    }

    /** The host's phone: IMEI, Android id, automatic date and time zone. */
    static void dispositivo() {
        Context app = RuntimeEnvironment.getApplication();
        // The e-mail text checked in enviarIdsPorCorreo must contain this IMEI and the Android id
        // set below.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
    }

    /** The intent inside the next chooser the app opens (the e-mails). */
    static Intent correo() throws Exception {
        // A one-element array lets the anonymous Callable store the intent it found.
        final Intent[] next = new Intent[1];
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll takes one intent off the queue, and intents that are not choosers are
                // discarded.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null && Intent.ACTION_CHOOSER.equals(next[0].getAction());
            }
        });
        // The chooser carries the actual send intent in EXTRA_INTENT.
        return next[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Asserts that, of the activities the app has asked for, none is cls. */
    static void assertNoAbre(Class<? extends Activity> cls) {
        Intent next;
        // Drains the whole queue, so later checks see only activities started after this call.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            assertFalse(next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()));
    }

    static Callable<Boolean> dialogo(final String texto) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // True only once a dialog exists and the latest one contains the text; esperar
                // keeps polling until then.
                return ShadowDialog.getLatestDialog() != null && lastDialogText().contains(texto);
            }
        };
    }

    /** From the start: licence screen, permissions granted, NIT typed and saved. */
    static ConfiguracionLicenciaActivity licenciaCon(String nit) throws Exception {
        // Follows the app's own start: with no licence stored, the splash screen hands over to the
        // licence screen.
        open(SplashActivity.class, null);
        ConfiguracionLicenciaActivity screen = follow(ConfiguracionLicenciaActivity.class);
        // Permissions are granted before typing because the NIT field stays disabled until then,
        // as licenciaPorNitRechazada checks.
        conceder(screen);
        type(screen, R.id.configuration_edittext_nitempresa, nit);
        shadowOf(screen).clickMenuItem(R.id.save_settings);
        return screen;
    }

    /** Trial licence (NIT 0), then the company screen it opens, filled and saved: the login screen. */
    static AutenticationActivity registrarConPrueba() throws Exception {
        // NIT "0" takes the trial path, which opens the company screen in create mode.
        licenciaCon("0");
        return guardarCompania(follow(ConfiguracionCompaniaActivity.class));
    }

    @Test
    public void inicio() throws Exception {
        SplashActivity splash = open(SplashActivity.class, null);
        // The footer must show the configured name and version exactly.
        assertEquals("HGInet Móvil v2021.2", ((TextView) splash.findViewById(R.id.splash_textview_copyrightversion)).getText().toString());
        assertTrue(splash.findViewById(R.id.splash_linearlayout_logo).isShown());
        // With nothing registered, the splash screen moves on to the licence screen; after
        // registerCompany, the same start goes to login.
        waitFor(ConfiguracionLicenciaActivity.class);
        registerCompany();
        open(SplashActivity.class, null);
        waitFor(AutenticationActivity.class);
    }

    @Test
    public void licenciaPorNitRechazada() throws Exception {
        open(SplashActivity.class, null);
        ConfiguracionLicenciaActivity screen = follow(ConfiguracionLicenciaActivity.class);
        // The NIT field is disabled before the permission request is answered and enabled after
        // it.
        assertFalse(screen.findViewById(R.id.configuration_edittext_nitempresa).isEnabled());
        conceder(screen);
        assertTrue(screen.findViewById(R.id.configuration_edittext_nitempresa).isEnabled());
        type(screen, R.id.configuration_edittext_nitempresa, "900123456");
        shadowOf(screen).clickMenuItem(R.id.save_settings);
        // For a NIT the server does not license, this message appears, no licence is stored, the
        // screen stays open and the company screen never opens.
        esperar(dialogo("Licencia no válida para la identificación 900123456"));
        assertNull(LicenciaController.ObtenerActual(screen));
        assertFalse(screen.isFinishing());
        assertNoAbre(ConfiguracionCompaniaActivity.class);
    }

    @Test
    public void nitVacio() throws Exception {
        ConfiguracionLicenciaActivity screen = licenciaCon("");
        esperar(dialogo(screen.getString(R.string.empty_nit)));
        // After run(3000), the empty-NIT message must still be in the latest dialog.
        run(3000);
        assertTrue(lastDialogText().contains(screen.getString(R.string.empty_nit)));
    }

    @Test
    public void licenciaDePrueba() throws Exception {
        ConfiguracionLicenciaActivity screen = licenciaCon("0");
        Intent compania = waitFor(ConfiguracionCompaniaActivity.class);
        // The trial path opens company creation with id 0 and action Crear, and it finishes the
        // licence screen.
        assertEquals(0, compania.getIntExtra(ConfiguracionCompaniaActivity.ID_COMPANIA, -1));
        assertEquals("Crear", compania.getStringExtra(ConfiguracionCompaniaActivity.ACCION));
        assertTrue(screen.isFinishing());
        // After run(3000), no second company screen has opened and no invalid-licence dialog has
        // appeared.
        run(3000);
        assertNoAbre(ConfiguracionCompaniaActivity.class);
        assertFalse(lastDialogText().contains("no válida"));
        Licencia licencia = LicenciaController.ObtenerActual(screen);
        // The stored licence carries the trial serial and NIT "0".
        assertEquals("SERIAL DE PRUEBA", licencia.Serial);
        assertEquals("0", licencia.Nit);
    }

    @Test
    public void enviarIdsPorCorreo() throws Exception {
        dispositivo();
        open(SplashActivity.class, null);
        ConfiguracionLicenciaActivity screen = follow(ConfiguracionLicenciaActivity.class);
        conceder(screen);
        // Sending with an empty NIT is refused with the empty_nit message. Once a NIT is typed,
        // the same menu item opens a chooser around an ACTION_SEND e-mail.
        shadowOf(screen).clickMenuItem(R.id.enviar_settings);
        assertTrue(lastDialogText().contains(screen.getString(R.string.empty_nit)));
        type(screen, R.id.configuration_edittext_nitempresa, "900123456");
        shadowOf(screen).clickMenuItem(R.id.enviar_settings);
        Intent correo = correo();
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertArrayEquals(new String[]{"soporte@empresa.example"}, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String texto = correo.getStringExtra(Intent.EXTRA_TEXT);
        // The body lists the NIT, IMEI and Android id on separate lines in exactly this format,
        // using the values set by dispositivo.
        assertTrue(texto.contains("NIT : 900123456 \nIMEI : 356938035643809 \nID DEVICE : a1b2c3d4e5f60718"));

        // After registration, the company screen in edit mode offers the same e-mail, and its text
        // still contains the licence NIT and the IMEI.
        registerCompany();
        Compania guardada = CompaniaController.Obtener(screen).get(0);
        ConfiguracionCompaniaActivity compania = open(ConfiguracionCompaniaActivity.class, new Intent()
                .putExtra(ConfiguracionCompaniaActivity.ID_COMPANIA, guardada.id).putExtra(ConfiguracionCompaniaActivity.ACCION, "Editar"));
        shadowOf(compania).clickMenuItem(R.id.enviar_settings);
        assertTrue(correo().getStringExtra(Intent.EXTRA_TEXT).contains("NIT : 900123456 \nIMEI : 356938035643809"));
    }
}
