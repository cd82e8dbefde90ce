/*
 * Tests what the customer screen and the finalise screen allow on a document, depending on its
 * state. The drawer items used are 7 to delete and 4 to send the customer's documents. Results are
 * checked in the local store through documentos, and for sending also in the mock server's record
 * of received documents. Each test builds its order through the base helpers: abrirCliente,
 * documento, agregarLineas and pedidoFinalizado. cliente() is called wherever the app returns to
 * the customer screen, so that screen is taken from the start queue and its document list has
 * loaded.
 */
package co.com.calnonia.hginetmovil;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import co.com.calnonia.hginetmovil.activities.GestionDocumentoActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoFinalizarActivity;
import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.activities.MenuClienteActivity;
import co.com.calnonia.hginetmovil.controllers.DocumentoDetalleController;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10, 11 and 14: deleting a document, opening one from the customer screen, sending the customer's documents. */
public class ClienteDocumentosTest extends ClienteTestBase {

    @Test
    public void eliminaDocumentoSinSincronizarTrasConfirmar() throws Exception {
        // An unsynced order with two units of P002.
        GestionDocumentoFinalizarActivity doc = agregarLineas(documento(abrirCliente(principal(), 0), 0, 0, 0), "P002", "2");
        Documento d = documentos(ESQUINA).get(0);
        drawer(doc, 7);
        assertTrue(lastDialogText().contains("¿Desea eliminar el documento PD # " + d.Numero + " ?"));
        // Answering no leaves the document in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_no).performClick();
        assertEquals(1, documentos(ESQUINA).size());

        drawer(doc, 7);
        // Confirming deletes it; cliente() then takes the customer screen the app returns to.
        confirmar();
        assertEquals("Se eliminó correctamente el documento.", ShadowToast.getTextOfLatestToast());
        cliente();
        assertTrue(documentos(ESQUINA).isEmpty());
        // The deleted document's lines are gone too, not just its header.
        assertTrue(DocumentoDetalleController.ObtenerDetalles(app(), d.id, false).isEmpty());
    }

    @Test
    public void documentoSincronizadoSeAbreSoloParaVer() throws Exception {
        MenuClienteActivity menu = pedidoFinalizado(abrirCliente(principal(), 0));
        enviarDocumentosCliente(menu);
        Documento d = documentos(ESQUINA).get(0);

        fila(menu.mListView, 0).performClick();
        GestionDocumentoFinalizarActivity doc = follow(GestionDocumentoFinalizarActivity.class);
        // A synced document opens read-only: the add button is hidden and the notes are disabled.
        assertEquals("Ver documento Finalizado PD # " + d.Numero + ", ya sincronizado.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, doc.findViewById(R.id.btn_agregar_producto).getVisibility());
        assertFalse(doc.findViewById(R.id.txtedit_observaciones).isEnabled());
        // Both the product option and delete are refused with dialogs, and no editor is started.
        shadowOf(doc).clickMenuItem(R.id.opcion_producto);
        assertTrue(lastDialogText().contains("se encuentra sincronizado"));
        drawer(doc, 7);
        assertTrue(lastDialogText().contains("No es posible eliminar el documento PD # " + d.Numero));
        assertFalse(iniciada(GestionDocumentoActivity.class));
        // It stays marked as synced after all the refused actions.
        assertEquals(1, documentos(ESQUINA).get(0).Sincronizado);
    }

    /**
     * A finalised order that was never synced is reopened for editing instead.
     */
    @Test
    public void documentoFinalizadoSinSincronizarVuelveAPendienteAlAbrirlo() throws Exception {
        MenuClienteActivity menu = pedidoFinalizado(abrirCliente(principal(), 0));
        assertEquals(EstadoDocumento.Finalizado.getId(), documentos(ESQUINA).get(0).Estado);

        fila(menu.mListView, 0).performClick();
        GestionDocumentoFinalizarActivity doc = follow(GestionDocumentoFinalizarActivity.class);
        // Opening it moves the stored state back to Pendiente, and the add button and notes become
        // usable again.
        assertEquals(EstadoDocumento.Pendiente.getId(), documentos(ESQUINA).get(0).Estado);
        assertEquals(View.VISIBLE, doc.findViewById(R.id.btn_agregar_producto).getVisibility());
        assertTrue(doc.findViewById(R.id.txtedit_observaciones).isEnabled());
        doc.findViewById(R.id.btn_agregar_producto).performClick();
        follow(GestionDocumentoActivity.class);
    }

    @Test
    public void enviaLosDocumentosFinalizadosDelCliente() throws Exception {
        ListarClientesActivity main = principal();
        // Row 1 is customer 800333444 and gets its own finalised order; row 0 gets one with 81
        // units.
        pedidoFinalizado(abrirCliente(main, 1));
        MenuClienteActivity menu = pedidoFinalizado(abrirCliente(main, 0), "81");
        Documento propio = documentos(ESQUINA).get(0), ajeno = documentos("800333444").get(0);

        // Sending from this customer's screen syncs only its own document: the toast counts 1 and
        // the other customer's stays at 0.
        enviarDocumentosCliente(menu);
        assertEquals("Se han sincronizado 1 documentos.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, documentos(ESQUINA).get(0).Sincronizado);
        assertEquals(0, documentos("800333444").get(0).Sincronizado);
        JsonObject enviado = null;
        for (JsonObject o : server.documentos()) {
            // The other customer's document, known by its IdSeguridad, must never reach the
            // server.
            assertFalse(o.get("IdSeguridad").getAsString().equals(ajeno.IdSeguridad));
            if (o.get("IdSeguridad").getAsString().equals(propio.IdSeguridad)) enviado = o;
        }
        assertEquals(ESQUINA, enviado.get("Tercero").getAsString());
        JsonObject linea = enviado.getAsJsonArray("DocumentoDetalle").get(0).getAsJsonObject();
        assertEquals("P002", linea.get("Producto").getAsString());
        assertEquals(81, linea.get("Cantidad").getAsInt());
        // At the 12.900 unit price the receipt test prints for P002, 81 units give a subtotal of
        // 1.044.900, already above a million before IVA.
        assertTrue(enviado.get("Total").getAsDouble() > 1000000);
        // The total sent must equal subtotal plus IVA.
        assertEquals(enviado.get("Subtotal").getAsDouble() + enviado.get("Iva").getAsDouble(), enviado.get("Total").getAsDouble(), 0.001);
        // The number the server received is the one stored locally.
        assertEquals(enviado.get("Numero").getAsInt(), documentos(ESQUINA).get(0).Numero);
    }

    @Test
    public void envioDelClienteSinDocumentosPorEnviarLoDice() throws Exception {
        MenuClienteActivity menu = abrirCliente(principal(), 0);
        // With no documents at all, the dialog names the customer.
        drawer(menu, 4);
        assertTrue(lastDialogText().contains("No se encontraron documentos para Tienda La Esquina"));

        // Leaving a new document with back keeps it unfinalised, so it exists but is not sendable.
        documento(menu, 0, 0, 0).onBackPressed();
        drawer(cliente(), 4);
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return lastDialogText().contains("No se encontraron documentos para sincronizar al servidor.");
            }
        });
        // The unfinalised document stays unsynced after the send attempt.
        assertEquals(0, documentos(ESQUINA).get(0).Sincronizado);
    }
}
