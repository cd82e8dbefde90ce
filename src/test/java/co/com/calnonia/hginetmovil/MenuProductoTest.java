/*
 * Drives the product lookup opened from the main screen's drawer: searches by code and by
 * description, the long-press detail dialog, and paging through the full list with a smaller page
 * size. The page size is the static Config.CantidadRegistros, so the test swaps it and puts it
 * back in a finally block.
 */
package co.com.calnonia.hginetmovil;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import co.com.calnonia.hginetmovil.activities.BuscarProductoActivity;
import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the product lookup (main screen drawer). */
public class MenuProductoTest extends MenuTestBase {

    @Test
    public void buscaPorCodigoYDescripcionPaginaYMuestraPrecioYSaldo() throws Exception {
        ListarClientesActivity main = principal(80);
        drawer(main, 2);
        BuscarProductoActivity consulta = follow(BuscarProductoActivity.class);
        LinearLayout filas = consulta.findViewById(R.id.productos_layout_items);
        TextView pagina = consulta.findViewById(R.id.text_view_num_pag);

        // 'P00' matches five products by code; 'arroz' narrows the list to one, P001, with a
        // balance of 300.0.
        buscar(consulta, "P00");
        assertEquals(5, filas.getChildCount());
        buscar(consulta, "arroz");
        assertEquals(1, filas.getChildCount());
        assertEquals("P001", ((TextView) filas.getChildAt(0).findViewById(R.id.lista_textview_codigo)).getText().toString());
        assertEquals("300.0", ((TextView) filas.getChildAt(0).findViewById(R.id.lista_textview_saldoInv)).getText().toString());
        // The long press opens a dialog listing the product's fields as 'name = value' text.
        filas.getChildAt(0).performLongClick();
        String info = lastDialogText();
        assertTrue(info, info.contains("PrecioUnitario = 2500.0") && info.contains("SaldoInventario = 300.0"));

        int tamanoPagina = Config.CantidadRegistros;
        // With pages of 4 the full list splits 4 + 2: page 2 has two rows, and a further next
        // shows the no-more toast, keeps page 2 and disables the button.
        Config.CantidadRegistros = 4;
        try {
            shadowOf(consulta).clickMenuItem(R.id.all_products_settings);
            assertEquals(4, filas.getChildCount());
            consulta.findViewById(R.id.btn_pag_siguiente).performClick();
            assertEquals("Página 2", pagina.getText().toString());
            assertEquals(2, filas.getChildCount());
            consulta.findViewById(R.id.btn_pag_siguiente).performClick();
            assertEquals("No se encontraron más registros.", ShadowToast.getTextOfLatestToast());
            assertEquals("Página 2", pagina.getText().toString());
            assertFalse(consulta.findViewById(R.id.btn_pag_siguiente).isEnabled());
            consulta.findViewById(R.id.btn_pag_anterior).performClick();
            assertEquals("Página 1", pagina.getText().toString());
        } finally {
            // Restores the static page size even when an assertion fails, so later tests see the
            // usual paging.
            Config.CantidadRegistros = tamanoPagina;
        }
    }

    /** Types the text and presses the search button beside the box. */
    private static void buscar(BuscarProductoActivity consulta, String texto) {
        // The search button is taken as child 1 of the box's parent, so this depends on the button
        // sitting right after the box in that layout.
        type(consulta, R.id.editText_buscar, texto);
        ((ViewGroup) consulta.findViewById(R.id.editText_buscar).getParent()).getChildAt(1).performClick();
    }
}
