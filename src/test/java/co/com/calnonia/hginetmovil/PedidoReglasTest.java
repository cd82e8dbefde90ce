/*
 * Checks the pricing rules under order entry: customer price list and discount, no discount where
 * the transaction captures none, and how a document discount treats a free line and the
 * consumption tax. Each test enters lines on the add-product screen, then reads the stored lines
 * and the document total.
 */
package co.com.calnonia.hginetmovil;

import android.widget.CheckBox;

import org.junit.Test;

import java.util.List;

import co.com.calnonia.hginetmovil.activities.GestionDocumentoActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoFinalizarActivity;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;

import static org.junit.Assert.assertEquals;

/** Pricing, discount and totals rules the order jobs rest on. */
public class PedidoReglasTest extends PedidoBase {

    /** Wholesale customer 800333444: its line-02 agreement gives price list 2 and 5 %; elsewhere its type's
     *  list (2) and its own 2 %. */
    @Test
    public void precioYDescuentoDelCliente() throws Exception {
        // Searching P004 and then P001 on the same screen must show each product's own price and
        // discount for this customer.
        pedido("800333444", 0, 0).findViewById(R.id.btn_agregar_producto).performClick();
        GestionDocumentoActivity g = follow(GestionDocumentoActivity.class);
        type(g, R.id.editText_buscar, "P004");
        clickTexto(g, "Buscar");
        assertEquals("8100.0", texto(g, R.id.editText_ValorUnitario));
        assertEquals("5.0", texto(g, R.id.editText_Descuento));
        type(g, R.id.editText_buscar, "P001");
        clickTexto(g, "Buscar");
        assertEquals("2350.0", texto(g, R.id.editText_ValorUnitario));
        assertEquals("2.0", texto(g, R.id.editText_Descuento));
        type(g, R.id.editText_cantidad, "10");
        clickTexto(g, "Agregar producto");
        avanzar(200);
        DocumentoDetalle l = lineas(documentos().get(0).id).get(0);
        // 10 × 2350 = 23500; 2 % off is 470, and 5 % IVA is taken on 23030, giving 1151.5.
        assertEquals(470, l.ValorDescuento, 0.01);
        assertEquals((23500 - 470) * 0.05, l.ValorIva, 0.01);
    }

    /** Where the transaction (FV) captures no discount, the line carries none, as on the other product screens. */
    @Test
    public void sinCapturaDeDescuentoNoHayDescuento() throws Exception {
        // Transaction option 1 gives an FV document instead of PD.
        documento(cliente("800333444"), 0, 0, 1).findViewById(R.id.btn_agregar_producto).performClick();
        GestionDocumentoActivity g = follow(GestionDocumentoActivity.class);
        type(g, R.id.editText_buscar, "P004");
        clickTexto(g, "Buscar");
        type(g, R.id.editText_cantidad, "2");
        clickTexto(g, "Agregar producto");
        avanzar(200);
        Documento d = documentos().get(0);
        assertEquals("FV", d.Transaccion);
        DocumentoDetalle l = lineas(d.id).get(0);
        assertEquals(0, l.ValorDescuento, 0);
        // 2 × 8100 = 16200 with 19 % IVA and no discount: 19278.
        assertEquals(16200 * 1.19, d.Total, 0.01);
    }

    /** A document discount leaves a free line free, and the consumption tax follows the discounted base. */
    @Test
    public void descuentoConProductoGratisEImpoconsumo() throws Exception {
        pedido("800111222", 0, 0).findViewById(R.id.btn_agregar_producto).performClick();
        GestionDocumentoActivity g = follow(GestionDocumentoActivity.class);
        String[][] lineas = {{"P003", "10", ""}, {"P002", "1", "gratis"}};
        for (String[] x : lineas) {
            type(g, R.id.editText_buscar, x[0]);
            clickTexto(g, "Buscar");
            // The free-product box is then set on every pass, so a checked state from one line
            // does not carry into the next.
            type(g, R.id.editText_cantidad, x[1]);
            ((CheckBox) g.findViewById(R.id.checkBox_producto_gratis)).setChecked(!x[2].isEmpty());
            clickTexto(g, "Agregar producto");
            avanzar(200);
        }
        g.onBackPressed();
        GestionDocumentoFinalizarActivity doc = follow(GestionDocumentoFinalizarActivity.class);
        Documento d = documentos().get(0);
        // P003's 10 units are worth 52000 and bear 19 % IVA plus 8 % consumption tax; the free
        // P002 adds only its IVA, 12900 × 0.19 = 2451, not its value.
        assertEquals(52000 + 52000 * 0.19 + 52000 * 0.08 + 12900 * 0.19, d.Total, 0.01);
        type(doc, R.id.txtedit_descuento, "10");
        doc.findViewById(R.id.btn_aplicar_descuento).performClick();
        confirmar();
        d = documentos().get(0);
        List<DocumentoDetalle> l = lineas(d.id);
        // A free line must end with value plus discount percent summing to zero; the P003 line's
        // consumption tax is 8 % of the discounted 46800, that is 3744.
        for (DocumentoDetalle x : l)
            if (x.ProductoGratis) assertEquals(0, x.ValorTotal + x.PorcentajeDescuento, 0);
            else assertEquals(46800 * 0.08, x.ValorImpuesto1, 0.01);
        // 52000 less 10 % is 46800, so 46800 + 8892 + 3744 + 2451 = 61887.
        assertEquals(46800 + 46800 * 0.19 + 46800 * 0.08 + 12900 * 0.19, d.Total, 0.01);
    }
}
