/*
 * Walks from the customer list through the download screen to the sync log screen and checks its
 * error, correct and all filters. The entry count read before any failure, `todas`, is the
 * baseline for every later count. A portfolio download that fails must add exactly one entry. That
 * entry must show under the error filter, and the correct filter must go back to `todas`. The log
 * screen is opened a second time after the failure so that its list includes the new entry.
 */
package co.com.calnonia.hginetmovil;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.activities.LogSincronizacionActivity;
import co.com.calnonia.hginetmovil.activities.SyncDescargarActivity;
import co.com.calnonia.hginetmovil.controllers.SincronizacionController;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrincipalAuditoriaTest extends PrincipalBase {

    /**
     * Casts the adapter's item at position i. The cast throws if the list's adapter holds anything
     * other than LogSincronizacion.
     */
    private static LogSincronizacion entrada(ListView lista, int i) {
        return (LogSincronizacion) lista.getAdapter().getItem(i);
    }

    @Test
    public void filtraTodasCorrectasYErrores() throws Exception {
        ListarClientesActivity main = principal();
        // Drawer position 3 on the main screen must start the download screen, or the follow call
        // below fails.
        drawer(main, 3);
        SyncDescargarActivity descarga = follow(SyncDescargarActivity.class);
        drawer(descarga, 2);
        LogSincronizacionActivity auditoria = follow(LogSincronizacionActivity.class);
        ListView lista = auditoria.findViewById(R.id.listview_logsincronizacion);
        TextView titulo = auditoria.findViewById(R.id.title_view_text);
        // This holds the entries written by the first download at startup. It must be read before
        // the failing download so that the later todas + 1 and todas checks have a fixed base.
        int todas = lista.getAdapter().getCount();
        assertTrue(todas > 20);
        // The screen's first row must match the controller's first entry, so the list keeps the
        // controller's order.
        assertEquals(SincronizacionController.Obtener(main).get(0).id, entrada(lista, 0).id);

        // No errors yet: the errors filter shows an empty list, not the previous one.
        shadowOf(auditoria).clickMenuItem(R.id.action_errores);
        assertEquals("Auditoría con Error", titulo.getText().toString());
        assertEquals(0, lista.getAdapter().getCount());
        TextView vacio = auditoria.findViewById(R.id.lista_empty);
        assertEquals("No hay registros para mostrar.", vacio.getText().toString());
        assertEquals(View.VISIBLE, vacio.getVisibility());

        // A portfolio download without network leaves one error entry.
        red(false);
        // Only the sixth row (index 5) is ticked. `marcar` unticks every row past the given flags
        // as well.
        marcar(descarga, false, false, false, false, false, true);
        shadowOf(descarga).clickMenuItem(R.id.sync_settings);
        // Runs the main looper's posted work for five seconds of clock time. `esperar` then waits
        // for the single entry that the "0" filter returns.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        esperar(() -> SincronizacionController.ObtenerPorFiltro(main, "0").size() == 1);
        red(true);

        // The log screen is opened again and its views are looked up anew. The earlier references
        // belong to the first screen, which was built before the failure.
        drawer(descarga, 2);
        auditoria = follow(LogSincronizacionActivity.class);
        lista = auditoria.findViewById(R.id.listview_logsincronizacion);
        titulo = auditoria.findViewById(R.id.title_view_text);
        // The failed download adds exactly one entry: with 25 before, the list shows 26.
        assertEquals(todas + 1, lista.getAdapter().getCount());
        shadowOf(auditoria).clickMenuItem(R.id.action_errores);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Datos: Cartera", entrada(lista, 0).Descripcion);
        // Tapping the error row opens a dialog that carries the stored error message.
        fila(lista, 0).performClick();
        assertTrue(lastDialogText(), lastDialogText().contains("No hay conexión a internet"));
        shadowOf(auditoria).clickMenuItem(R.id.action_correctos);
        assertEquals("Auditoría Correcta", titulo.getText().toString());
        assertEquals(todas, lista.getAdapter().getCount());
        // The correct filter returns exactly the `todas` entries from before the failure, and each
        // has a null Error.
        for (int i = 0; i < todas; i++) assertNull(entrada(lista, i).Error);
        shadowOf(auditoria).clickMenuItem(R.id.action_todos);
        assertEquals(todas + 1, lista.getAdapter().getCount());
    }
}
