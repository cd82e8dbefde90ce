/*
 * Works on an open order's summary screen: the document discount and header fields, editing and
 * deleting lines, editing a lot-and-size entry, finalizing, and synchronizing with and without a
 * server refusal. Orders come from pedido and are filled with agregarLineas, then checked through
 * the stored document and its lines as well as the screen. Amounts rest on P001 at 2300 with 5 %
 * IVA and P002 at 12900 with 19 % IVA.
 */
package co.com.calnonia.hginetmovil;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import co.com.calnonia.hginetmovil.activities.GestionDocumentoActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoFinalizarActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoProductosSeleccionLoteActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoProductosTallaActivity;
import co.com.calnonia.hginetmovil.activities.MenuClienteActivity;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PedidoDocumentoTest extends PedidoBase {

    @Test
    public void encabezadoYDescuento() throws Exception {
        GestionDocumentoFinalizarActivity doc = agregarLineas(pedido("800111222", 0, 0), "P001", "10");
        Documento d = documentos().get(0);
        type(doc, R.id.txtedit_descuento, "10");
        doc.findViewById(R.id.btn_aplicar_descuento).performClick();
        confirmar();
        DocumentoDetalle l = lineas(d.id).get(0);
        // 10 × 2300 = 23000; a 10 % discount is 2300, leaving 20700, whose 5 % IVA is 1035, so the
        // total is 21735, shown with a dot as thousands separator.
        assertEquals(2300, l.ValorDescuento, 0.01);
        assertEquals(1035, l.ValorIva, 0.01);
        assertTrue(texto(doc, R.id.lblview_total).endsWith("21.735"));
        // A due date 15 days after the document date must be stored as a 15-day term in Plazo.
        Calendar venc = Calendar.getInstance();
        venc.setTime(d.Fecha);
        venc.add(Calendar.DATE, 15);
        type(doc, R.id.txtedit_observaciones, "Entregar en la tarde");
        type(doc, R.id.txtedit_terceroAux, "900555666");
        type(doc, R.id.txtedit_cod_vendedor, "V07");
        type(doc, R.id.txtedit_fechaVenc, ExtDateTime.ConvertirFechaFormato(venc.getTime(), FormatoFecha.Fecha));
        // Back is what saves the typed fields, so the document is read again afterwards.
        doc.onBackPressed();
        d = documentos().get(0);
        assertEquals("Entregar en la tarde", d.Observaciones);
        assertEquals("900555666", d.TerceroAuxiliar);
        assertEquals("V07", d.Vendedor);
        assertEquals(15, d.Plazo);
        assertEquals(21735, d.Total, 0.01);
    }

    @Test
    public void editarYEliminarLinea() throws Exception {
        GestionDocumentoFinalizarActivity doc = agregarLineas(pedido("800111222", 0, 0), "P001", "10", "P002", "1");
        LinearLayout items = doc.findViewById(R.id.productos_layout);
        assertEquals(2, items.getChildCount());
        // A click on a line, once confirmed, opens the product screen for it; that screen is built
        // here from the awaited intent so it can be paused and resumed below.
        items.getChildAt(0).performClick();
        confirmar();
        ActivityController<GestionDocumentoActivity> c = Robolectric.buildActivity(GestionDocumentoActivity.class, waitFor(GestionDocumentoActivity.class)).setup();
        GestionDocumentoActivity g = c.get();
        assertEquals("10.0", texto(g, R.id.editText_cantidad));
        // Quantity 0 is refused and both lines remain.
        type(g, R.id.editText_cantidad, "0");
        clickTexto(g, "Agregar producto");
        avanzar(200);
        assertEquals(2, lineas(documentos().get(0).id).size());
        type(g, R.id.editText_cantidad, "4");
        clickTexto(g, "Agregar producto");
        avanzar(200);
        // The screen goes through pause and resume with the edited line before leaving with back.
        c.pause().resume();
        g.onBackPressed();
        doc = follow(GestionDocumentoFinalizarActivity.class);
        Documento d = documentos().get(0);
        // P001 is now 4 × 2300 × 1.05 = 9660, plus P002 at 12900 × 1.19 = 15351, for 25011.
        assertEquals(4 * 2300 * 1.05 + 12900 * 1.19, d.Total, 0.01);
        items = doc.findViewById(R.id.productos_layout);
        // A long press on the first row, once confirmed, removes one line; the one left must be
        // P001 and the total drops to 9660.
        items.getChildAt(0).performLongClick();
        confirmar();
        List<DocumentoDetalle> l = lineas(d.id);
        assertEquals(1, l.size());
        assertEquals(1, items.getChildCount());
        assertEquals("P001", l.get(0).Producto);
        assertEquals(9660, documentos().get(0).Total, 0.01);
        assertTrue(texto(doc, R.id.lblview_total).endsWith("9.660"));
    }

    /**
     * A T100 line entered on the first size row at 40000 must reopen with that quantity and price
     * beside a second row at 45000; setting the rows to 2 and 3 must store lines priced by their
     * row.
     */
    @Test
    public void editarEntradaDeLote() throws Exception {
        pedido("800111222", 0, 0).findViewById(R.id.btn_agregar_producto).performClick();
        GestionDocumentoActivity g = follow(GestionDocumentoActivity.class);
        type(g, R.id.editText_buscar, "T100");
        clickTexto(g, "Buscar");
        GestionDocumentoProductosSeleccionLoteActivity lotes = follow(GestionDocumentoProductosSeleccionLoteActivity.class);
        fila((ListView) lotes.findViewById(R.id.lotes_listview), 0).performClick();
        GestionDocumentoProductosTallaActivity tallas = follow(GestionDocumentoProductosTallaActivity.class);
        LinearLayout filas = tallas.findViewById(R.id.layout_items_lotes);
        ((EditText) filas.getChildAt(0).findViewById(R.id.lista_editText_cantidad)).setText("1");
        ((EditText) filas.getChildAt(0).findViewById(R.id.lista_editText_vlrunitario)).setText("40000");
        shadowOf(tallas).clickMenuItem(R.id.opcion_aceptar);
        follow(GestionDocumentoActivity.class).onBackPressed();
        GestionDocumentoFinalizarActivity doc = follow(GestionDocumentoFinalizarActivity.class);
        ((LinearLayout) doc.findViewById(R.id.productos_layout)).getChildAt(0).performClick();
        confirmar();
        tallas = follow(GestionDocumentoProductosTallaActivity.class);
        filas = tallas.findViewById(R.id.layout_items_lotes);
        assertEquals("1.0", ((EditText) filas.getChildAt(0).findViewById(R.id.lista_editText_cantidad)).getText().toString());
        assertEquals("40000.0", ((EditText) filas.getChildAt(0).findViewById(R.id.lista_editText_vlrunitario)).getText().toString());
        assertEquals("45000.0", ((EditText) filas.getChildAt(1).findViewById(R.id.lista_editText_vlrunitario)).getText().toString());
        ((EditText) filas.getChildAt(0).findViewById(R.id.lista_editText_cantidad)).setText("2");
        ((EditText) filas.getChildAt(1).findViewById(R.id.lista_editText_cantidad)).setText("3");
        shadowOf(tallas).clickMenuItem(R.id.opcion_aceptar);
        follow(GestionDocumentoActivity.class);
        double total = 0;
        for (DocumentoDetalle x : lineas(documentos().get(0).id)) {
            total += x.Cantidad;
            // Lines are told apart by quantity: the 2 units carry 40000, the 3 units 45000.
            assertEquals(x.Cantidad == 2 ? 40000 : 45000, x.ValorUnitario, 0);
        }
        assertEquals(5, total, 0);
    }

    /**
     * 81 × 12900 = 1044900, with 19 % IVA 1243431; the total must also equal subtotal plus IVA.
     */
    @Test
    public void finalizar() throws Exception {
        GestionDocumentoFinalizarActivity doc = agregarLineas(pedido("800111222", 0, 0), "P002", "81");
        shadowOf(doc).clickMenuItem(R.id.opcion_finalizar);
        confirmar();
        follow(MenuClienteActivity.class);
        Documento d = documentos().get(0);
        assertEquals(EstadoDocumento.Finalizado.getId(), d.Estado);
        assertEquals(81 * 12900 * 1.19, d.Total, 0.001);
        assertEquals(d.Subtotal + d.Iva, d.Total, 0.001);
    }

    /**
     * With a location set, syncing from the document screen marks the order sent and finalized;
     * the server copy keeps its number, and its first GPS trace refers to that number.
     */
    @Test
    public void sincronizar() throws Exception {
        GestionDocumentoFinalizarActivity doc = agregarLineas(pedido("800111222", 0, 0), "P001", "2");
        ubicacion(4.65, -74.05);
        shadowOf(doc).clickMenuItem(R.id.opcion_sincronizar);
        confirmar();
        follow(MenuClienteActivity.class);
        Documento d = documentos().get(0);
        assertEquals(1, d.Sincronizado);
        assertEquals(EstadoDocumento.Finalizado.getId(), d.Estado);
        JsonObject enviado = documentoEnServidor(d.IdSeguridad);
        assertEquals(d.Numero, enviado.get("Numero").getAsInt());
        assertEquals(d.Numero, enviado.getAsJsonArray("TrazasGPS").get(0).getAsJsonObject().get("Documento").getAsInt());
    }

    @Test
    public void sincronizarRechazado() throws Exception {
        GestionDocumentoFinalizarActivity doc = agregarLineas(pedido("900555666", 0, 0), "P003", "1");
        // The server's data is reached by reflection and the third customer's id changed, so the
        // server no longer knows 900555666 and refuses the order.
        Field f = server.getClass().getDeclaredField("datos");
        f.setAccessible(true);
        JsonObject tercero = ((JsonObject) f.get(server)).getAsJsonArray("Terceros").get(2).getAsJsonObject();
        tercero.addProperty("NumeroIdentificacion", "900555699");
        try {
            shadowOf(doc).clickMenuItem(R.id.opcion_sincronizar);
            confirmar();
            // Waits up to 100 passes of run(50) for the stored document to get an error, then a
            // little longer for the dialog.
            for (int i = 0; i < 100 && documentos().get(0).Error == null; i++) run(50);
            run(300);
        } finally {
            // The id is put back even if the sync throws, leaving the server data as it was.
            tercero.addProperty("NumeroIdentificacion", "900555666");
        }
        assertTrue(lastDialogText().contains("El tercero 900555666 no existe."));
        // The refused order stays unsent.
        assertEquals(0, documentos().get(0).Sincronizado);
    }
}
