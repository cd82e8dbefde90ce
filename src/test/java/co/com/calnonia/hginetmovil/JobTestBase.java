package co.com.calnonia.hginetmovil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import co.com.calnonia.hginetmovil.activities.AutenticationActivity;
import co.com.calnonia.hginetmovil.activities.BaseActionBarActivity;
import co.com.calnonia.hginetmovil.activities.ConfiguracionCompaniaActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoActivity;
import co.com.calnonia.hginetmovil.activities.GestionDocumentoFinalizarActivity;
import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.activities.MenuClienteActivity;
import co.com.calnonia.hginetmovil.activities.SplashActivity;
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
import stubs.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in server (one per test JVM, on a free port of 127.0.0.1,
 * with the app's host settings pointed at it), the host's waiting for the app's threads and timers,
 * the two steps most jobs start from: registering the company on the company screen and
 * logging in through the login's credential step (behind the licence check, which stays), and the
 * host's taps, battery, location and network, and orders made through the screens or the controllers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected static StandInServer server;

    /** The activities this test's app created. */
    private final List<Activity> created = new ArrayList<>();

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) server = StandInServer.start(0);
        System.setProperty("hginet.plataforma.url", server.baseUrl());
        System.setProperty("hginet.conexion.url", server.baseUrl());
        Class<?> callbacks = Application.ActivityLifecycleCallbacks.class;
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                callbacks.getClassLoader(), new Class<?>[]{callbacks}, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityCreated")) created.add((Activity) args[0]);
                    return null;
                }));
    }

    /** Lets the app's threads finish what the test left running. Their replies come through the main looper,
     *  which the host clears after each test; a reply lost there leaves its thread waiting for good (the
     *  requests' timeouts run on the paused clock) and the app's serial AsyncTask queue blocked for the tests after. */
    @After
    public void letAppFinish() throws Exception {
        for (int i = 0; i < 400 && appBusy(); i++) run(50);
        // The app's screens never stop their GPS timers; as the test's phone ends, so do they (else they tick,
        // with the shared BaseActionBarActivity.ult_fecha_gps, through the main looper of the tests after).
        Field timer = BaseActionBarActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        for (Activity a : created) if (a instanceof BaseActionBarActivity) ((Timer) timer.get(a)).cancel();
    }

    /** Whether a thread other than the test's is running the app's code. */
    private static boolean appBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (t.getKey() != Thread.currentThread())
                for (StackTraceElement e : t.getValue())
                    if (e.getClassName().startsWith("co.com.calnonia.hginetmovil.")) return true;
        return false;
    }

    /** Runs the main looper and waits for the app's threads until it starts an activity of cls. */
    protected static Intent waitFor(Class<? extends Activity> cls) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()))
                return next;
            Thread.sleep(50);
        }
        throw new AssertionError("Not started: " + cls.getSimpleName());
    }

    /** Lets the app's threads and the main looper run for about ms milliseconds. */
    protected static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T follow(Class<T> cls) throws InterruptedException {
        return open(cls, waitFor(cls));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the dialog shown last (the app's Popups and AlertDialogs). */
    protected static String lastDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
    }

    /** Clicks row `position` of the list in the app's selection dialog (dialog_spinner_long). */
    protected static void pickInDialog(int position) {
        fila(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview_body), position).performClick();
    }

    /** The launcher, which makes the app's tables; then the company screen as the licence screen opens it,
     *  filled in and saved; returns the login screen. */
    protected static AutenticationActivity registerCompany() throws Exception {
        open(SplashActivity.class, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfiguracionCompaniaActivity.class)
                .putExtra(ConfiguracionCompaniaActivity.ID_COMPANIA, 0)
                .putExtra(ConfiguracionCompaniaActivity.ACCION, "Crear")
                .putExtra(ConfiguracionCompaniaActivity.SERVICIOS_WEB, "");
        return guardarCompania(open(ConfiguracionCompaniaActivity.class, intent));
    }

    /** The company screen filled in with the stand-in's company and saved; returns the login screen. */
    protected static AutenticationActivity guardarCompania(ConfiguracionCompaniaActivity screen) throws Exception {
        type(screen, R.id.configuration_edittext_compania, "001");
        type(screen, R.id.configuration_edittext_usuario, "vendedor1");
        type(screen, R.id.configuration_edittext_clave, "1234");
        type(screen, R.id.configuration_edittext_urlws, server.baseUrl());
        shadowOf(screen).clickMenuItem(R.id.save_settings);
        return follow(AutenticationActivity.class);
    }

    /** On the login screen: company, empresa, user and password, then the credential step itself. */
    protected static void enterCredentials(AutenticationActivity login, String user, String password) throws Exception {
        login.findViewById(R.id.autentication_list_companias).performClick();
        pickInDialog(0);
        login.findViewById(R.id.autentication_list_empresas).performClick();
        pickInDialog(0);
        type(login, R.id.autentication_edittext_usuario, user);
        type(login, R.id.autentication_edittext_clave, password);
        Method step = AutenticationActivity.class.getDeclaredMethod("validarAutenticacion");
        step.setAccessible(true);
        step.invoke(login);
    }

    /** Registers the company and logs in as the seller; returns the main customer screen. */
    protected static ListarClientesActivity loginAsSeller() throws Exception {
        enterCredentials(registerCompany(), "vendedor1", "1234");
        return follow(ListarClientesActivity.class);
    }

    /** The last number the stand-in server has given transaction `transaccion` of empresa 1. */
    protected static int ultimoEnServidor(String transaccion) {
        int ultimo = 0;
        for (JsonObject o : server.documentos())
            if (o.get("Transaccion").getAsString().equals(transaccion) && o.get("Empresa").getAsInt() == 1) ultimo = Math.max(ultimo, o.get("Numero").getAsInt());
        return ultimo;
    }

    /** The stand-in server's copy of the document with this IdSeguridad (null when it has none). */
    protected static JsonObject documentoEnServidor(String idSeguridad) {
        for (JsonObject d : server.documentos())
            if (d.has("IdSeguridad") && d.get("IdSeguridad").getAsString().equals(idSeguridad)) return d;
        return null;
    }

    /** Runs the main looper and the app's threads until the condition holds (at most 30 s). */
    protected static void esperar(Callable<Boolean> condicion) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (condicion.call()) return;
            Thread.sleep(50);
        }
        fail("condition not reached; last dialog: " + (ShadowDialog.getLatestDialog() == null ? null : lastDialogText()));
    }

    /** Moves the main looper's clock on by ms (the app's delayed posts), then lets its threads run. */
    protected static void avanzar(long ms) throws InterruptedException {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        run(300);
    }

    /** Logs in as the seller and waits until the first download has listed the customers. */
    protected static ListarClientesActivity principal() throws Exception {
        ListarClientesActivity main = loginAsSeller();
        ListView lista = main.findViewById(R.id.listarclientes_listview);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        return main;
    }

    /** Taps row `position` of the activity's drawer list (0 is its header), as a finger would. */
    protected static void drawer(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 5000);
        View fila = rv.getLayoutManager().findViewByPosition(position);
        float x = fila.getLeft() + 10, y = (fila.getTop() + fila.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Row `position` of a list as its adapter draws it, listeners set. */
    protected static View fila(ListView lista, int position) {
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        return lista.getAdapter().getView(position, null, lista);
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

    /** Answers yes in the app's yes/no dialog shown last. */
    protected static void confirmar() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The host's battery level. */
    protected static void bateria(int nivel) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, nivel));
    }

    /** The host's battery at 80% and GPS fix at (latitud, longitud), location permission granted. */
    protected static void ubicacion(double latitud, double longitud) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        bateria(80);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitud);
        fix.setLongitude(longitud);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The host's network: wifi and mobile both connected or both down. */
    protected static void red(boolean conectada) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int tipo : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(cm).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(conectada ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, tipo, 0, true, conectada));
    }

    /** On the customer screen: branch, warehouse and transaction (0 PD, 1 FV) picked in its dialogs; returns
     *  the document screen the app opens. */
    protected static GestionDocumentoFinalizarActivity documento(MenuClienteActivity menu, int vinculado, int bodega, int transaccion) throws Exception {
        menu.findViewById(R.id.menu_tercero_vinculados).performClick();
        pickInDialog(vinculado);
        menu.findViewById(R.id.menu_cliente_bodegas).performClick();
        pickInDialog(bodega);
        menu.findViewById(R.id.menu_cliente_transacciones).performClick();
        pickInDialog(transaccion);
        return follow(GestionDocumentoFinalizarActivity.class);
    }

    /** Adds the lines (code, quantity, ...) on the add-product screen; returns the document screen it goes back to. */
    protected static GestionDocumentoFinalizarActivity agregarLineas(GestionDocumentoFinalizarActivity doc, String... codigoCantidad) throws Exception {
        doc.findViewById(R.id.btn_agregar_producto).performClick();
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

    protected static Tercero tercero(Context ctx, String nit) throws Exception {
        return TerceroController.Obtener(ctx, nit);
    }

    /** An order PD for the customer (its first branch, warehouse 01) with one line of the product, made through the
     *  calls the customer and document screens make; finalised when finalizar. */
    protected static Documento pedidoGuardado(Context ctx, Tercero tercero, String codigoProducto, double cantidad, boolean finalizar) throws Exception {
        TerceroVinculado vinculado = TerceroVinculadoController.Obtener(ctx, tercero.id).get(0);
        Transaccion transaccion = TransaccionController.Obtener(ctx, "PD", 1);
        Bodega bodega = BodegaController.Obtener(ctx, "01");
        Documento documento = DocumentoController.CrearDocumento(ctx, tercero, vinculado, transaccion, TransaccionController.Obtener(ctx, "PD"), bodega);
        TerceroTipo tipo = TerceroTiposController.Obtener(ctx, tercero.CodigoTipoTercero);
        Producto producto = ProductosController.Obtener(ctx, codigoProducto);
        DocumentoDetalleController.Crear(ctx, documento, transaccion, tercero, tipo, producto,
                IvaController.Obtener(ctx, producto.CodigoTarifaIVA), TarifaImpuesto1Controller.Obtener(ctx, producto.CodigoTarifaImpuesto1), bodega,
                cantidad, 0, ProductosController.ObtenerPrecioUnitario(ctx, producto, tercero, vinculado, tipo, bodega), 1, "", "0", "0", "0", "0", "0", "0", "0", false);
        if (!finalizar) return DocumentoController.Obtener(ctx, documento.id);
        List<DocumentoDetalle> detalles = DocumentoDetalleController.ObtenerDetalles(ctx, documento.id, false);
        return DocumentoController.ActualizarTotales(ctx, DocumentoController.Obtener(ctx, documento.id), detalles, true, true);
    }
}
