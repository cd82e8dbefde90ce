/*
 * Validates the login form and authenticates a user, and makes sure a usable authentication token
 * is in place before web requests. validarIngreso first tries the locally stored user; if that
 * fails it checks connectivity and downloads the user from the web service on a separate thread,
 * waiting for the result. The two ValidarTokenAuth overloads and the AuthToken task share the same
 * token logic: reuse the stored token while it is still valid, otherwise ask UsuarioController to
 * generate a new one. Any token found valid is copied into the global Config. AuthToken reads the
 * static context field, so that field must be set before the task runs.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.UsuarioRepository;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.Empresa;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.configuration.Compania;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

/**
 * Clase para autenticar el usuario en la aplicación
 */
public class AutenticationController extends Controller {
    /**
     * Read by AuthToken.doInBackground. validarIngreso and ValidarTokenAuth take their own context
     * parameter and do not assign this field.
     */
    public static Context context;
    /**
     * Holds a running AuthToken task. The task clears it to null in onPostExecute and onCancelled.
     */
    public static AuthToken mAuthToken = null;

    public AutenticationController() {
        super();
    }

    public AutenticationController(Usuario usuario) {
        super(usuario);
    }

    /**
     * Returns true in only two cases: the local repository accepts the credentials, or the online
     * download returns a non-null user. Each empty or missing field is checked in order and stops
     * at the first failure with a dialog. For example, an empty password is reported even when the
     * company is also missing.
     */
    public boolean validarIngreso(final Context context, final String pCodigoUsuario, final String pClave, final Compania pCompania, final Empresa pEmpresa){
        if (pCodigoUsuario.equals(""))
        {
            Popups.getDialogPersonalizado(context, context.getResources().getString(R.string.title_activity_autentication), context.getResources().getString(R.string.empty_usuario)).show();
            return false;
        }

        if (pClave.equals(""))
        {
            Popups.getDialogPersonalizado(context, context.getResources().getString(R.string.title_activity_autentication), context.getResources().getString(R.string.empty_clave)).show();
            return false;
        }

        if (pCompania == null)
        {
            Popups.getDialogPersonalizado(context, context.getResources().getString(R.string.title_activity_autentication), context.getResources().getString(R.string.empty_cia)).show();
            return false;
        }

        if (pCompania.Codigo.equals(""))
        {
            Popups.getDialogPersonalizado(context, context.getResources().getString(R.string.title_activity_autentication), context.getResources().getString(R.string.empty_cia)).show();
            return false;
        }

        if (pEmpresa == null )
        {
            Popups.getDialogPersonalizado(context, context.getResources().getString(R.string.title_activity_autentication), context.getResources().getString(R.string.empty_empresa)).show();
            return false;
        }

        if (pEmpresa.IdEmpresa == 0)
        {
            Popups.getDialogPersonalizado(context, context.getResources().getString(R.string.title_activity_autentication), context.getResources().getString(R.string.empty_empresa)).show();
            return false;
        }

        // The local check runs only when a user is already stored. A local match returns at once,
        // with no network access.
        if (UsuarioController.ValidarExistencia(context))
        {
            UsuarioRepository validar_repository = new UsuarioRepository(context);

            if (validar_repository.Validar(pCodigoUsuario, pClave, pCompania.Codigo))
            {
                return true;
            }
            else
            {
                // Validar rejected the credentials, so the stored user is compared with the input
                // to choose a message. A different user name shows an error. The same name with
                // the same password shows the "user exists" message and stops.
                Usuario usuario_db = UsuarioController.ObtenerActual(context);

                if (usuario_db != null)
                {
                    if (!usuario_db.UsuarioNombre.equals(pCodigoUsuario))
                    {

                        Popups.getDialogPersonalizado(context, context.getResources().getString(R.string.title_activity_autentication), context.getResources().getString(R.string.login_error_usuario)).show();
                        return false;
                    }
                    else if (usuario_db.Clave.equals(pClave))
                    {
                        String mensaje = context.getResources().getString(R.string.login_user_exist);
                        Popups.getDialogPersonalizado(context, context.getResources().getString(R.string.title_activity_autentication), String.format(mensaje, usuario_db.UsuarioNombre)).show();
                        return false;
                    }
                    else
                    {
                        // A wrong password for the stored user only shows a toast and does not
                        // return. The flow falls through to the online download, so a password
                        // changed on the server can still authenticate.
                        Toast.makeText(context, context.getResources().getString(R.string.login_error_clave), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        try {

            boolean validar_conexion = Conexion.poseeInternet(context, false, "");
            if (validar_conexion)
            {
                //Descargar el usuario desde el servicio web en segundo plano
                this.usuario = new Usuario();
                this.usuario.UsuarioNombre = pCodigoUsuario;
                this.usuario.Clave = pClave;
                this.usuario.CodigoCompania = pCompania.Codigo;
                this.usuario.CodigoEmpresa = pEmpresa.IdEmpresa;

                // A one-element array lets the anonymous Thread write a result back, because
                // captured locals must be effectively final.
                final boolean descarga_correcta[] = {false};

                Thread thread = new Thread(){
                    @Override
                    public void run() {
                        UsuarioController.UsuarioDownload mAutentication = new UsuarioController.UsuarioDownload();
                        // UsuarioDownload reads its input from these static fields, so they are
                        // assigned before execute is called.
                        UsuarioController.context = context;
                        UsuarioController.usuario = usuario;

                        Usuario usuario_ejecucion_tarea = null;

                        try {

                            // get() blocks this worker thread until the AsyncTask finishes. The
                            // join below in turn blocks the calling thread, which makes
                            // validarIngreso synchronous.
                            usuario_ejecucion_tarea = mAutentication.execute().get();

                        } catch (InterruptedException i) {
                            i.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ExcepcionController.CrearLog(context, ex);
                            ex.printStackTrace();
                        }

                        // Success means only that a non-null user came back. Any exception above
                        // leaves the flag false.
                        if (usuario_ejecucion_tarea != null)
                        {
                            Log.v("WS", "Descargar Usuario OK");
                            descarga_correcta[0] = true;
                        }
                    }
                };

                thread.start();
                thread.join();

                // join() guarantees that the worker's write to descarga_correcta is visible here.
                return descarga_correcta[0];
            }
            else
            {
                //Conexion Erronea
                Popups.getDialogPersonalizado(context, context.getResources().getString(R.string.title_activity_autentication), context.getResources().getString(R.string.error_conexion)).show();
                return false;
            }
        }
        catch (Exception ex)
        {
            // Covers failures of the connectivity check and an InterruptedException from join;
            // both yield false.
            ExcepcionController.CrearLog(context, ex);
            Log.e("Error: ", "" + ex.getMessage());
            return false;
        }

    }

    /**
     * This overload never returns false: it returns true, or it logs and rethrows whatever the
     * five-argument version throws. It passes no connection message to that version.
     */
    public boolean ValidarTokenAuth(final Context context, final Usuario remote_usuario, final boolean validar_web_service) throws Exception {
        try {

            ValidarTokenAuth(context, false, "", remote_usuario, validar_web_service);

            return true;
        } catch (Exception e) {

            ExcepcionController.CrearLog(context, e);
            throw e;
        }
    }

    /**
     * The checks run in this order: general connectivity, then (optionally) the web-service URL,
     * then token validity, then token regeneration. Each failure throws, and the exception is
     * logged before it is rethrown.
     */
    public void ValidarTokenAuth(final Context context, final boolean pmensaje_conexion, final String pmensaje, final Usuario remotoUsuario, final boolean validar_web_service) throws Exception
    {
        boolean token_valido = false;

        try {

            Usuario usuario = remotoUsuario;

            // When no user is supplied, the currently stored user is used instead.
            if (usuario == null)
                usuario = UsuarioController.ObtenerActual(context);

            if (!Conexion.ValidarConexion(context, "",  pmensaje_conexion, pmensaje)) {
                throw new Exception(context.getString(R.string.error_conexion));
            }

            if(validar_web_service)
            {
                // Checks that the configured company's service URL is reachable. The error message
                // includes that URL.
                if(!Conexion.ValidarConexion(context, Config.CompaniaActual.UrlServiciosWeb, false, ""))
                {
                    throw new Exception(String.format("%s \n %s", context.getResources().getString(R.string.label_configuracion_conexion_WS), Config.CompaniaActual.UrlServiciosWeb));
                }
            }


            long minutos_validez = 0;

            if (usuario.Token != null && usuario.FechaVigenciaToken != null) {

                Calendar ext_fecha_actual = ExtDateTime.ObtenerFechaActual();

                Date fecha_vigencia = usuario.FechaVigenciaToken;

                // The token is kept only when the difference in minutes is strictly positive. A
                // difference of zero is treated as expired and forces regeneration.
                minutos_validez = ExtDateTime.DiferenciaFechasMinutos(fecha_vigencia, ext_fecha_actual.getTime());

                if(minutos_validez > 0) {

                    // Publishing the token globally lets later web requests use it without reading
                    // the user again.
                    Config.TokenAuth = usuario.Token;
                    Config.VigenciaTokenAuth = usuario.FechaVigenciaToken;

                    token_valido = true;
                }

            }

            // Covers a missing token, a missing expiry date, and an expired token. A failed
            // regeneration becomes an auth_error exception.
            if(!token_valido) {

                //A continuación descargamos nuevamente el token de autenticación
                if (!new UsuarioController(usuario).GenerarToken(context, usuario))
                    throw new Exception(context.getString(R.string.auth_error));
            }

            return;

        } catch (Exception ex) {
            ExcepcionController.CrearLog(context, ex);
            throw ex;
        }
    }

    /**
     * A background version of the token check. It returns a Boolean instead of throwing, and keeps
     * any failure in the exception field. The user defaults to the current stored user, read
     * through the static context.
     */
    public static class AuthToken extends AsyncTask<Void, String, Boolean>
    {

        public Usuario usuario = null;
        public Exception exception = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Clearing the static reference signals that no token task is pending.
            mAuthToken = null;
        }

        @Override
        protected void onCancelled() {
            mAuthToken = null;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean token_valido = false;
            try {

                if (usuario == null)
                    usuario = UsuarioController.ObtenerActual(context);

                long minutos_validez = 0;


                if (usuario.Token != null && usuario.FechaVigenciaToken != null) {

                    Calendar ext_fecha_actual = ExtDateTime.ObtenerFechaActual();

                    Date fecha_vigencia = usuario.FechaVigenciaToken;

                    minutos_validez = ExtDateTime.DiferenciaFechasMinutos(fecha_vigencia, ext_fecha_actual.getTime());

                    if(minutos_validez > 0) {

                        Config.TokenAuth = usuario.Token;
                        Config.VigenciaTokenAuth = usuario.FechaVigenciaToken;

                        token_valido = true;
                    }

                }

                if(!token_valido) {

                    //A continuación descargamos nuevamente el token de autenticación

                    UsuarioController mUsuario = new UsuarioController(usuario);
                    // Unlike ValidarTokenAuth, a failed regeneration here simply returns false.
                    token_valido = mUsuario.GenerarToken(context, usuario);
                }

                return token_valido;

            }catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                e.printStackTrace();
                // The exception is stored so the caller can inspect the cause after a false
                // result.
                this.exception = e;

                return false;
            }
        }
    }
}
