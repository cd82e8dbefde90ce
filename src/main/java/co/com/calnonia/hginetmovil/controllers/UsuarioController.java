/*
 * Authenticates the app user against the company web service and keeps a single local user row in
 * step with the server. GenerarToken checks connectivity, requests a JWT for the user's
 * credentials and stores it both in Config and on the stored user. Download fetches the user
 * profile, merges in the locally known password, company, token and version data, and saves it as
 * row id 1. Static fields hold the context and user that the UsuarioDownload background task
 * reads, plus the task itself, so callers set usuario and context before starting it. The
 * remaining static methods read or test that stored row.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;
import android.os.AsyncTask;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.UsuarioRepository;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.webapi.AutenticacionRespuesta;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class UsuarioController extends Controller {
    /**
     * Log option shared by every instance for the sync log entries written here.
     */
    private static Opciones opcion = LogOpciones.usuario;
    /**
     * Holds the download task; it is reset to null when the task finishes or is cancelled.
     */
    public static UsuarioDownload mAuthToken = null;
    public static Context context=null;
    /**
     * Shared user read by Download and ActualizarUltimoIngreso in place of the constructor
     * argument, since this static field hides any same-named inherited field. Download replaces it
     * with the saved user on success.
     */
    public static Usuario usuario = null;

    /**
     * Runs Download off the main thread using the static context and usuario. On failure it
     * returns null and keeps the exception in the exception field for the caller to inspect.
     */
    public static class UsuarioDownload extends AsyncTask<Void, String, Usuario> {
        public Exception exception = null;
        @Override
        protected Usuario doInBackground(Void ... voids) {
            try {
                // Cleared at the start so it is non-null only when this run failed.
                exception = null;
                return new UsuarioController(usuario).Download(context);
            }catch (Exception e)
            {
                ExcepcionController.CrearLog(context,e);
                e.printStackTrace();
                exception = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Usuario usuario) {
            mAuthToken = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onCancelled() {
            mAuthToken = null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

    public UsuarioController(Usuario usuario){
        super(usuario);
    }

    /**
     * Encodes a query value as UTF-8 form data, for example "a b&c" becomes "a+b%26c"; a null
     * value is sent as the literal text null.
     */
    private static String codificar(String valor) throws UnsupportedEncodingException {
        return valor == null ? "null" : URLEncoder.encode(valor, "UTF-8");
    }

    /**
     * Returns the saved user, or null when the server answers with an empty body. Any parse, save
     * or fetch failure is logged and rethrown.
     */
    public Usuario Download(final Context context) throws Exception{
        LogSincronizacion log = new LogSincronizacion( String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);

        try{
            // The password, company and enterprise codes are captured before the request because
            // the parsed server user takes over the name usuario, and these values are copied back
            // onto it.
            String codigo = usuario.Clave;
            final String codigo_compania = usuario.CodigoCompania;
            final int codigo_empresa = usuario.CodigoEmpresa;

            String parametros = "?usuario="+codificar(usuario.UsuarioNombre);
            parametros += "&clave="+codificar(usuario.Clave);
            parametros += "&codigo_compania="+codificar(usuario.CodigoCompania);
            String defaultUrl = Config.CompaniaActual.UrlServiciosWeb+"/Api/Usuarios//Obtener/" + parametros;
            // La clave no se guarda en el log
            String parametrosLog = parametros.replace("&clave="+codificar(usuario.Clave), "&clave=***");
            log.Clase = Usuario.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_validating);
            log.Servicio = "/Api/Usuarios/";
            log.Url = Config.CompaniaActual.UrlServiciosWeb+"/Api/Usuarios//Obtener/" + parametrosLog;
            log.Interface = "ServicioUsuarios";
            log.Metodo = "/Obtener/";
            log.Parametros = parametrosLog;

            try {
                String jsonStr = WebApi.GetJsonObject(context,defaultUrl, usuario);
                if (!jsonStr.isEmpty()) {
                    Gson gson = RetrofitHelper.getGson();

                    try {
                        // This local shadows the static usuario until it is stored back into the
                        // static field on success.
                        Usuario usuario = gson.fromJson(jsonStr, Usuario.class);
                        log.Observaciones = "Datos: Usuario Ok";
                        SincronizacionController.CrearLog(context,log);
                        UsuarioRepository repositoryUsuario = new UsuarioRepository(context);
                        try{
                            // A fixed id of 1 keeps a single user row, and the Obtener lookup
                            // below decides between insert and update.
                            usuario.id = 1;
                            usuario.Clave = codigo;
                            usuario.CodigoCompania = codigo_compania;
                            usuario.CodigoEmpresa = codigo_empresa;
                            usuario.FechaUltimoIngreso = ExtDateTime.ObtenerFechaActualSistema();
                            usuario.VersionName = "v2021.2 Rev2";
                            usuario.VersionCode = 100;
                            usuario.VersionDataBase = Config.VersionBaseDatos;
                            // Dato1 is normalised to either 0 or *: null or any other value
                            // becomes 0, so 5 becomes 0 while * is kept.
                            if(usuario.Dato1 ==null) usuario.Dato1 = "0";
                            if(!(usuario.Dato1.equals("0") || usuario.Dato1.equals("*"))) {
                                usuario.Dato1 = "0";
                            }
                            // Token and expiry default to the values from the last GenerarToken
                            // call, but an existing row keeps its own stored token and expiry
                            // instead.
                            usuario.Token = Config.TokenAuth;
                            usuario.FechaVigenciaToken = Config.VigenciaTokenAuth;

                            Usuario un = Obtener(context,usuario.id);
                            if(un == null){
                                repositoryUsuario.Guardar(usuario);
                            }else{
                                usuario.Token = un.Token;
                                usuario.FechaVigenciaToken = un.FechaVigenciaToken;
                                repositoryUsuario.Actualizar(usuario);
                            }
                            UsuarioController.usuario = usuario;
                            return usuario;
                        }catch (Exception e) {
                            ExcepcionController.CrearLog(context,e);
                            Log.e("Error Save: Usuario", String.valueOf(e.getMessage()));
                            // Wrapped and rethrown so the enclosing handlers also write the sync
                            // log. Each enclosing handler logs again before rethrowing, so one
                            // failure produces several exception-log entries.
                            throw new Exception(e);
                        }
                    } catch (JsonSyntaxException ex) {
                        log.Observaciones = "Error Download: UsuarioController - " + ex.getMessage();
                        log.Error = ex.getMessage();
                        SincronizacionController.CrearLog(context,log,ex);
                        throw ex;
                    } catch (Exception e) {
                        ExcepcionController.CrearLog(context,e);
                        e.printStackTrace();
                        throw e;
                    }

                }
            }catch (Exception ex){
                ExcepcionController.CrearLog(context,ex);
                log.Observaciones = "Error Download: UsuarioController - " + ex.getMessage();
                log.Error = ex.getMessage();
                SincronizacionController.CrearLog(context,log,ex);
                throw ex;
            }
        }catch (Exception ex) {
            ExcepcionController.CrearLog(context,ex);
            log.Observaciones = "Error Download: UsuarioController - " + ex.getMessage();
            log.Error = ex.getMessage();
            SincronizacionController.CrearLog(context,log,ex);
            throw ex;
        }
        // Reached only when the server returns an empty body, since every other path returns or
        // throws.
        return null;
    }

    /**
     * Stamps the static user with the given company and enterprise, the current system date,
     * version data and the token held in Config, then updates its row. If the static user is unset
     * or the update throws, the error is logged and false is returned.
     */
    public boolean ActualizarUltimoIngreso(Context context, String CodigoCompania, int CodigoEmpresa)
    {
        try {
            UsuarioRepository userRepository = new UsuarioRepository(context);

            usuario.CodigoCompania = CodigoCompania;
            usuario.CodigoEmpresa = CodigoEmpresa;
            usuario.FechaUltimoIngreso = ExtDateTime.ObtenerFechaActualSistema();
            usuario.VersionName = "v2021.2 Rev2";
            usuario.VersionCode = 100;
            usuario.VersionDataBase = Config.VersionBaseDatos;
            usuario.Token = Config.TokenAuth;
            usuario.FechaVigenciaToken = Config.VigenciaTokenAuth;
            userRepository.Actualizar(usuario);
            return true;
        } catch (Exception e) {
            ExcepcionController.CrearLog(context,e);
            Log.e("Error WS", "UsuarioController : " + e.getMessage());
            return false;
        }
    }

    /**
     * True when the user table holds any row, whatever its id.
     */
    public static boolean ValidarExistencia(Context context)
    {
        UsuarioRepository usuarioRepository = new UsuarioRepository(context);
        List<Usuario> usuarios = usuarioRepository.Obtener(null, null, null, null, null);
        if (usuarios.size() > 0) {
            return true;
        }else{
            return false;
        }
    }
    /**
     * Fetches the row whose id equals the given number, passed to the repository as text; Download
     * uses it with id 1.
     */
    public static Usuario Obtener(Context context,int id)
    {
        UsuarioRepository usuarioRepository = new UsuarioRepository(context);
        return usuarioRepository.Obtener(String.valueOf(id));

    }
    /**
     * Returns the first row the unfiltered query yields, or null when the table is empty.
     */
    public static Usuario ObtenerActual(Context context)
    {
        UsuarioRepository usuarioRepository = new UsuarioRepository(context);
        List<Usuario> usuarios = usuarioRepository.Obtener(null, null, null, null, null);
        if (usuarios.size() > 0) {
            return usuarios.get(0);
        }else{
            return null;
        }
    }
    /**
     * False when no user is stored. Otherwise true when the helper's day difference between now
     * and the last login date is zero or less.
     */
    public static boolean ValidarIngresoDia(Context context)
    {
        Usuario usuario = ObtenerActual(context);
        boolean validar = false;
        if(usuario!=null){
            Date hoy = new Date();
            long dias = ExtDateTime.DiferenciaFechasAyer(hoy,usuario.FechaUltimoIngreso);
            return dias<=0;
        }
        return validar;
    }

    /**
     * Returns true after storing a new token, and false when the body is empty or the server
     * reports an error with an empty message. A non-empty server error message, a failed
     * connectivity check or a fetch failure is thrown.
     */
    public boolean GenerarToken(Context context, Usuario usuario) throws Exception{
        LogSincronizacion log = new LogSincronizacion( String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try
        {
            // Only its text form is written to the log parameters; it is not sent with the
            // request.
            SoapObject parametros = new SoapObject("HGInetServiciosWeb.ServiciosWcf", "/Obtener/");
            // The first check passes no URL and fails with the generic connection error. The
            // second passes the company service URL, and its error message names that URL.
            if (!Conexion.ValidarConexion(context, "", false, "Autenticación de usuario")) {
                throw new Exception(context.getString(R.string.error_conexion));
            }
            if (!Conexion.ValidarConexion(context, Config.CompaniaActual.UrlServiciosWeb, false, "")) {
                throw new Exception(String.format("%s \n %s", context.getResources().getString(R.string.label_configuracion_conexion_WS), Config.CompaniaActual.UrlServiciosWeb));
            }
            // Credentials go in the query string. The enterprise code is an int appended without
            // encoding, and id_aplicativo is fixed.
            String defaultUrl = Config.CompaniaActual.UrlServiciosWeb+"/Api/Auth/?Usuario=" + codificar(usuario.UsuarioNombre)+
                    "&Clave="+codificar(usuario.Clave)+
                    "&cod_compania="+codificar(usuario.CodigoCompania)+
                    "&cod_empresa="+usuario.CodigoEmpresa+
                    "&id_aplicativo=10";
            log.Observaciones = "true";
            log.Clase= UsuarioController.class.getName().toString();
            log.Accion =context.getString(R.string.ws_method_auth);
            log.Servicio ="/Api/Auth/";
            // La clave no se guarda en el log
            log.Url = defaultUrl.replace("&Clave="+codificar(usuario.Clave), "&Clave=***");
            log.Interface = "ServicioAutenticar";
            log.Metodo ="/Api/Auth/";
            log.Parametros = parametros.toString();
            // A log entry marked true is written before the request, so it appears even when the
            // call then fails.
            SincronizacionController.CrearLog(context,log);

            try{
                String jsonStr = WebApi.GetJsonObject(context,defaultUrl, null);
                if (!jsonStr.isEmpty()) {
                    Gson gson = RetrofitHelper.getGson();
                    try {

                        AutenticacionRespuesta autenticacionRespuesta = gson.fromJson(jsonStr, AutenticacionRespuesta.class);
                        // An error with an empty message throws nothing and falls through to
                        // return false below.
                        if (autenticacionRespuesta.Error != null) {
                            Log.e("", autenticacionRespuesta.Error.Mensaje);
                            if (!autenticacionRespuesta.Error.Mensaje.isEmpty())
                                throw new Exception(autenticacionRespuesta.Error.Mensaje);
                        } else {
                            // Config keeps the token for later calls that read Config.TokenAuth,
                            // and the stored user, if any, is updated directly below.
                            Config.TokenAuth = autenticacionRespuesta.JwtToken;
                            Config.VigenciaTokenAuth = autenticacionRespuesta.PasswordExpiration;

                            Usuario UsuarioActual = UsuarioController.ObtenerActual(context);
                            if(UsuarioActual != null){
                                UsuarioActual.Token = autenticacionRespuesta.JwtToken;
                                UsuarioActual.FechaVigenciaToken = autenticacionRespuesta.PasswordExpiration;
                                new UsuarioRepository(context).Actualizar(UsuarioActual);
                            }
                            return true;
                        }
                    } catch (Exception ex) {
                        ExcepcionController.CrearLog(context,ex);
                        throw ex;
                    }
                }
                return false;
            }catch (Exception ex){
                ExcepcionController.CrearLog(context,ex);
                throw ex;
            }
        }catch (Exception ex)
        {
            ExcepcionController.CrearLog(context,ex);
            log.Observaciones = "Error Token: UsuarioController - " + ex.getMessage();
            log.Error = ex.getMessage();
            SincronizacionController.CrearLog(context,log,ex);
            // Catches everything from the checks and the request. A single failure is therefore
            // written to the exception log by each nested handler, then to the sync log with the
            // token error text.
            throw ex;
        }
    }
}
