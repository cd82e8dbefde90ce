/*
 * Downloads the company list from the web service, merges it into the local EmpresaRepository, and
 * offers lookups of stored companies. Download builds the URL from Config.CompaniaActual and
 * fetches a JSON array with the user's token. It parses the array with the shared Gson, writes a
 * sync log, then inserts or updates each company keyed by IdEmpresa. EmpresasDownload runs the
 * same Download on a background thread, using static fields that callers fill before starting it.
 * The lookup methods read from the repository and return null when nothing matches.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;
import android.os.AsyncTask;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.EmpresaRepository;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Empresa;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

public class EmpresaController extends Controller {
    /**
     * Supplies the position, description and process that label every LogSincronizacion this class
     * writes.
     */
    private static Opciones opcion = LogOpciones.empresa;

    public EmpresaController() {

    }

    /**
     * Hands the user to the Controller base; Download later sends the inherited usuario with the
     * web request.
     */
    public EmpresaController(Usuario USR){

        super(USR);

    }

    /**
     * Returns true only when the array was non-empty, parsed, and every company saved. An empty
     * response or a failed save returns false. With throwing set, fetch, parse and outer errors
     * are logged and then wrapped in a new Exception instead of returning false.
     */
    public boolean Download(Context context, boolean throwing) throws Exception {
        String servicio;
        // Created before the try so the outer catch has a log record even if building the URL
        // fails; it is replaced by a fresh record once the URL is known.
        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion,opcion.Proceso);
        try {
            servicio = "/Api/Empresas//Obtener/";
            String param = "?codigo_empresa=*";

            String url = Config.CompaniaActual.UrlServiciosWeb + servicio+param;

            log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion,opcion.Proceso);
            log.Clase = Empresa.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/Empresas/";
            log.Url = url;
            log.Interface = "ServicioEmpresas";
            log.Metodo = "/Obtener/";
            log.Parametros = param;
            try {
                // Unlike the other download controllers here, this call passes the user along with
                // the URL.
                String json = WebApi.GetJsonArrayToken(context, url, usuario);
                // An empty body ends the download with false without writing any log.
                if (!json.isEmpty()) {
                    Gson gson = RetrofitHelper.getGson();
                    try {
                        Collection<Empresa> objeto = gson.fromJson(json, new TypeToken<Collection<Empresa>>() {
                        }.getType());
                        // The count is logged before any row is written, so the log shows how many
                        // companies arrived even if saving stops later.
                        log.Observaciones = "Datos: " + objeto.size() ;
                        SincronizacionController.CrearLog(context, log);
                        EmpresaRepository repositorio = new EmpresaRepository(context);
                        // An empty array counts as an error: the exception reaches the catch
                        // below, is logged, and is then rethrown wrapped or turned into false
                        // according to throwing.
                        if (objeto == null || objeto.size() == 0 ){
                            throw new Exception("No se encontraron empresas.");
                        }
                        for (Empresa empresa: objeto) {
                            try {
                                // Upsert keyed on IdEmpresa. For example, an incoming company with
                                // IdEmpresa 5 and no stored match gets the next local id and is
                                // inserted. If a stored match has id 12, the incoming object takes
                                // id 12 and overwrites that row.
                                Empresa empresa2 = Obtener(context, empresa.IdEmpresa);
                                if (empresa2 == null) {
                                    empresa.id = repositorio.ObtenerProximoId();
                                    repositorio.Guardar(empresa);
                                } else {
                                    empresa.id = empresa2.id;
                                    repositorio.Actualizar(empresa);
                                }
                            } catch (Exception e) {
                                ExcepcionController.CrearLog(context, e);
                                log.Observaciones = "Error Save: EmpresaController" + e.getMessage();
                                log.Error = e.getMessage();
                                SincronizacionController.CrearLog(context, log, e);
                                // The first failed save ends the run with false whatever throwing
                                // says; companies handled earlier in the loop stay written.
                                return false;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        log.Observaciones = "Error Download: EmpresaController" + e.getMessage();
                        log.Error = e.getMessage();
                        SincronizacionController.CrearLog(context, log, e);
                        if(throwing)
                            throw new Exception(e);
                        else
                            return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                log.Observaciones = "Error Download: EmpresaController" + e.getMessage();
                log.Error = e.getMessage();
                SincronizacionController.CrearLog(context, log, e);
                if(throwing)
                    throw new Exception(e);
                else
                    return false;
            }
            return true;
        } catch (Exception e){
            ExcepcionController.CrearLog(context, e);
            log.Observaciones = "Error Download: EmpresaController" + e.getMessage();
            log.Error = e.getMessage();
            SincronizacionController.CrearLog(context, log, e);
            if(throwing)
                throw new Exception(e);
            else
                return false;
        }

    }

    /**
     * The static fields must be set before execute, because doInBackground reads them to build the
     * user; being static, they are shared by every instance.
     */
    public static class EmpresasDownload extends AsyncTask<Void,String,Boolean> {
        public static Context context;
        public static String usuario_cod = "";
        public static String usuario_clave = "";
        public static String cod_compania;
        public static Exception exception;
        public EmpresasDownload() {}

        @Override
        protected Boolean doInBackground(Void... params) {
            try{
                Usuario USR = new Usuario();
                USR.UsuarioNombre = usuario_cod;
                USR.Clave = usuario_clave;
                USR.CodigoCompania = cod_compania;
                // The company code is fixed at 1.
                USR.CodigoEmpresa = 1;
                EmpresaController controller = new EmpresaController(USR);
                // throwing is true, so any download failure reaches the catch below, which keeps
                // it in exception for callers to inspect.
                Boolean exito = controller.Download(context, true);
                return exito;
            } catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                e.printStackTrace();
                exception = e;
                return false;
            }
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean exito){
            // Both outcomes only release the static task reference.
            if (exito) {
                mAuthToken = null;
            } else {
                mAuthToken = null;
            }
        }

        @Override
        protected void onCancelled(){
            mAuthToken = null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

    /**
     * Refers to an EmpresasDownload task; onPostExecute and onCancelled reset it to null.
     */
    public static EmpresasDownload mAuthToken = null;

    /**
     * Returns the first stored row whose IdEmpresa equals the given code, or null when none
     * exists.
     */
    public static Empresa Obtener(Context context, int empresa) throws Exception {
        EmpresaRepository repositorio;
        List<Empresa> empresas;
            repositorio = new EmpresaRepository(context);
            empresas = repositorio.Obtener("IdEmpresa=?", new String[]{String.valueOf(empresa)}, null, null, null);
        if (empresas.size() == 0)
            return null;
        else
            return empresas.get(0);
    }

    /**
     * With a user, looks up that user's CodigoEmpresa; with null, falls back to the first stored
     * company in repository order, or null if the table is empty.
     */
    public static Empresa ObtenerActual(Context context, Usuario usuario) throws Exception {
        EmpresaRepository repositorio;
        List<Empresa> empresas;
        if (usuario != null){
            return Obtener(context, usuario.CodigoEmpresa);
        } else {
            repositorio = new EmpresaRepository(context);
            empresas = repositorio.Obtener(null, null, null, null, null);
            if (empresas.size() > 0)
                return empresas.get(0);
            return null;
        }
    }

    /**
     * Takes the first stored company with no filter or ordering, or null if none is stored.
     */
    public static Empresa ObtenerPrimera(Context context) throws Exception {
        EmpresaRepository repositorio = new EmpresaRepository(context);
        List<Empresa> empresas= repositorio.Obtener(null, null, null, null, null);
        if (empresas.size() == 0)
            return null;
        else
            return empresas.get(0);
    }
}
