/*
 * Sets up a bonded Bluetooth device and a temp file for the printer's output, logs in, saves one
 * unfinished and one finished order and uploads the pending ones. It then picks empresa, printer
 * and paper width on the general settings screen and saves. It checks the stored Empresa, the
 * current user's empresa and the printed receipt. Last, it runs the two delete rows, each
 * confirmed in its yes/no dialog.
 */
package co.com.calnonia.hginetmovil;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import co.com.calnonia.hginetmovil.activities.ConfiguracionGeneralActivity;
import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.Empresa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: general settings (main screen drawer): empresa, Bluetooth printer, paper width, test
 *  receipt, and the two rows that delete documents. */
public class MenuConfiguracionTest extends MenuTestBase {

    @Test
    public void guardaEmpresaImpresoraYTamanoImprimePruebaYEliminaDocumentos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // The adapter's bonded set holds only this device, so it is row 0 of the device dialog
        // picked below.
        BluetoothDevice impresora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impresora).setName("Impresora MTP");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(impresora));
        // The test print is read back from this file through the btsdk.output property, which is
        // cleared right after reading so later tests write nothing there.
        File recibo = File.createTempFile("btsdk", ".bin");
        System.setProperty("btsdk.output", recibo.getPath());

        ListarClientesActivity main = principal(80);
        // Only the finalised order is expected to end up synced after the upload below; the delete
        // counts, 1 of 2 and then 1 of 1, bear this out.
        Documento pendiente = pedidoGuardado(main, tercero(main, "800111222"), "P001", 2, false),
                enviado = pedidoGuardado(main, tercero(main, "800333444"), "P001", 2, true);
        // The upload task reads these static fields, so both are set before execute.
        DocumentoController.DocumentosUpload.context = main;
        DocumentoController.DocumentosUpload.lista_documentos = new DocumentoController().ObtenerPendientes(main);
        AsyncTask<?, ?, ?> envio = new DocumentoController.DocumentosUpload().execute();
        // Polls at most 200 times, letting the main looper and app threads run, until the task
        // reports FINISHED.
        for (int i = 0; i < 200 && envio.getStatus() != AsyncTask.Status.FINISHED; i++) run(50);

        drawer(main, 6);
        ConfiguracionGeneralActivity config = follow(ConfiguracionGeneralActivity.class);
        config.findViewById(R.id.configuration_list_empresas).performClick();
        // Row 1 is the second empresa, which the save stores as empresa code 2.
        pickInDialog(1);
        config.findViewById(R.id.configuracion_textview_dispositivos).performClick();
        pickInDialog(0);
        config.findViewById(R.id.configuracion_list_tamano_impresion).performClick();
        // Row 0 of the width list is the one shown as 50 mm and stored as 50.
        pickInDialog(0);
        // Gives the printer connection time to report its state before Conectado is checked.
        run(100);
        assertEquals("900654321 - Andina Textiles S.A.S", texto(config, R.id.configuration_list_empresas));
        assertEquals("Impresora MTP[00:11:22:33:44:55]", texto(config, R.id.configuracion_textview_dispositivos));
        assertEquals("50 mm", texto(config, R.id.configuracion_list_tamano_impresion));
        assertEquals("Conectado", texto(config, R.id.configuracion_textview_impresora_estado));

        // Once the save dialog shows, the chosen empresa holds the printer and width, the user has
        // moved to it, and the receipt file holds the test print.
        shadowOf(config).clickMenuItem(R.id.guardar_settings);
        assertTrue(lastDialogText().contains("Se almacenó la información correctamente."));
        Empresa textiles = EmpresaController.Obtener(config, 2);
        assertEquals("Impresora MTP", textiles.ImpresoraNombre);
        assertEquals("00:11:22:33:44:55", textiles.ImpresoraAddress);
        assertEquals(50, textiles.TamanoImpresion);
        assertEquals(2, UsuarioController.ObtenerActual(config).CodigoEmpresa);
        // ISO-8859-1 maps each byte to one char, so the accented letters compare one-to-one with
        // the bytes written.
        String impreso = new String(Files.readAllBytes(recibo.toPath()), "ISO-8859-1");
        System.clearProperty("btsdk.output");
        assertTrue(impreso, impreso.contains("Impresora: Impresora MTP\n00:11:22:33:44:55") && impreso.contains("áàäåeéèë"));

        // Yes removes only the document not yet synced, so the other order must survive.
        config.findViewById(R.id.opcion_eliminar_documentos_pendientes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        assertEquals("Se eliminaron correctamente 1 de 2 documentos.", ShadowToast.getTextOfLatestToast());
        assertNull(DocumentoController.Obtener(config, pendiente.id));
        assertNotNull(DocumentoController.Obtener(config, enviado.id));
        // The synced row then removes the remaining document, leaving no documents at all.
        config.findViewById(R.id.opcion_eliminar_documentos_sincronizados).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        assertEquals("Se eliminaron correctamente 1 de 1 documentos.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DocumentoController.Obtener(config).size());
    }
}
