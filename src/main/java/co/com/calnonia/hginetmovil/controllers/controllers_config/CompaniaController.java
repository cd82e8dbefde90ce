/*
 * Downloads the signed-in user's company data from the web service and stores it locally as a
 * Compania. On success it makes that record the current company and rebuilds the local database
 * tables. CompaniasDownload runs Download off the main thread, reading the context and user from
 * its static fields, which must be set before the task is executed. The outer static mAuthToken
 * holds the task and is cleared when it ends. The static Obtener, ObtenerActual and Eliminar
 * methods read or delete stored companies through CompaniaRepository.
 */
package co.com.calnonia.hginetmovil.controllers.controllers_config;

import android.content.Context;
import android.os.AsyncTask;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.ConfiguracionController;
import co.com.calnonia.hginetmovil.controllers.Controller;
import co.com.calnonia.hginetmovil.data.repository_config.CompaniaRepository;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.CompaniaWS;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.configuration.Compania;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.URLEncoder;
import java.util.List;

public class CompaniaController extends Controller {

    public CompaniaController(Usuario usuario) {
        super(usuario);
    }

    public CompaniaController() {
    }

    /**
     * Background task that wraps Download; it returns false instead of throwing and leaves the
     * failure in the static exception field.
     */
    public static class CompaniasDownload extends AsyncTask<Void, String, Boolean> {

        /**
         * Static, so it is shared by every task instance; it is only written on failure and is not
         * reset here after a successful run.
         */
        public static Exception exception;
        public static Context context;
        public static Usuario usuario;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // A new controller is built for the static usuario on each run, so usuario and
                // context must be assigned before execute is called.
                return new CompaniaController(usuario).Download(context);
            } catch (Exception ex) {
                ExcepcionController.CrearLog(context, ex);
                ex.printStackTrace();
                exception = ex;
                return false;
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Clears the outer static reference once the task has finished, and onCancelled does
            // the same, so it no longer points at a task that has ended.
            mAuthToken = null;
        }

        @Override
        protected void onCancelled() {
            mAuthToken = null;
        }

    }

    public static CompaniasDownload mAuthToken;

    /**
     * Returns true only when the company was stored and the tables rebuilt. An empty response or a
     * body that parses to null returns false without throwing, and any other failure is rethrown
     * wrapped in a new Exception.
     */
    public boolean Download(Context context) throws Exception {
        boolean result = false;
        try {
            // The name and password are URL-encoded as UTF-8, while the company code and the fixed
            // application id 11 are appended as they are; for example, user "ana maria" and
            // password "a&b" give
            // "?usuario=ana+maria&clave=a%26b&codigo_compania=<code>&id_aplicativo=11".
            String requestParams = String.format("%s%s", "?usuario=", URLEncoder.encode(usuario.UsuarioNombre, "UTF-8"));
            requestParams += String.format("%s%s", "&clave=", URLEncoder.encode(usuario.Clave, "UTF-8"));
            requestParams += String.format("%s%s", "&codigo_compania=", usuario.CodigoCompania);
            requestParams += String.format("%s%s", "&id_aplicativo=", 11);

            // The query string goes right after the trailing slash, giving
            // "<base>/Api/Dat//Obtener/?usuario=...", with the base taken from the company
            // currently held in Config.
            String uri = String.format("%s/Api/Dat//Obtener/%s", Config.CompaniaActual.UrlServiciosWeb, requestParams);
            try {
                // Connectivity to the service base URL is checked first, so no request is sent
                // when it cannot be reached; the thrown message joins a localized label with that
                // URL.
                if (!Conexion.ValidarConexion(context, Config.CompaniaActual.UrlServiciosWeb, false, "")) {
                    throw new Exception(String.format("%s \n %s", context.getResources().getString(R.string.label_configuracion_conexion_WS), Config.CompaniaActual.UrlServiciosWeb));
                }
                final String jsonObject = WebApi.GetJsonObject(context, uri, usuario);
                if (!jsonObject.isEmpty()) {
                    Gson gSon = RetrofitHelper.getGson();
                    try {
                        CompaniaRepository companiaRepository = new CompaniaRepository(context);
                        CompaniaWS companiaWS = gSon.fromJson(jsonObject, CompaniaWS.class);
                        if (companiaWS != null) {
                            try {
                                // Looks the stored company up by its Codigo, not its id, to choose
                                // between inserting a new row and updating the existing one.
                                Compania compania = CompaniaController.Obtener(context, usuario.CodigoCompania);
                                boolean response = false;
                                if (compania == null) {
                                    compania = new Compania();
                                    // A new record takes the repository's next free id and the
                                    // user's company code; the downloaded fields are then copied
                                    // as in the update branch.
                                    compania.id = companiaRepository.ObtenerProximoId();
                                    compania.Codigo = usuario.CodigoCompania;
                                    compania.IdentificacionNumero = companiaWS.EmpresaNit;
                                    // The check digit is reset to empty on both paths, and the
                                    // service URL is copied from the current company so the stored
                                    // record keeps the endpoint used for this download.
                                    compania.IdentificacionDv = "";
                                    compania.RazonSocial = companiaWS.EmpresaRazonSocial;
                                    compania.BaseDatos = companiaWS.EmpresaBaseDatos;
                                    compania.Servidor = companiaWS.EmpresaServidor;
                                    compania.UrlServiciosWeb = Config.CompaniaActual.UrlServiciosWeb;
                                    response = companiaRepository.Guardar(compania);
                                } else {
                                    compania.IdentificacionNumero = companiaWS.EmpresaNit;
                                    compania.IdentificacionDv = "";
                                    compania.RazonSocial = companiaWS.EmpresaRazonSocial;
                                    compania.BaseDatos = companiaWS.EmpresaBaseDatos;
                                    compania.Servidor = companiaWS.EmpresaServidor;
                                    compania.UrlServiciosWeb = Config.CompaniaActual.UrlServiciosWeb;
                                    response = companiaRepository.Actualizar(compania);
                                }
                                // If Guardar or Actualizar reports failure, nothing else changes
                                // and the method returns false.
                                if (response) {
                                    // Asignamos la compañía actual a la configuración
                                    Config.CompaniaActual = compania;
                                    // Cargamos la base de datos
                                    ConfiguracionController.CrearTablasConfiguracion(context);
                                    // These steps run after Config.CompaniaActual is replaced, so
                                    // any of them that reads the current company sees the record
                                    // just saved.
                                    ConfiguracionController.RecrearDatos(context);
                                    ConfiguracionController.CrearTablas(context);
                                    result = true;
                                }
                            } catch (Exception ex) {
                                ExcepcionController.CrearLog(context, ex);
                                Log.e("Error Save: CompaniaController", String.valueOf(ex.getMessage()));
                                throw new Exception(ex);
                            }
                        }
                    } catch (JsonSyntaxException ex) {
                        Log.e("Error Download: CompaniaController", ex.getMessage());
                        throw new Exception(ex);
                    } catch (Exception ex) {
                        ExcepcionController.CrearLog(context, ex);
                        throw new Exception(ex);
                    }
                }
            } catch (Exception ex) {
                Log.e("Error Download: CompaniaController", ex.getMessage());
                throw new Exception(ex);
            }


        } catch (Exception ex) {
            ExcepcionController.CrearLog(context, ex);
            Log.e("Error Download", "CompaniaController");
            throw new Exception(ex);
        }

        return result;
    }

    /**
     * Returns every stored company, with no filter or ordering.
     */
    public static List<Compania> Obtener(Context context) {
        CompaniaRepository companiaRepository = new CompaniaRepository(context);
        return companiaRepository.Obtener(null, null, null, null, null);
    }

    public static Compania Obtener(Context context, String id) throws Exception {
        CompaniaRepository companiaRepository = new CompaniaRepository(context);
        // Filters on the Codigo column with a bound argument and returns the first match, or null
        // when there is none.
        List<Compania> companias = companiaRepository.Obtener("Codigo=?", new String[]{id}, null, null, null);
        if (companias.size() == 0)
            return null;
        else
            return companias.get(0);
    }

    /**
     * Without a user, falls back to the first stored company, or null when none is stored; with a
     * user, looks the company up by that user's code.
     */
    public static Compania ObtenerActual(Context context, Usuario usuario) throws Exception {
        if (usuario == null) {
            CompaniaRepository empresaRepository = new CompaniaRepository(context);
            List<Compania> empresas = empresaRepository.Obtener(null, null, null, null, null);
            if (empresas.size() > 0)
                return empresas.get(0);
            else
                return null;
        } else {
            return CompaniaController.Obtener(context, usuario.CodigoCompania);
        }
    }

    /**
     * Deletes by the numeric id, unlike Obtener, which matches on Codigo.
     */
    public static boolean Eliminar(Context context, int id) {
        CompaniaRepository companiaRepository = new CompaniaRepository(context);
        return companiaRepository.Eliminar(id);
    }

}
