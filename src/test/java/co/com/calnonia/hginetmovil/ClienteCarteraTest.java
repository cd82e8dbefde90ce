/*
 * Tests the customer's portfolio screen in two passes over the same list. The first pass shows the
 * portfolio as loaded. Then the local rows are deleted and a drawer action downloads them again.
 * The portfolio loads asynchronously, so each pass waits on the list's adapter before reading rows
 * through filas and textos from the base class.
 */
package co.com.calnonia.hginetmovil;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import java.util.concurrent.Callable;

import co.com.calnonia.hginetmovil.activities.CarteraTerceroActivity;
import co.com.calnonia.hginetmovil.activities.MenuClienteActivity;
import co.com.calnonia.hginetmovil.controllers.CarteraController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the customer's portfolio, and downloading it again from the server. */
public class ClienteCarteraTest extends ClienteTestBase {

    @Test
    public void listaLaCarteraDelClienteYLaDescargaDeNuevo() throws Exception {
        // A finalised order comes first; the customer screen's available value must contain
        // 3.689.298.
        MenuClienteActivity menu = pedidoFinalizado(abrirCliente(principal(), 0));
        String disponible = texto(menu, R.id.menu_cliente_textview_valor_disponible);
        assertTrue(disponible, disponible.contains("3.689.298"));
        shadowOf(menu).clickMenuItem(R.id.ver_cartera);
        CarteraTerceroActivity cartera = follow(CarteraTerceroActivity.class);
        final ListView lista = cartera.findViewById(R.id.listview_cartera);
        // The list is filled after loading, so the rows are read only once an adapter is set.
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return lista.getAdapter() != null;
            }
        });
        assertCartera(cartera, lista);

        // Deletes company 1's stored portfolio for the customer, so whatever the list shows next
        // must come from the download.
        CarteraController.EliminarCarteraTercero(app(), 1, ESQUINA);
        // The refresh is detected by the adapter instance changing, not by its contents, which are
        // the same before and after.
        final ListAdapter antes = lista.getAdapter();
        drawer(cartera, 1);
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return lista.getAdapter() != antes;
            }
        });
        assertEquals(2, CarteraController.Obtener(app(), 1, ESQUINA).size());
        assertCartera(cartera, lista);
    }

    /**
     * Two invoices, 4875 with balance 850.000 and 4910 with 430.000; the header total 1.280.000 is
     * their sum.
     */
    private static void assertCartera(CarteraTerceroActivity cartera, ListView lista) {
        String filas = filas(lista);
        assertEquals(filas, 2, lista.getAdapter().getCount());
        assertTrue(filas, filas.contains("FV|Factura de venta|4875|") && filas.contains("|Saldo: |850.000|"));
        assertTrue(filas, filas.contains("FV|Factura de venta|4910|") && filas.contains("|Saldo: |430.000|"));
        assertTrue(textos(cartera.findViewById(R.id.cartera_cliente_textview_vlrcartera)).contains("1.280.000"));
    }
}
