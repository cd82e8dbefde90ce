/*
 * Checks the download side of syncing, judged by the sync log and the controllers' stored data. It
 * covers the automatic first download when the main screen opens, and which log codes follow from
 * which ticked options. It also covers a token refresh, an option that fails offline and its
 * retry. `nuevos` turns the entries newer than a baseline count into strings, and `hay` matches
 * them by prefix. `descargar` ticks options, starts the run and treats the moment every option is
 * unticked again as the end of the run.
 */
package co.com.calnonia.hginetmovil;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.activities.SyncDescargarActivity;
import co.com.calnonia.hginetmovil.controllers.BodegaController;
import co.com.calnonia.hginetmovil.controllers.CarteraController;
import co.com.calnonia.hginetmovil.controllers.IvaController;
import co.com.calnonia.hginetmovil.controllers.ParametrosMovilController;
import co.com.calnonia.hginetmovil.controllers.ProductoSaldosController;
import co.com.calnonia.hginetmovil.controllers.ProductosController;
import co.com.calnonia.hginetmovil.controllers.SincronizacionController;
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.data.repository.UsuarioRepository;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.Usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrincipalDescargaTest extends PrincipalBase {

    /** "codigo descripcion accion observaciones" of each log entry written after the first `antes`, newest first. */
    private static List<String> nuevos(Context ctx, int antes) {
        // The subList below assumes this list is newest first, so the first `size - antes` entries
        // are the new ones. With 30 entries and antes 25, it keeps the five newest. If there are
        // fewer entries than antes, subList throws.
        List<LogSincronizacion> logs = SincronizacionController.Obtener(ctx);
        List<String> r = new ArrayList<>();
        for (LogSincronizacion l : logs.subList(0, logs.size() - antes))
            r.add(l.Codigo + " " + l.Descripcion + " " + l.Accion + " " + l.Observaciones + (l.Error == null ? "" : " ERROR " + l.Error));
        return r;
    }

    /**
     * Prefix matching lets the expected strings leave out trailing observations or error text.
     */
    private static boolean hay(List<String> entradas, String prefijo) {
        for (String e : entradas) if (e.startsWith(prefijo)) return true;
        return false;
    }

    /** Ticks rows, starts the download from the screen's menu and waits for the list to be redrawn unticked. */
    private static void descargar(SyncDescargarActivity pantalla, boolean... marcadas) throws Exception {
        marcar(pantalla, marcadas);
        shadowOf(pantalla).clickMenuItem(R.id.sync_settings);
        // The done check reads `Seleccionada` from the adapter's Opciones items rather than from
        // the checkboxes.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ListView lista = pantalla.findViewById(R.id.listarOpcionesSync_lista);
        esperar(() -> {
            for (int i = 0; i < lista.getAdapter().getCount(); i++)
                if (((Opciones) lista.getAdapter().getItem(i)).Seleccionada) return false;
            return true;
        });
    }

    @Test
    public void primeraDescargaAlEntrar() throws Exception {
        ListarClientesActivity main = principal();
        ListView lista = main.findViewById(R.id.listarclientes_listview);
        // The first download at startup has already filled the list with three customers, with no
        // tap needed.
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("Tienda La Esquina", ((Tercero) lista.getAdapter().getItem(0)).Nombre);
        assertEquals(2, BodegaController.Obtener(main).size());
        assertNotNull(TransaccionController.Obtener(main, "FV", 1));
        assertEquals(6, ProductosController.Obtener(main, false, 1).size());
        assertEquals(3, IvaController.Obtener(main).size());
        // A delta of 0 demands an exact stock quantity of 240.
        assertEquals(240, ProductoSaldosController.ObtenerInventario(main, "P001", "01").Cantidad, 0);
        assertEquals(2, CarteraController.Obtener(main, 1, "800111222").size());
        assertEquals(10, ParametrosMovilController.Obtener(main, UsuarioController.ObtenerActual(main)).TiempoSincronizacionGPS);
        // With antes 0, every stored entry counts as new.
        List<String> log = nuevos(main, 0);
        // Options that fetch everything log under their own codes: 11 for all customers and 12 for
        // all products. "Obtuvo 3 terceros" matches the three rows listed above.
        for (String e : new String[]{"1 Configuración: Transacciones Cargando", "2 Maestros: Bodegas Cargando", "3 Maestros: Tipos Terceros Cargando",
                "11 Maestros: Terceros Completos Finalizado Obtuvo 3 terceros", "4 Maestros: Iva Productos Cargando", "4 Maestros: Parametros Productos Cargando",
                "12 Maestros: Productos Completos Finalizado Obtuvo 6 productos", "5 Datos: Saldos Inventario Cargando", "6 Datos: Cartera Cargando",
                "8 Maestros: Parámetros Móvil Cargando"})
            assertTrue(e + " in " + log, hay(log, e));

        // Entering again with customers stored lists them without downloading.
        ListarClientesActivity otra = open(ListarClientesActivity.class, null);
        // Lets the second main screen run any work it schedules. An unchanged log size then shows
        // that it did not download again.
        run(1000);
        assertEquals(log.size(), SincronizacionController.Obtener(main).size());
        assertEquals(3, ((ListView) otra.findViewById(R.id.listarclientes_listview)).getAdapter().getCount());
    }

    @Test
    public void descargaLasOpcionesMarcadas() throws Exception {
        ListarClientesActivity main = principal();
        int antes = SincronizacionController.Obtener(main).size();
        drawer(main, 3);
        SyncDescargarActivity pantalla = follow(SyncDescargarActivity.class);
        ListView lista = pantalla.findViewById(R.id.listarOpcionesSync_lista);
        // The position of each flag passed to `descargar` follows this row order: index 2 is the
        // customers row, and ten rows take ten flags.
        assertEquals(10, lista.getAdapter().getCount());
        assertEquals("Maestros: Terceros", ((TextView) fila(lista, 2).findViewById(R.id.lista_textview_titulo)).getText().toString());

        // The stored token has expired and the system restarted the app's process on this screen, which lost the token
        // held in memory: the download gets a new token before calling the server.
        Usuario usuario = UsuarioController.ObtenerActual(main);
        // Date(0) lies in the past, so the stored token counts as expired.
        usuario.FechaVigenciaToken = new Date(0);
        new UsuarioRepository(main).Actualizar(usuario);
        Config.TokenAuth = null;

        // Customers and products updated since the last download, stock and portfolio.
        descargar(pantalla, false, false, true, true, true, true);
        List<String> log = nuevos(main, antes);
        for (String e : new String[]{"3 Maestros: Terceros Finalizado Obtuvo 0 terceros", "4 Maestros: Productos Finalizado Obtuvo 0 productos",
                "4 Maestros: Parametros Productos Cargando Datos: 3", "5 Datos: Saldos Inventario Cargando", "6 Datos: Cartera Cargando Datos: 3"})
            assertTrue(e + " in " + log, hay(log, e));
        // Neither full-download code appears, because rows 1 and 9 were not ticked.
        assertFalse(log.toString(), hay(log, "11 ") || hay(log, "12 "));

        // All customers and all products, with warehouses and updated products ticked too: the full products replace
        // the updated ones.
        antes = SincronizacionController.Obtener(main).size();
        // Ticks rows 1, 3, 8 and 9. The assertion below shows that the updated-products option
        // (code 4, "Maestros: Productos") is not run when full products (code 12) are also ticked.
        descargar(pantalla, false, true, false, true, false, false, false, false, true, true);
        log = nuevos(main, antes);
        assertFalse(log.toString(), hay(log, "4 Maestros: Productos "));
        assertTrue(log.toString(), hay(log, "11 Maestros: Terceros Completos Finalizado Obtuvo 3 terceros"));
        assertTrue(log.toString(), hay(log, "12 Maestros: Productos Completos Finalizado Obtuvo 6 productos"));
    }

    @Test
    public void opcionFallidaQuedaConErrorYSeReintenta() throws Exception {
        ListarClientesActivity main = principal();
        drawer(main, 3);
        SyncDescargarActivity pantalla = follow(SyncDescargarActivity.class);
        // Calling `marcar` with no flags unticks every row, so starting gives the "select at least
        // one option" dialog.
        marcar(pantalla);
        shadowOf(pantalla).clickMenuItem(R.id.sync_settings);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(lastDialogText().contains("Debe seleccionar al menos una opción."));

        // Without network: transactions were downloaded today and are skipped; all products fail. The log keeps
        // seconds, so the failure comes a second after the first download, as it would on a phone.
        run(1000);
        int antes = SincronizacionController.Obtener(main).size();
        red(false);
        // Ticks only rows 0 (transactions) and 9 (all products).
        descargar(pantalla, true, false, false, false, false, false, false, false, false, true);
        List<String> log = nuevos(main, antes);
        assertTrue(log.toString(), hay(log, "12 Maestros: Productos Completos Cargando Error Download: ProductosController - No hay conexión"));
        // The trailing space keeps codes 11 and 12 from matching the transactions code 1.
        assertFalse(log.toString(), hay(log, "1 "));
        // Every entry of the offline run carries an error, so the run leaves no success that would
        // make a retry skip the option today.
        for (String e : log) assertTrue(e, e.contains(" ERROR "));

        // Back online, the failed option downloads again with its masters, which a success today would skip.
        antes = SincronizacionController.Obtener(main).size();
        red(true);
        // Only row 9 is ticked. The log still shows the products' masters, such as code 4 Iva,
        // running again with it.
        descargar(pantalla, false, false, false, false, false, false, false, false, false, true);
        log = nuevos(main, antes);
        assertTrue(log.toString(), hay(log, "4 Maestros: Iva Productos Cargando Datos: 3"));
        assertTrue(log.toString(), hay(log, "12 Maestros: Productos Completos Finalizado Obtuvo 6 productos"));
        // The newest code 12 entry is the successful retry, so its Error is null.
        assertNull(SincronizacionController.ObtenerUltimo(main, "12").Error);
    }
}
