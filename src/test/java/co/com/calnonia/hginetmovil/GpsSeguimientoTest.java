package co.com.calnonia.hginetmovil;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import co.com.calnonia.hginetmovil.activities.BaseActionBarActivity;
import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.activities.SyncEnviarActivity;
import co.com.calnonia.hginetmovil.controllers.SeguimientoGPSController;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.SeguimientoGPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GpsSeguimientoTest extends PrincipalBase {

    private static SeguimientoGPS punto(List<SeguimientoGPS> puntos, String latitud, int accion) {
        for (SeguimientoGPS s : puntos) if (s.Latitud.equals(latitud) && s.Accion == accion) return s;
        return null;
    }

    private static JsonObject enServidor(String latitud) {
        for (JsonObject p : server.gps()) if (p.get("Latitud").getAsString().equals(latitud)) return p;
        return null;
    }

    @Test
    public void guardaYEnviaLosPuntos() throws Exception {
        ubicacion(4.6, -74.08);
        int antes = server.gps().size();
        ListarClientesActivity main = principal();
        // The login point, sent by the main screen on entering (nothing sent before).
        esperar(() -> server.gps().size() == antes + 1);
        assertTrue(server.gps().get(antes).get("Observaciones").getAsString().endsWith("Inicio de sesión."));

        // The user's tracking time (10 min) passes and the seller moves: the next screen's timer stores a point.
        ubicacion(4.7, -74.1);
        Calendar hace = Calendar.getInstance();
        hace.add(Calendar.MINUTE, -11);
        BaseActionBarActivity.ult_fecha_gps = hace;
        drawer(main, 4);
        SyncEnviarActivity enviar = follow(SyncEnviarActivity.class);
        esperar(() -> punto(SeguimientoGPSController.ObtenerSinSincronizar(main), "4.7", 0) != null);

        // Finalising an order whose transaction asks for tracking stores the document's point.
        ubicacion(4.8, -74.2);
        Documento pedido = pedidoGuardado(main, tercero(main, "800111222"), "P003", 2, true);
        SeguimientoGPS delPedido = punto(SeguimientoGPSController.Obtener(main), "4.8", 1);
        assertNotNull(delPedido);
        assertEquals(pedido.id, delPedido.IdDocumento);
        assertEquals("PD", delPedido.Transaccion);

        // Back on the main screen within the mobile parameters' interval (10 min): nothing is sent.
        open(ListarClientesActivity.class, null);
        run(1000);
        assertEquals(antes + 1, server.gps().size());

        // The send screen sends the tracking points on demand; the order's point waits for its document.
        marcar(enviar, false, true);
        shadowOf(enviar).clickMenuItem(R.id.sync_settings);
        esperar(() -> SeguimientoGPSController.ObtenerSinSincronizar(main).size() == 1);
        assertEquals("-74.1", enServidor("4.7").get("Longitud").getAsString());
        assertEquals(0, enServidor("4.8").get("Accion").getAsInt());
        assertEquals(delPedido.id, SeguimientoGPSController.ObtenerSinSincronizar(main).get(0).id);
    }
}
