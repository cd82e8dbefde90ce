/*
 * Screen for registering a company on the device. It shows the stored company code and web-service
 * URL, collects a user and password, and on save runs a chain of remote steps before opening the
 * login screen. onCreate reads the company id and action from the intent extras, shows the current
 * license, prefills the fields, and sets up a three-tap debug switch and the toolbar.
 * validarCompania checks the device date, connectivity and the four fields, then runs the company
 * download, token authentication and enterprise download in strict order, each step starting only
 * after the previous one succeeds. The progress dialog in mProgressMessage is shared by all these
 * steps.
 */
package co.com.calnonia.hginetmovil.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.AutenticationController;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.CompaniaController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.LicenciaController;
import co.com.calnonia.hginetmovil.data.repository_config.CompaniaRepository;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.Dispositivo;
import co.com.calnonia.hginetmovil.helpers.Helpers;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.helpers.ProgressMessage;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.configuration.Compania;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class ConfiguracionCompaniaActivity extends BaseActionBarActivity
{
    /**
     * Intent extra keys that callers use to pass the action, the company id and a default
     * web-service URL to this screen; they are mutable statics, so any reassignment changes the
     * key for every caller.
     */
    public static String ACCION = "ACCION";
    public static String ID_COMPANIA = "ID_COMPANIA";
    public static String SERVICIOS_WEB = "SERVICIOS_WEB";
    /**
     * Action requested by the caller; it becomes "Crear" only when reading the extras throws, and
     * onBackPressed compares it to choose where to navigate.
     */
    private String accionForm;
    /**
     * Id of the company to load from the local repository; it is 0 when extras exist but carry no
     * ID_COMPANIA, and 1 when reading the extras throws.
     */
    private int mIdCompania;
    /**
     * Company record found locally for mIdCompania, or null when there is none; the send-ids menu
     * action depends on it being non-null.
     */
    Compania compania;

    private TextView mTextViewImei, mTextViewDeviceId;
    private EditText mEditTextCia, mEditTextUsuario, mEditTextClave, mEditTextUrlWS;

    private int logo_press = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before any findViewById call below, or those lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion_compania);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        // EDT VERSION
        ((TextView) findViewById(R.id.configuration_textview_copyrightversion)).setText(String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version)));

        // EDITs
        mEditTextCia = (EditText) findViewById(R.id.configuration_edittext_compania);
        // Handles to the four inputs that validarCompania reads when the user saves.
        mEditTextUsuario = (EditText) findViewById(R.id.configuration_edittext_usuario);
        mEditTextClave = (EditText) findViewById(R.id.configuration_edittext_clave);
        mEditTextUrlWS = (EditText) findViewById(R.id.configuration_edittext_urlws);

        // EXTRAs
        mEditTextUrlWS.setText(this.getIntent().getStringExtra(SERVICIOS_WEB));

        // getExtras() returns null when the intent has no extras, so this call throws; the catch
        // then picks company 1 and logs the exception.
        try
        {
            mIdCompania = this.getIntent().getExtras().getInt(ID_COMPANIA);
        } catch (Exception ex)
        {
            mIdCompania = 1;

            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
        }

        // Same fallback as for the id: with no extras at all the action becomes "Crear". If extras
        // exist but have no ACCION key, getString returns null without throwing.
        try
        {
            accionForm = this.getIntent().getExtras().getString(ACCION);
        } catch (Exception ex)
        {
            accionForm = "Crear";

            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
        }

        // OBTENEMOS LA LICENCIA ACTUAL, LUEGO DE ESO CARGA LA COMPAÑIA
        licencia = LicenciaController.ObtenerActual(ConfiguracionCompaniaActivity.this);

        // The license popup appears only when a current license exists, and it shows that
        // license's toString text.
        if (licencia != null)
            Popups.getDialogPersonalizado(this, "Información Licencia", licencia.toString()).show();

        // OBTENEMOS LA COMPAÑIA QUE SE TENGA REGISTRADA
        CompaniaRepository companiaRepository = new CompaniaRepository(this);
        // The repository looks the company up by the id written as a string, e.g. 1 becomes "1".
        compania = companiaRepository.Obtener(String.valueOf(mIdCompania));
        // With no stored company, the code field stays empty and the URL keeps the value from the
        // extra.
        if (compania != null)
        {
            // Only the company code and URL are restored. User and password are always cleared, so
            // they must be typed again on every visit.
            mEditTextCia.setText(compania.Codigo);
            mEditTextUsuario.setText("");
            mEditTextClave.setText("");
            mEditTextUrlWS.setText(compania.UrlServiciosWeb);
        }

        // EDTs DE IMEI Y DEVICE ID
        mTextViewImei = (TextView) findViewById(R.id.configuration_textview_imei);
        // Appends the IMEI to the label text already set in the layout, separated by one space.
        mTextViewImei.setText(String.format("%s %s", mTextViewImei.getText().toString(), Dispositivo.getImei(this)));

        mTextViewDeviceId = (TextView) findViewById(R.id.configuration_textview_deviceid);
        // Same pattern as above: the device id is appended after the label text from the layout.
        mTextViewDeviceId.setText(String.format("%s %s", mTextViewDeviceId.getText().toString(), Dispositivo.getDeviceId(this)));

        // TRES PULSACIONES SOBRE EL LOGO ACTIVAN EL MODO DEBUG
        LinearLayout ll = (LinearLayout) findViewById(R.id.configuration_linearlayout_copyright);
        ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                logo_press++;

                if (logo_press == 3)
                {
                    // Sets a global flag in Config, so debug mode stays on for the rest of the
                    // process, beyond this screen.
                    Config.DebugApp = true;
                    Toast.makeText(ConfiguracionCompaniaActivity.this, "El aplicativo se encuentra en modo Debug.", Toast.LENGTH_LONG).show();
                    Log.d("--- DEBUG APP ---", "El aplicativo se encuentra en modo Debug.");
                }
            }
        });

        // CARGA EL TOOLBAR
        getActionBarConfiguration();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Installs the layout's Toolbar as the support action bar; it must run after setContentView,
     * because getSupportActionBar() is only non-null after setSupportActionBar.
     */
    private void getActionBarConfiguration()
    {
        // OBTENEMOS EL OBJETO TOOLBAR
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Enables the home button and shows both the title and a subtitle, taking the app name and
        // this screen's title from resources.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // INSTANCIAMOS EL TOOLBAR
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_configuracion_compania));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates this screen's menu and then replaces the save item's title with the string
        // resource R.string.save.
        getMenuInflater().inflate(R.menu.menu_configuracion_compania, menu);
        menu.findItem(R.id.save_settings).setTitle(getResources().getString(R.string.save));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handles three menu ids (back, save and send ids); any other id goes to the superclass.
        int id = item.getItemId();

        switch (id)
        {
            case R.id.back_settings:
                // Reuses onBackPressed, so the back menu item follows the same routing as the
                // hardware back button.
                onBackPressed();

                return true;

            case R.id.save_settings:
                // Hides the keyboard before validation starts, so it does not cover the progress
                // dialog or any error popup.
                OcultarTeclado();
                validarCompania();

                return true;

            case R.id.enviar_settings:
                // Sending ids requires connectivity. When poseeInternet returns false, nothing
                // more happens here.
                if (Conexion.poseeInternet(this, true, getResources().getString(R.string.title_activity_configuracion_compania)))
                {
                    // The email uses the stored company's IdentificacionNumero; without a loaded
                    // company, a null_cia message is shown instead.
                    if (compania != null)
                        Helpers.EnviarEmailIds(ConfiguracionCompaniaActivity.this, compania.IdentificacionNumero);
                    else
                        Popups.getDialogPersonalizado(this, getResources().getString(R.string.title_activity_configuracion_compania), getResources().getString(R.string.null_cia)).show();
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Overrides back navigation without calling super. It always starts another screen with
     * FLAG_ACTIVITY_CLEAR_TOP and never just finishes this one.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            Intent intent = new Intent();

            // Example: with the defaults "Crear" and 1 the license screen opens. With "Crear" and
            // id 0, or any other action, the company list opens. A null accionForm throws here,
            // and the catch below only logs it.
            if (accionForm.equals("Crear") && mIdCompania != 0)
                intent = new Intent().setClass(ConfiguracionCompaniaActivity.this, ConfiguracionLicenciaActivity.class);
            else
                intent = new Intent().setClass(ConfiguracionCompaniaActivity.this, ConfiguracionListarCompaniasActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Applies the left-to-right slide so the move feels like going back.
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

        } catch (Exception ex)
        {
            ExcepcionController.CrearLog(this, ex);
            Log.e("onBackPressed", ex.getMessage());
        }
    }

    /**
     * Shows or reuses the loading dialog, then runs validarCompania about 3000 ms later. The Timer
     * fires on its own thread, so the Handler created here moves the work back to the thread that
     * called this method.
     */
    public void customTimerDialog()
    {
        // Reuses an existing ProgressMessage by changing its text, and creates one only when none
        // exists yet.
        if (mProgressMessage != null)
            mProgressMessage.progressDialogLoadingChangeMessage(this, "Obteniendo", " información");
        else
        {
            // CREAMOS EL PROGRESS MESSAGE
            mProgressMessage = new ProgressMessage();
            mProgressMessage.progressDialogLoadingShow(this, "Obteniendo", " información");
        }

        // new Handler() binds to the calling thread's Looper, so the caller must be a thread with
        // a Looper, such as the UI thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable()
        {
            public void run()
            {
                // Validation runs first and the dialog is closed right after, on the same thread.
                validarCompania();

                if (mProgressMessage != null)
                    mProgressMessage.progressDialogClose();
            }
        };

        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                handler.post(Update);
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, 3000);  //Calls Update in 3000ms.
    }

    /**
     * Validates the form and, when it passes, starts three remote steps in a row: company
     * download, token authentication and enterprise download. Each step runs on a new thread that
     * blocks on its task, and success moves to the next step. Failures log the exception, close
     * the dialog and show a popup with the message. mProgressMessage must already exist before
     * this method is called, because it is used on the first line.
     */
    private void validarCompania()
    {
        // Shows the loading dialog before the date and connectivity checks, so the wait is visible
        // right away.
        mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_loading), getString(R.string.info));

        // VALIDAMOS LA FECHA DEL DISPOSITIVO
        if (this.ValidarFechaDispositivo())
        {
            // Nothing happens past this point without connectivity. The poseeInternet call gets
            // this screen's title as its third argument.
            if (Conexion.poseeInternet(this, true, getResources().getString(R.string.title_activity_configuracion_compania)))
            {
                // Company code and URL are trimmed, but user and password are not. A password with
                // spaces is kept as typed, and a user made only of spaces passes the empty check.
                final String codigoCompaniaTxt = mEditTextCia.getText().toString().trim();
                String usuarioTxt = mEditTextUsuario.getText().toString();
                String claveTxt = mEditTextClave.getText().toString();
                String urlWsTxt = mEditTextUrlWS.getText().toString().trim();

                String mensaje = "";

                // Fields are checked in a fixed order: company, user, password, URL. Only the
                // first empty one produces a message, and the dialog is closed before that message
                // is shown.
                if (codigoCompaniaTxt.isEmpty())
                {
                    mProgressMessage.progressDialogClose();
                    mensaje = getResources().getString(R.string.empty_cia);

                } else if (usuarioTxt.equals(""))
                {
                    mProgressMessage.progressDialogClose();
                    mensaje = getResources().getString(R.string.empty_usuario);

                } else if (claveTxt.isEmpty())
                {
                    mProgressMessage.progressDialogClose();
                    mensaje = getResources().getString(R.string.empty_clave);

                } else if (urlWsTxt.isEmpty())
                {
                    mProgressMessage.progressDialogClose();
                    mensaje = getResources().getString(R.string.empty_data_configuracion_urlWS);

                }

                // Any non-empty message means a field was missing. The URL format is checked only
                // when all four fields are present.
                if (!mensaje.isEmpty())
                {
                    Dialog dialog = Popups.getDialogPersonalizado(this, getResources().getString(R.string.title_activity_configuracion_compania), mensaje);
                    dialog.show ();

                } else if (URLUtil.isValidUrl(urlWsTxt))
                {
                    try
                    {
                        // CREAMOS EL USUARIO PARA AUTENTICAR
                        usuario = new Usuario();
                        usuario.UsuarioNombre = usuarioTxt;
                        usuario.Clave = claveTxt;
                        usuario.CodigoCompania = codigoCompaniaTxt;
                        usuario.CodigoEmpresa = 1;

                        // Sets the URL on the global current company before any download starts,
                        // so the remote calls below use the address typed by the user.
                        Config.CompaniaActual.UrlServiciosWeb = urlWsTxt;

                        // colocamos que se muestre la cuadro de cargar datos
                        mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_loading), getString(R.string.info));

                        // A worker thread is used because execute().get() blocks until the task
                        // returns. The result is then handed to the UI thread with runOnUiThread.
                        new Thread()
                        {
                            public void run()
                            {
                                CompaniaController.CompaniasDownload threadAsyncTask = new CompaniaController.CompaniasDownload();
                                // context and usuario are static fields of CompaniasDownload,
                                // shared by all its instances, and must be assigned before
                                // execute() runs.
                                CompaniaController.CompaniasDownload.context = ConfiguracionCompaniaActivity.this;
                                CompaniaController.CompaniasDownload.usuario = usuario;

                                // Stays false when get() throws; all three catches only print the
                                // stack trace, so any failure takes the error branch below.
                                boolean receivedJSONObject = false;
                                try
                                {
                                    receivedJSONObject = threadAsyncTask.execute().get();

                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();

                                } catch (ExecutionException e)
                                {
                                    e.printStackTrace();

                                } catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }

                                // Copied into a final local so the anonymous Runnable can capture
                                // it.
                                final boolean receivedJSONObjectFinal = receivedJSONObject;
                                ConfiguracionCompaniaActivity.this.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // VALIDAMOS SI EL JSON FUE RECIBIDO
                                        if (receivedJSONObjectFinal)
                                        {
                                            try
                                            {
                                                // AUTENTICAMOS A UN USUARIO
                                                new Thread()
                                                {
                                                    public void run()
                                                    {
                                                        // Unlike the company download, the task receives
                                                        // usuario as an instance field, while context is set
                                                        // as a static field on AutenticationController.
                                                        AutenticationController.AuthToken authTokenA = new AutenticationController.AuthToken();
                                                        AutenticationController.context = ConfiguracionCompaniaActivity.this;
                                                        authTokenA.usuario = usuario;

                                                        boolean receivedJSONObjectA = false;
                                                        try
                                                        {
                                                            // Blocks this second worker thread until the
                                                            // authentication task returns its boolean.
                                                            receivedJSONObjectA = authTokenA.execute().get();

                                                        } catch (InterruptedException ex)
                                                        {
                                                            ex.printStackTrace();

                                                        } catch (ExecutionException ex)
                                                        {
                                                            ex.printStackTrace();

                                                        } catch (Exception ex)
                                                        {
                                                            ex.printStackTrace();
                                                        }

                                                        // VALIDAMOS SI EL JSON FUE RECIBIDO Y ESTA AUTENTICADO
                                                        if (receivedJSONObjectA)
                                                        {
                                                            try
                                                            {
                                                                // DESCARGAMOS LAS EMPRESAS DESDE EL WS
                                                                new Thread()
                                                                {
                                                                    public void run()
                                                                    {
                                                                        EmpresaController.EmpresasDownload threadAsyncTaskEmp = new EmpresaController.EmpresasDownload();
                                                                        EmpresaController.EmpresasDownload.context = ConfiguracionCompaniaActivity.this;
                                                                        // The enterprise task receives company code,
                                                                        // password and user name as separate static fields,
                                                                        // all copied from the same usuario, and they must be
                                                                        // set before execute().
                                                                        EmpresaController.EmpresasDownload.cod_compania = usuario.CodigoCompania;
                                                                        EmpresaController.EmpresasDownload.usuario_clave = usuario.Clave;
                                                                        EmpresaController.EmpresasDownload.usuario_cod = usuario.UsuarioNombre;

                                                                        boolean receivedJSONObjectEmp = false;

                                                                        try
                                                                        {
                                                                            // Blocks the third worker thread. Any exception
                                                                            // leaves the result false and sends control to the
                                                                            // error branch.
                                                                            receivedJSONObjectEmp = threadAsyncTaskEmp.execute().get();

                                                                        } catch (InterruptedException ex)
                                                                        {
                                                                            ex.printStackTrace();

                                                                        } catch (ExecutionException ex)
                                                                        {
                                                                            ex.printStackTrace();

                                                                        } catch (Exception ex)
                                                                        {
                                                                            ex.printStackTrace();
                                                                        }

                                                                        final boolean receivedJSONObjectFinalEmp = receivedJSONObjectEmp;
                                                                        ConfiguracionCompaniaActivity.this.runOnUiThread(new Runnable()
                                                                        {
                                                                            @Override
                                                                            public void run()
                                                                            {
                                                                                try
                                                                                {
                                                                                    // VALIDAMOS SI EL JSON FUE RECIBIDO
                                                                                    if (receivedJSONObjectFinalEmp)
                                                                                    {
                                                                                        Log.v("WS", "Descargar Empresas OK");

                                                                                        // GENERAMOS O CONSTRUIMOS LA BASE DE DATOS COMPATIBLE PARA LA COMPAÑIA AUTENTICADA
                                                                                        Helpers.CopiarBaseDatos(ConfiguracionCompaniaActivity.this, false);

                                                                                        // Reads the registered company back by its trimmed
                                                                                        // code to take its RazonSocial.
                                                                                        String mensajeRegistro = "Se registró correctamente la compañía " + CompaniaController.Obtener(ConfiguracionCompaniaActivity.this, codigoCompaniaTxt).RazonSocial;

                                                                                        // re-dirigimos a la autenticacion
                                                                                        Intent intent = new Intent().setClass(ConfiguracionCompaniaActivity.this, AutenticationActivity.class);
                                                                                        // Opens the login screen with
                                                                                        // FLAG_ACTIVITY_CLEAR_TOP and finishes this one, so
                                                                                        // back does not return to the registration form.
                                                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                                        startActivity(intent);
                                                                                        ConfiguracionCompaniaActivity.this.finish();
                                                                                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                                                                                    } else
                                                                                    {
                                                                                        try
                                                                                        {
                                                                                            // A message from EmpresasDownload.exception, a
                                                                                            // static field, takes priority. Otherwise a fixed
                                                                                            // text is used. Either way it is logged and shown in
                                                                                            // a popup.
                                                                                            if (EmpresaController.EmpresasDownload.exception != null)
                                                                                                throw new Exception(EmpresaController.EmpresasDownload.exception.getMessage());
                                                                                            else
                                                                                                throw new Exception("Error al validar las empresas.");

                                                                                        } catch (Exception ex)
                                                                                        {
                                                                                            ExcepcionController.CrearLog(ConfiguracionCompaniaActivity.this, ex);

                                                                                            mProgressMessage.progressDialogClose();

                                                                                            Dialog dialog = Popups.getDialogPersonalizado(ConfiguracionCompaniaActivity.this, getResources().getString(R.string.title_activity_configuracion_compania), ex.getMessage());
                                                                                            dialog.show();

                                                                                        }
                                                                                    }

                                                                                    // This close runs after both the success path and
                                                                                    // the error path, so the dialog is not left open.
                                                                                    mProgressMessage.progressDialogClose();

                                                                                } catch (Exception ex)
                                                                                {
                                                                                    ExcepcionController.CrearLog(ConfiguracionCompaniaActivity.this, ex);

                                                                                    mProgressMessage.progressDialogClose();

                                                                                    Dialog dialog = Popups.getDialogPersonalizado(ConfiguracionCompaniaActivity.this, getResources().getString(R.string.title_activity_configuracion_compania), ex.getMessage());
                                                                                    dialog.show();
                                                                                }
                                                                            }
                                                                        });

                                                                    }
                                                                }.start();

                                                            } catch (Exception ex)
                                                            {
                                                                // colocamos que se cierre la cuadro de cargar datos
                                                                mProgressMessage.progressDialogClose();

                                                                ExcepcionController.CrearLog(ConfiguracionCompaniaActivity.this, ex);
                                                                ex.printStackTrace();
                                                            }

                                                        } else
                                                        {
                                                            // Builds the error from the task's exception message
                                                            // when there is one, otherwise from a fixed text,
                                                            // then shows it.
                                                            try
                                                            {
                                                                if (authTokenA.exception != null)
                                                                    throw new Exception(authTokenA.exception.getMessage());
                                                                else
                                                                    throw new Exception("Error al validar la compañía.");

                                                            } catch (final Exception ex)
                                                            {
                                                                mProgressMessage.progressDialogClose();

                                                                // This code runs on the authentication worker
                                                                // thread, so logging and the popup are posted to the
                                                                // main Looper, where dialogs can be shown.
                                                                new Handler(Looper.getMainLooper()).post(new Runnable()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        ExcepcionController.CrearLog(ConfiguracionCompaniaActivity.this, ex);

                                                                        mProgressMessage.progressDialogClose();

                                                                        Dialog dialog = Popups.getDialogPersonalizado(ConfiguracionCompaniaActivity.this, getResources().getString(R.string.title_activity_configuracion_compania), ex.getMessage());
                                                                        dialog.show();
                                                                    }
                                                                });
                                                            }
                                                        }

                                                        // colocamos que se cierre la cuadro de cargar datos
                                                        if (!receivedJSONObjectA)
                                                            mProgressMessage.progressDialogClose();
                                                    }
                                                }.start();

                                            } catch (Exception ex)
                                            {
                                                // Catches failures while starting the authentication
                                                // thread; only the thread's start is guarded here,
                                                // not its own work.
                                                ExcepcionController.CrearLog(ConfiguracionCompaniaActivity.this, ex);

                                                // colocamos que se cierre la cuadro de cargar datos
                                                mProgressMessage.progressDialogClose();

                                                ex.printStackTrace();
                                            }

                                        } else
                                        {
                                            try
                                            {
                                                // Uses the static exception left by
                                                // CompaniasDownload if there is one, so the user
                                                // sees the server or network message rather than the
                                                // generic text.
                                                if (CompaniaController.CompaniasDownload.exception != null)
                                                    throw new Exception(CompaniaController.CompaniasDownload.exception.getMessage());
                                                else
                                                    throw new Exception("Error al validar la compañía.");

                                            } catch (Exception ex)
                                            {
                                                ExcepcionController.CrearLog(ConfiguracionCompaniaActivity.this, ex);

                                                // colocamos que se cierre la cuadro de cargar datos
                                                mProgressMessage.progressDialogClose();

                                                Dialog dialog = Popups.getDialogPersonalizado(ConfiguracionCompaniaActivity.this, getResources().getString(R.string.title_activity_configuracion_compania), ex.getMessage());
                                                dialog.show();
                                            }
                                        }
                                    }
                                });
                            }
                        }.start();

                    } catch (Exception ex)
                    {
                        ExcepcionController.CrearLog(this, ex);

                        mProgressMessage.progressDialogClose();

                        // The message joins this class's full name with the exception's toString,
                        // and the same text is written to the log.
                        String mensajeError = this.getClass().getName() + ": " + ex.toString();
                        Dialog dialog = Popups.getDialogPersonalizado(this, getResources().getString(R.string.title_activity_configuracion_compania), mensajeError);
                        dialog.show();
                        Log.e("Error", mensajeError);
                    }

                } else
                {
                    // This branch is reached only when all fields are filled but
                    // URLUtil.isValidUrl rejects the trimmed address. The popup repeats the
                    // address the user typed.
                    mProgressMessage.progressDialogClose();

                    String mensajeError = "La ruta de HGInet Servicios Web : " + urlWsTxt + " es inválida.";
                    Dialog dialog = Popups.getDialogPersonalizado(this, getResources().getString(R.string.title_activity_configuracion_compania), mensajeError);
                    dialog.show();

                    Log.e("Error", mensajeError);
                }
            }
        }
    }

}
