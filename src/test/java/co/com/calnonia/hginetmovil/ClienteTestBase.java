package co.com.calnonia.hginetmovil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import co.com.calnonia.hginetmovil.activities.GestionDocumentoFinalizarActivity;
import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.activities.MenuClienteActivity;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.model.Documento;

import static org.robolectric.Shadows.shadowOf;

/** What the customer-screen job tests share: reaching a customer, its finalised orders, the texts of its lists. */
public abstract class ClienteTestBase extends JobTestBase {

    protected static final String ESQUINA = "800111222";

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The texts a view shows, joined by '|'. */
    protected static String textos(View view) {
        StringBuilder texto = new StringBuilder();
        if (view instanceof TextView) texto.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texto.append(textos(((ViewGroup) view).getChildAt(i)));
        return texto.toString();
    }

    /** The texts of every row of a list (empty when it has no adapter). */
    protected static String filas(ListView list) {
        StringBuilder texto = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) texto.append(textos(fila(list, i))).append('\n');
        return texto.toString();
    }

    /** Opens the customer in row `position` of the main list (0 is 800111222, 1 is 800333444). */
    protected static MenuClienteActivity abrirCliente(ListarClientesActivity main, int position) throws Exception {
        fila((ListView) main.findViewById(R.id.listarclientes_listview), position).performClick();
        return cliente();
    }

    /** The customer screen the app starts next, once its delayed document list has loaded. */
    protected static MenuClienteActivity cliente() throws Exception {
        MenuClienteActivity menu = follow(MenuClienteActivity.class);
        avanzar(2000);
        return menu;
    }

    /** A new order of the customer with one line, finalised; returns the customer screen the app goes back to. */
    protected static MenuClienteActivity pedidoFinalizado(MenuClienteActivity menu) throws Exception {
        return pedidoFinalizado(menu, "2");
    }

    protected static MenuClienteActivity pedidoFinalizado(MenuClienteActivity menu, String cantidad) throws Exception {
        GestionDocumentoFinalizarActivity doc = agregarLineas(documento(menu, 0, 0, 0), "P002", cantidad);
        shadowOf(doc).clickMenuItem(R.id.opcion_finalizar);
        confirmar();
        return cliente();
    }

    /** Sends the customer's documents from its drawer and waits for the app to report them sent. */
    protected static void enviarDocumentosCliente(MenuClienteActivity menu) throws Exception {
        drawer(menu, 4);
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Se han sincronizado");
            }
        });
    }

    protected static List<Documento> documentos(String tercero) {
        return DocumentoController.ObtenerPorTercero(app(), tercero);
    }

    /** Whether the app has asked to start an activity of cls since the last check (the queue is emptied). */
    protected static boolean iniciada(Class<? extends Activity> cls) {
        boolean vista = false;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; )
            vista |= i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        return vista;
    }
}
