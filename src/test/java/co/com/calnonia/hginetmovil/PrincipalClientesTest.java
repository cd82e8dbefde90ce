/*
 * Checks the customer list screen: paging with a page size of 2, searching by name and by id
 * number, the long-press information dialog, and opening the customer menu with the chosen
 * customer. The page size lives in the static `Config.CantidadRegistros`. It is set before the
 * screen is built and restored after each test. With three customers stored, page 1 shows two,
 * page 2 shows one, and a further page shows none.
 */
package co.com.calnonia.hginetmovil;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.activities.MenuClienteActivity;
import co.com.calnonia.hginetmovil.model.Tercero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PrincipalClientesTest extends PrincipalBase {

    /**
     * JUnit runs this after each test, even a failing one. Without it, the static page size of 2
     * would carry over into other tests run in the same process.
     */
    @After
    public void paginaNormal() {
        Config.CantidadRegistros = 50;
    }

    private static String nombre(ListView lista, int i) {
        return ((Tercero) lista.getAdapter().getItem(i)).Nombre;
    }

    @Test
    public void paginaBuscaMuestraYAbreCliente() throws Exception {
        // This must be set before `principal()` builds the screen, so that the first page is
        // already loaded with 2 rows.
        Config.CantidadRegistros = 2;
        ListarClientesActivity main = principal();
        ListView lista = main.findViewById(R.id.listarclientes_listview);
        TextView pagina = main.findViewById(R.id.text_view_num_pag_cliente);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Página 1", pagina.getText().toString());
        main.findViewById(R.id.btn_pag_siguiente_cliente).performClick();
        assertEquals("Página 2", pagina.getText().toString());
        assertEquals("Droguería Salud Total", nombre(lista, 0));
        // Page 2 already held the last of three customers. Asking for page 3 therefore shows the
        // toast and disables the next button.
        main.findViewById(R.id.btn_pag_siguiente_cliente).performClick();
        assertEquals("No se encontraron más registros.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.btn_pag_siguiente_cliente).isEnabled());
        main.findViewById(R.id.btn_pag_anterior_cliente).performClick();
        assertEquals("Página 1", pagina.getText().toString());
        assertEquals("Tienda La Esquina", nombre(lista, 0));

        // The second child of the search box's parent is clicked as the search button. Reordering
        // that layout would make the click hit another view.
        type(main, R.id.editText_buscar, "ahorro");
        ((ViewGroup) main.findViewById(R.id.editText_buscar).getParent()).getChildAt(1).performClick();
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Supermercado El Ahorro", nombre(lista, 0));
        // A fragment of the identification number finds the customer as well as a fragment of the
        // name.
        type(main, R.id.editText_buscar, "900555");
        ((ViewGroup) main.findViewById(R.id.editText_buscar).getParent()).getChildAt(1).performClick();
        assertEquals("Droguería Salud Total", nombre(lista, 0));

        fila(lista, 0).performLongClick();
        String info = lastDialogText();
        // The dialog lists fields as "Name = value" lines under its title.
        assertTrue(info, info.startsWith("Información Tercero") && info.contains("NumeroIdentificacion = 900555666") && info.contains("Plazo = 15"));

        fila(lista, 0).performClick();
        Intent cliente = waitFor(MenuClienteActivity.class);
        // The default of -1 makes the assertion fail when the intent lacks the TerceroId extra.
        assertEquals(((Tercero) lista.getAdapter().getItem(0)).id, cliente.getIntExtra("TerceroId", -1));
        MenuClienteActivity menu = open(MenuClienteActivity.class, cliente);
        assertEquals("Droguería Salud Total", ((TextView) menu.findViewById(R.id.menu_cliente_textview_razon_social)).getText().toString());
    }
}
