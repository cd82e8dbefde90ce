/*
 * Runs the login screen: it shows the stored license holder, sends the user to company setup when
 * no company is stored, and preloads the last user with their company and enterprise. The two
 * selectors open a list dialog, and the pick comes back through onEntityClickedObject. The enter
 * menu item calls ValidarLicenciaApi, which uses the stored license dates to decide whether to
 * re-check the license online through ServicioWebTask. A valid reply is saved and leads on to
 * validarAutenticacion. With a connection, validarAutenticacion downloads the user and then a
 * token on plain threads, hopping back to the UI thread after each; without one it checks the
 * locally stored user. Both routes end in ProcesoIngreso, which records the login and opens the
 * client list, sharing inherited fields (usuario, empresa, licencia, location) and static Config
 * values along the way.
 */
package co.com.calnonia.hginetmovil.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.CompaniasDropAdapter;
import co.com.calnonia.hginetmovil.adapters.EmpresasDropAdapter;
import co.com.calnonia.hginetmovil.adapters.IDropAdapter;
import co.com.calnonia.hginetmovil.controllers.AutenticationController;
import co.com.calnonia.hginetmovil.controllers.ConfiguracionController;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.TerceroController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.CompaniaController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.LicenciaController;
import co.com.calnonia.hginetmovil.data.repository.EmpresaRepository;
import co.com.calnonia.hginetmovil.data.repository.UsuarioRepository;
import co.com.calnonia.hginetmovil.data.repository_config.CompaniaRepository;
import co.com.calnonia.hginetmovil.helpers.ArchivoHelper;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.CoordenadasGPS;
import co.com.calnonia.hginetmovil.helpers.Dispositivo;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.Helpers;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.helpers.TextHelper;
import co.com.calnonia.hginetmovil.license.controllers.ILicencia;
import co.com.calnonia.hginetmovil.license.request.Peticion;
import co.com.calnonia.hginetmovil.license.response.RespuestaLicenciamiento;
import co.com.calnonia.hginetmovil.model.Empresa;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.configuration.Compania;
import co.com.calnonia.hginetmovil.model.configuration.Licencia;
import co.com.calnonia.hginetmovil.model.enums.TipoSeguimientoGPS;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AutenticationActivity extends BaseActionBarActivity
        implements View.OnClickListener, IDropAdapter {

    /**
     * A new Dialog is built by getCustomDialogCreate each time a selector is tapped. The dialog's
     * buttons and onEntityClickedObject always close whichever instance is current, so this field
     * must be set before show() is called.
     */
    private Dialog mCustomDialog;

    /**
     * Both fields are read and trimmed only in validarAutenticacion, so surrounding spaces never
     * reach the download request or the local credential check.
     */
    private EditText mEditTextUsuario, mEditTextClave;
    /**
     * These clickable labels act as dropdowns. Their text comes from CargarDatosGenerales at
     * resume or from onEntityClickedObject after a pick, and both share onClick as their listener.
     */
    private TextView listaCompanias, listaEmpresas;
    /**
     * Keys of the current selections, cast to int and passed to getCustomDialogConfiguration as
     * the list position the dialog scrolls to when it opens.
     */
    private long mCompaniaSeleccionada, mEmpresaSeleccionada;
    /**
     * Chosen company and enterprise objects. validarAutenticacion refuses to continue when either
     * is null, when Codigo is empty or when IdEmpresa is 0. Codigo and IdEmpresa become the
     * company and enterprise codes of the login request.
     */
    private Compania companiaSeleccionada;
    private Empresa empresaSeleccionada;

    private AutenticationController autenticationController = new AutenticationController();

    /**
     * Set by onActivityResult from the outcome of Helpers.RestaurarBaseDatos. It only chooses
     * which toast the user sees.
     */
    private boolean restauro = false;
    /**
     * Request code that pairs the file chooser started in RestaurarBaseDatos with its result in
     * onActivityResult. Other request codes reaching onActivityResult are ignored there.
     */
    final int ACTIVITY_RESTAURAR_BD = 1;
    /**
     * Built in onCreate and scheduled from the config_licencia menu item. A java.util.TimerTask
     * can be scheduled only once, so this single instance serves a single trip to the license
     * configuration screen per activity instance.
     */
    private TimerTask mTaskConfiguration;

    private int logo_press = 0;
    /**
     * Guard that stops onRequestPermissionsResult from starting a second permission request while
     * the one it re-issued is still being handled.
     */
    private boolean solicitando_permisos = false;

    /**
     * Runtime permissions are only requested when this device level is at least sdk_marshmallow
     * (23, Android 6.0), both in onCreate and when a denial is re-requested.
     */
    private final int sdk_dispositivo = Build.VERSION.SDK_INT;
    private final int sdk_marshmallow = 23;

    /*
     * Variables Api Service
     */
    Exception excepcion_validacion = null;
    /**
     * Reference to the running license check. It is cleared in both onPostExecute and onCancelled,
     * so a finished or cancelled task is never kept.
     */
    private ServicioWebTask mAuthTask = null;
    private String msg_servicio = "";

    public AutenticationActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below. getActionBarConfiguration also
        // needs the toolbar from this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autenticacion);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        TextView copyrightView = (TextView) findViewById(R.id.autentication_textview_copyrightversion);
        copyrightView.setText(String.format(
                getResources().getString(R.string.copyright_name),
                getResources().getString(R.string.version)));

        getActionBarConfiguration();

        //region permisos (dispositivos con Android 6.0 o superior)
        if (sdk_dispositivo >= sdk_marshmallow) {
            // On Android 6.0 and later, requestPermission runs whenever checkPermission reports
            // something missing. The answer arrives later in onRequestPermissionsResult, and this
            // method does not wait for it.
            if (!checkPermission())
                requestPermission();
        }
        //endregion

        Config.TokenAuth = null;

        // Views are looked up once here and kept in fields. onResume and CargarDatosGenerales then
        // fill them without another lookup.
        mEditTextUsuario = (EditText) findViewById(R.id.autentication_edittext_usuario);
        mEditTextClave = (EditText) findViewById(R.id.autentication_edittext_clave);

        listaCompanias = (TextView) findViewById(R.id.autentication_list_companias);
        listaCompanias.setTypeface(mFontOpenRegular);
        listaCompanias.setOnClickListener(this);

        listaEmpresas = (TextView) findViewById(R.id.autentication_list_empresas);
        listaEmpresas.setTypeface(mFontOpenRegular);
        listaEmpresas.setOnClickListener(this);

        // Runs on the Timer's own thread, not the UI thread. It starts
        // ConfiguracionLicenciaActivity with CLEAR_TOP and finishes this screen, so the user
        // cannot go back to the login once license configuration opens.
        mTaskConfiguration = new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent().setClass(AutenticationActivity.this,
                        ConfiguracionLicenciaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        };

        LinearLayout linearLayoutCopyright = (LinearLayout) findViewById(R.id.autentication_linearlayout_copyright);
        linearLayoutCopyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logo_press++;

                // The equality test fires only on the third tap. For example, taps 1 and 2 do
                // nothing, tap 3 turns on debug and shows the toast, and tap 4 is ignored.
                if (logo_press == 3) {
                    Config.DebugApp = true;

                    Toast.makeText(AutenticationActivity.this,
                            "El aplicativo se encuentra en modo Debug.", Toast.LENGTH_SHORT).show();

                    co.com.calnonia.hginetmovil.helpers.Log.d("--- DEBUG APP ---",
                            "El aplicativo se encuentra en modo Debug.");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // licencia is inherited from the base activity. When it is null the screen keeps its
        // default texts and no company or user data is loaded at all.
        if (licencia != null) {
            ((TextView) findViewById(R.id.autentication_textview_nameenterprise)).setText(licencia.RazonSocial);
            ((TextView) findViewById(R.id.autentication_textview_nitenterprise)).setText(String.format(
                    "%s-%s", licencia.Nit, licencia.Dv));

            // Every filter argument is passed as null. The list size alone decides whether the
            // login can go on or company setup is needed.
            List<Compania> configCompaniaList = new CompaniaRepository(this).Obtener(null, null, null, null, null);

            // With no stored company there is nothing to log into. The app switches to
            // ConfiguracionCompaniaActivity and finishes this one.
            if (configCompaniaList.size() == 0) {
                Intent intent = new Intent().setClass(this, ConfiguracionCompaniaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            } else {
                // The first stored company becomes the global current company before the user and
                // their selections are loaded.
                Config.CompaniaActual = configCompaniaList.get(0);
                CargarDatosGenerales();
            }
        }
    }

    /**
     * Fills the user name, company and enterprise from the last stored user, so a returning user
     * only has to type the key. With no stored user the fields keep their current values. Any
     * exception is logged through ExcepcionController and shown in a dialog, and fields already
     * set stay as they are.
     */
    private void CargarDatosGenerales() {
        try {
            usuario = UsuarioController.ObtenerActual(this);

            // Keeps the database version recorded for the user. ProcesoIngreso later compares it
            // with Config.VersionBaseDatos to decide whether a full download is needed.
            if (usuario != null)
                Config.VersionBaseDatosInicial = usuario.VersionDataBase;

            if (usuario != null) {
                ((EditText) findViewById(R.id.autentication_edittext_usuario)).setText(usuario.UsuarioNombre);
                // The label, the id used for list positioning and the selected object are all
                // taken from the same loaded company, so the three stay consistent.
                companiaSeleccionada = CompaniaController.ObtenerActual(this, usuario);
                listaCompanias.setText(companiaSeleccionada.Codigo + " - " + companiaSeleccionada.RazonSocial);
                mCompaniaSeleccionada = companiaSeleccionada.id;
                // The loaded enterprise goes both to the inherited empresa field and to
                // empresaSeleccionada. mEmpresaSeleccionada takes its IdEmpresa.
                empresa = EmpresaController.ObtenerActual(this, usuario);
                listaEmpresas.setText(empresa.Nit + " - " + empresa.Nombre);
                empresaSeleccionada = empresa;
                mEmpresaSeleccionada = empresaSeleccionada.IdEmpresa;
            }
        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            Popups.getDialogPersonalizado(this,
                    "Error al cargar la compañía y la empresa actual del usuario.",
                    ex.getMessage()).show();
        }
    }

    /**
     * Validates the form, then takes one of two routes. When Conexion.ValidarConexion passes, it
     * downloads the user and then a token on background threads. Otherwise it checks the
     * credentials against the local user store. Both routes can end in ProcesoIngreso, and every
     * early return closes the progress dialog it opened.
     */
    private void validarAutenticacion() {
        // The progress dialog is shown before validation. Each failing check below must close it
        // before showing its message and returning.
        mProgressMessage.progressDialogLoadingShow(this,
                getString(R.string.ws_action_loading), getString(R.string.info));

        String _nombreUsuario = mEditTextUsuario.getText().toString().trim();
        String _clave = mEditTextClave.getText().toString().trim();

        if (_nombreUsuario.equals("")) {
            mProgressMessage.progressDialogClose();
            Popups.getDialogPersonalizado(this,
                    getResources().getString(R.string.title_activity_autentication),
                    getResources().getString(R.string.empty_usuario)).show();
            return;
        }

        if (_clave.equals("")) {
            mProgressMessage.progressDialogClose();
            Popups.getDialogPersonalizado(this,
                    getResources().getString(R.string.title_activity_autentication),
                    getResources().getString(R.string.empty_clave)).show();
            return;
        }

        // Null and empty-code companies fail with the same empty_cia message. The null test must
        // come first so that Codigo is never read from a null object.
        if (companiaSeleccionada == null) {
            mProgressMessage.progressDialogClose();
            Popups.getDialogPersonalizado(this,
                    getResources().getString(R.string.title_activity_autentication),
                    getResources().getString(R.string.empty_cia)).show();
            return;
        } else if (companiaSeleccionada.Codigo.equals("")) {
            mProgressMessage.progressDialogClose();
            Popups.getDialogPersonalizado(this,
                    getResources().getString(R.string.title_activity_autentication),
                    getResources().getString(R.string.empty_cia)).show();
            return;
        }

        // An IdEmpresa of 0 counts as no enterprise chosen, the same as null.
        if (empresaSeleccionada == null) {
            mProgressMessage.progressDialogClose();
            Popups.getDialogPersonalizado(this,
                    getResources().getString(R.string.title_activity_autentication),
                    getResources().getString(R.string.empty_empresa)).show();
            return;
        } else if (empresaSeleccionada.IdEmpresa == 0) {
            mProgressMessage.progressDialogClose();
            Popups.getDialogPersonalizado(this,
                    getResources().getString(R.string.title_activity_autentication),
                    getResources().getString(R.string.empty_empresa)).show();
            return;
        }

        try {
            // Only this connection check chooses between downloading online and validating
            // offline. Any exception escaping both routes is only written to the log at the end of
            // the method.
            if (Conexion.ValidarConexion(this, "", false, "")) {

                // A fresh Usuario replaces the inherited one and carries only what the download
                // needs: name, key, company code and enterprise id.
                usuario = new Usuario();
                usuario.UsuarioNombre = _nombreUsuario;
                usuario.Clave = _clave;
                usuario.CodigoCompania = companiaSeleccionada.Codigo;
                usuario.CodigoEmpresa = empresaSeleccionada.IdEmpresa;

                //Thread de Usuario
                Thread backgroundThread = new Thread() {
                    @Override
                    public void run() {
                        Usuario result;

                        UsuarioController.UsuarioDownload performBackgroundTask
                                = new UsuarioController.UsuarioDownload();

                        // The download task receives its context and user through static fields of
                        // UsuarioController. They must be set before execute() is called.
                        UsuarioController.context = AutenticationActivity.this;
                        UsuarioController.usuario = usuario;

                        try {
                            // InterruptedException, ExecutionException and any other failure all
                            // leave result as null. The task's own exception field is checked
                            // separately below.
                            result = performBackgroundTask.execute().get();
                        } catch (InterruptedException ie) {
                            result = null;
                            ie.printStackTrace();
                        } catch (ExecutionException ee) {
                            result = null;
                            ee.printStackTrace();
                        } catch (Exception ex) {
                            result = null;
                            ex.printStackTrace();
                        }

                        // usuario becomes the downloaded user, or null when the download failed.
                        // That null is what later sends the UI step to the ProcesoIngreso
                        // fallback.
                        usuario = result;

                        try {
                            // A failure recorded inside the task is rethrown here. It goes to the
                            // outer catch, which logs it and shows its message on the main thread.
                            if (performBackgroundTask.exception != null)
                                throw new Exception(performBackgroundTask.exception.getMessage());

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With a downloaded user, the flow requests a token next. With
                                    // null, ProcesoIngreso reloads the stored user through
                                    // UsuarioController.ObtenerActual and fails with an error
                                    // dialog only if none exists.
                                    if (usuario != null) {
                                        try {
                                            Log.v("WS", "Descargar Usuario OK");

                                            mProgressMessage.progressDialogLoadingShow(AutenticationActivity.this,
                                                    getString(R.string.ws_action_loading),
                                                    getString(R.string.info));

                                            try {
                                                //Thread de Token
                                                Thread backgroundThread = new Thread() {
                                                    @Override
                                                    public void run() {
                                                        boolean result = false;

                                                        final AutenticationController.AuthToken performBackgroundTask =
                                                                new AutenticationController.AuthToken();

                                                        AutenticationController.context = AutenticationActivity.this;
                                                        performBackgroundTask.usuario = usuario;

                                                        try {
                                                            result = performBackgroundTask.execute().get();
                                                        } catch (InterruptedException ie) {
                                                            result = false;
                                                            ie.printStackTrace();
                                                        } catch (ExecutionException ee) {
                                                            result = false;
                                                            ee.printStackTrace();
                                                        } catch (Exception ex) {
                                                            result = false;
                                                            ex.printStackTrace();
                                                        }

                                                        // A final copy is needed so the Runnable below can
                                                        // read the outcome. Every failure path left it as
                                                        // false.
                                                        final boolean receivedJSONObject = result;

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Only a true token result leads into
                                                                // ProcesoIngreso. Errors thrown while entering are
                                                                // shown with the auth_error title.
                                                                if (receivedJSONObject) {
                                                                    try {
                                                                        ProcesoIngreso();
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                        Popups.getDialogPersonalizado(AutenticationActivity.this,
                                                                                getResources().getString(R.string.auth_error),
                                                                                ex.getMessage()).show();
                                                                    }
                                                                } else {
                                                                    try {
                                                                        // The task's own exception message wins. Without
                                                                        // one, a generic company-validation message is
                                                                        // shown. Both go to the same catch, which closes the
                                                                        // progress dialog and shows the dialog.
                                                                        if (performBackgroundTask.exception != null)
                                                                            throw new Exception(performBackgroundTask.exception.getMessage());

                                                                        throw new Exception("Error al validar la compañía.");
                                                                    } catch (Exception ex) {
                                                                        mProgressMessage.progressDialogClose();
                                                                        Popups.getDialogPersonalizado(AutenticationActivity.this,
                                                                                getResources().getString(R.string.auth_error),
                                                                                ex.getMessage()).show();
                                                                    }
                                                                }

                                                                // Runs after either branch, so the progress dialog
                                                                // is closed even after a successful entry.
                                                                mProgressMessage.progressDialogClose();
                                                            }
                                                        });
                                                    }
                                                };

                                                backgroundThread.start();
                                            } catch (Exception ex) {
                                                mProgressMessage.progressDialogClose();
                                                ex.printStackTrace();
                                            }
                                        } catch (Exception ex) {
                                            mProgressMessage.progressDialogClose();
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            mProgressMessage.progressDialogClose();
                                            ProcesoIngreso();
                                        } catch (Exception ex) {
                                            Popups.getDialogPersonalizado(AutenticationActivity.this,
                                                    getResources().getString(R.string.login_user_empty),
                                                    ex.getMessage()).show();
                                        }
                                    }
                                }
                            });
                        } catch (final Exception ex) {
                            // This catch runs on the background thread. Logging and the dialog are
                            // therefore posted to the main looper, because the dialog must be
                            // created on the UI thread.
                            mProgressMessage.progressDialogClose();

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ExcepcionController.CrearLog(AutenticationActivity.this, ex);

                                    Popups.getDialogPersonalizado(AutenticationActivity.this,
                                            getResources().getString(R.string.title_activity_configuracion_compania),
                                            ex.getMessage()).show();
                                }
                            });
                        }
                    }
                };

                backgroundThread.start();
            } else {
                try {
                    boolean procederIngreso = false;
                    // Offline route. It needs a locally stored user, because without a connection
                    // there is nothing else to check the credentials against.
                    if (UsuarioController.ValidarExistencia(this)) {
                        // Local check of name, key and company code. A match lets the user in
                        // without a server round trip.
                        boolean valido = new UsuarioRepository(this).Validar(_nombreUsuario, _clave, companiaSeleccionada.Codigo);
                        if (valido) {
                            procederIngreso = true;
                        } else {
                            // When the local check fails, the stored user is used to explain why.
                            // For example, a different name gives login_error_usuario, the same
                            // name with a different key gives login_error_clave, and an equal name
                            // and key gives login_user_exist with the stored name.
                            Usuario usuario_guardado = UsuarioController.ObtenerActual(this);

                            if (usuario_guardado != null) {
                                if (!usuario_guardado.UsuarioNombre.equals(_nombreUsuario)) {
                                    mProgressMessage.progressDialogClose();
                                    Popups.getDialogPersonalizado(this,
                                            getResources().getString(R.string.title_activity_autentication),
                                            getResources().getString(R.string.login_error_usuario)).show();
                                } else {
                                    if (!usuario_guardado.Clave.equals(_clave)) {
                                        mProgressMessage.progressDialogClose();
                                        Popups.getDialogPersonalizado(this,
                                                getResources().getString(R.string.title_activity_autentication),
                                                getResources().getString(R.string.login_error_clave)).show();
                                    } else {
                                        mProgressMessage.progressDialogClose();
                                        Popups.getDialogPersonalizado(this,
                                                getResources().getString(R.string.title_activity_autentication),
                                                String.format(getResources().getString(R.string.login_user_exist),
                                                        usuario_guardado.UsuarioNombre)).show();
                                    }
                                }
                            } else {
                                // No stored user record at this point means there is nothing to
                                // compare against, so entry goes ahead and ProcesoIngreso decides
                                // whether user data exists.
                                procederIngreso = true;
                            }
                        }
                    } else {
                        // ValidarExistencia found no local user, so without a connection the user
                        // cannot log in and the connection error is shown.
                        mProgressMessage.progressDialogClose();
                        Popups.getDialogPersonalizado(this,
                                getResources().getString(R.string.title_activity_autentication),
                                getResources().getString(R.string.error_conexion)).show();
                    }
                    // Entry happens only after the whole decision above, so each failing branch
                    // shows exactly one message and never opens the next screen.
                    if (procederIngreso) {
                        ProcesoIngreso();
                    }
                } catch (Exception ex) {
                    Popups.getDialogPersonalizado(this,
                            getResources().getString(R.string.login_user_empty),
                            ex.getMessage()).show();
                }
            }
        } catch (Exception e) {
            Log.e("Error: ", "" + e.getMessage());
        }
    }

    /**
     * Finishes a login: it makes sure a user exists, sets the sync flag, may start a background
     * GPS trace, checks the database version, records the last login and opens the client list.
     * Any exception is passed on to the caller, which shows it in a dialog.
     */
    private void ProcesoIngreso() throws Exception {
        try {

            // Fallback for the online route when the download returned null. The stored user is
            // used instead.
            if (usuario == null)
                usuario = UsuarioController.ObtenerActual(this);

            if (usuario == null)
                throw new Exception("No se encontraron los datos de usuario.");

            try {
                // The inherited mSyncInfo flag becomes true when no third-party records (terceros)
                // are stored locally. A failure here is only logged and does not block the login.
                mSyncInfo = TerceroController.Obtener(this).size() <= 0;
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
            }

            //region Ejecuta seguimiento de GPS al ingreso del usuario
            try {
                // The login trace is only attempted when the user has a tracking interval above 0.
                // Every failure in this block is logged and never stops the login.
                if (usuario.TiempoSeguimientoGps > 0) {
                    CoordenadasGPS coordenadasGPS = new CoordenadasGPS(this);
                    CoordenadasGPS.tipo_gps = TipoSeguimientoGPS.InicioApp;
                    coordenadasGPS.getLocation();

                    Dispositivo dispositivo = new Dispositivo();

                    // location is an inherited field. The trace is sent only when it is set and
                    // the battery level is strictly above Config.nivelBateria.
                    if (location != null) {
                        if (dispositivo.getNivelBateria(this) > Config.nivelBateria) {

                            CoordenadasGPS.observaciones = "Inicio de sesión.";

                            Thread backgroundThread = new Thread() {
                                @Override
                                public void run() {
                                    // Both flags are turned off, so this trace neither generates a
                                    // route trace nor pushes data to the server. The blocking get
                                    // runs on its own thread, so the login does not wait for it.
                                    TareaSeguimientoGps classInstance = new TareaSeguimientoGps();
                                    classInstance.genera_traza = false;
                                    classInstance.sincroniza_datos_servidor = false;

                                    try {
                                        classInstance.execute().get();
                                    } catch (InterruptedException ie) {
                                        ie.printStackTrace();
                                    } catch (ExecutionException ee) {
                                        ee.printStackTrace();
                                    } catch (Exception ex) {
                                        ExcepcionController.CrearLog(AutenticationActivity.this, ex);
                                        ex.printStackTrace();
                                    }
                                }
                            };
                            backgroundThread.start();
                        }
                    }
                }
            } catch (Exception e) {
                ExcepcionController.CrearLog(this, e);
                e.printStackTrace();
            }
            //endregion

            ult_fecha_gps = ExtDateTime.ObtenerFechaActual();

            UsuarioController usuarioController = new UsuarioController(usuario);

            // A stored database version that differs from the app's current version forces a full
            // data download, for example stored 3 against current 4.
            if (Config.VersionBaseDatosInicial != Config.VersionBaseDatos)
                Config.DescargaCompleta = true;

            // Stores the last login with the current company's code and the selected enterprise
            // id. The login therefore needs both Config.CompaniaActual and empresaSeleccionada to
            // be set.
            usuarioController.ActualizarUltimoIngreso(this, Config.CompaniaActual.Codigo, empresaSeleccionada.IdEmpresa);

            // CLEAR_TOP is set, but unlike the other transitions this activity does not call
            // finish() here.
            Intent intent = new Intent().setClass(this, ListarClientesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Decides whether the license must be checked online before login. If it must, it deletes the
     * stored license and starts ServicioWebTask, whose success leads back to validarAutenticacion.
     * If it need not, it calls validarAutenticacion directly. With no internet, poseeInternet
     * handles the message and nothing else happens.
     */
    private void ValidarLicenciaApi() {
        try {
            // Defaults to an online check. It is only set to false when both stored dates give a
            // difference above 0.
            boolean realizar_validacion = true;
            Licencia licenciar = null;

            try {
                licenciar = LicenciaController.ObtenerActual(this);
                if (licenciar != null) {
                    if (licenciar.ContratoServicioValidacion != null) {
                        if (!licenciar.ContratoServicioValidacion.equals("")) {
                            // Worked case: a validation-date difference of 3 moves on to the
                            // expiry date, and an expiry difference of 10 there skips the online
                            // check. A difference of 0 or less at either step forces the check. An
                            // empty or missing validation date, or no stored license, keeps the
                            // default of true.
                            long val_dias = ExtDateTime.DiferenciaFechasAyer(
                                    ExtDateTime.getDateTimeFromString(licenciar.ContratoServicioValidacion),
                                    new Date());
                            if (val_dias <= 0) {
                                realizar_validacion = true;
                            } else {
                                val_dias = ExtDateTime.DiferenciaFechasAyer(licenciar.ContratoServicioVencimiento,
                                        new Date());
                                if (val_dias <= 0)
                                    realizar_validacion = true;
                                else
                                    realizar_validacion = false;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Si no se pueden leer las fechas de la licencia se valida en línea
                ex.printStackTrace();
                realizar_validacion = true;
            }

            if (realizar_validacion) {
                if (Conexion.poseeInternet(this, true,
                        getResources().getString(R.string.title_activity_configuracion_licencia))) {
                    try {
                        // When an enterprise is selected, the current company's identification
                        // number is set from the license Nit before the request is built.
                        if (empresaSeleccionada != null)
                            Config.CompaniaActual.IdentificacionNumero = licencia.Nit;

                        if (licenciar != null) {
                            // The stored license is removed before the new one is requested. If
                            // the request fails, nothing is stored, and the next attempt in
                            // ValidarLicenciaApi goes online again because licenciar is then null.
                            LicenciaController.Eliminar(this, licenciar.id);
                        }
                        mAuthTask = new ServicioWebTask();
                        mAuthTask.execute((Void) null);
                    } catch (Exception ex) {
                        String msg_error = this.getClass().getName() + ": " + ex.toString();
                        Popups.getDialogPersonalizado(this,
                                getResources().getString(R.string.title_activity_configuracion_licencia),
                                msg_error).show();
                        Log.e("Error", msg_error);

                        // excepcion_validacion is set by the task on its background thread. It may
                        // still be null when this catch runs, in which case only the first message
                        // is shown.
                        if (excepcion_validacion != null) {
                            String msg_validacion = this.getClass().getName() + ": " + excepcion_validacion.toString();
                            Popups.getDialogPersonalizado(this,
                                    getResources().getString(R.string.title_activity_configuracion_licencia),
                                    msg_validacion).show();
                            Log.e("Error", msg_validacion);
                        }
                    }
                }
            } else {
                // The stored license is still in force, so login validation starts at once without
                // contacting the license service.
                validarAutenticacion();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Popups.getDialogPersonalizado(this,
                    "Error al obtener resultado.",
                    ex.getMessage()).show();
        }
    }

    /**
     * Both selectors build a fresh dialog and adapter from the current repository contents each
     * time they are tapped. The adapter's delegate is this activity, so a tapped row comes back
     * through onEntityClickedObject.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.autentication_list_companias:
                List<Compania> configCompaniaList = new CompaniaRepository(this).Obtener(null, null, null, null, null);
                getCustomDialogCreate(R.layout.dialog_spinner_long);

                CompaniasDropAdapter companiaDropAdapter = new CompaniasDropAdapter(
                        this, R.layout.layout_list_item_companias, configCompaniaList);
                companiaDropAdapter.setDelegate(this);
                companiaDropAdapter.notifyDataSetChanged();
                companiaDropAdapter.notifyDataSetChanged();

                getCustomDialogConfiguration(
                        getResources().getString(R.string.dialog_title_companias),
                        companiaDropAdapter,
                        (int) mCompaniaSeleccionada);
                mCustomDialog.show();
                break;

            case R.id.autentication_list_empresas:
                // The enterprise list is only offered after a company is chosen. Otherwise the
                // empty_cia message is shown.
                if (companiaSeleccionada != null) {
                    List<Empresa> configEmpresaList = new EmpresaRepository(this).Obtener(null, null, null, null, null);
                    getCustomDialogCreate(R.layout.dialog_spinner_long);

                    EmpresasDropAdapter empresasDropAdapter = new EmpresasDropAdapter(
                            this, R.layout.layout_list_item_companias, configEmpresaList);
                    empresasDropAdapter.setDelegate(this);
                    empresasDropAdapter.notifyDataSetChanged();
                    empresasDropAdapter.notifyDataSetChanged();
                    getCustomDialogConfiguration(
                            getResources().getString(R.string.dialog_title_empresas),
                            empresasDropAdapter,
                            (int) mEmpresaSeleccionada);
                    mCustomDialog.show();
                } else {
                    Popups.getDialogPersonalizado(this,
                            getResources().getString(R.string.title_activity_autentication),
                            getResources().getString(R.string.empty_cia)).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each call replaces mCustomDialog with a new title-less, cancelable dialog built from the
     * given layout. getCustomDialogConfiguration must run afterwards, because it looks up views
     * inside this layout.
     */
    private void getCustomDialogCreate(int layout) {
        mCustomDialog = new Dialog(this);
        mCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCustomDialog.setCancelable(true);
        mCustomDialog.setContentView(layout);
    }

    /**
     * Wires the title, list and two footer buttons of the current mCustomDialog. A null title
     * makes the title view INVISIBLE, so the layout keeps its space. Both buttons only close the
     * dialog, and picks are handled by the adapter's delegate.
     */
    private void getCustomDialogConfiguration(String title, ArrayAdapter adapter, int selection) {
        /** Título */
        TextView textViewTitle = (TextView) mCustomDialog.findViewById(R.id.dialog_textview_title);
        textViewTitle.setTypeface(mFontOpenBold);
        if (title != null) {
            textViewTitle.setText(title);
        } else {
            textViewTitle.setVisibility(View.INVISIBLE);
        }

        /** Cuerpo */
        ListView listViewBody = (ListView) mCustomDialog.findViewById(R.id.dialog_listview_body);
        listViewBody.setAdapter(adapter);
        // setSelection only positions the list. It does not mark a choice, and nothing happens
        // until a row is tapped.
        listViewBody.setSelection(selection);

        /** Acciones Cancelar / Cerrar */
        TextView textViewAction1 = (TextView) mCustomDialog.findViewById(R.id.dialog_textview_cancelar);
        textViewAction1.setTypeface(mFontOpenRegular);
        textViewAction1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCustomDialog.cancel();
                mCustomDialog.dismiss();
            }
        });

        TextView textViewAction2 = (TextView) mCustomDialog.findViewById(R.id.dialog_textview_close);
        textViewAction2.setTypeface(mFontOpenBold);
        textViewAction2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCustomDialog.cancel();
                mCustomDialog.dismiss();
            }
        });
    }


    // Código de permisos para validaciones especiales (para usar permisos en tiempo de ejecución en dispositivos con Android 6.0 o superior)
    //region PERMISOS

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each result is read by its position in grantResults, so the positions must match the
        // order of the permissions requestPermission asks for. Reading position 11 requires at
        // least twelve results whenever the array is not empty.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // An empty result array means the request was interrupted, so nothing is reported
                // and nothing is re-requested.
                if (grantResults.length > 0) {
                    boolean camaraPermiso = (grantResults[0] == PackageManager.PERMISSION_GRANTED) ? true : false;
                    boolean tlfPermiso = grantResults[1] == PackageManager.PERMISSION_GRANTED ? true : false;
                    boolean msjPermiso = (grantResults[2] == PackageManager.PERMISSION_GRANTED) ? true : false;
                    boolean leerPermiso = (grantResults[3] == PackageManager.PERMISSION_GRANTED) ? true : false;
                    boolean escribirPermiso = (grantResults[4] == PackageManager.PERMISSION_GRANTED) ? true : false;
                    boolean expEscrituraPermiso = (grantResults[6] == PackageManager.PERMISSION_GRANTED) ? true : false;
                    boolean expLecturaPermiso = (grantResults[7] == PackageManager.PERMISSION_GRANTED) ? true : false;
                    boolean impEscrituraPermiso = (grantResults[8] == PackageManager.PERMISSION_GRANTED) ? true : false;
                    boolean impLecturaPermiso = (grantResults[9] == PackageManager.PERMISSION_GRANTED) ? true : false;
                    boolean gpsPermiso = (grantResults[10] == PackageManager.PERMISSION_GRANTED) ? true : false;
                    boolean redPermiso = (grantResults[11] == PackageManager.PERMISSION_GRANTED) ? true : false;

                    // All listed permissions must be granted for the success toast. A single
                    // denial takes the branch that re-requests.
                    if (camaraPermiso && tlfPermiso && msjPermiso && leerPermiso && escribirPermiso &&
                            expEscrituraPermiso && expLecturaPermiso && impEscrituraPermiso
                            && impLecturaPermiso && gpsPermiso && redPermiso) {
                        Toast.makeText(this, "Permisos concedidos, ahora puede acceder al " +
                                "aplicativo HGInet Móvil.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The flag is set before the new request and cleared right after it is
                        // issued. The guard therefore only blocks re-entry while this block runs.
                        if (!solicitando_permisos) {
                            solicitando_permisos = true;

                            Toast.makeText(this, "Permisos denegados, conceda los permisos " +
                                            "necesarios para acceder al aplicativo HGInet Móvil.",
                                    Toast.LENGTH_LONG).show();

                            if (Build.VERSION.SDK_INT >= sdk_marshmallow) {
                                requestPermission();
                                solicitando_permisos = false;
                            }
                        }
                    }
                }
                break;
        }

    }

    // endregion

    @Override
    public void onEntityClickedObject(String className, Object object) {
        // The list dialog is closed first, whatever was picked. className then decides whether the
        // object is a Compania or an Empresa; any other name only closes the dialog.
        mCustomDialog.cancel();
        mCustomDialog.dismiss();

        if (className.equals("Compania")) {
            try {
                Compania companiaTemp = (Compania) object;
                // The company is reloaded by its Codigo to get its stored id and display text. The
                // clicked object itself becomes companiaSeleccionada.
                Compania compania = CompaniaController.Obtener(this, companiaTemp.Codigo);
                if (listaCompanias != null) {
                    mCompaniaSeleccionada = compania.id;
                    listaCompanias.setText(compania.toStringCodigoNombre());
                    companiaSeleccionada = companiaTemp;
                    // CompaniaActual is read statically elsewhere as Config.CompaniaActual, so
                    // writing it through this new instance sets that same shared field.
                    Config config = new Config();
                    config.CompaniaActual = companiaSeleccionada;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (className.equals("Empresa")) {
            try {
                Empresa empresaTemp = (Empresa) object;
                // The enterprise is reloaded by IdEmpresa for its id and label text. The clicked
                // object becomes empresaSeleccionada, which validarAutenticacion checks and sends.
                Empresa empresa = EmpresaController.Obtener(this, empresaTemp.IdEmpresa);
                if (listaCompanias != null) {
                    mEmpresaSeleccionada = empresa.id;
                    listaEmpresas.setText(empresa.Nit + " - " + empresa.Nombre);
                    empresaSeleccionada = empresaTemp;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Needs a selected company. It first copies the current database through
     * Helpers.CopiarBaseDatos and then opens a chooser accepting any file type. The restore itself
     * happens in onActivityResult under ACTIVITY_RESTAURAR_BD. Without a company, the thrown
     * exception ends in the generic catch, which shows its message.
     */
    protected void RestaurarBaseDatos() {
        try {
            if (companiaSeleccionada != null) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                Helpers.CopiarBaseDatos(this, false);

                Intent intent_archivo = new Intent(Intent.ACTION_GET_CONTENT);
                intent_archivo.setType("*/*");
                startActivityForResult(Intent.createChooser(intent_archivo,
                        "Seleccione el archivo"), ACTIVITY_RESTAURAR_BD);

            } else {
                throw new Exception("Debe seleccionar la compañía.");
            }
        } catch (IOException ioe) {
            String msg_error = "Error al restaurar la base de datos: " + ioe.getMessage();
            Popups.getDialogPersonalizado(this,
                    getResources().getString(R.string.title_activity_autentication),
                    msg_error).show();
            co.com.calnonia.hginetmovil.helpers.Log.e("Error", msg_error);
        } catch (Exception ex) {
            ex.printStackTrace();
            Popups.getDialogPersonalizado(this,
                    "Error al obtener resultado.",
                    ex.getMessage()).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Only a chooser started by RestaurarBaseDatos and confirmed by the user continues.
            // Cancelled or unrelated results are ignored.
            if (requestCode == ACTIVITY_RESTAURAR_BD && resultCode == RESULT_OK) {
                try {

                    Uri selectFile = data.getData();

                    String path_db = ArchivoHelper.getPath(this, selectFile);

                    // The company code must be numeric, since it is parsed to the id the restore
                    // works with; for example "01" gives 1. A non-numeric code throws
                    // NumberFormatException, which the inner catch shows as a restore error.
                    int id_cia = Integer.parseInt(companiaSeleccionada.Codigo);
                    restauro = Helpers.RestaurarBaseDatos(this, id_cia, false, path_db);

                    if (restauro) {
                        // The toast names the enterprise found with that same id through
                        // EmpresaController.Obtener.
                        String nombre_empresa = EmpresaController.Obtener(this, id_cia).Nombre;
                        Toast.makeText(this, "Se restauró correctamente la empresa " +
                                nombre_empresa, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "No se restauró el archivo indicado",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Popups.getDialogPersonalizado(this, "Error Restauración Datos",
                            ex.getMessage()).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Popups.getDialogPersonalizado(this,
                    "Error al obtener resultado.",
                    ex.getMessage()).show();
        }
    }

    /**
     * Back asks for confirmation, and the activity finishes only if the user accepts.
     */
    @Override
    public void onBackPressed() {
        Popups.getDialogPersonalizadoYesNo(this, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },
                getResources().getString(R.string.exit_settings),
                getResources().getString(R.string.salir_app)).show();
    }

    //region Action Bar
    private void getActionBarConfiguration() {
        // Needs the toolbar from activity_autenticacion, so it must run after setContentView, as
        // onCreate does.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_autentication));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_autenticacion, menu);
        MenuItem itemLogin = menu.findItem(R.id.enter_settings);
        itemLogin.setTitle(getResources().getString(R.string.enter_settings));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The restore item stays hidden until debug mode is on. Once the third logo tap sets
        // Config.DebugApp, the next menu preparation shows it.
        MenuItem itemSettingsDB = menu.findItem(R.id.settings_restaurar_bd);
        if (itemSettingsDB != null) {
            if (!Config.DebugApp)
                itemSettingsDB.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item returns true. Unknown items go to the superclass.
        boolean result = true;

        // A placeholder Usuario makes sure the email and device-info items below always receive a
        // non-null user, even before any login.
        if (usuario == null) {
            usuario = new Usuario();
        }

        switch (item.getItemId()) {
            case R.id.config_settings:
                Intent intent = new Intent().setClass(this, ConfiguracionListarCompaniasActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case R.id.enter_settings:
                // The item is disabled only while ValidarLicenciaApi runs on the UI thread. Any
                // network work it starts runs in ServicioWebTask, so the item is enabled again
                // right away.
                item.setEnabled(false);

                ValidarLicenciaApi();

                item.setEnabled(true);
                break;
            case R.id.config_enviar_bd:
                if (companiaSeleccionada != null) {
                    try {
                        // Sets the current company so the database copy and email use the selected
                        // company. The email is only sent when poseeInternet reports a connection.
                        Config.CompaniaActual = companiaSeleccionada;

                        Helpers.CopiarBaseDatos(this, false);

                        if (Config.DebugApp)
                            Helpers.CopiarBaseDatos(this, true);

                        if (Conexion.poseeInternet(this, true, "Copiar Base de Datos"))
                            Helpers.EnviarEmailBaseDatos(this, empresa, usuario);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ExcepcionController.CrearLog(this, ex);
                        Log.v("", "ERROR : GUARDAR COPIA DE BD : " + ex.getMessage());
                    }
                } else {
                    Popups.getDialogPersonalizado(this, getResources().getString(
                            R.string.title_activity_autentication),
                            getResources().getString(R.string.empty_cia)).show();
                }
                break;
            case R.id.config_licencia:
                // With a license present, confirmation is required. Then the data of every stored
                // company is recreated, with Config.CompaniaActual set to each in turn, followed
                // by the configuration data. Only after that is the switch to license
                // configuration scheduled.
                if (licencia != null) {
                    Popups.getDialogPersonalizadoYesNo(this, new Runnable() {
                        @Override
                        public void run() {
                            List<Compania> listCompania = CompaniaController.Obtener(
                                    AutenticationActivity.this);

                            for (Compania compania : listCompania) {
                                Config.CompaniaActual = compania;
                                ConfiguracionController.RecrearDatos(getBaseContext());
                            }

                            ConfiguracionController.RecrearDatosConfiguracion(getBaseContext());

                            // Abre la configuración de licencia tras 2 segundos
                            Timer timerConfiguration = new Timer();
                            // The switch runs 2000 ms later on the Timer thread through
                            // mTaskConfiguration, which finishes this activity.
                            timerConfiguration.schedule(mTaskConfiguration, 2000);
                        }
                    },
                            getResources().getString(R.string.title_activity_configuracion_licencia),
                            getResources().getString(R.string.label_change_config)).show();
                } else {
                    // Abre la configuración de licencia tras 2 segundos
                    Timer timerConfiguration = new Timer();
                    timerConfiguration.schedule(mTaskConfiguration, 2000);
                }
                break;
            case R.id.settings_restaurar_bd:
                if (Config.DebugApp)
                    RestaurarBaseDatos();
                else {
                    Toast.makeText(this, "Opción sólo permitida en modo Debug.",
                            Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.settings_info_movil:
                String textoInformativoDevice = "";
                // Builds the device information text from the current, possibly placeholder, user
                // and shows it in a dialog.
                textoInformativoDevice = Config.ObtenerInformacionMovil(this, usuario);

                Popups.getDialogPersonalizado(this,
                        getResources().getString(R.string.label_inf_device),
                        textoInformativoDevice).show();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    //endregion

    //region Servicio de validación de Licencia
    public class ServicioWebTask extends AsyncTask<Void, String, Response<RespuestaLicenciamiento>>
    {
        /**
         * Validates the license on a worker thread. It tries Volley first and falls back to
         * Retrofit when Volley fails, wrapping either result as a Retrofit Response for
         * onPostExecute. It returns null on a communication error or when there is no connection,
         * after showing a message for about 2 seconds. Every publishProgress call passes a title
         * then a message, the order onProgressUpdate reads them in.
         */
        @Override
        protected Response<RespuestaLicenciamiento> doInBackground(Void... params) {

            publishProgress("Validando Licencia", "Procesando conexión con el servidor de Servicios Ejemplo, " +
                    "por favor espere...");

            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }

            if (Conexion.ValidarConexion(AutenticationActivity.this, "",
                        true, "Validación de Conexión")) {
                String URL_PS_BASE_HGI = WebApi.ObtenerUrlPS(AutenticationActivity.this);
                // A fresh GUID is generated on each run and is only sent on the Retrofit fallback
                // call.
                String codigoAplicacion = TextHelper.Guid();
                Peticion peticion = new Peticion(AutenticationActivity.this);

                Response<RespuestaLicenciamiento> response = null;

                Gson mGson = RetrofitHelper.getGson();

                //region Volley
                String content = mGson.toJson(peticion, Peticion.class);
                co.com.calnonia.hginetmovil.helpers.Log.i("LicenciaApi", "RequestJson:" + content);
                try {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(content);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    // The future serves as both the success and the error listener. get() blocks
                    // this worker thread until Volley delivers a response or a failure, and a
                    // failure arrives as an exception.
                    RequestFuture<JSONObject> future = RequestFuture.newFuture();
                    JsonObjectRequest request = new JsonObjectRequest(URL_PS_BASE_HGI + "Api/ValidarLicenciamiento/",
                            jsonObject, future, future);

                    RequestQueue queue = Volley.newRequestQueue(AutenticationActivity.this);
                    queue.add(request);
                    try {
                        JSONObject result = future.get();

                        RespuestaLicenciamiento respuestaLicenciamiento = mGson.fromJson(
                                result.toString(), RespuestaLicenciamiento.class);

                        // Response.success wraps the Volley body as a successful Retrofit
                        // response, so onPostExecute handles both paths the same way.
                        response = Response.success(respuestaLicenciamiento);

                        publishProgress("Recibiendo Información",
                                "Procesando respuesta, por favor espere...");

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            throw ie;
                        }

                        return response;
                    } catch (Exception ex) {
                        co.com.calnonia.hginetmovil.helpers.Log.e("LicenciaApi", "error in getting response from service using Volley");
                        co.com.calnonia.hginetmovil.helpers.Log.stack(ex);
                        ExcepcionController.CrearLog(AutenticationActivity.this, ex);

                        // Rethrowing sends the Volley failure to the outer catch, which records it
                        // in excepcion_validacion and retries with Retrofit.
                        throw ex;
                    }
                } catch (Exception ex) {
                    ExcepcionController.CrearLog(AutenticationActivity.this, ex);
                    excepcion_validacion = ex;
                    //endregion

                    //region Retrofit
                    if (excepcion_validacion != null) {
                        try {
                            Retrofit retrofit = RetrofitHelper.getRetrofitInstance(URL_PS_BASE_HGI);

                            Call<RespuestaLicenciamiento> call = retrofit.create(ILicencia.class).Post(codigoAplicacion, peticion);

                            co.com.calnonia.hginetmovil.helpers.Log.d("LicenciaApi", call.request().url() + "");

                            try {
                                // call.execute() is synchronous and runs on this worker thread. A
                                // non-2xx reply is still returned, and onPostExecute tests
                                // isSuccessful.
                                response = call.execute();

                                publishProgress("Recibiendo Información",
                                        "Procesando respuesta, por favor espere...");
                                try {
                                    Thread.sleep(1000);
                                    return response;
                                } catch (InterruptedException ex1) {
                                    throw ex1;
                                }

                            } catch (IOException ioe) {
                                // IOException covers network failures of the Retrofit call. The
                                // message stays visible for about 2 seconds before null is
                                // returned.
                                publishProgress("Error Validando Servicios", "Se presentó un " +
                                        "error de comunicación; por favor intente nuevamente...");

                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException ex2) {
                                    ex2.printStackTrace();
                                }
                                co.com.calnonia.hginetmovil.helpers.Log.e("LicenciaApi", "error in getting response from service using retrofit");
                                co.com.calnonia.hginetmovil.helpers.Log.stack(ioe);
                                return null;
                            } catch (Exception ex1) {
                                ExcepcionController.CrearLog(AutenticationActivity.this, ex1);

                                publishProgress("Error Validando Servicios", "Se presentó un " +
                                        "error de comunicación; por favor intente nuevamente...");
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException ex2) {
                                    ex2.printStackTrace();
                                }
                                co.com.calnonia.hginetmovil.helpers.Log.e("LicenciaApi", "error in getting response from service using retrofit");
                                co.com.calnonia.hginetmovil.helpers.Log.stack(ex1);
                                return null;
                            }
                        } catch (Exception ex2) {
                            ExcepcionController.CrearLog(AutenticationActivity.this, ex2);

                            throw ex2;
                        }
                    }
                    //endregion
                }
            } else {
                // With no connection, no request is attempted. The message is shown for about 2
                // seconds and the method returns null.
                publishProgress("Error Conexión Internet", "Valide la conexión de Internet...");

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Response<RespuestaLicenciamiento> response) {
            // The task reference is cleared and the progress dialog hidden before the response is
            // inspected, so every return path below leaves the dialog closed.
            mAuthTask = null;
            hideProgressDialog();

            RespuestaLicenciamiento respuestaLicenciamiento = new RespuestaLicenciamiento();

            if (response != null) {
                Log.i("LicenciaApi", "Response1:" + response.toString());

                Headers headers = response.headers();
                int statusCode = response.code();

                if (response.isSuccessful()) {
                    respuestaLicenciamiento = response.body();
                    Gson mpGson = RetrofitHelper.getGson();
                    Log.i("LicenciaApi", "ResponseJson:" + mpGson.toJson(respuestaLicenciamiento, RespuestaLicenciamiento.class));

                    // A missing body or a missing DatosAdicionales ends the check silently, with
                    // no message and no login.
                    if (respuestaLicenciamiento == null)
                        return;

                    if (respuestaLicenciamiento.DatosAdicionales == null)
                        return;

                    // An invalid license shows the server's notification message when one is
                    // present. Otherwise it shows a default text with the identification number
                    // from the reply.
                    if (!respuestaLicenciamiento.DatosAdicionales.LicenciaValida) {
                        String msg_error = "";

                        if (respuestaLicenciamiento.Notificacion != null) {
                            msg_error = respuestaLicenciamiento.Notificacion.Mensaje;
                        } else {
                            msg_error = "Licencia inválida para el documento número " +
                                    respuestaLicenciamiento.IdentificacionEmpresa +
                                    ". Por favor comuníquese con nuestra Área de Soporte.";
                        }

                        Popups.getDialogPersonalizado(AutenticationActivity.this,
                                getResources().getString(R.string.title_activity_configuracion_licencia),
                                msg_error).show();
                    } else {
                        boolean guardo = false;

                        try {
                            // The new license is saved first. Only a true result continues to
                            // validarAutenticacion, and a thrown exception is logged and shown
                            // instead.
                            guardo = LicenciaController.Guardar(AutenticationActivity.this,
                                    respuestaLicenciamiento);
                        } catch (Exception ex) {
                            ExcepcionController.CrearLog(AutenticationActivity.this, ex);
                            Popups.getDialogPersonalizado(AutenticationActivity.this,
                                    getResources().getString(R.string.title_activity_configuracion_licencia),
                                    ex.getMessage()).show();
                        }

                        if (guardo) {
                            validarAutenticacion();
                        }
                    }
                } else {
                    // An unsuccessful HTTP reply beeps once and leaves error reporting to
                    // RetrofitHelper.getError.
                    AutenticationActivity.this.Beep(1);

                    Log.d("LicenciaApi", "Respuesta: " + response.code() + " " + response.message());
                    RetrofitHelper.getError(AutenticationActivity.this, response, true, "Licencia");
                }
            } else {
                // A null response means one of the failure paths in doInBackground already showed
                // its message, so only a beep remains.
                AutenticationActivity.this.Beep(1);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog opens on the UI thread before doInBackground starts.
            // onProgressUpdate changes its texts later.
            showProgressDialog("Validando Servicios", "Procesando conexión con el servidor de " +
                    "Microempresas, por favor espere...");
        }

        @Override
        protected void onProgressUpdate(String... text) {
            // text[0] is the title and text[1] the message. Each publishProgress call in
            // doInBackground passes exactly these two values.
            progressDialog.setTitle(text[0]);
            progressDialog.setMessage(text[1]);
        }

        @Override
        protected void onCancelled() {
            // Cancelling clears the same state as onPostExecute, so a later ValidarLicenciaApi can
            // start a fresh task.
            mAuthTask = null;
            hideProgressDialog();
        }
    }
    //endregion
}
