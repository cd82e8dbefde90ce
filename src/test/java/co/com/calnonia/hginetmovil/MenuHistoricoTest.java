/*
 * Tests the document history reached from the main screen's menu. One test stores a pending and a
 * finalized order, checks the list rows, opens a row and synchronizes; the other synchronizes with
 * nothing stored. Rows are read by building them fresh from the list adapter, so each check
 * reflects the stored data at that moment rather than a view on screen. Waits call run in small
 * steps until a toast or drawable appears, always with a fixed cap on the number of steps.
 */
package co.com.calnonia.hginetmovil;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.com.calnonia.hginetmovil.activities.GestionDocumentoFinalizarActivity;
import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.activities.ListarDocumentosActivity;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the document history (main screen menu). */
public class MenuHistoricoTest extends MenuTestBase {

    @Test
    public void listaConEstadosAbreUnoYEnviaLosPendientes() throws Exception {
        ListarClientesActivity main = principal(80);
        // As the assertions below treat them, the first order (customer 800111222) stays pending
        // and the second (800333444) is finalized, so only the second is eligible to send.
        Documento pendiente = pedidoGuardado(main, tercero(main, "800111222"), "P001", 2, false),
                finalizado = pedidoGuardado(main, tercero(main, "800333444"), "P001", 2, true);

        shadowOf(main).clickMenuItem(R.id.historico_settings);
        ListarDocumentosActivity historico = follow(ListarDocumentosActivity.class);
        run(2500);
        ListView lista = historico.findViewById(R.id.listview_documentos);
        assertEquals(2, lista.getAdapter().getCount());
        // Row 0 is the pending order; its header is the number label and the customer name joined
        // as encabezado builds them.
        assertEquals("PD - N° " + pendiente.Numero + " Tienda La Esquina", encabezado(lista, 0));
        assertEquals(R.drawable.ic_lista_pendiente, estado(lista, 0));
        // Row 1, the finalized order not yet sent, shows the orange icon until the sync changes
        // it.
        assertEquals(R.drawable.ic_lista_naranja, estado(lista, 1));

        // A freshly built row is clicked, and the document screen must be requested with the
        // pending order's id in the DocumentoId extra.
        lista.getAdapter().getView(0, null, lista).performClick();
        Intent abierto = waitFor(GestionDocumentoFinalizarActivity.class);
        assertEquals(pendiente.id, abierto.getIntExtra("DocumentoId", 0));

        // Clears earlier toasts so the loop waits for the one the sync raises; 100 passes of
        // run(50) cap the wait.
        ShadowToast.reset();
        shadowOf(historico).clickMenuItem(R.id.opcion_sincronizar);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) run(50);
        assertEquals("Se han sincronizado 1 documentos.", ShadowToast.getTextOfLatestToast());
        JsonObject recibido = documentoEnServidor(finalizado.IdSeguridad);
        assertNotNull(recibido);
        // Only the finalized order reaches the server; the pending one is not sent and its state
        // stays Pendiente.
        assertNull(documentoEnServidor(pendiente.IdSeguridad));
        Documento enviado = DocumentoController.Obtener(main, finalizado.id);
        assertEquals(1, enviado.Sincronizado);
        assertEquals(recibido.get("Numero").getAsInt(), enviado.Numero);
        assertEquals(EstadoDocumento.Pendiente.getId(), DocumentoController.Obtener(main, pendiente.id).Estado);
        run(2500);
        // The same adapter is read again after run(2500), so the rebuilt row shows the synced flag
        // now stored.
        assertEquals(R.drawable.ic_lista_realizado, estado(lista, 1));
    }

    /**
     * With no stored documents the sync must end in the nothing-to-synchronize dialog, and no
     * ProgressDialog among all those shown may still be open.
     */
    @Test
    public void sinPendientesAvisaYNoDejaElProgresoAbierto() throws Exception {
        ListarClientesActivity main = principal(80);
        shadowOf(main).clickMenuItem(R.id.historico_settings);
        ListarDocumentosActivity historico = follow(ListarDocumentosActivity.class);
        run(2500);
        shadowOf(historico).clickMenuItem(R.id.opcion_sincronizar);
        run(200);
        assertTrue(lastDialogText().contains("No se encontraron documentos para sincronizar."));
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse("progress left open", d instanceof ProgressDialog && d.isShowing());
    }

    /**
     * Builds row i without a recycled view and returns its number label and customer name joined
     * by one space.
     */
    private static String encabezado(ListView lista, int i) {
        View row = lista.getAdapter().getView(i, null, lista);
        return ((TextView) row.findViewById(R.id.lblview_numero)).getText() + " " + ((TextView) row.findViewById(R.id.lblview_nombre_tercero)).getText();
    }

    /**
     * Returns the resource id the status drawable was created from; the drawable may be set after
     * getView returns, so it polls up to 40 passes of run(50) before reading it.
     */
    private static int estado(ListView lista, int i) throws InterruptedException {
        ImageView icono = lista.getAdapter().getView(i, null, lista).findViewById(R.id.imageview_estado);
        for (int n = 0; n < 40 && icono.getDrawable() == null; n++) run(50);
        return shadowOf(icono.getDrawable()).getCreatedFromResId();
    }
}
