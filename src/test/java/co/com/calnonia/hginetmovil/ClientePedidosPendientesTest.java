/*
 * Tests the customer's pending-orders report, which is loaded from the server. informe opens the
 * report from the customer menu and waits until loading ends. It then returns the rows' texts and
 * keeps the screen in a field. The second test switches the customer's linked entry between opens
 * and shows the report follows that choice.
 */
package co.com.calnonia.hginetmovil;

import android.widget.ListView;

import org.junit.Test;

import java.util.concurrent.Callable;

import co.com.calnonia.hginetmovil.activities.MenuClienteActivity;
import co.com.calnonia.hginetmovil.activities.PedidosPendientesTerceroActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the customer's pending-orders report, from the server. */
public class ClientePedidosPendientesTest extends ClienteTestBase {

    @Test
    public void listaLosPedidosPendientesDelServidor() throws Exception {
        String filas = informe(abrirCliente(principal(), 0));
        // Order 1000 lists P001 ×10 and P003 ×2; nothing is dispatched or cancelled, so each
        // balance equals the amount ordered.
        assertTrue(filas, filas.contains("PD|Pedido|1000|Fecha: |2024-06-10|P001|Arroz 500 g|Pedido|10|Despachado|0|Cancelado|0|Saldo|10|"
                + "P003|Gaseosa cola 1.5 L|Pedido|2|Despachado|0|Cancelado|0|Saldo|2|"));
    }

    @Test
    public void elInformeSeLimitaAlVinculadoElegido() throws Exception {
        MenuClienteActivity menu = abrirCliente(principal(), 0);
        // Choosing linked entry 1 (002, Sucursal Norte) drops order 1000 from the report; choosing
        // entry 0 again brings it back.
        menu.findViewById(R.id.menu_tercero_vinculados).performClick();
        pickInDialog(1);
        assertFalse(informe(menu).contains("|1000|"));
        assertTrue(textos(informe.findViewById(R.id.LinearLayout_Vinculado)).contains("002|Sucursal Norte|"));
        menu.findViewById(R.id.menu_tercero_vinculados).performClick();
        pickInDialog(0);
        assertTrue(informe(menu).contains("PD|Pedido|1000|"));
    }

    /**
     * The last report opened, kept so the test can read its header and the wait below can reach
     * it.
     */
    private PedidosPendientesTerceroActivity informe;

    /** Opens the report from the customer screen and returns its rows' texts once loaded. */
    private String informe(MenuClienteActivity menu) throws Exception {
        shadowOf(menu).clickMenuItem(R.id.ver_pedidos_pendientes);
        informe = follow(PedidosPendientesTerceroActivity.class);
        // Loading is over once the placeholder no longer reads "Cargando...|" or the list has an
        // adapter; this covers both an empty result and a filled one.
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return !textos(informe.findViewById(R.id.lista_empty)).equals("Cargando...|")
                        || ((ListView) informe.findViewById(R.id.listview_pedidos_pendientes)).getAdapter() != null;
            }
        });
        return filas((ListView) informe.findViewById(R.id.listview_pedidos_pendientes));
    }
}
