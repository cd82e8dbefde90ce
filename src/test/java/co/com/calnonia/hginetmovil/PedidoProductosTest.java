/*
 * Tests the screen where products are added to an order: a search with one match, with several, a
 * product with lots and sizes, picking from the full product search, and refused input. Each test
 * goes through productos, which opens an order for 800111222 and its add-product screen, and reads
 * the stored lines back with lineas.
 */
package co.com.calnonia.hginetmovil;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import co.com.calnonia.hginetmovil.activities.BuscarProductoActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoProductosActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoProductosSeleccionLoteActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoProductosTallaActivity;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PedidoProductosTest extends PedidoBase {

    /** The document screen's add-product entry, for customer 800111222 (branch 001) on warehouse `bodega`. */
    private static GestionDocumentoActivity productos(int bodega) throws Exception {
        // Branch option 0 with the given warehouse option; option 1 is the warehouse '02' that the
        // lines below carry.
        pedido("800111222", 0, bodega).findViewById(R.id.btn_agregar_producto).performClick();
        return follow(GestionDocumentoActivity.class);
    }

    /**
     * Types the code and presses the button labelled 'Buscar'.
     */
    private static void buscar(GestionDocumentoActivity g, String codigo) {
        type(g, R.id.editText_buscar, codigo);
        clickTexto(g, "Buscar");
    }

    @Test
    public void unaCoincidencia() throws Exception {
        GestionDocumentoActivity g = productos(0);
        buscar(g, "A500");
        // 'A500' finds one product, so the form fills in directly: the box now shows its code
        // P001, with price and balance.
        assertEquals("P001", texto(g, R.id.editText_buscar));
        assertEquals("2300.0", texto(g, R.id.editText_ValorUnitario));
        assertEquals("Saldo: 240.0", texto(g, R.id.existencia));
        type(g, R.id.editText_cantidad, "10");
        clickTexto(g, "Agregar producto");
        avanzar(200);
        Documento d = documentos().get(0);
        List<DocumentoDetalle> l = lineas(d.id);
        assertEquals(1, l.size());
        // 10 × 2300 = 23000 with 5 % IVA of 1150, so the order total is 24150, shown as '24.150'.
        assertEquals(23000, l.get(0).ValorTotal, 0.01);
        assertEquals(1150, l.get(0).ValorIva, 0.01);
        assertEquals(24150, d.Total, 0.01);
        assertTrue(texto(g, R.id.lblview_total).endsWith("24.150"));
    }

    @Test
    public void variasCoincidencias() throws Exception {
        GestionDocumentoActivity g = productos(1);
        // 'JB3' matches two products, so a list screen opens instead of the form being filled.
        buscar(g, "JB3");
        GestionDocumentoProductosActivity p = follow(GestionDocumentoProductosActivity.class);
        type(p, R.id.editText_descuento, "10");
        // 10 typed as a percent is stored on each line as the fraction 0.10.
        clickTexto(p, "Aplicar a todos");
        LinearLayout filas = p.findViewById(R.id.productos_relacionados_layout_items);
        assertEquals(2, filas.getChildCount());
        ((EditText) filas.getChildAt(0).findViewById(R.id.editText_cantidad)).setText("2");
        ((EditText) filas.getChildAt(1).findViewById(R.id.editText_cantidad)).setText("3");
        shadowOf(p).clickMenuItem(R.id.opcion_aceptar);
        follow(GestionDocumentoActivity.class);
        List<DocumentoDetalle> l = lineas(documentos().get(0).id);
        assertEquals(2, l.size());
        for (DocumentoDetalle x : l) {
            assertEquals("02", x.Bodega);
            assertEquals(0.10, x.PorcentajeDescuento, 1e-9);
        }
        // Line order is not relied on; only the sum 2 + 3 is checked.
        assertEquals(5, l.get(0).Cantidad + l.get(1).Cantidad, 0);
    }

    @Test
    public void productoConLoteYTalla() throws Exception {
        GestionDocumentoActivity g = productos(0);
        buscar(g, "T100");
        // T100 has lots, so the search first asks for one; the first of the two lots shows a
        // balance of 32.
        GestionDocumentoProductosSeleccionLoteActivity lotes = follow(GestionDocumentoProductosSeleccionLoteActivity.class);
        ListView lista = lotes.findViewById(R.id.lotes_listview);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("32", ((TextView) fila(lista, 0).findViewById(R.id.lblview_saldo_lote)).getText().toString());
        fila(lista, 0).performClick();
        GestionDocumentoProductosTallaActivity tallas = follow(GestionDocumentoProductosTallaActivity.class);
        type(tallas, R.id.editText_cantidad, "1");
        // Refreshing with quantity 1 lays out two size rows; setting the second to 4 must give 1 +
        // 4 = 5 units, all on lot L2401 at 45000.
        clickTexto(tallas, "Actualizar tallas");
        LinearLayout filas = tallas.findViewById(R.id.layout_items_lotes);
        assertEquals(2, filas.getChildCount());
        ((EditText) filas.getChildAt(1).findViewById(R.id.lista_editText_cantidad)).setText("4");
        shadowOf(tallas).clickMenuItem(R.id.opcion_aceptar);
        follow(GestionDocumentoActivity.class);
        List<DocumentoDetalle> l = lineas(documentos().get(0).id);
        assertEquals(2, l.size());
        double total = 0;
        for (DocumentoDetalle x : l) {
            assertEquals("L2401", x.Lote);
            assertEquals(45000, x.ValorUnitario, 0);
            total += x.Cantidad;
        }
        assertEquals(5, total, 0);
    }

    @Test
    public void busquedaDevuelveProducto() throws Exception {
        GestionDocumentoActivity g = productos(0);
        shadowOf(g).clickMenuItem(R.id.action_settings);
        BuscarProductoActivity b = follow(BuscarProductoActivity.class);
        type(b, R.id.editText_buscar, "Aceite");
        clickTexto(b, "Buscar");
        LinearLayout filas = b.findViewById(R.id.productos_layout_items);
        assertEquals(1, filas.getChildCount());
        filas.getChildAt(0).performClick();
        g = follow(GestionDocumentoActivity.class);
        assertEquals("P002", texto(g, R.id.editText_buscar));
        assertEquals("12900.0", texto(g, R.id.editText_ValorUnitario));
    }

    /**
     * An unknown code gives the empty-search dialog; a known code with quantity 0 gives the
     * invalid-quantity dialog and adds no line.
     */
    @Test
    public void cantidadCeroOCodigoDesconocido() throws Exception {
        GestionDocumentoActivity g = productos(0);
        buscar(g, "ZZZ");
        assertTrue(lastDialogText().contains(g.getString(R.string.busqueda_producto_empty)));
        buscar(g, "P002");
        type(g, R.id.editText_cantidad, "0");
        clickTexto(g, "Agregar producto");
        avanzar(200);
        assertTrue(lastDialogText().contains("Cantidad de Producto inválida"));
        assertEquals(0, lineas(documentos().get(0).id).size());
    }
}
