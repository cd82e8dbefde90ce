/*
 * Robolectric tests for company setup. They cover registering a company against the test's server,
 * refusing bad credentials, and using the companies list to edit, check the licence limit and
 * delete. The tests drive real activities through JobTestBase helpers and reuse registrarConPrueba
 * and dialogo from AccesoLicenciaTest. The company's service URL is always server.baseUrl(), so
 * every later request in a test goes to that server.
 */
package co.com.calnonia.hginetmovil;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import co.com.calnonia.hginetmovil.activities.AutenticationActivity;
import co.com.calnonia.hginetmovil.activities.ConfiguracionCompaniaActivity;
import co.com.calnonia.hginetmovil.activities.ConfiguracionLicenciaActivity;
import co.com.calnonia.hginetmovil.activities.ConfiguracionListarCompaniasActivity;
import co.com.calnonia.hginetmovil.activities.SplashActivity;
import co.com.calnonia.hginetmovil.controllers.controllers_config.CompaniaController;
import co.com.calnonia.hginetmovil.data.repository.EmpresaRepository;
import co.com.calnonia.hginetmovil.model.configuration.Compania;

import static co.com.calnonia.hginetmovil.AccesoLicenciaTest.dialogo;
import static co.com.calnonia.hginetmovil.AccesoLicenciaTest.registrarConPrueba;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: registering a company and the companies list. */
public class AccesoCompaniaTest extends JobTestBase {

    @Test
    public void registrarCompania() throws Exception {
        // registerCompany runs the whole setup, and the assertions then read the stored record
        // back through CompaniaController.
        registerCompany();
        Compania compania = CompaniaController.Obtener(RuntimeEnvironment.getApplication()).get(0);
        assertEquals("001", compania.Codigo);
        assertEquals("Distribuidora Andina S.A.S", compania.RazonSocial);
        assertEquals("900123456", compania.IdentificacionNumero);
        // The stored URL is the one typed on the screen.
        assertEquals(server.baseUrl(), compania.UrlServiciosWeb);
        // The count is pinned at two rows, so any change in what registration writes through
        // EmpresaRepository fails here.
        assertEquals(2, new EmpresaRepository(RuntimeEnvironment.getApplication()).Obtener(null, null, null, null, null).size());
    }

    @Test
    public void companiaRechazada() throws Exception {
        // The splash screen is opened first, as on a real start.
        open(SplashActivity.class, null);
        // Each pair is a company code and a password: a known code with a wrong password, then an
        // unknown code. Both must be refused.
        String[][] intentos = {{"001", "mala"}, {"999", "1234"}};
        for (String[] intento : intentos) {
            // A fresh screen is opened for each attempt, in create mode with company id 0.
            ConfiguracionCompaniaActivity screen = open(ConfiguracionCompaniaActivity.class,
                    new Intent().putExtra(ConfiguracionCompaniaActivity.ID_COMPANIA, 0).putExtra(ConfiguracionCompaniaActivity.ACCION, "Crear"));
            type(screen, R.id.configuration_edittext_compania, intento[0]);
            type(screen, R.id.configuration_edittext_usuario, "vendedor1");
            type(screen, R.id.configuration_edittext_clave, intento[1]);
            type(screen, R.id.configuration_edittext_urlws, server.baseUrl());
            shadowOf(screen).clickMenuItem(R.id.save_settings);
            // esperar polls until the dialog shows this text. After that, nothing may be stored
            // and the screen must stay open for another try.
            esperar(dialogo("Usuario, clave o compañía no válidos."));
            assertTrue(CompaniaController.Obtener(screen).isEmpty());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void listaCompanias() throws Exception {
        // Starts from a trial licence with one saved company, on the login screen.
        AutenticationActivity login = registrarConPrueba();
        shadowOf(login).clickMenuItem(R.id.config_settings);
        ConfiguracionListarCompaniasActivity lista = follow(ConfiguracionListarCompaniasActivity.class);
        ListView filas = lista.findViewById(R.id.listview_companias);
        assertEquals(1, filas.getAdapter().getCount());
        Compania guardada = CompaniaController.Obtener(lista).get(0);

        // Tapping a row must open the editor in edit mode for that company's id, with the code and
        // URL already filled in.
        filas.getAdapter().getView(0, null, filas).performClick();
        Intent editar = waitFor(ConfiguracionCompaniaActivity.class);
        assertEquals(guardada.id, editar.getIntExtra(ConfiguracionCompaniaActivity.ID_COMPANIA, -1));
        ConfiguracionCompaniaActivity screen = open(ConfiguracionCompaniaActivity.class, editar);
        assertEquals("001", ((EditText) screen.findViewById(R.id.configuration_edittext_compania)).getText().toString());
        assertEquals(server.baseUrl(), ((EditText) screen.findViewById(R.id.configuration_edittext_urlws)).getText().toString());
        type(screen, R.id.configuration_edittext_usuario, "vendedor1");
        type(screen, R.id.configuration_edittext_clave, "1234");
        // Saving with the credentials again returns to login and updates the company rather than
        // adding one, so the count stays at one.
        shadowOf(screen).clickMenuItem(R.id.save_settings);
        follow(AutenticationActivity.class);
        assertEquals(1, CompaniaController.Obtener(screen).size());

        lista = open(ConfiguracionListarCompaniasActivity.class, null);
        // With one company stored under the trial licence, creating another is refused with the
        // licence limit message.
        shadowOf(lista).clickMenuItem(R.id.crear_compania);
        assertTrue(lastDialogText().contains("Actualmente cuenta con 1 compañía(s) registrada(s); ha llegado al límite de la licencia."));

        filas = lista.findViewById(R.id.listview_companias);
        // A long press asks for confirmation. Answering yes deletes the only company and sends the
        // app back to the licence screen.
        filas.getAdapter().getView(0, null, filas).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        waitFor(ConfiguracionLicenciaActivity.class);
        assertTrue(CompaniaController.Obtener(lista).isEmpty());
    }
}
