/*
 * Covers leaving the app from the main screen: the exit confirmation, the GPS point stored on
 * close, the copy of the database to external storage, and exiting after the battery level changes
 * mid-session. A location is simulated before exiting so the closing point has known coordinates.
 */
package co.com.calnonia.hginetmovil;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.controllers.SeguimientoGPSController;
import co.com.calnonia.hginetmovil.model.SeguimientoGPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: leaving the app from the main screen (drawer, menu or back). */
public class MenuSalirTest extends MenuTestBase {

    @Test
    public void trasConfirmarGuardaElPuntoDeCierreCopiaLaBaseYCierra() throws Exception {
        ListarClientesActivity main = principal(80);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(4.65);
        aqui.setLongitude(-74.05);
        aqui.setTime(System.currentTimeMillis());
        LocationManager gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is pushed, so the closing point can take 4.65,
        // -74.05.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).simulateLocation(aqui);
        // Counted before exiting so the check below can require exactly one new point.
        int puntos = SeguimientoGPSController.Obtener(main).size();

        drawer(main, 9);
        assertTrue(lastDialogText().contains("¿Desea salir de la aplicación?"));
        // The drawer entry only asks; nothing finishes until 'yes' is clicked.
        assertFalse(main.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        run(300);

        assertTrue(main.isFinishing());
        List<SeguimientoGPS> seguimiento = SeguimientoGPSController.Obtener(main);
        assertEquals(puntos + 1, seguimiento.size());
        SeguimientoGPS cierre = seguimiento.get(seguimiento.size() - 1);
        assertEquals("4.65", cierre.Latitud);
        assertEquals("-74.05", cierre.Longitud);
        assertTrue(cierre.Observaciones, cierre.Observaciones.endsWith("Cierre de sesión."));
        // The copy is checked by file length: the app database against the external path.
        assertEquals(main.getDatabasePath(Config.getDatabaseName()).length(), new File(Config.getDatabaseExternal()).length());
    }

    @Test
    public void cargadoDuranteLaSesionSaleSinFallar() throws Exception {
        // Logs in at 20 % and raises the level to 80 % before leaving with back, which must still
        // confirm and finish.
        ListarClientesActivity main = principal(20);
        bateria(80);
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        run(300);
        assertTrue(main.isFinishing());
    }
}
