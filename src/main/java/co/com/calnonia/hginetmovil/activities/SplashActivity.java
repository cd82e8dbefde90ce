package co.com.calnonia.hginetmovil.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.ConfiguracionController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository_config.CompaniaRepository;
import co.com.calnonia.hginetmovil.helpers.Dispositivo;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.helpers.ProgressMessage;
import co.com.calnonia.hginetmovil.helpers.Utils;
import co.com.calnonia.hginetmovil.model.configuration.Compania;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity splash para visualizar el logo, version del aplicativo y copyright.
 */
public class SplashActivity extends BaseActivity {
    // Tiempo para visualizar el logo
    private static final long SPLASH_SCREEN_DELAY = 2000;
    private SharedPreferences mSharedPreferences;
    /**
     * Both are built once in onCreate and scheduled by validarLicencia. Their run methods execute
     * on the Timer's background thread, not on the UI thread.
     */
    private TimerTask mTaskAutentication, mTaskConfiguration;
    /**
     * Stays null until customTimerDialog first runs. After that the same instance is reused and
     * only its message changes.
     */
    public ProgressMessage mProgressMessage = null;
    private boolean isAppInstalled = false;

    /**
     * Counts taps on the logo since this activity was created. Only the tap that makes it exactly
     * 3 turns on debug mode, so later taps show no further toast.
     */
    private int logo_press = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Pantalla completa
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Ocultar el teclado
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Se oculta el titulo 
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Establecer el Layout
            setContentView(R.layout.activity_splash);
            // Orientacion segun la preferencia del usuario
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

            // Para obtener la informacion del dispositivo
            Utils.init(getApplication());
            // Evita crear multiples instancias de la aplicacion.
            if (!isTaskRoot()) {
                // When the app is already running and the launcher starts this activity again, it
                // is not the root of its task. It closes so that the existing task stays in front,
                // and the return skips the timers and table creation.
                finish();
                return;
            }

            // Version del aplicativo y copyright
            TextView txt_version_copyright = (TextView) findViewById(R.id.splash_textview_copyrightversion);
            txt_version_copyright.setText(String.format(getResources().getString(R.string.copyright_name),
                    getResources().getString(R.string.version)));

            // Chosen when at least one company is stored. It starts authentication and then calls
            // finish(), so pressing back from the next screen does not return to the splash.
            mTaskAutentication = new TimerTask() {

                @Override
                public void run() {
                    Log.v("Ejecutando", "/ ON mTaskAutentication / " + this);
                    Intent autenticar = new Intent().setClass(SplashActivity.this,
                            AutenticationActivity.class);
                    // If the target activity is already in the task, CLEAR_TOP removes the
                    // activities above it instead of stacking a second copy.
                    autenticar.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(autenticar);
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            };

            // Same steps as the authentication task, but it opens license configuration.
            // validarLicencia picks it when no company record exists.
            mTaskConfiguration = new TimerTask() {

                @Override
                public void run() {
                    Intent autenticar = new Intent().setClass(SplashActivity.this,
                            ConfiguracionLicenciaActivity.class);
                    autenticar.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(autenticar);
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            };

            // Modo Debug para los logs
            LinearLayout ln_logo = (LinearLayout) findViewById(R.id.splash_linearlayout_logo);
            ln_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logo_press++;
                    // Config.DebugApp is static, so the flag lasts for the whole process and
                    // onResume repeats the notice on each later resume.
                    if (logo_press == 3) {
                        Config.DebugApp = true;
                        Toast.makeText(SplashActivity.this, "El aplicativo se encuentra en modo Debug."
                                , Toast.LENGTH_LONG).show();
                        Log.d("--- DEBUG APP ---", "El aplicativo se encuentra en modo Debug.");
                    }
                }
            });

            // Base de Datos Local
            ConfiguracionController.CrearTablas(this);
            // Configuracion Base de Datos foraneas
            ConfiguracionController.CrearTablasConfiguracion(this);
        } catch (Exception ex) {
            // Setup errors are logged through ExcepcionController and passed to an error dialog.
            // The activity is not finished, so onResume still runs.
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            Popups.getDialogPersonalizado(this, getResources().getString(R.string.dialog_title_error),
                    ex.getMessage());
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Reminds the user on every resume while debug mode is on.
            if (Config.DebugApp) {
                Toast.makeText(this, "El aplicativo se encuentra en modo Debug."
                        , Toast.LENGTH_SHORT).show();
                Log.d("--- DEBUG APP ---", "El aplicativo se encuentra en modo Debug.");
            }

            // Runs on every resume, so each return to this screen schedules the navigation again.
            validarLicencia();
        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            Popups.getDialogPersonalizado(this, getResources().getString(R.string.dialog_title_error),
                    ex.getMessage());
        }
    }

    /**
     * The Cancel button has no listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Broadcasts the launcher's install-shortcut action. Its shortcut intent reopens
     * SplashActivity with ACTION_MAIN, and the "duplicate" extra set to false asks the launcher
     * not to add a second icon.
     */
    private void addShortcut() {
        // Acceso directo a SplashActivity en la pantalla de inicio
        Intent shortcutIntent = new Intent(getApplicationContext(),
                SplashActivity.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), R.drawable.icono_app);

        Intent intent = new Intent();
        intent.putExtra("duplicate", false);

        // Intent, nombre e icono del acceso directo
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(intent);
    }
    
    /**
     * If a progress dialog already exists, only its text is replaced; otherwise one is created and
     * shown. After 2000 ms, validarLicencia runs again.
     */
    public void customTimerDialog() 
    {
        if(mProgressMessage != null)
        {
          mProgressMessage.progressDialogLoadingChangeMessage(this, 
                  "Validando", "Licenciamiento\n" + getResources().getString(R.string.app_name));
        }
        else
        {
          mProgressMessage = new ProgressMessage();
        mProgressMessage.progressDialogLoadingShow(SplashActivity.this,
                "Validando",
                "Licenciamiento\n" + getResources().getString(R.string.app_name));
        }


        // The Handler belongs to the looper of the calling thread. The Timer thread posts Update
        // through it so that validarLicencia, which can show dialogs, runs back on that thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // cuando termine el tiempo, se ejecutará este metodo
                validarLicencia();
            }
        };

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, 2000);

    }

    /**
     * A null or empty company list schedules the configuration task; any other result schedules
     * authentication. Both use SPLASH_SCREEN_DELAY, which is 2000 ms. If the query throws, a
     * dialog shows the message, the error is logged, and no navigation is scheduled.
     */
    private void validarLicencia(){
    try{
        Timer timer = new Timer();
        CompaniaRepository companiaRepository = new CompaniaRepository(SplashActivity.this);
        // Every filter argument is passed as null.
        List<Compania>compania = companiaRepository.Obtener(null,null,null,null,null);
        if(compania == null || compania.size() == 0){
            timer.schedule(mTaskConfiguration, SPLASH_SCREEN_DELAY);
        }
        else{
            timer.schedule(mTaskAutentication, SPLASH_SCREEN_DELAY);
        }
    }catch (Exception e){
        Popups.getDialogPersonalizado(SplashActivity.this,"Validación de Licencia",e.getMessage()).show();
        Log.e("Error",getClass().getName()+": "+e.toString());
    }
    }


    /**
     * Only phones are checked; any other device returns true at once. Below API 17 the
     * Settings.System keys are read, and from API 17 the Settings.Global constants are used. The
     * date is checked before the time zone, and the first disabled setting shows its dialog and
     * returns false. For example, a phone on API 21 with automatic time on but automatic time zone
     * off shows the time-zone dialog and returns false.
     */
    public boolean ValidarFechaDispositivo(){

        if (Dispositivo.isPhone(this)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(obtainAutoTimeAPI1() == 0 ){
                    Popups.getDialogPersonalizado(SplashActivity.this, "Error Fecha",
                            getResources().getString(R.string.error_auto_time)).show();
                    return false;
                }
                if(obtainAutoTimeZoneAPI1() == 0){
                    Popups.getDialogPersonalizado(SplashActivity.this, "Error Zona Horaria",
                                    getResources().getString(R.string.error_time_zone)).show();
                    return false;
                }
            } else {
                if (obtainAutoTimeAPI17() == 0) {
                    Popups.getDialogPersonalizado(SplashActivity.this, "Error Fecha",
                            getResources().getString(R.string.error_auto_time)).show();
                    return false;
                }
                if (obtainAutoTimeZoneAPI17() == 0) {
                    Popups.getDialogPersonalizado(SplashActivity.this, "Error Zona Horaria",
                            getResources().getString(R.string.error_time_zone)).show();
                    return false;
                }
            }
        }
        return true;
    }

    @TargetApi(17)
    private int obtainAutoTimeZoneAPI17() {
        // The default of 0 means a setting that cannot be found counts as disabled.
        return Settings.System.getInt(this.getContentResolver(),
                Settings.Global.AUTO_TIME_ZONE, 0);
    }

    /**
     * Obtiene el estado de la fecha automática.
     * @return Estado de la fecha automática, 0 - Desactivado, 1 - Activado.
     */
    @TargetApi(17)
    private int obtainAutoTimeAPI17(){
        return Settings.System.getInt(this.getContentResolver(),
                Settings.Global.AUTO_TIME, 0);
    }

    /**
     * Obtiene el estado de la fecha automática para APILevel 1.
     * @return Estado de la fecha automática, 0 - Desactivado, 1 - Activado.
     */
    @TargetApi(Build.VERSION_CODES.BASE)
    private int obtainAutoTimeAPI1(){
        return Settings.System.getInt(this.getContentResolver(), Settings.System.AUTO_TIME, 0);
    }

    /**
     * Obtiene el estado de zona horaria automática para APILevel 11.
     * @return Estado de zona horaria automática, 0 - Desactivado, 1 - Activado.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int obtainAutoTimeZoneAPI1(){
        return Settings.System.getInt(this.getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0);
    }

    /**
     * Obtiene el estado de zona horaria automática para APILevel 15.
     * @return Estado de zona horaria automática, 0 - Desactivado, 1 - Activado.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private int obtainAutoTimeZoneApiIceCreamSandwich(){
        return Settings.System.getInt(this.getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0);
    }
}
