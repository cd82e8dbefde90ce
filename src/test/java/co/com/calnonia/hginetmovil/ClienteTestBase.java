package co.com.calnonia.hginetmovil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import co.com.calnonia.hginetmovil.activities.GestionDocumentoActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoFinalizarActivity;
import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.activities.MenuClienteActivity;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.model.Documento;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the customer-screen job tests share: reaching a customer, making orders as its screens do, the drawer. */
public abstract class ClienteTestBase extends JobTestBase {

    protected static final String ESQUINA = "800111222";

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Advances the main looper's clock (the app's delayed loads). */
    protected static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the app until the condition holds (at most 15 s). */
    protected static void esperar(Callable<Boolean> condicion) throws Exception {
        for (int i = 0; i < 300 && !condicion.call(); i++) run(50);
        assertTrue("condition not reached", condicion.call());
    }

    /** Row `position` of a list as its adapter draws it, listeners set. */
    protected static View fila(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getAdapter().getView(position, null, list);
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

    /** Logs in as the seller and waits for the first download to list the customers. */
    protected static ListarClientesActivity principal() throws Exception {
        ListarClientesActivity main = loginAsSeller();
        final ListView clientes = main.findViewById(R.id.listarclientes_listview);
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return clientes.getAdapter() != null && clientes.getAdapter().getCount() > 0;
            }
        });
        return main;
    }

    /** Opens the customer in row `position` of the main list (0 is 800111222, 1 is 800333444). */
    protected static MenuClienteActivity abrirCliente(ListarClientesActivity main, int position) throws Exception {
        fila((ListView) main.findViewById(R.id.listarclientes_listview), position).performClick();
        return cliente();
    }

    /** The customer screen the app starts next, once its delayed document list has loaded. */
    protected static MenuClienteActivity cliente() throws Exception {
        MenuClienteActivity menu = follow(MenuClienteActivity.class);
        later(2000);
        return menu;
    }

    /** On the customer screen: first branch, first warehouse, transaction PD; returns the document screen. */
    protected static GestionDocumentoFinalizarActivity nuevoPedido(MenuClienteActivity menu) throws Exception {
        menu.findViewById(R.id.menu_tercero_vinculados).performClick();
        pickInDialog(0);
        menu.findViewById(R.id.menu_cliente_bodegas).performClick();
        pickInDialog(0);
        menu.findViewById(R.id.menu_cliente_transacciones).performClick();
        pickInDialog(0);
        return follow(GestionDocumentoFinalizarActivity.class);
    }

    /** Adds a line on the product screen (code, quantity, save) and goes back to the document screen. */
    protected static GestionDocumentoFinalizarActivity agregarLinea(GestionDocumentoFinalizarActivity doc, String codigo, String cantidad) throws Exception {
        doc.findViewById(R.id.btn_agregar_producto).performClick();
        GestionDocumentoActivity producto = follow(GestionDocumentoActivity.class);
        type(producto, R.id.editText_buscar, codigo);
        producto.onclickBuscarProducto(null);
        type(producto, R.id.editText_cantidad, cantidad);
        producto.onclickGuardarDetalle(producto.findViewById(R.id.editText_cantidad));
        later(100);
        run(200);
        producto.onBackPressed();
        return follow(GestionDocumentoFinalizarActivity.class);
    }

    /** A new order of the customer with one line, finalised; returns the customer screen the app goes back to. */
    protected static MenuClienteActivity pedidoFinalizado(MenuClienteActivity menu) throws Exception {
        GestionDocumentoFinalizarActivity doc = agregarLinea(nuevoPedido(menu), "P002", "2");
        shadowOf(doc).clickMenuItem(R.id.opcion_finalizar);
        confirmar();
        return cliente();
    }

    /** Sends the customer's documents from its drawer and waits for the app to report them sent. */
    protected static void enviarDocumentosCliente(MenuClienteActivity menu) throws Exception {
        tocarMenuLateral(menu, 4);
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Se han sincronizado");
            }
        });
    }

    protected static List<Documento> documentos(String tercero) {
        return DocumentoController.ObtenerPorTercero(app(), tercero);
    }

    /** Taps item `position` of the activity's drawer list (0 is its header). */
    protected static void tocarMenuLateral(Activity activity, int position) {
        RecyclerView lista = activity.findViewById(R.id.recyclerview);
        lista.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 600, 3000);
        View item = lista.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Whether the app has asked to start an activity of cls since the last check (the queue is emptied). */
    protected static boolean iniciada(Class<? extends Activity> cls) {
        boolean vista = false;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; )
            vista |= i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        return vista;
    }

    /** Answers yes in the app's confirmation dialog shown last. */
    protected static void confirmar() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        ShadowLooper.idleMainLooper();
    }
}
