/*
 * Tests mailing a document from the finalise screen: drawer item 6 opens the mail screen, but only
 * for a document already synced to the server. The sent mail is read back from the mock server's
 * record of mails and matched by address. The second test shows that an unsynced document is
 * refused before the mail screen starts.
 */
package co.com.calnonia.hginetmovil;


import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

import co.com.calnonia.hginetmovil.activities.EnviarMailDocumentoActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoFinalizarActivity;
import co.com.calnonia.hginetmovil.activities.MenuClienteActivity;
import co.com.calnonia.hginetmovil.model.Documento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: e-mailing a synced document through the server. */
public class ClienteCorreoTest extends ClienteTestBase {

    @Test
    public void enviaDocumentoSincronizadoAlCorreoEscrito() throws Exception {
        // The document is synced first; mail is offered only for synced documents.
        MenuClienteActivity menu = pedidoFinalizado(abrirCliente(principal(), 0));
        enviarDocumentosCliente(menu);
        Documento d = documentos(ESQUINA).get(0);
        fila(menu.mListView, 0).performClick();
        drawer(follow(GestionDocumentoFinalizarActivity.class), 6);
        EnviarMailDocumentoActivity correo = follow(EnviarMailDocumentoActivity.class);

        // Sending with the address field empty only prompts for a destination.
        shadowOf(correo).clickMenuItem(R.id.sync_settings);
        assertTrue(lastDialogText().contains("Ingrese el correo electrónico de destino."));
        // nanoTime makes the address unique, so the record found below belongs to this test even
        // if the server keeps earlier mails.
        final String destino = "compras" + System.nanoTime() + "@esquina.example";
        type(correo, R.id.edit_text_mail_envio_documento, destino);
        shadowOf(correo).clickMenuItem(R.id.sync_settings);
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return lastDialogText().contains("El documento ha sido enviado con éxito al E-mail " + destino);
            }
        });
        JsonObject enviado = null;
        // The last record with this address is taken; its transaction type and number must match
        // the local document.
        for (JsonObject o : server.correos()) if (o.get("Correo").getAsString().equals(destino)) enviado = o;
        assertEquals("PD", enviado.get("Transaccion").getAsString());
        assertEquals(d.Numero, enviado.get("Numero").getAsInt());
    }

    @Test
    public void documentoSinSincronizarNoSeEnviaPorCorreo() throws Exception {
        GestionDocumentoFinalizarActivity doc = agregarLineas(documento(abrirCliente(principal(), 0), 0, 0, 0), "P002", "1");
        drawer(doc, 6);
        // Unsynced, the mail option only shows a dialog, and the mail screen is never asked for.
        assertTrue(lastDialogText().contains("El documento PD # " + documentos(ESQUINA).get(0).Numero + " debe ser sincronizado"));
        assertFalse(iniciada(EnviarMailDocumentoActivity.class));
    }
}
