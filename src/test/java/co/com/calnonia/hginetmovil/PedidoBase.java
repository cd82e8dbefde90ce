package co.com.calnonia.hginetmovil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import co.com.calnonia.hginetmovil.activities.GestionDocumentoActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoFinalizarActivity;
import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.activities.MenuClienteActivity;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.DocumentoDetalleController;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;
import co.com.calnonia.hginetmovil.model.Tercero;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the order tests share: reaching a customer's screen, its order, and the host's taps. */
public abstract class PedidoBase extends JobTestBase {

    /** Logs in, waits for the first download to list the customers and opens the customer nit. */
    protected static MenuClienteActivity cliente(String nit) throws Exception {
        ListarClientesActivity main = loginAsSeller();
        ListView lista = main.findViewById(R.id.listarclientes_listview);
        for (int i = 0; i < 600 && (lista.getAdapter() == null || lista.getAdapter().getCount() == 0); i++) run(50);
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            if (((Tercero) lista.getAdapter().getItem(i)).NumeroIdentificacion.equals(nit)) fila(lista, i).performClick();
        return follow(MenuClienteActivity.class);
    }

    /** Customer nit with branch `vinculado` and warehouse `bodega` picked in the screen's dialogs, and
     *  an order PD started from the transactions entry; returns the document screen. */
    protected static GestionDocumentoFinalizarActivity pedido(String nit, int vinculado, int bodega) throws Exception {
        return documento(nit, vinculado, bodega, 0);
    }

    /** As pedido, with the transaction in row `transaccion` of the transactions dialog (0 PD, 1 FV). */
    protected static GestionDocumentoFinalizarActivity documento(String nit, int vinculado, int bodega, int transaccion) throws Exception {
        MenuClienteActivity menu = cliente(nit);
        menu.findViewById(R.id.menu_tercero_vinculados).performClick();
        pickInDialog(vinculado);
        menu.findViewById(R.id.menu_cliente_bodegas).performClick();
        pickInDialog(bodega);
        menu.findViewById(R.id.menu_cliente_transacciones).performClick();
        pickInDialog(transaccion);
        return follow(GestionDocumentoFinalizarActivity.class);
    }

    /** Moves the main looper's clock on by ms (the app's delayed posts), then lets its threads run. */
    protected static void avanzar(long ms) throws InterruptedException {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        run(300);
    }

    /** An order for customer nit (first branch, warehouse 01) with the given lines (code, quantity, ...) added on
     *  the add-product screen; returns the document screen the add-product screen goes back to. */
    protected static GestionDocumentoFinalizarActivity conLineas(String nit, String... codigoCantidad) throws Exception {
        pedido(nit, 0, 0).findViewById(R.id.btn_agregar_producto).performClick();
        GestionDocumentoActivity g = follow(GestionDocumentoActivity.class);
        for (int i = 0; i < codigoCantidad.length; i += 2) {
            type(g, R.id.editText_buscar, codigoCantidad[i]);
            clickTexto(g, "Buscar");
            type(g, R.id.editText_cantidad, codigoCantidad[i + 1]);
            clickTexto(g, "Agregar producto");
            avanzar(200);
        }
        g.onBackPressed();
        return follow(GestionDocumentoFinalizarActivity.class);
    }

    /** The host's part of a device in the field: battery at 80 % and a GPS fix, location permission granted. */
    protected static void bateriaYUbicacion() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(4.65);
        aqui.setLongitude(-74.05);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
    }

    protected static View fila(ListView lista, int i) {
        return lista.getAdapter().getView(i, null, lista);
    }

    protected static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the first view showing exactly this text. */
    protected static void clickTexto(Activity a, String t) {
        View v = buscarTexto(a.getWindow().getDecorView(), t);
        assertNotNull("sin vista " + t, v);
        v.performClick();
    }

    private static View buscarTexto(View v, String t) {
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = buscarTexto(((ViewGroup) v).getChildAt(i), t);
                if (r != null) return r;
            }
        return null;
    }

    /** "Yes" on the app's yes/no dialog shown last. */
    protected static void si() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
    }

    /** Taps row `position` of the activity's drawer list, as a finger would. */
    protected static void drawer(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 5000);
        View fila = rv.getLayoutManager().findViewByPosition(position);
        float x = fila.getLeft() + 10, y = (fila.getTop() + fila.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static List<Documento> documentos() {
        return DocumentoController.Obtener(RuntimeEnvironment.getApplication());
    }

    protected static List<DocumentoDetalle> lineas(int documento) throws Exception {
        return DocumentoDetalleController.ObtenerDetalles(RuntimeEnvironment.getApplication(), documento, false);
    }
}
