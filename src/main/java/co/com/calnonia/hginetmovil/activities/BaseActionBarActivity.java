/*
 * Base activity that every screen extends; it sets up locale, formatters, fonts and a shared
 * license, and for most screens starts a per-minute GPS tracking timer. onCreate loads the license
 * once into a static field. Unless the activity is one of four excluded screens, it loads the
 * current user and company and, when the user has a tracking interval and the battery is above
 * Config.nivelBateria, schedules a timer. The timer posts to the main thread and launches a
 * TareaSeguimientoGps once ult_fecha_gps plus the interval has passed. Three inner AsyncTasks
 * record GPS fixes, upload pending GPS points (guarded by sincronizando_gps) and download master
 * data for the static opciones_descarga list.
 */
package co.com.calnonia.hginetmovil.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.BodegaController;
import co.com.calnonia.hginetmovil.controllers.CarteraController;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.IvaController;
import co.com.calnonia.hginetmovil.controllers.ParametrosMovilController;
import co.com.calnonia.hginetmovil.controllers.ParametrosProductoController;
import co.com.calnonia.hginetmovil.controllers.ProductoClasesController;
import co.com.calnonia.hginetmovil.controllers.ProductoGruposController;
import co.com.calnonia.hginetmovil.controllers.ProductoLineasController;
import co.com.calnonia.hginetmovil.controllers.ProductoSaldosController;
import co.com.calnonia.hginetmovil.controllers.ProductoTiposController;
import co.com.calnonia.hginetmovil.controllers.ProductosController;
import co.com.calnonia.hginetmovil.controllers.SeguimientoGPSController;
import co.com.calnonia.hginetmovil.controllers.TarifaImpuesto1Controller;
import co.com.calnonia.hginetmovil.controllers.TerceroController;
import co.com.calnonia.hginetmovil.controllers.TerceroTiposController;
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.controllers.UnidadController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.LicenciaController;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.CoordenadasGPS;
import co.com.calnonia.hginetmovil.helpers.Dispositivo;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.ExtTime;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.helpers.ProgressMessage;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoActual;
import co.com.calnonia.hginetmovil.model.Empresa;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.SeguimientoGPS;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.configuration.Licencia;
import co.com.calnonia.hginetmovil.model.enums.TipoSeguimientoGPS;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.resources.PermisosData;

import com.google.zxing.other.BeepManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS;
import static android.Manifest.permission.BLUETOOTH;
import static android.Manifest.permission.BLUETOOTH_ADMIN;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class BaseActionBarActivity extends AppCompatActivity
{
    public long mSplashDelay = 10000;

    /**
     * Static, so every activity shares it: each onCreate resets it to false and sets it true only
     * when the user's tracking interval is positive. It therefore reflects the most recently
     * created activity.
     */
    public  static  boolean      inicioGPS       = false;
    public  static  DocumentoActual documentoActual = null;
    public  static boolean mUsuarioIngresoDia    = false;

    //region Declaración de variables

    //region Objetos del sistema
    protected           Usuario     usuario;
    /**
     * Filled in onCreate only when actividadGestion() returns true, together with usuario; on the
     * excluded configuration and login screens both stay null.
     */
    protected           Empresa     empresa;
    /**
     * Static and loaded only when still null, so the first activity created in the process reads
     * the current license and all later activities reuse that object; assigning null forces the
     * next onCreate to read it again.
     */
    protected static    Licencia    licencia    = null;
    //endregion

    //region Variables de Formateadores de números
    protected NumberFormat     currencyFormatter;
    /**
     * Built in onCreate with the es-CO locale, so grouping and decimal separators follow Colombian
     * conventions rather than the device setting.
     */
    protected NumberFormat     numberFormat;
    //endregion

    //region Configuración de Formatos geográficos (Localización)
    public    Locale     localizacion = new Locale("es", "co");
    //endregion


    //HANDLER
    public ProgressMessage mProgressMessage;
    /**
     * Created on the thread that constructs the activity. The timer task in onCreate posts through
     * its own local Handler of the same name, not through this field.
     */
    final Handler           handler = new Handler();

    /**
     * Null until showProgressDialog runs; changeMessageProgressDialog dereferences it without a
     * check, while hideProgressDialog tolerates null.
     */
    public ProgressDialog progressDialog;

    //Tipografías
    public Typeface mFontOpenBold;
    public Typeface mFontOpenBoldItalic;
    public Typeface mFontOpenExtraBold;
    public Typeface mFontOpenExtraBoldItalic;
    public Typeface mFontOpenItalic;
    public Typeface mFontOpenLight;
    public Typeface mFontOpenLightItalic;
    public Typeface mFontOpenRegular;
    public Typeface mFontOpenSemiBold;
    public Typeface mFontOpenSemiBoldItalic;

    //declaraciones para GPS
    Location            location        = new Location("");
    /**
     * Shared by all activities: the tracking timer measures the next run from this moment and does
     * nothing while it is null, so it must be set elsewhere before the first trace; each launched
     * trace then moves it to the current time.
     */
    public static      Calendar    ult_fecha_gps   = null;
    Thread            mThreadReload   = new Thread();
    /**
     * Cleared back to null by Descargar when it finishes or is cancelled, so a non-null value
     * means a download task is still held.
     */
    public static  Descargar     mDownloadInfo   = null;
    public static boolean      mSyncInfo       = false;
    /**
     * Per-instance flag, set true while either GPS AsyncTask is uploading. TareaSeguimientoGps
     * skips its upload while it is true, which keeps two uploads of this activity from
     * overlapping.
     */
    public boolean     sincronizando_gps   = false;
    /**
     * Input of Descargar: doInBackground reads it, rewrites it through ProcesarOpciones and
     * iterates the result, so it must hold a non-null list before the task executes.
     */
    public static List<Opciones> opciones_descarga;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The AppCompat setup in super.onCreate must run before the window and locale work below.
        super.onCreate(savedInstanceState);

        //Fija la orientación de las pantallas
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        // Changes the JVM-wide default locale on every activity creation, so String.format and
        // other default-locale formatting anywhere in the process use es-CO from here on.
        Locale.setDefault( localizacion );
        if ( mProgressMessage == null )
        {
            mProgressMessage = new ProgressMessage();
        }

        /*
        Validar si la licencia existe
        y obtener la licencia actual
        */
        if( licencia == null )
        {
            // Read before the GPS section so the license is available even on the excluded screens
            // that skip user loading.
            licencia    = LicenciaController.ObtenerActual(this);
        }

        // Reset first so a screen that skips tracking, or a user with no interval, never inherits
        // true from an earlier activity.
        inicioGPS = false;

        //validar si se  incio la tarea de gps para ser grabada en un archivo
        if ( actividadGestion() )
        {
            // Any failure while loading the user or company, or while scheduling, is logged and
            // the activity still finishes onCreate with formatters and fonts set.
            try
            {
                // The user must be loaded first because EmpresaController.ObtenerActual takes it
                // as an argument.
                this.usuario     = UsuarioController.ObtenerActual(this);
                this.empresa     = EmpresaController.ObtenerActual(this, usuario);

                // The interval is in minutes (it is converted with MinutosAMilisegundos below).
                // Zero or a negative value disables tracking: no timer task is scheduled and
                // inicioGPS stays false. A value of 3, for example, is raised to 5 in the loaded
                // object.
                if ( this.usuario.TiempoSeguimientoGps > 0 )
                {
                    //SI EL TIEMPO INGRESADO EN EL USUARIO    ES  POR DEBAJO DE LO PERMITIDO (5 MIN) SE ASIGNAN LOS 5 MIN POR DEFECTO AL USUARIO
                    if ( this.usuario.TiempoSeguimientoGps < 5 ) this.usuario.TiempoSeguimientoGps = 5 ;
                        //para que se ejecueta el timertask, que gragara la  ubicasion en el archivo
                        inicioGPS   = true;

                    //COMPRUEBA EL ESTADO DE LA BATERIA PARA ACTIVAR EL GPS Y LA TAREA PROGRAMADA
                    if ( (new Dispositivo()).getNivelBateria( this ) > Config.nivelBateria )
                    {
                        // Only reached when the battery level is above Config.nivelBateria; on a
                        // low battery neither this flag nor the timer is set, although inicioGPS
                        // has already become true.
                        CoordenadasGPS.estadoGPS = true;

                        //TAREA PROGRAMADA - INICIO DE GESTION
                        final Handler   handler = new Handler();
                        // Stored in the instance field so that onDestroy's timer.cancel() stops it
                        // together with the timer.
                        task = new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                // Timer runs its task on a background thread; posting through a
                                // Handler created during onCreate moves the check to the main
                                // thread, where AsyncTask.execute has to be called.
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            boolean EjecutarTarea = false;
                                            //la tarea de seguimiento se ejecuta solo si existe una última fecha y ya transcurrió el tiempo configurado
                                            if ( ult_fecha_gps != null  )
                                            {
                                                // The next allowed run is ult_fecha_gps plus the
                                                // interval in milliseconds; with a last run at 10:00
                                                // and an interval of 5 minutes it is 10:05.
                                                Calendar SiguienteEjecucion = Calendar.getInstance();
                                                SiguienteEjecucion.setTimeInMillis( ult_fecha_gps.getTimeInMillis() + ExtTime.MinutosAMilisegundos( usuario.TiempoSeguimientoGps ) );

                                                // The whole-minute difference between now and that
                                                // next-run moment decides the run, so timing is only
                                                // as precise as the one-minute tick and the minute
                                                // rounding of DiferenciaFechasMinutos.
                                                long TiempoTranscurrido = ExtDateTime.DiferenciaFechasMinutos( ExtDateTime.ObtenerFechaActual().getTime(), SiguienteEjecucion.getTime() );
                                                if (TiempoTranscurrido >= 0)
                                                { EjecutarTarea = true; }
                                            }

                                            if ( EjecutarTarea )
                                            {
                                                Log.d( "TareaSeguimientoGps", "Ejecuciòn TimerTask" );
                                                // The timestamp moves forward before the task
                                                // starts, so the next tick measures from this launch
                                                // even if the task fails or runs slowly.
                                                ult_fecha_gps   = ExtDateTime.ObtenerFechaActual();
                                                // A fresh task is created for each run because an
                                                // AsyncTask instance can execute only once;
                                                // sincroniza_datos_servidor false limits it to
                                                // recording a fix without uploading.
                                                TareaSeguimientoGps tarea_gps = new TareaSeguimientoGps();
                                                if ( ! tarea_gps.getStatus().equals( AsyncTask.Status.RUNNING ) )
                                                {   tarea_gps.sincroniza_datos_servidor = false; tarea_gps.execute(); }
                                            }
                                        }
                                        catch (Exception ex)
                                        { ExcepcionController.CrearLog(BaseActionBarActivity.this, ex); Log.e("TareaSeguimientoGps","Error TimerTask", ex); }
                                    }
                                });
                            }
                        };

                        // First check immediately, then every 60000 ms. The minute tick only
                        // polls; the real spacing between fixes comes from TiempoSeguimientoGps.
                        timer.schedule(task, 0, 60000);// 1 minute
                    }
                }
            }
            catch (Exception ex)
            { ExcepcionController.CrearLog(this , ex); }
        }

        //Instancia el formateador de imoneda con la localización 'es', 'co'
        currencyFormatter = new DecimalFormat("#,###");
        currencyFormatter.setMaximumFractionDigits(0);
        // currencyFormatter ends up as the es-CO currency instance assigned here, which subclasses
        // use for money values.
        currencyFormatter = NumberFormat.getCurrencyInstance( localizacion );
        //Instancia el formateador de valores numéricos
        numberFormat = NumberFormat.getInstance( localizacion );

        // Fonts load last, so the typeface fields are still null while a subclass code runs before
        // its super.onCreate call returns.
        getTipografias();
    }

    /**
     * Función para mostrar un mensaje emergente con un spinner (Progress Dialog)
     * @param tittle    Título del mensaje emergente
     * @param message   Contenido del mensaje emergente
     */
    public void showProgressDialog( String tittle, String message )
    {
        // ProgressDialog.show creates and displays a new dialog each time; the field keeps only
        // the newest one, so a dialog from an earlier call can no longer be closed through
        // hideProgressDialog.
        this.progressDialog = ProgressDialog.show(this, tittle, message);
        // Not cancelable, so the back button cannot dismiss it; the caller must call
        // hideProgressDialog when the work ends.
        this.progressDialog.setCancelable( false );
        this.progressDialog.show();
    }

    public void changeMessageProgressDialog( String tittle, String message )
    {
        // Works only after showProgressDialog has run; with no dialog created, progressDialog is
        // null and this line throws.
        this.progressDialog.setTitle( tittle );
        this.progressDialog.setMessage( message );
    }

    public void hideProgressDialog( )
    {
        // Does nothing when no dialog has been shown yet.
        if( this.progressDialog != null )
            this.progressDialog.dismiss();
    }

    /**
     * Emite un sonido del tipo emergente
     */
    public void Beep( int tipo_sonido )
    {
        // Any failure creating or playing the sound is logged and swallowed, so a missing sound
        // never interrupts the caller.
        try
        {
            final BeepManager beepManager;
            // Type 2 plays beep_request; type 1 and any other value fall back to the plain beep
            // resource.
            switch (tipo_sonido)
            {
                case 1:
                    beepManager = new BeepManager( this, R.raw.beep );
                    break;
                case 2:
                    beepManager = new BeepManager( this, R.raw.beep_request );
                    break;
                default:
                    beepManager = new BeepManager( this, R.raw.beep );
                    break;
            }
            beepManager.playBeepSoundAndVibrate();
        }
        catch (Exception ex)
        {
            ExcepcionController.CrearLog( this , ex );
            ex.printStackTrace();
        }
    }

    protected boolean actividadGestion()
    {
        // Compares the exact runtime class, so these four screens skip user, company and GPS
        // setup, while a subclass of one of them would not match and would run the management
        // path.
        return ( getClass() != ConfiguracionLicenciaActivity.class && getClass() != AutenticationActivity.class && getClass() != ConfiguracionCompaniaActivity.class && getClass() != ConfiguracionListarCompaniasActivity.class );
    }

    /**
     * Permite obtener La información del dispositivo y la empresa asignada
     */
    public String ObtenerInformacionMovil()
    {
        String InformacionDisp  = "";

        // Needs empresa set by onCreate's management path and Config.CompaniaActual already
        // chosen; the result is six lines: NIT, company name, IMEI, device id, service URL and the
        // version string resource.
        InformacionDisp = String.format("NIT: %s\n%s\nIMEI: %s\nDEVICE ID: %s\nURL: %s\nVersión: %s", this.empresa.Nit, this.empresa.Nombre, Dispositivo.getImei(this), Dispositivo.getDeviceId(this), Config.CompaniaActual.UrlServiciosWeb, getResources().getString(R.string.version));
        return InformacionDisp;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing the activity, replacing the default
        // exit animation with the left and right slide resources.
        overridePendingTransition( R.anim.left_to_right, R.anim.right_to_left );
    }

    @Override
    protected void onDestroy()
    {
        // Cancels this instance's timer and its scheduled tracking task before the activity is
        // torn down; CoordenadasGPS.estadoGPS and ult_fecha_gps are static and keep their values.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Loads ten OpenSans typefaces from the app assets under Fonts/ each time an activity is
     * created; a missing file makes createFromAsset throw, which would abort onCreate.
     */
    protected void getTipografias()
    {
        //Tipografías
         mFontOpenBold              = Typeface.createFromAsset( getAssets(),  "Fonts/OpenSans-Bold.ttf" );
         mFontOpenBoldItalic        = Typeface.createFromAsset( getAssets(),  "Fonts/OpenSans-BoldItalic.ttf" );
         mFontOpenExtraBold         = Typeface.createFromAsset( getAssets(),  "Fonts/OpenSans-ExtraBold.ttf" );
         mFontOpenExtraBoldItalic   = Typeface.createFromAsset( getAssets(),  "Fonts/OpenSans-ExtraBoldItalic.ttf" );
         mFontOpenItalic            = Typeface.createFromAsset( getAssets(),  "Fonts/OpenSans-Italic.ttf" );
         mFontOpenLight             = Typeface.createFromAsset( getAssets(),  "Fonts/OpenSans-Light.ttf" );
         mFontOpenLightItalic       = Typeface.createFromAsset( getAssets(),  "Fonts/OpenSans-LightItalic.ttf" );
         mFontOpenRegular           = Typeface.createFromAsset( getAssets(),  "Fonts/OpenSans-Regular.ttf" );
         mFontOpenSemiBold          = Typeface.createFromAsset( getAssets(),  "Fonts/OpenSans-Semibold.ttf" );
         mFontOpenSemiBoldItalic    = Typeface.createFromAsset( getAssets(),  "Fonts/OpenSans-SemiboldItalic.ttf" );
    }

    //region Permite iniciar o reiniciar el servicio de GPS
    Timer timer = new Timer();
    /**
     * Null until onCreate schedules tracking; the Timer itself is created with every activity
     * instance, even on screens that never schedule anything.
     */
    TimerTask task = null;
    //endregion

    // region Permisos
    public static boolean           permisosAccepted;
    /**
     * Request code passed to ActivityCompat.requestPermissions, so a result handler can tell this
     * request apart by comparing against 200.
     */
    public static final int         PERMISSION_REQUEST_CODE     = 200;
    // endregion

    public void OcultarTeclado()
    {
        // Sets the window's soft input mode so the keyboard stays hidden for this window, instead
        // of closing it once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Validar el estado de la casilla 'Fecha y Hora Automática', Fecha automática y Zona Horária
     * @return  True si se encuentra activado el autoajuste de la hora, false de lo contrario
     */
    public boolean ValidarFechaDispositivo()
    {
        // Starts true, so devices that Dispositivo.isPhone does not treat as phones always pass
        // without any check.
        boolean done = true;

        if( Dispositivo.isPhone(this) )
        {
            // Below API 17 the API1 readers are used, otherwise the API17 ones; both read the same
            // two Settings.System keys.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                // Automatic time is checked first; the time zone is only checked when automatic
                // time is on, so at most one error popup appears per call.
                if (obtainAutoTimeAPI1() == 0)
                {
                    Popups.getDialogPersonalizado( this , "Error Fecha", getResources().getString(R.string.error_auto_time) ).show();
                    done = false;
                }
                else if (obtainAutoTimeZoneAPI1() == 0)
                {
                    Popups.getDialogPersonalizado( this , "Error Zona Horaria", getResources().getString(R.string.error_time_zone) ).show();
                    done = false;
                }
            }
            else
            {
                if (obtainAutoTimeAPI17() == 0)
                {
                    Popups.getDialogPersonalizado( this , "Error Fecha", getResources().getString(R.string.error_auto_time) ).show();
                    done = false;
                }
                else if (obtainAutoTimeZoneAPI17() == 0)
                {
                    Popups.getDialogPersonalizado( this , "Error Zona Horaria", getResources().getString(R.string.error_time_zone) ).show();
                    done = false;
                }

            }
        }

        return done;
    }

    /**
     * Uploads GPS points that are not yet synchronized, holding back points tied to documents that
     * have not been sent themselves.
     */
    public class SyncAutomaticaSeguimientoGPS extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            Log.d( "TareaSeguimientoGps", "onPreExecute");
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Log.d( "TareaSeguimientoGps", "doInBackground");
            // Raised before reading the database so that TareaSeguimientoGps of this activity
            // skips its own upload while this one collects and sends points.
            sincronizando_gps = true;

            SeguimientoGPSController seguimientoGPSController  = new SeguimientoGPSController( usuario );

            // Static read of every point still pending on this device; the controller instance
            // created above is only used for the upload.
            List<SeguimientoGPS>    seguimientos_gps            = SeguimientoGPSController.ObtenerSinSincronizar( BaseActionBarActivity.this );
            List<SeguimientoGPS>    upload_seguimientos         = new ArrayList<>();

            // region Agrega todos los que se encuentran solamente para guardar la informacion
            boolean incluirRegistroDocumento;
            Documento documento;

            for(SeguimientoGPS seguimiento_tmp : seguimientos_gps)
            {
                try
                {
                    incluirRegistroDocumento = false;
                    // Only records with Sincronizado equal to 0 are considered; anything else is
                    // skipped even if the query returned it.
                    if (seguimiento_tmp.Sincronizado == 0)
                    {
                        //region Validación segun tipo de accion
                        if (TipoSeguimientoGPS.SeguimientoDocumento.getId() == seguimiento_tmp.Accion)
                        {
                            DocumentoController documentoController = new DocumentoController();
                            // Document-tracking points depend on their document: a missing
                            // document lets the point go, a synchronized document lets the record
                            // found for that document go, and a document with Sincronizado 0 keeps
                            // the point back until the document is sent.
                            documento = DocumentoController.Obtener( BaseActionBarActivity.this , seguimiento_tmp.IdDocumento );
                            if ( documento != null )
                            {
                                //Si el documento ya fue enviado a sincronizar se busca si hay otro registro de seguimiento que guardar
                                if ( documento.Sincronizado != 0)
                                {
                                    // The point from the list is replaced by the record
                                    // ObtenerSeguimientoDocumento returns for this user, document
                                    // id and transaction, and that record is what gets queued.
                                    seguimiento_tmp = SeguimientoGPSController.ObtenerSeguimientoDocumento( BaseActionBarActivity.this, seguimiento_tmp.Usuario, documento.id, documento.Transaccion );
                                    incluirRegistroDocumento = true;
                                }
                            }
                            else
                            {
                                //Si se no se consigue el documento se establece que está listo para ser subido a sevidor
                                incluirRegistroDocumento = true;
                            }
                        }
                        else
                        {
                            // Points of every other action type need no document and are always
                            // queued.
                            incluirRegistroDocumento = true;
                        }
                        //endregion

                        //region Agregar a la lista de carga al servidor
                        if ( incluirRegistroDocumento )
                            upload_seguimientos.add( seguimiento_tmp );
                        //endregion
                    }
                }
                catch (Exception ex)
                {
                    // A failure on one record is logged and the loop continues with the next, so
                    // one bad record does not block the others.
                    ExcepcionController.CrearLog( BaseActionBarActivity.this , ex );
                    co.com.calnonia.hginetmovil.helpers.Log.e("Error Sync Auto GPS", String.valueOf(ex.getMessage()));
                }
            }
            // endregion

            /*region Recorrido de todos los puntos de seguimiento que se encuentren sin sincronizar
                para ser Marcados y enviados al servicio web
             */
            if ( Conexion.ValidarConexion(BaseActionBarActivity.this, "" , false , "") )
            {
                // Without a connection nothing is uploaded and the task still returns true; the
                // points stay pending for a later run.
                try
                {
                    // An empty list skips the web call entirely.
                    if( upload_seguimientos.size() > 0 )
                        seguimientoGPSController.Upload( BaseActionBarActivity.this , upload_seguimientos );
                }
                catch (Exception ex)
                {
                    // The flag is cleared on the failure path as well, otherwise later
                    // TareaSeguimientoGps runs of this activity would never upload again.
                    sincronizando_gps   = false;
                    return false;
                }
            }
            //endregion

            sincronizando_gps   = false;
            return true;
        }

        @Override
        protected void onCancelled()
        {
            Log.d( "TareaSeguimientoGps", "Canceló ejecución GPS");
        }

        @Override
        protected void onProgressUpdate(Void... values) {}

        @Override
        protected void onPostExecute(Boolean result)
        {
            Log.d( "TareaSeguimientoGps", "Resultado: " + result);
        }
    }

    public class TareaSeguimientoGps extends AsyncTask<Void, Void, Boolean>
    {

        /**
         * Starts true and is cleared at the end of doInBackground, so the fix is requested on this
         * task's single run.
         */
        public boolean genera_traza = true;
        /**
         * False by default; the timer in onCreate leaves it false, so uploading happens only when
         * another caller sets it before execute.
         */
        public boolean sincroniza_datos_servidor  = false;


        @Override
        protected void onPreExecute()
        {
            Log.d( "TareaSeguimientoGps", "onPreExecute");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d( "TareaSeguimientoGps", "doInBackground");
            // The static tipo_gps is set to Seguimiento before getLocation and stays at that value
            // for any later CoordenadasGPS use until someone changes it.
            CoordenadasGPS mGPS = new CoordenadasGPS( BaseActionBarActivity.this );
            CoordenadasGPS.tipo_gps = TipoSeguimientoGPS.Seguimiento;

            //Generar Trazas
            if (genera_traza)
            { mGPS.getLocation(); }


            //Enviar datos al servidor (Porque hay conexión a Internet)
            if (sincroniza_datos_servidor)
            {
                //permite consultar el nivel de la bateria
                Dispositivo dispositivo = new Dispositivo();

                // Every condition must hold: no upload of this activity running, a connection, a
                // non-null location field and a battery above Config.nivelBateria; the connection
                // is then checked a second time just before reading the points.
                if ( !sincronizando_gps
                        && Conexion.ValidarConexion( BaseActionBarActivity.this , "", false, "Sincronización de documentos") )
                {
                    if (location != null)
                    {
                        if (dispositivo.getNivelBateria( BaseActionBarActivity.this ) > Config.nivelBateria)
                        {
                            try
                            {
                                if ( Conexion.ValidarConexion( BaseActionBarActivity.this , "" , false , "" ) )
                                {
                                    SeguimientoGPSController seguimientoGPSController = new SeguimientoGPSController( usuario );

                                    // Reads the tracking points for the current user's name with a
                                    // null second argument; a null result skips the upload without
                                    // touching the flag.
                                    List<SeguimientoGPS> seguimientos_upload = SeguimientoGPSController.ObtenerSeguimiento( BaseActionBarActivity.this, usuario.UsuarioNombre , null );

                                    if ( seguimientos_upload != null )
                                    {
                                        // The flag is raised only around the upload and cleared in
                                        // finally, so an exception from Upload cannot leave it
                                        // stuck at true.
                                        sincronizando_gps = true;
                                        try
                                        {
                                            if ( seguimientos_upload.size() > 0 )
                                            { seguimientoGPSController.Upload( BaseActionBarActivity.this , seguimientos_upload ); }
                                        }
                                        finally
                                        { sincronizando_gps   = false; }
                                    }
                                }
                            }
                            catch (Exception ex)
                            { ExcepcionController.CrearLog( BaseActionBarActivity.this , ex ); }
                        }
                    }
                }
            }

            // Returns true whether or not a fix was obtained or data was uploaded; failures inside
            // the upload block are only logged.
            genera_traza = false;
            return true;
        }

        @Override
        protected void onCancelled()
        {
            Log.d( "TareaSeguimientoGps", "Canceló ejecución GPS");
        }

        @Override
        protected void onProgressUpdate(Void... values) {}

        @Override
        protected void onPostExecute(Boolean result)
        {
            Log.d( "TareaSeguimientoGps", "Resultado: " + result);
        }
    }

    /**
     * Descargar hilo de datos
     */
    public class Descargar extends AsyncTask<Void, String, Boolean>
    {
        /**
         * Downloads master data for each option in opciones_descarga, calling the controller that
         * matches the option's Posicion.
         */
        @Override
        protected void onPreExecute()
        { super.onPreExecute(); }

        @Override
        protected void onProgressUpdate(String... values) {}

        @Override
        protected Boolean doInBackground(Void... params)
        {
            try
            {
                boolean descargaValida      = false;
                // The static list is replaced by the processed one before the loop, so
                // opciones_descarga afterwards holds the rewritten order. A null list throws here
                // and ends in the outer catch, returning false.
                opciones_descarga           = ProcesarOpciones( opciones_descarga );

                // Each option is handled in its own try, so a failure in one download is logged
                // with the option's description and the loop goes on; a Posicion matched by none
                // of the blocks below does nothing.
                for (Opciones opcionResult : opciones_descarga )
                {
                    try
                    {
                        //region Descargar Transacciones
                        //Descarga Transacciones por usuario
                        if ( opcionResult.Posicion == 1 )
                        {
                            // Transactions are fetched only when Config.ValidarDescargaMaestros
                            // allows it for this option; the extra-option transactions are
                            // requested before the regular ones, and a failed call just skips its
                            // log line.
                            descargaValida  = Config.ValidarDescargaMaestros(BaseActionBarActivity.this, opcionResult);

                            //región: Validar si se decarga las transacciones
                            if ( descargaValida )
                            {
                                TransaccionController transaccionController = new TransaccionController( usuario );

                                //region Descargar Transacciones para la opción extra
                                //DESCARGA TRANSACCIONES OPCIONES EXTRAS X USUARIO
                                if ( transaccionController.DownloadTransaccionOpcionExtra(BaseActionBarActivity.this) )
                                    co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Transacciones Opciones Extra por Usuario OK");
                                //endregion

                                //region Descargar Transacciones
                                //DESCARGA TRANSACCIONES X USUARIO
                                if ( transaccionController.DownloadTransaccion(BaseActionBarActivity.this) )
                                    co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Transacciones por Usuario OK");
                                //endregion
                            }
                            //endregion
                        }
                        //endregion

                        //region Descargar Bodegas
                        //Descarga de bodegas
                        if ( opcionResult.Posicion == 2 )
                        {
                            //SE ENCARGA DE DESCARGAR TODAS LAS BODEGAS ASOCIADAS AL USUARIO
                            descargaValida = Config.ValidarDescargaMaestros(BaseActionBarActivity.this , opcionResult);

                            // Warehouses follow the same rule: nothing is downloaded when
                            // ValidarDescargaMaestros returns false for the option.
                            if ( descargaValida )
                            {
                                BodegaController bodega = new BodegaController(usuario);
                                if (bodega.Download(BaseActionBarActivity.this))
                                    co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Bodegas por Usuario OK");
                            }
                        }

                        //region Descargar Tipos y Terceros
                        //DESCARGAR TERCEROS
                        if ( opcionResult.Posicion == 3  ||  opcionResult.Posicion == 11 )
                        {
                            // Third-party types are downloaded without the ValidarDescargaMaestros
                            // check and before the third parties themselves, for both Posicion 3
                            // and 11.
                            TerceroTiposController  terceroTiposController  = new TerceroTiposController(usuario);
                            if ( terceroTiposController.Download(BaseActionBarActivity.this) )
                                co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Tipos de Terceros OK");

                            // Posicion 11 calls DownloadRange with true for a full refresh;
                            // Posicion 3 calls DownloadRangeActualizados with false to fetch only
                            // updated third parties.
                            boolean actualizacionCompleta   =  (opcionResult.Posicion == 11);

                            TerceroController terceroController = new TerceroController();

                            if ( actualizacionCompleta )
                            {
                                if ( terceroController.DownloadRange(BaseActionBarActivity.this, actualizacionCompleta) )
                                    co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Terceros OK");
                            }
                            else
                            {
                                if ( terceroController.DownloadRangeActualizados(BaseActionBarActivity.this, false) )
                                    co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Terceros OK");
                            }
                        }
                        //endregion

                        //region Descargar Saldos de Inventario de Productos
                        //DESCARGAR SALDOS DE INVENTARIO CON INFORMACION DE PRODUCTOS PARA EL USUARIO
                        if ( opcionResult.Posicion == 5 )
                        {
                            ProductoSaldosController saldosController = new ProductoSaldosController( usuario );

                            if ( saldosController.Download(BaseActionBarActivity.this) )
                                co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Saldos de Inventario de Productos OK");
                        }
                        //endregion

                        //region Descargar Cartera
                        //DESCARGAR INFORMACIÓN DE CARTERA PARA LOS CLIENTES (TERCEROS)
                        if( opcionResult.Posicion == 6 )
                        {
                            // Portfolio data is requested with the argument "*" and without the
                            // ValidarDescargaMaestros check.
                            CarteraController carteraController = new CarteraController();

                            if( carteraController.Download(BaseActionBarActivity.this , "*") )
                                co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Cartera OK");
                        }
                        //endregion

                        //region Descargar Empresas de la compañía
                        //DESCARGAR EMPRESAS DE LA COMPAÑIA
                        if ( opcionResult.Posicion == 7 )
                        {
                            // The current company is refreshed only when the option passes
                            // ValidarDescargaMaestros; Download receives false as its second
                            // argument.
                            descargaValida      = Config.ValidarDescargaMaestros(BaseActionBarActivity.this , opcionResult);

                            //region Validación: Empresa Actual --> Se actualiza
                            if( descargaValida )
                            {
                                EmpresaController empresaController = new EmpresaController( usuario );
                                //DESCARGA LA EMPRESA ACTUAL
                                if ( empresaController.Download(BaseActionBarActivity.this, false) )
                                    co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Empresas de la compañía OK");
                            }
                            //endregion
                        }
                        //endregion

                        //region Descargar Parámetros Móvil
                        if ( opcionResult.Posicion == 8 && Config.ValidarDescargaMaestros(BaseActionBarActivity.this, opcionResult) )
                        {
                            //DESCARGAR PARAMETROS MOVIL
                            ParametrosMovilController parametrosMovilController = new ParametrosMovilController(usuario);
                            // Reached only for Posicion 8 and only when the option passes
                            // ValidarDescargaMaestros, both checked in the same condition.
                            if ( parametrosMovilController.Download(BaseActionBarActivity.this) )
                                co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Parámetros Móvil OK");
                        }
                        //endregion

                        //region Descargar Productos por rango
                        if( opcionResult.Posicion == 4  ||  opcionResult.Posicion == 12 )
                        {
                            try
                            {
                                // Starts true so that, when ValidarDescargaMaestros returns false,
                                // the tax and catalogue masters are skipped but products are still
                                // downloaded.
                                descargaValida = true;

                                //region Validacion: Descarga de Maestros Importantes
                                if ( Config.ValidarDescargaMaestros( BaseActionBarActivity.this , opcionResult) )
                                {
                                    // The masters are chained: IVA, tax rate, units, lines,
                                    // groups, classes and types each run only if every earlier one
                                    // succeeded. If units fail, for example, lines through types,
                                    // products and product parameters are all skipped.
                                    IvaController ivaController = new IvaController(usuario);
                                    if ( ivaController.Download(BaseActionBarActivity.this) )
                                    { co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar IVA OK"); } else { descargaValida = false; }

                                    if ( descargaValida )
                                    {
                                        TarifaImpuesto1Controller tarifaImpuesto1Controller = new TarifaImpuesto1Controller( usuario );
                                        if ( tarifaImpuesto1Controller.Download(BaseActionBarActivity.this) )
                                        { co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Tarifa Impto 1 OK"); } else { descargaValida = false;  }
                                    }

                                    if ( descargaValida )
                                    {
                                        UnidadController unidadController = new UnidadController( usuario );
                                        if ( unidadController.Download(BaseActionBarActivity.this) )
                                        { co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Unidades de Productos OK"); }    else{ descargaValida = false;  }
                                    }

                                    if ( descargaValida)
                                    {
                                        ProductoLineasController productoLineasController = new ProductoLineasController( usuario );
                                        if ( productoLineasController.Download(BaseActionBarActivity.this) )
                                        { co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Lineas de Productos OK"); }    else{ descargaValida = false;  }
                                    }

                                    if ( descargaValida)
                                    {
                                        ProductoGruposController productoGruposController = new ProductoGruposController( usuario );
                                        if ( productoGruposController.Download(BaseActionBarActivity.this) )
                                        { co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Grupos de Productos OK"); }    else{ descargaValida = false;  }
                                    }

                                    if ( descargaValida)
                                    {
                                        ProductoClasesController productoClasesController = new ProductoClasesController( usuario );
                                        if ( productoClasesController.Download(BaseActionBarActivity.this) )
                                        { co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Clases de Productos OK"); }    else{ descargaValida = false;  }
                                    }

                                    if ( descargaValida)
                                    {
                                        ProductoTiposController productoTiposController = new ProductoTiposController( usuario );
                                        if ( productoTiposController.Download(BaseActionBarActivity.this) )
                                        { co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Tipos de Productos OK"); } else	{ descargaValida = false;  }
                                    }
                                }
                                //endregion

                                boolean actualizacionCompleta = (opcionResult.Posicion == 12);

                                // Posicion 12 requests the full product range and Posicion 4
                                // passes false; the product parameters below run only after a
                                // successful product download.
                                if ( descargaValida )
                                {
                                    ProductosController productosController = new ProductosController(usuario);
                                    if ( productosController.DownloadRange(BaseActionBarActivity.this, actualizacionCompleta) )
                                    { co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Productos Rango OK"); } else{ descargaValida = false;  }
                                }

                                if ( descargaValida)
                                {
                                    ParametrosProductoController parametrosProductoController = new ParametrosProductoController( usuario );
                                    if ( parametrosProductoController.Download(BaseActionBarActivity.this) )
                                    { co.com.calnonia.hginetmovil.helpers.Log.v("WS", "Descargar Parámetros de Productos OK"); }    else{ descargaValida = false;  }
                                }
                            }
                            catch (Exception ex)
                            { ExcepcionController.CrearLog( BaseActionBarActivity.this , ex ); ex.printStackTrace();}
                        }
                        //endregion
                    }
                    catch (Exception ex)
                    {
                        ExcepcionController.CrearLog( BaseActionBarActivity.this , ex );
                        co.com.calnonia.hginetmovil.helpers.Log.v("Sincronización" + opcionResult.Descripcion, "Resultado:" + ex.getMessage());
                    }
                }

                // Reached after the loop no matter how many options failed, so true here means the
                // loop completed, not that every download succeeded; Config.DescargaCompleta is
                // set false either way.
                Config.DescargaCompleta = false;
                return true;
            }

            catch (Exception ex)
            {
                ExcepcionController.CrearLog( BaseActionBarActivity.this , ex );
                ex.printStackTrace();
            }

            // False is returned only when an exception escapes the per-option handling, such as a
            // null option list.
            return false;
        }


        @Override
        protected void onPostExecute(final Boolean success)
        {
            // Clearing the static reference on completion lets callers see that no download task
            // is held anymore.
            mDownloadInfo = null;
        }

        @Override
        protected void onCancelled()
        {
            // Cancellation clears the reference as well, so a cancelled task does not block a new
            // one.
            mDownloadInfo = null;
        }

        /**
         * Options 11 and 12 are turned into the full third-party and full product entries. All
         * other options are copied in their original order. When a 3 (or 4) is already in the
         * output list, that entry is overwritten in place. When it is not, the full entry is
         * inserted at the front. For example, [3, 5, 11] becomes
         * [tercero_completo, 5], and [5, 11] becomes [tercero_completo, 5].
         */
        protected List<Opciones> ProcesarOpciones( List<Opciones> opciones_descarga)
        {
            boolean reemplazado = false;
            List<Opciones> opciones_descarga_tmp    = new ArrayList<>();

            // Replacement only looks at entries already copied, so order matters: [11, 3] gives
            // [tercero_completo, 3] because the 3 arrives after the insert, and only the first 3
            // or 4 found is replaced.
            for(Opciones opcion_tmp : opciones_descarga)
            {
                if( opcion_tmp.Posicion == 11 )
                {
                    reemplazado = false;
                    for(int i = 0; i < opciones_descarga_tmp.size(); i++)
                    {
                        if( opciones_descarga_tmp.get(i).Posicion == 3 )
                        {
                            reemplazado = true;

                            // Reemplazo la opción Descargar Terceros por Descargar Terceros Completo
                            opciones_descarga_tmp.set(i, LogOpciones.tercero_completo);
                           break;
                        }
                    }

                    if( !reemplazado )
                        opciones_descarga_tmp.add(0, LogOpciones.tercero_completo);
                }
                else if( opcion_tmp.Posicion == 12 )
                {
                    reemplazado = false;
                    for(int i = 0; i < opciones_descarga_tmp.size(); i++)
                    {
                        if( opciones_descarga_tmp.get(i).Posicion == 4 )
                        {
                            reemplazado = true;

                            // Reemplazo la opción Descargar Productos por Descargar Productos Completo
                            opciones_descarga_tmp.set(i, LogOpciones.producto_completo);
                            break;
                        }
                    }

                    if( !reemplazado )
                        opciones_descarga_tmp.add(0, LogOpciones.producto_completo);
                }
                else
                {
                    opciones_descarga_tmp.add( opcion_tmp );
                }
            }

            // Returns a new list; the list passed in is not modified, and a null argument throws
            // in the for-each.
            return opciones_descarga_tmp;
        }
    }

    //region CHECK PERMISOS

    public boolean checkPermission()
    {
        // Eleven permissions are checked one by one against the application context; the result is
        // true only if every one is granted.
        int permission1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_PHONE_STATE);
        int permission2 = ContextCompat.checkSelfPermission(getApplicationContext(), INTERNET);
        int permission3 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_NETWORK_STATE);
        int permission4 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int permission5 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int permission6 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        int permission7 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_COARSE_LOCATION);
        int permission8 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_LOCATION_EXTRA_COMMANDS);
        int permission9 = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        int permission10 = ContextCompat.checkSelfPermission(getApplicationContext(), BLUETOOTH);
        int permission11 = ContextCompat.checkSelfPermission(getApplicationContext(), BLUETOOTH_ADMIN);


        // The combined result is also kept in the static permisosAccepted, so other code can read
        // the last check without calling the method again.
        permisosAccepted    =  ((permission1   == PackageManager.PERMISSION_GRANTED )       &&
                (permission2   == PackageManager.PERMISSION_GRANTED )    &&
                (permission3   == PackageManager.PERMISSION_GRANTED )    &&
                (permission4   == PackageManager.PERMISSION_GRANTED )    &&
                (permission5   == PackageManager.PERMISSION_GRANTED )    &&
                (permission6   == PackageManager.PERMISSION_GRANTED )    &&
                (permission7   == PackageManager.PERMISSION_GRANTED )    &&
                (permission8   == PackageManager.PERMISSION_GRANTED )    &&
                (permission9   == PackageManager.PERMISSION_GRANTED )    &&
                (permission10  == PackageManager.PERMISSION_GRANTED )    &&
                (permission11  == PackageManager.PERMISSION_GRANTED )
        );
        return permisosAccepted;
    }

    public  void requestPermission()
    {
        // The permissions requested come from PermisosData.permisos, not from the eleven listed in
        // checkPermission; the answer arrives asynchronously with request code 200.
        ActivityCompat.requestPermissions(this, PermisosData.permisos, PERMISSION_REQUEST_CODE);
    }
    //endregion

    //region CONFIGURACIÓN DE NAVIGATION DRAWER

    /*
    VARIABLES NECESARIAS PARA CONFIGURAR EL MENU
    */
    protected DrawerLayout Drawer;

    //AÑADIR SI SE REQUIERE EL NOMBRE DEL TEXTO DE OPCIÓN DE EMPRESA EN EL DRAWER
    protected static String NAME_TEXT;
    /**
     * These header texts are static, so a value set by one activity is seen by every other
     * activity that builds a drawer.
     */
    protected static String COMPANY_TEXT;
    protected static String ENTERPRISE_TEXT;
    protected static String  NIT_TEXT;
    /**
     * Default header and footer logos; they are instance fields, so a subclass can assign other
     * drawables.
     */
    protected int ENTERPRISE_IMAGE = R.drawable.logo_empresa_hgi_blanco;
    protected int FOOTER_IMAGE = R.drawable.logo_empresa_hgi_azul;

    protected Toolbar mToolbar;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.Adapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;

    public ArrayList<String> TITLES = new ArrayList<>() ;
    public ArrayList<Integer> ICONS = new ArrayList<>() ;

    //endregion
    //region INTENTO DE FECHA AUTOMATICA
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int obtainAutoTimeZoneAPI17()
    {
        // Settings.System.getInt with default 0 makes a missing setting count as disabled, so
        // ValidarFechaDispositivo then shows the time zone error.
        return Settings.System.getInt(getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int obtainAutoTimeAPI17()
    {
        // Returns 1 when automatic date and time is on; 0, or an absent setting, makes
        // ValidarFechaDispositivo show the date error and return false.
        return Settings.System.getInt(getContentResolver(), Settings.System.AUTO_TIME, 0);
    }

    @TargetApi(Build.VERSION_CODES.BASE)
    private int obtainAutoTimeAPI1()
    {
        // Same key and default as obtainAutoTimeAPI17; only the target API annotation differs,
        // used on devices below API 17.
        return Settings.System.getInt(getContentResolver(), Settings.System.AUTO_TIME, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int obtainAutoTimeZoneAPI1()
    {
        // Same key and default as obtainAutoTimeZoneAPI17, read on devices below API 17 once
        // automatic time has been confirmed.
        return Settings.System.getInt(getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0);
    }
    //endregion
}
