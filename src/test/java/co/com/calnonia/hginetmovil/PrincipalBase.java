package co.com.calnonia.hginetmovil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.Callable;

import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.controllers.BodegaController;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.DocumentoDetalleController;
import co.com.calnonia.hginetmovil.controllers.IvaController;
import co.com.calnonia.hginetmovil.controllers.ProductosController;
import co.com.calnonia.hginetmovil.controllers.TarifaImpuesto1Controller;
import co.com.calnonia.hginetmovil.controllers.TerceroController;
import co.com.calnonia.hginetmovil.controllers.TerceroTiposController;
import co.com.calnonia.hginetmovil.controllers.TerceroVinculadoController;
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.model.Bodega;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroTipo;
import co.com.calnonia.hginetmovil.model.TerceroVinculado;
import co.com.calnonia.hginetmovil.model.Transaccion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main-screen and GPS tests share: the main screen once its customers are listed, the host's
 *  taps, network, battery and location, and finalised orders made through the controllers as the
 *  customer and document screens call them. */
public abstract class PrincipalBase extends JobTestBase {

    /** Logs in as the seller and waits until the first download has listed the customers. */
    protected static ListarClientesActivity principal() throws Exception {
        ListarClientesActivity main = loginAsSeller();
        ListView lista = main.findViewById(R.id.listarclientes_listview);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        return main;
    }

    /** Lets the app run until the condition holds (at most 30 s). */
    protected static void esperar(Callable<Boolean> condicion) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (condicion.call()) return;
            run(50);
        }
        assertTrue("condition not reached", condicion.call());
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

    protected static View fila(ListView lista, int i) {
        return lista.getAdapter().getView(i, null, lista);
    }

    /** Sets the tick of each row of a sync options list: ticked[i] for row i. */
    protected static void marcar(Activity a, boolean... marcadas) {
        ListView lista = a.findViewById(R.id.listarOpcionesSync_lista);
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            ((CheckBox) fila(lista, i).findViewById(R.id.check)).setChecked(i < marcadas.length && marcadas[i]);
    }

    /** The host's network: wifi and mobile both connected or both down. */
    protected static void red(boolean conectada) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int tipo : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(cm).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(conectada ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, tipo, 0, true, conectada));
    }

    /** The host's battery at 80% and GPS fix at (latitud, longitud), location permission granted. */
    protected static void ubicacion(double latitud, double longitud) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitud);
        fix.setLongitude(longitud);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** An order PD for the customer (its first branch, warehouse 01) with one line of the product,
     *  created, filled and finalised through the calls the customer and document screens make. */
    protected static Documento pedidoFinalizado(Context ctx, Tercero tercero, String codigoProducto, double cantidad) throws Exception {
        TerceroVinculado vinculado = TerceroVinculadoController.Obtener(ctx, tercero.id).get(0);
        Transaccion transaccion = TransaccionController.Obtener(ctx, "PD", 1);
        Bodega bodega = BodegaController.Obtener(ctx, "01");
        Documento documento = DocumentoController.CrearDocumento(ctx, tercero, vinculado, transaccion, TransaccionController.Obtener(ctx, "PD"), bodega);
        TerceroTipo tipo = TerceroTiposController.Obtener(ctx, tercero.CodigoTipoTercero);
        Producto producto = ProductosController.Obtener(ctx, codigoProducto);
        DocumentoDetalleController.Crear(ctx, documento, transaccion, tercero, tipo, producto,
                IvaController.Obtener(ctx, producto.CodigoTarifaIVA), TarifaImpuesto1Controller.Obtener(ctx, producto.CodigoTarifaImpuesto1), bodega,
                cantidad, 0, ProductosController.ObtenerPrecioUnitario(ctx, producto, tercero, vinculado, tipo, bodega), 1, "", "0", "0", "0", "0", "0", "0", "0", false);
        List<DocumentoDetalle> detalles = DocumentoDetalleController.ObtenerDetalles(ctx, documento.id, false);
        return DocumentoController.ActualizarTotales(ctx, DocumentoController.Obtener(ctx, documento.id), detalles, true, true);
    }

    protected static Tercero tercero(Context ctx, String nit) throws Exception {
        return TerceroController.Obtener(ctx, nit);
    }
}
