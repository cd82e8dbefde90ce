/*
 * Tests printing through a simulated Bluetooth printer whose output goes to a temporary file named
 * by the btsdk.output property. The first test picks the bonded printer and the 80 width in
 * general settings, saves them, and checks both are stored for company 1. It then prints the
 * receipt (drawer item 4) and the summary (item 5). imprimir empties the file before each print
 * and reads back only that print. The other test removes Bluetooth support and expects an empty
 * output.
 */
package co.com.calnonia.hginetmovil;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collections;
import java.util.regex.Pattern;

import co.com.calnonia.hginetmovil.activities.ConfiguracionGeneralActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoFinalizarActivity;
import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.model.Empresa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the document's receipt and its summary, on the printer the general settings chose. */
public class ClienteRecibosTest extends ClienteTestBase {

    /**
     * Clears the output property after each test so later tests do not print into a stale file.
     */
    @After
    public void sinImpresora() {
        System.clearProperty("btsdk.output");
    }

    @Test
    public void imprimeDocumentoYResumenEnElAnchoDeLosAjustes() throws Exception {
        File salida = File.createTempFile("impresora", ".bin");
        System.setProperty("btsdk.output", salida.getPath());
        // Grants the connect permission and registers one enabled adapter with a single bonded
        // printer, so the device list has exactly one entry.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice impresora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impresora).setName("Impresora 80");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(impresora));

        ListarClientesActivity main = principal();
        drawer(main, 6);
        ConfiguracionGeneralActivity ajustes = follow(ConfiguracionGeneralActivity.class);
        ajustes.findViewById(R.id.configuracion_textview_dispositivos).performClick();
        pickInDialog(0);
        ajustes.findViewById(R.id.configuracion_list_tamano_impresion).performClick();
        // Size entry 2 is saved as a width of 80.
        pickInDialog(2);
        shadowOf(ajustes).clickMenuItem(R.id.guardar_settings);
        Empresa empresa = EmpresaController.Obtener(app(), 1);
        assertEquals("00:11:22:33:44:55", empresa.ImpresoraAddress);
        assertEquals(80, empresa.TamanoImpresion);

        GestionDocumentoFinalizarActivity doc = agregarLineas(documento(abrirCliente(main, 0), 0, 0, 0), "P002", "2");
        String recibo = imprimir(doc, 4, salida), resumen = imprimir(doc, 5, salida);

        int numero = documentos(ESQUINA).get(0).Numero;
        for (String texto : new String[]{recibo, resumen}) {
            assertTrue(texto, texto.contains("PD " + numero + "\n"));
            assertTrue(texto, texto.contains("Cliente: 31 800111222-3\nTienda La Esquina"));
            // Two units at 12.900 give 25.800. With no discount, IVA is 25.800 × 0.19 = 4.902, so
            // the total is 30.702. Both prints carry these totals.
            assertTrue(texto, Pattern.compile("Valor +25\\.800\n +Dto +0\n.* +SubTotal +25\\.800\n +IVA +4\\.902\n +Total +30\\.702\n").matcher(texto).find());
        }
        // The 80 width prints a separator line of 62 dashes.
        assertTrue(recibo, Pattern.compile("(?m)^-{62}$").matcher(recibo).find());
        // Only the receipt lists items: quantity 2, price 12.900, value 25.800, IVA 4.902; the
        // summary leaves the item name out.
        assertTrue(recibo, Pattern.compile("Aceite de girasol 1 L\n2 +12\\.900 +25\\.800 +4\\.902\n").matcher(recibo).find());
        assertFalse(resumen, resumen.contains("Aceite de girasol"));
    }

    @Test
    public void sinBluetoothElDocumentoSeAbreYNadaSeImprime() throws Exception {
        File salida = File.createTempFile("impresora", ".bin");
        System.setProperty("btsdk.output", salida.getPath());
        // Without Bluetooth support the document still opens with its one item, but printing
        // writes nothing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        GestionDocumentoFinalizarActivity doc = agregarLineas(documento(abrirCliente(principal(), 0), 0, 0, 0), "P002", "1");
        assertEquals("(1 items)", textos(doc.findViewById(R.id.finalizardocumento_textview_contador)).replace("|", ""));
        assertEquals("", imprimir(doc, 4, salida));
    }

    private static String imprimir(GestionDocumentoFinalizarActivity doc, int opcion, File salida) throws Exception {
        // Emptying the file first makes each call return only its own print.
        Files.write(salida.toPath(), new byte[0]);
        drawer(doc, opcion);
        // Decoded as windows-1252 so accented letters in the printed text match the expected
        // strings.
        return new String(Files.readAllBytes(salida.toPath()), Charset.forName("windows-1252"));
    }
}
