/*
 * Checks the customer screen choices an order depends on: picking a branch and a warehouse, the
 * warnings when either is missing, and whether a new order is created or the pending one reopened.
 * Each test starts from cliente on customer 800111222 and reads stored documents through
 * documentos().
 */
package co.com.calnonia.hginetmovil;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import co.com.calnonia.hginetmovil.activities.GestionDocumentoFinalizarActivity;
import co.com.calnonia.hginetmovil.activities.ListarBodegasActivity;
import co.com.calnonia.hginetmovil.activities.MenuClienteActivity;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PedidoClienteTest extends PedidoBase {

    /**
     * Branch option 1 comes from a dialog; the warehouse comes from the list screen behind drawer
     * entry 3, filtered by 'Norte' to one row. Both choices must show on the customer screen and
     * be copied to the new order.
     */
    @Test
    public void sucursalYBodega() throws Exception {
        MenuClienteActivity menu = cliente("800111222");
        menu.findViewById(R.id.menu_tercero_vinculados).performClick();
        pickInDialog(1);
        drawer(menu, 3);
        ListarBodegasActivity bodegas = follow(ListarBodegasActivity.class);
        drawer(bodegas, 0); // its drawer lists its rows; the header only closes it
        type(bodegas, R.id.editText_buscar, "Norte");
        clickTexto(bodegas, "Buscar");
        ListView lista = bodegas.findViewById(R.id.listview_bodegas);
        assertEquals(1, lista.getAdapter().getCount());
        fila(lista, 0).performClick();
        confirmar();
        menu = follow(MenuClienteActivity.class);
        assertEquals("002 - Sucursal Norte", texto(menu, R.id.menu_tercero_vinculados));
        assertEquals("02 - Bodega Norte", texto(menu, R.id.menu_cliente_bodegas));
        menu.findViewById(R.id.menu_cliente_transacciones).performClick();
        pickInDialog(0);
        follow(GestionDocumentoFinalizarActivity.class);
        // The only stored document is the order just opened, so index 0 is that order.
        Documento d = documentos().get(0);
        assertEquals("02", d.Bodega);
        assertEquals("002", d.Vinculado);
    }

    /**
     * Opening transactions without a branch, then without a warehouse, must warn each time; with
     * both picked a PD order starts, and asking again reopens that pending order instead of making
     * a second.
     */
    @Test
    public void pedidoNuevoOContinuado() throws Exception {
        MenuClienteActivity menu = cliente("800111222");
        menu.findViewById(R.id.menu_cliente_transacciones).performClick();
        pickInDialog(0);
        assertTrue(lastDialogText().contains(menu.getString(R.string.empty_vinculado)));
        menu.findViewById(R.id.menu_tercero_vinculados).performClick();
        pickInDialog(0);
        menu.findViewById(R.id.menu_cliente_transacciones).performClick();
        pickInDialog(0);
        assertTrue(lastDialogText().contains(menu.getString(R.string.empty_bodega)));
        menu.findViewById(R.id.menu_cliente_bodegas).performClick();
        pickInDialog(0);
        menu.findViewById(R.id.menu_cliente_transacciones).performClick();
        pickInDialog(0);
        Intent abre = waitFor(GestionDocumentoFinalizarActivity.class);
        // Warehouse option 0 is passed on as BodegaId '01'.
        assertEquals("01", abre.getStringExtra("BodegaId"));
        GestionDocumentoFinalizarActivity doc = open(GestionDocumentoFinalizarActivity.class, abre);
        Documento d = documentos().get(0);
        assertEquals("PD", d.Transaccion);
        assertEquals(EstadoDocumento.Pendiente.getId(), d.Estado);
        // The new number is one past the last PD number the server holds.
        assertEquals(ultimoEnServidor("PD") + 1, d.Numero);
        assertTrue(texto(doc, R.id.lblview_numero).contains(String.valueOf(d.Numero)));
        doc.onBackPressed();
        menu = follow(MenuClienteActivity.class);
        menu.findViewById(R.id.menu_tercero_vinculados).performClick();
        pickInDialog(0);
        menu.findViewById(R.id.menu_cliente_bodegas).performClick();
        pickInDialog(0);
        menu.findViewById(R.id.menu_cliente_transacciones).performClick();
        pickInDialog(0);
        // Same customer, branch and warehouse: the intent carries the first order's id and only
        // one document is stored.
        assertEquals(d.id, waitFor(GestionDocumentoFinalizarActivity.class).getIntExtra("DocumentoId", 0));
        assertEquals(1, documentos().size());
    }
}
