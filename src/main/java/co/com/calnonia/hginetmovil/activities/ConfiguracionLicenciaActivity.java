/*
 * Shows the license setup screen: the user enters a company tax number (NIT), sees the device
 * identifiers once runtime permissions are granted, and validates the license before moving on to
 * company setup. onCreate and onRequestPermissionsResult both follow the same path. They unlock
 * the form, fill the identifier labels and recreate folders and configuration data, but only when
 * permissions are available. The save menu item shows a progress dialog, waits three seconds on a
 * Timer and then runs validarLicencia on the main thread. A NIT of "0" stores a trial license
 * locally, while any other non-empty NIT with internet starts ServicioWebTask, which posts the
 * request with Volley, falls back to Retrofit when that fails, and lets onPostExecute save the
 * license and open ConfiguracionCompaniaActivity.
 */
package co.com.calnonia.hginetmovil.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.ConfiguracionController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.LicenciaController;
import co.com.calnonia.hginetmovil.data.repository_config.LicenciaRepository;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.Dispositivo;
import co.com.calnonia.hginetmovil.helpers.Helpers;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.helpers.ProgressMessage;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.helpers.TextHelper;
import co.com.calnonia.hginetmovil.license.controllers.ILicencia;
import co.com.calnonia.hginetmovil.license.request.Peticion;
import co.com.calnonia.hginetmovil.license.response.RespuestaLicenciamiento;
import co.com.calnonia.hginetmovil.model.configuration.Licencia;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Activity que muestra la configuración del aplicativo
 * para crear la base de datos y la depuración del mismo.
 */

public class ConfiguracionLicenciaActivity extends BaseActionBarActivity {

    public static boolean finalizar;

    private SharedPreferences mSharedPreferences;

    /**
     * Disabled in onCreate and enabled only once permissions are confirmed, so a NIT cannot be
     * typed before the device identifiers are shown.
     */
    private EditText mEditTextNit;
    private TextView mTextViewImei;
    private TextView mTextViewDeviceId;

    /**
     * Debug mode turns on only when the count equals exactly 3; later taps keep counting past 3,
     * so the toast and log are not repeated.
     */
    private int logo_press = 0; //Variable para contar los Touch en el logo y así mostrar el Debug del aplicativo

    // Comprueba si la aplicación ha sido abierta anteriormente
    private boolean isAppInstalled = false;
    //Verifica si se esta en el proceso de pedir permisos
    private boolean solicitando_permisos = false;

    /**
     * Written by ServicioWebTask.doInBackground when the Volley attempt fails, and read in
     * validarLicencia's error path; it is never reset, so it keeps the last failure across
     * validation attempts.
     */
    Exception excepcion_validacion = null;

    /**
     * Referencia a la Tarea de Servicio Web Autenticación.
     */
    private ServicioWebTask mAuthTask = null;

    /**
     * Mensaje de respuesta del servicio.
     */
    private String msg_servicio = "";

    /**
     * To know if the platform application is Marshmallow or Upper, if is true, I can use the new permissions as in Marshmallow
     */
    private final int sdk_marshmallow = Build.VERSION_CODES.M;

    /**
     * Compared with sdk_marshmallow in onCreate to decide whether runtime permissions must be
     * checked before the form is unlocked.
     */
    private final int sdk_dispositivo = Build.VERSION.SDK_INT;

    static boolean obj = false;

    //region Constructor de Clase
    public ConfiguracionLicenciaActivity() {
    }
    //endregion
    
    //region Métodos del Ciclo de Vida de la Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup is wrapped so that any failure (layout, toolbar, identifier reads or
        // data recreation) is logged through ExcepcionController and reported in a dialog instead
        // of ending the activity.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_configuracion);

            // Establecer la orientación de la Interfaz
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

            // Must run after setContentView, because it looks up the toolbar inside the inflated
            // layout.
            getActionBarConfiguration();

            mEditTextNit = (EditText) findViewById(R.id.configuration_edittext_nitempresa);
            mTextViewImei = (TextView) findViewById(R.id.configuration_textview_imei);
            mTextViewDeviceId = (TextView) findViewById(R.id.configuration_textview_deviceid);
            // The form starts locked and the identifier labels hidden; they are unlocked either in
            // the else branch below or in onRequestPermissionsResult once every checked permission
            // is granted.
            mEditTextNit.setEnabled(false);
            mTextViewImei.setVisibility(View.INVISIBLE);
            mTextViewDeviceId.setVisibility(View.INVISIBLE);

            //Establecer el nombre y la versión de la aplicación actual
            ((TextView) findViewById(R.id.configuration_textview_copyrightversion)).setText(String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version)));

            //Agregamos el Click listener al logo
            ((LinearLayout) findViewById(R.id.configuration_linearlayout_copyright)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logo_press += 1;
                    // Equality rather than >= makes the switch fire once; Config.DebugApp is a
                    // global flag, so it stays on for the rest of the process.
                    if(logo_press == 3) {
                        Config.DebugApp = true;
                        Toast.makeText(ConfiguracionLicenciaActivity.this, "El aplicativo se encuentra en modo Debug.", Toast.LENGTH_LONG).show();
                        Log.d("--- DEBUG APP ---","El aplicativo se encuentra en modo Debug.");
                    }
                }
            });

            // On API 23 and above without the permissions, the request is made and setup is
            // deferred to onRequestPermissionsResult. Below API 23, permissions are granted at
            // install time, so setup runs immediately.
            if(sdk_dispositivo >= sdk_marshmallow && !checkPermission()) {
                requestPermission();
            } else {
                mEditTextNit.setEnabled(true);
                mTextViewImei.setVisibility(View.VISIBLE);
                mTextViewDeviceId.setVisibility(View.VISIBLE);
                // Keeps the label's current text as a prefix and appends the identifier after a
                // space; running this again on the same label would append the value a second
                // time.
                mTextViewImei.setText(String.format("%s %s", mTextViewImei.getText().toString(), Dispositivo.getImei(this)));
                mTextViewDeviceId.setText(String.format("%s %s", mTextViewDeviceId.getText().toString(), Dispositivo.getDeviceId(this)));

                //Establece Valores Iniciales
                ConfiguracionController.RecrearCarpetas();
                // Folders are recreated first, then configuration data, then data; validarLicencia
                // repeats the two data steps before every validation.
                ConfiguracionController.RecrearDatosConfiguracion(this.getBaseContext());
                ConfiguracionController.RecrearDatos(this.getBaseContext());

            }
        } catch (Exception e) {
            ExcepcionController.CrearLog(this,e);
            e.printStackTrace();
            Popups.getDialogPersonalizado(this, getResources().getString(R.string.dialog_title_error), e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 200 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 200:
                // Only emptiness is checked before reading indexes 0 to 11, so the outcome depends
                // on the result array having at least twelve entries in the order requested; index
                // 5 is not read and does not affect the decision.
                if (grantResults.length > 0) {
                    boolean CAMERApermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean READ_PHONE_STATEPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ACCESS_COARSE_LOCATIONPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean ACCESS_FINE_LOCATIONPermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean ACCESS_NETWORK_STATEPermission = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    boolean READ_CONTACTSPermission = grantResults[6] == PackageManager.PERMISSION_GRANTED;
                    boolean READ_EXTERNAL_STORAGEPermission = grantResults[7] == PackageManager.PERMISSION_GRANTED;
                    boolean WRITE_EXTERNAL_STORAGEPermission = grantResults[8] == PackageManager.PERMISSION_GRANTED;
                    boolean ACCESS_NETWORK_STATE_PHONEPermission = grantResults[9] == PackageManager.PERMISSION_GRANTED;
                    boolean CALL_PHONE_PHONEPermission = grantResults[10] == PackageManager.PERMISSION_GRANTED;
                    boolean GET_ACCOUNTSPermission = grantResults[11] == PackageManager.PERMISSION_GRANTED;

                    // All eleven checked results must be granted; a single denial takes the else
                    // branch and asks again.
                    if (CAMERApermission && READ_PHONE_STATEPermission && ACCESS_COARSE_LOCATIONPermission && ACCESS_FINE_LOCATIONPermission && ACCESS_NETWORK_STATEPermission
                            && READ_CONTACTSPermission && READ_EXTERNAL_STORAGEPermission && WRITE_EXTERNAL_STORAGEPermission
                            && ACCESS_NETWORK_STATE_PHONEPermission && CALL_PHONE_PHONEPermission && GET_ACCOUNTSPermission) {

                        Toast.makeText(this, "Permisos concedidos, ahora puede acceder al aplicativo HGInet Móvil.", Toast.LENGTH_SHORT).show();

                        mEditTextNit.setEnabled(true);
                        mTextViewImei.setVisibility(View.VISIBLE);
                        mTextViewDeviceId.setVisibility(View.VISIBLE);
                        mTextViewImei.setText(String.format("%s %s", mTextViewImei.getText().toString(), Dispositivo.getImei(this)));
                        mTextViewDeviceId.setText(String.format("%s %s", mTextViewDeviceId.getText().toString(), Dispositivo.getDeviceId(this)));

                        //Establece Valores Iniciales
                        ConfiguracionController.RecrearCarpetas();
                        ConfiguracionController.RecrearDatosConfiguracion(this.getBaseContext());
                        ConfiguracionController.RecrearDatos(this.getBaseContext());

                    } else {
                            // The flag is set before asking again and cleared right after, so each
                            // new denial leads to one more request and one more long toast.
                            if (!solicitando_permisos) {
                                solicitando_permisos = true;
                                Toast.makeText(this, "Permisos denegados, conceda los permisos necesarios para acceder al aplicativo HGInet Móvil.", Toast.LENGTH_LONG).show();
                                // The new request is only made on API 23 and above; on older
                                // versions the flag is simply left set.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermission();
                                    solicitando_permisos = false;
                                }
                            }
                    }
                }
                break;
        }
    }

    //endregion

    //region Métodos Privados
    /**
     * Obtiene las configuraciones para la Barra de Acción.
     */
    private void getActionBarConfiguration() {
        // mToolbar is a field inherited from BaseActionBarActivity; it is assigned here before
        // becoming the support action bar.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_configuracion_licencia));
    }

    /**
     * Agregando el menú al Toolbar.
     *
     * @param menu Menu de la Aplicación.
     * @return Retorna si entró en el evento.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_configuracion, menu);

        // The save item's title is replaced with the localized string each time the menu is
        // created.
        menu.findItem(R.id.save_settings).setTitle(getResources().getString(R.string.save));

        return true;
    }

    /**
     * Aplicando los cambios al menú.
     *
     * @param menu Menu de la Aplicación.
     * @return Retorna si entró en el evento.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Identifica cuando se selecciona un elemento del menú.
     *
     * @param item El elemento del menu seleccionado.
     * @return Retorna si entró en el evento.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.enviar_settings:
                final String NIT = mEditTextNit.getText().toString().trim();
                // Without connectivity, neither the email nor the empty-NIT dialog is shown; with
                // connectivity, a non-empty NIT sends the device identifiers by email.
                if (Conexion.poseeInternet(this, true, getResources().getString(R.string.title_activity_configuracion_licencia))) {
                    if (!NIT.isEmpty())
                        Helpers.EnviarEmailIds(this, NIT);
                    else
                        Popups.getDialogPersonalizado(this, getResources().getString(R.string.title_activity_configuracion_licencia), getResources().getString(R.string.empty_nit)).show();
                }
                // Returning true marks the event as handled, so the superclass never sees this
                // item.
                return true;

            case R.id.save_settings:
                // The keyboard is hidden before the progress dialog appears so it does not cover
                // the dialog.
                OcultarTeclado();

                customTimerDialog();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reuses mProgressMessage if it already exists and only changes its text; otherwise it creates
     * and shows one. After a 3000 ms delay it runs validarLicencia on the main thread and then
     * closes the dialog, so each tap on save schedules its own validation.
     */
    public void customTimerDialog() {


        // Mostrar ProgressMessage
        if (mProgressMessage != null) {
            mProgressMessage.progressDialogLoadingChangeMessage(ConfiguracionLicenciaActivity.this, "Validando",
                    "Licenciamiento\n" + getResources().getString(R.string.app_name));
        } else {
            mProgressMessage = new ProgressMessage();
            mProgressMessage.progressDialogLoadingShow(ConfiguracionLicenciaActivity.this, "Validando",
                    "Licenciamiento\n" + getResources().getString(R.string.app_name));
        }

        // Created on the calling UI thread so the posted Runnable runs there; the TimerTask fires
        // on the Timer's own background thread, and validarLicencia touches views and shows
        // dialogs.
        final Handler handler = new Handler();

        final Runnable update = new Runnable() {
            @Override
            public void run() {
                validarLicencia();
                if (mProgressMessage != null) {
                    // Closed right after validarLicencia returns; if the web task was started, it
                    // shows and hides its own progress dialog independently.
                    mProgressMessage.progressDialogClose();
                }
            }
        };
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        };
        // A new Timer is created on every call and is not cancelled, so repeated taps stack
        // several validations, each three seconds after its own tap.
        new Timer().schedule(task, 3000);
    }

    /**
     * Recreates the configuration data and, if the device date passes, handles three NIT cases. An
     * empty NIT shows a dialog, "0" saves a trial license and opens company setup, and any other
     * value with internet starts ServicioWebTask.
     */
    private void validarLicencia() {

        //Establece Valores Iniciales
        ConfiguracionController.RecrearDatos(this.getBaseContext());
        ConfiguracionController.RecrearDatosConfiguracion(this.getBaseContext());


        // When the device date check fails, this method does nothing more, and no dialog is shown
        // here.
        if (ValidarFechaDispositivo()) {
            final String NIT = mEditTextNit.getText().toString().trim();

            if (NIT.equals("")) {
                Popups.getDialogPersonalizado(ConfiguracionLicenciaActivity.this, getResources().getString(R.string.title_activity_configuracion_licencia), getResources().getString(R.string.empty_nit)).show();
            } else {

                // Trial mode: the license comes from Licencia.ObtenerLicenciaPrueba and no server
                // is contacted.
                if (NIT.equals("0")) {//Se va a ingresar al modo de prueba
                    boolean Saved;
                    try {
                        LicenciaRepository licenciaRepository = new LicenciaRepository(ConfiguracionLicenciaActivity.this);
                        Saved = licenciaRepository.Guardar(Licencia.ObtenerLicenciaPrueba());

                        // The database copy and navigation happen only after the trial license is
                        // stored; if Guardar returns false, the user stays here with a retry
                        // message.
                        if (Saved) {
                            //Asegurando que la BD Esté Creada de todas maneras
                            Helpers.CopiarBaseDatos(this, true);

                            // In this branch NIT is always "0", so the company id passed on is 0.
                            int numero_compania = Integer.parseInt(NIT);

                            Intent intent = new Intent().setClass(ConfiguracionLicenciaActivity.this, ConfiguracionCompaniaActivity.class);
                            intent.putExtra(ConfiguracionCompaniaActivity.ID_COMPANIA, numero_compania);
                            intent.putExtra(ConfiguracionCompaniaActivity.ACCION, "Crear");
                            // CLEAR_TOP together with finish() removes this screen so going back
                            // does not return to license setup.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                        } else {
                            Popups.getDialogPersonalizado(ConfiguracionLicenciaActivity.this, getResources().getString(R.string.title_activity_configuracion_licencia), "No se validó la licencia, intente nuevamente.").show();
                        }
                    } catch (Exception e) {
                        ExcepcionController.CrearLog(ConfiguracionLicenciaActivity.this, e);
                        String mensaje = getClass().getName() + ": " + e.toString();
                        Popups.getDialogPersonalizado(ConfiguracionLicenciaActivity.this, getResources().getString(R.string.title_activity_configuracion_licencia), mensaje).show();
                        Log.e("Error", mensaje);
                    }
                }
            }

            // Runs after the block above, so the NIT is checked again: "0" never reaches the web
            // task, and an empty NIT has already received its dialog.
            if (!NIT.equals("") && !NIT.equals("0") && Conexion.poseeInternet(this, true, getResources().getString(R.string.title_activity_configuracion_licencia))) {
                try {
                    // The NIT is stored on the shared current company before the task starts, so
                    // it is set even if the request later fails.
                    Config.CompaniaActual.IdentificacionNumero = NIT;
                    mAuthTask = new ConfiguracionLicenciaActivity.ServicioWebTask();
                    // execute only schedules the task and returns at once, so the catch below sees
                    // errors from creating or starting the task, not from the request itself.
                    mAuthTask.execute((Void) null);
                } catch (Exception e) {
                    ExcepcionController.CrearLog(ConfiguracionLicenciaActivity.this, e);
                    String mensaje = getClass().getName() + ": " + e.toString();
                    Popups.getDialogPersonalizado(ConfiguracionLicenciaActivity.this, getResources().getString(R.string.title_activity_configuracion_licencia), mensaje).show();
                    Log.e("Error", mensaje);

                    // excepcion_validacion can only hold a failure from an earlier run of the
                    // task, since the task just started cannot have run yet.
                    if (excepcion_validacion != null) {
                        mensaje = getClass().getName() + ": " + excepcion_validacion.toString();
                        Popups.getDialogPersonalizado(ConfiguracionLicenciaActivity.this, getResources().getString(R.string.title_activity_configuracion_licencia), mensaje).show();
                        Log.e("Error", mensaje);
                    }

                }
            }
        }
    }

    /**
     * Crea un acceso directo a la aplicación en la pantalla de inicio
     * mediante el broadcast "com.android.launcher.action.INSTALL_SHORTCUT".
     */
    private void addShortcut() {
        //Acceso directo a SplashActivity en la pantalla de inicio
        Intent shortcutIntent = new Intent(getApplicationContext(), SplashActivity.class);

        // ACTION_MAIN lets the launcher start SplashActivity the way a normal launcher icon would.
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icono_app);

        Intent intent = new Intent();
        // Passed to the launcher's INSTALL_SHORTCUT broadcast with the shortcut intent, name and
        // icon.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(intent);
    }

    //endregion

    //region  Servicio Web

    /**
     * Tarea asíncrona que valida el licenciamiento con el servicio web.
     */
    public class ServicioWebTask extends AsyncTask<Void, String, Response<RespuestaLicenciamiento>> {

        /**
         * Runs on a worker thread and returns a Retrofit Response, built from either the Volley
         * result or the Retrofit call. It returns null when there is no connection or when the
         * Retrofit fallback hits an exception; onPostExecute handles both cases.
         */
        @Override
        protected Response<RespuestaLicenciamiento> doInBackground(Void... params) {

            publishProgress("Validando Licencia", "Procesando conexión con el servidor de Soluciones Ejemplo, por favor espere...");
            Response<RespuestaLicenciamiento> peticionResponse = null;
            try {
                // Sleeps one second before checking the connection; an interrupt here is only
                // printed and the task continues.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // When this returns false, the method skips both requests, shows a connection message
            // and returns null.
            if (Conexion.ValidarConexion(ConfiguracionLicenciaActivity.this, "", true, "Validación de Conexión")) {

                String urlWebService = WebApi.ObtenerUrlPS(ConfiguracionLicenciaActivity.this);
                if (urlWebService == null || urlWebService.isEmpty()) {
                    // Error is not an Exception and is thrown outside the try blocks below, so the
                    // Volley and Retrofit handlers do not catch it.
                    throw new Error("Se presentó un error de comunicación; por favor intente nuevamente...");
                }
                // The transaction id is only sent on the Retrofit fallback; the Volley request
                // carries the Peticion JSON alone.
                String idTransaccion = TextHelper.Guid();
                Peticion request = new Peticion(ConfiguracionLicenciaActivity.this);

                Gson gson = RetrofitHelper.getGson();
                //preparando request

                String jsonLog = gson.toJson(request, Peticion.class);
                // The request is serialized with the shared Gson and logged, and the same JSON
                // string becomes the Volley body.
                Log.i("LicenciaApi","RequestJson:" + jsonLog);
                try {
                    JSONObject jsonObj = null;
                    try {
                        // On a JSONException jsonObj stays null; Volley's JsonObjectRequest sends
                        // a POST only when given a non-null body.
                        jsonObj = new JSONObject(jsonLog);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // RequestFuture serves as both success and error listener, so future.get()
                    // blocks this worker thread until Volley answers; a Volley error surfaces as
                    // an ExecutionException.
                    RequestFuture<JSONObject> future = RequestFuture.newFuture();
                    // Plain concatenation: the base URL must end with a slash, so a base "<base>/"
                    // gives "<base>/Api/ValidarLicenciamiento/".
                    String URL = urlWebService+"Api/ValidarLicenciamiento/";
                    JsonObjectRequest jsonObjRequest = new JsonObjectRequest(URL, jsonObj, future, future);
                    // A new RequestQueue is built for each run of the task.
                    RequestQueue queue = Volley.newRequestQueue(ConfiguracionLicenciaActivity.this);
                    queue.add(jsonObjRequest);
                    //Code to get response from service using volley
                    try{
                        // Waits with no timeout of its own; the JSON is mapped to
                        // RespuestaLicenciamiento and wrapped as a successful Retrofit Response,
                        // so onPostExecute handles both paths the same way.
                        JSONObject response = future.get();
                        //obteniendo un objeto response desde un objeto json
                        RespuestaLicenciamiento API = gson.fromJson(response.toString(), RespuestaLicenciamiento.class);
                        //publicando actualización del progressDialog y sleep
                        publishProgress("Recibiendo Información", "Procesando respuesta, por favor espere...");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException interruptedException) {
                            // Rethrowing sends the interrupt to the catch below and then to the
                            // outer catch, so an interrupt here also triggers the Retrofit
                            // fallback.
                            throw interruptedException;
                        }
                        //builds a new successful response
                        peticionResponse = Response.success(API);
                    }
                    catch (Exception e){
                        ExcepcionController.CrearLog(ConfiguracionLicenciaActivity.this, e);
                        Log.e("LicenciaApi", "error in getting response from service using Volley");
                        Log.stack(e);
                        // Rethrown after logging so that the outer handler records the failure and
                        // tries Retrofit.
                        throw e;
                    }
                } catch (Exception GeneralException_TryREST) {
                    ExcepcionController.CrearLog(ConfiguracionLicenciaActivity.this, GeneralException_TryREST);
                    // The failure is kept for validarLicencia's error dialog, and this assignment
                    // makes the check below always true.
                    excepcion_validacion = GeneralException_TryREST;

                    // Si Volley falla, se intenta con Retrofit
                    if (excepcion_validacion != null) {
                        try {
                            Retrofit retrofit = RetrofitHelper.getRetrofitInstance(urlWebService);
                            ILicencia licenciaService = retrofit.create(ILicencia.class);

                            //recibiendo retrofit call
                            Call<RespuestaLicenciamiento> call = licenciaService.Post(idTransaccion,request);
                            Log.d("LicenciaApi", ""+call.request().url());
                            try {
                                // Synchronous on this worker thread; per Retrofit, an HTTP error
                                // status still returns a Response, which onPostExecute checks with
                                // isSuccessful.
                                peticionResponse = call.execute();
                                publishProgress("Recibiendo Información", "Procesando respuesta, por favor espere...");
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException interruptedException) {
                                    throw interruptedException;
                                }
                            } catch (IOException IOException_1) {
                                // On an I/O failure peticionResponse stays null, so onPostExecute
                                // only beeps; the two-second sleep keeps the error message on
                                // screen.
                                publishProgress("Error Validando Servicios", "Se presentó un error de comunicación; por favor intente nuevamente...");
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                Log.e("LicenciaApi", "error in getting response from service using retrofit");
                                Log.stack(IOException_1);
                            } catch (Exception e2) {
                                ExcepcionController.CrearLog(ConfiguracionLicenciaActivity.this, e2);
                                publishProgress("Error Validando Servicios", "Se presentó un error de comunicación; por favor intente nuevamente...");
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Log.e("LicenciaApi", "error in getting response from service using retrofit");
                                Log.stack(e2);
                            }
                        } catch (Exception retrofitException) {
                            // Reached only by exceptions from building Retrofit or the call, since
                            // the call's own exceptions are handled above.
                            throw retrofitException;
                        }
                    }
                }

            } else {

                // No connection: the message is shown for two seconds and null is returned.
                publishProgress("Error Conexión Internet", "Valide la conexión de Internet...");
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    ExcepcionController.CrearLog(ConfiguracionLicenciaActivity.this, e);
                    e.printStackTrace();
                }
            }
            return peticionResponse;
        }

        @Override
        protected void onPostExecute(final Response<RespuestaLicenciamiento> success) {
            // The reference is cleared first so that a later save starts a fresh task.
            mAuthTask = null;

            // Closes the dialog opened in onPreExecute before any result dialog is shown.
            hideProgressDialog();

            // The empty default is replaced by the body only when the response is successful.
            RespuestaLicenciamiento response = new RespuestaLicenciamiento();
            if(success!=null){
                Log.i("LicenciaApi", "Response1:"+success.toString());
                okhttp3.Headers headers = success.headers();
                int code = success.code();

                // The Volley path always yields a successful Response; a non-2xx status can only
                // come from the Retrofit fallback.
                if(success.isSuccessful()) {
                    response = success.body();
                    Gson gson = RetrofitHelper.getGson();
                    String jsonLog = gson.toJson(response, RespuestaLicenciamiento.class);
                    Log.i("LicenciaApi","ResponseJson:" + jsonLog);
                    // A null body or null DatosAdicionales ends here silently, with no dialog or
                    // beep.
                    if (response != null && response.DatosAdicionales != null) {
                        // Analizando credenciales
                        if (!response.DatosAdicionales.LicenciaValida) {
                            // The server's notification message is preferred; otherwise a generic
                            // message is built from the company identification in the response.
                            final String msj = response.Notificacion != null ? response.Notificacion.Mensaje : "Licencia inválida para el documento número " + response.IdentificacionEmpresa + ". Por favor comuníquese con nuestra Área de Soporte.";
                            Popups.getDialogPersonalizado(ConfiguracionLicenciaActivity.this, getResources().getString(R.string.title_activity_configuracion_licencia), msj).show();
                        } else {
                            // The identification must be a decimal integer within int range (e.g.
                            // "900123456" gives 900123456); any other value throws here, before
                            // the license is saved.
                            int numero_compania = Integer.parseInt(response.IdentificacionEmpresa);

                            boolean Saved = false;
                            try {
                                // If saving throws, Saved stays false, the error is shown, and the
                                // user stays on this screen.
                                Saved = LicenciaController.Guardar(ConfiguracionLicenciaActivity.this, response);
                            } catch (Exception e) {
                                ExcepcionController.CrearLog(ConfiguracionLicenciaActivity.this, e);
                                Popups.getDialogPersonalizado(ConfiguracionLicenciaActivity.this, getResources().getString(R.string.title_activity_configuracion_licencia), e.getMessage()).show();
                            }

                            if (Saved) {
                                //Asegurando que la BD esté creada de todas maneras
                                try {
                                    // A failed database copy is reported, but navigation to
                                    // company setup still happens.
                                    Helpers.CopiarBaseDatos(ConfiguracionLicenciaActivity.this, true);
                                } catch (Exception e) {
                                    ExcepcionController.CrearLog(ConfiguracionLicenciaActivity.this, e);
                                    Popups.getDialogPersonalizado(ConfiguracionLicenciaActivity.this, getResources().getString(R.string.title_activity_configuracion_licencia), e.getMessage()).show();
                                }

                                Intent intent = new Intent().setClass(ConfiguracionLicenciaActivity.this, ConfiguracionCompaniaActivity.class);
                                intent.putExtra(ConfiguracionCompaniaActivity.ID_COMPANIA, numero_compania);
                                intent.putExtra(ConfiguracionCompaniaActivity.ACCION, "Crear");
                                // Defaults to an empty string so the extra is always present even
                                // when the server sends no services route.
                                String url_servicios = "";
                                if (response.DatosAdicionales.RutaServiciosWeb != null) {
                                    url_servicios = response.DatosAdicionales.RutaServiciosWeb;
                                }
                                intent.putExtra(ConfiguracionCompaniaActivity.SERVICIOS_WEB, url_servicios);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                            }
                        }
                    }
                }else{
                    // Non-successful status: a beep, a log of the code and message, and
                    // RetrofitHelper reports the error to the user.
                    Beep(1);
                    Log.d("LicenciaApi", "Respuesta: "+success.code()+" "+success.message());
                    RetrofitHelper.getError(ConfiguracionLicenciaActivity.this, success, true, "Licencia");
                }
            }else{
                // Null result (no connection or failed Retrofit call): only a beep, since the
                // worker already showed its messages through progress updates.
                Beep(1);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog exists before the first
            // publishProgress.
            showProgressDialog("Validando Servicios", "Procesando conexión con el servidor de Microempresas, por favor espere...");
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Every publishProgress call passes exactly two values: a title first, then a message.
            progressDialog.setTitle(values[0]);
            progressDialog.setMessage(values[1]);
        }

        @Override
        protected void onCancelled() {
            // On cancellation onPostExecute is not called, so the reference and dialog are cleaned
            // up here instead.
            mAuthTask = null;
            hideProgressDialog();
        }
    }

    //endregion
}
