package co.com.calnonia.hginetmovil;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import co.com.calnonia.hginetmovil.activities.AutenticationActivity;
import co.com.calnonia.hginetmovil.activities.BaseActionBarActivity;
import co.com.calnonia.hginetmovil.activities.ConfiguracionCompaniaActivity;
import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.activities.SplashActivity;
import stubs.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in server (one per test JVM, on a free port of 127.0.0.1,
 * with the app's host settings pointed at it), the host's waiting for the app's threads and timers,
 * and the two steps most jobs start from: registering the company on the company screen and
 * logging in through the login's credential step (behind the licence check, which stays).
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
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview_body);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
    }

    /** The launcher, which makes the app's tables; then the company screen as the licence screen opens it,
     *  filled in and saved; returns the login screen. */
    protected static AutenticationActivity registerCompany() throws Exception {
        open(SplashActivity.class, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfiguracionCompaniaActivity.class)
                .putExtra(ConfiguracionCompaniaActivity.ID_COMPANIA, 0)
                .putExtra(ConfiguracionCompaniaActivity.ACCION, "Crear")
                .putExtra(ConfiguracionCompaniaActivity.SERVICIOS_WEB, "");
        ConfiguracionCompaniaActivity screen = open(ConfiguracionCompaniaActivity.class, intent);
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
}
