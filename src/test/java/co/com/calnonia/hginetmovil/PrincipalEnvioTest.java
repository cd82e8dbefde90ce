/*
 * Checks sending: with nothing pending, both the send menu item and the drawer's "Enviar
 * información" row report that there are no documents. Two finalised orders are then sent along
 * with GPS tracking. One order is for a customer number the server refuses. The test checks the
 * server's payload for the accepted order and how numbers are reassigned. It checks the error
 * stored on the refused order and in the sync log, and which GPS records end up sent.
 */
package co.com.calnonia.hginetmovil;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.activities.SyncEnviarActivity;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.SeguimientoGPSController;
import co.com.calnonia.hginetmovil.controllers.SincronizacionController;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.SeguimientoGPS;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrincipalEnvioTest extends PrincipalBase {

    @Test
    public void enviaPendientesYSeguimientos() throws Exception {
        // The location is set before the screen starts, so the GPS points sent later carry
        // latitude 4.61.
        ubicacion(4.61, -74.07);
        ListarClientesActivity main = principal();
        // The server's last PD number is the base for the numbering checks below.
        int ultimo = ultimoEnServidor("PD");
        drawer(main, 4);
        SyncEnviarActivity enviar = follow(SyncEnviarActivity.class);
        // Only row 0 is ticked. Row 1 is set on later, when GPS records also exist.
        marcar(enviar, true, false);
        shadowOf(enviar).clickMenuItem(R.id.sync_settings);
        assertTrue(lastDialogText().contains("No se encontraron documentos para sincronizar."));
        // Drawer position 1 of the send screen is the "Enviar información" row checked below, and
        // it gives the same message.
        drawer(enviar, 1);
        RecyclerView filas = enviar.findViewById(R.id.recyclerview);
        assertEquals("Enviar información", ((TextView) filas.getLayoutManager().findViewByPosition(1).findViewById(R.id.rowText)).getText().toString());
        assertTrue(lastDialogText().contains("No se encontraron documentos para sincronizar."));

        // A customer the ERP does not know, then a known one: both finalised, neither synced.
        Tercero ajeno = tercero(main, "900555666");
        // Changing the in-memory customer's number before saving makes the refused order carry
        // "111".
        ajeno.NumeroIdentificacion = "111";
        Documento rechazado = pedidoGuardado(main, ajeno, "P002", 1, true);
        Documento pedido = pedidoGuardado(main, tercero(main, "800111222"), "P001", 3, true);
        assertEquals(EstadoDocumento.Finalizado.getId(), pedido.Estado);
        // Locally the refused order took ultimo + 1 and this one took ultimo + 2. With ultimo 40
        // that gives 41 and 42. The server never stores the refused one, so this order becomes 41
        // after sending, as the check further on shows.
        assertEquals(ultimo + 2, pedido.Numero);
        int gpsAntes = server.gps().size();

        marcar(enviar, true, true);
        shadowOf(enviar).clickMenuItem(R.id.sync_settings);
        // All three outcomes are awaited together. One GPS record stays unsent: the refused
        // order's, as the last loop checks.
        esperar(() -> DocumentoController.Obtener(main, pedido.id).Sincronizado == 1 && DocumentoController.Obtener(main, rechazado.id).Error != null
                && SeguimientoGPSController.ObtenerSinSincronizar(main).size() == 1);

        JsonObject enviado = documentoEnServidor(pedido.IdSeguridad);
        Documento local = DocumentoController.Obtener(main, pedido.id);
        assertEquals(ultimo + 1, local.Numero);
        assertEquals(ultimo + 1, enviado.get("Numero").getAsInt());
        assertEquals("800111222", enviado.get("Tercero").getAsString());
        // A delta of 0 requires exactly 3 units on the first detail line.
        assertEquals(3, enviado.getAsJsonArray("DocumentoDetalle").get(0).getAsJsonObject().get("Cantidad").getAsDouble(), 0);
        assertEquals(1, enviado.getAsJsonArray("TrazasGPS").size());
        assertNull(local.Error);

        Documento refused = DocumentoController.Obtener(main, rechazado.id);
        assertNull(documentoEnServidor(rechazado.IdSeguridad));
        assertEquals(0, refused.Sincronizado);
        assertEquals("El tercero 111 no existe.", refused.Error.Mensaje);
        // The server's message is also written to the newest entry of the "0" filter of the sync
        // log.
        assertEquals("El tercero 111 no existe.", SincronizacionController.ObtenerPorFiltro(main, "0").get(0).Error);

        // Exactly two GPS points reach the server after the baseline count. Each has Accion 0 and
        // the latitude set at the start.
        assertEquals(gpsAntes + 2, server.gps().size());
        for (JsonObject p : server.gps().subList(gpsAntes, server.gps().size())) {
            assertEquals(0, p.get("Accion").getAsInt());
            assertEquals("4.61", p.get("Latitud").getAsString());
        }
        // Each local GPS record tied to the refused order stays at 0, and every other record is
        // marked 1.
        for (SeguimientoGPS s : SeguimientoGPSController.Obtener(main))
            assertEquals(s.IdDocumento == rechazado.id ? 0 : 1, s.Sincronizado);
    }
}
