/*
 * Downloads the current user's warehouses (bodegas) from the web API and writes them into the
 * local database. The stored rows are cleared before the download is saved, and product balances
 * tied to warehouses that no longer exist are removed afterwards. Each step is recorded through
 * SincronizacionController using the bodega log option. Static queries read stored warehouses by
 * code or by a partial text match.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.BodegaRepository;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Bodega;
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

/**
 * Clase para peticiones Cotroladora de Bodega
 */
public class BodegaController extends Controller {
    /**
     * Provides the position, description and process values that label every sync log entry
     * written here.
     */
    private static Opciones opcion = LogOpciones.bodega;

    public BodegaController(Usuario pUsuario) {

        super(pUsuario);
    }

    public BodegaController() {

        super();
    }

    /**
     * Returns true only when the response is non-empty, parses, is fully saved, and the balance
     * cleanup succeeds. Failures inside the inner try return false. Failures before it, such as
     * looking up the user or building the URL, are logged and rethrown.
     */
    public boolean Download(final Context context) throws Exception {

        // Created early so the outer catch has a log object even when failing before the fully
        // populated log is built.
        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);

        try
        {
            if(usuario == null)
                usuario = UsuarioController.ObtenerActual(context);

            String action = "/ObtenerPorUsuario/";
            String url_recurso = "/Api/Bodegas/";
            String parametros = "";

            // The user name is appended without encoding. For user ABC the URL ends in
            // /Api/Bodegas//ObtenerPorUsuario/?codigo_usuario=ABC, because the resource ends with
            // a slash and the action starts with one.
            parametros = "?codigo_usuario=" + usuario.UsuarioNombre;

            String url_completa = Config.CompaniaActual.UrlServiciosWeb + "" + url_recurso + action + parametros;

            log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            log.Clase = Bodega.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/Bodegas/";
            log.Url = url_completa;
            log.Interface = "ServicioBodega";
            log.Metodo = action;
            log.Parametros = parametros;

            //2. Descargar Bodegas
            try {

                String json = WebApi.GetJsonArrayToken(context, url_completa, null);

                // An empty response returns false without writing any log entry.
                if (!json.isEmpty()) {

                    Gson gson = RetrofitHelper.getGson();

                        try
                        {
                            //JSON a objetos
                            Collection<Bodega> bodegas = gson.fromJson(json, new TypeToken<Collection<Bodega>>(){}.getType());

                            // The count is logged before saving, so it reflects downloaded items
                            // and not saved ones.
                            log.Observaciones = "Datos: " + bodegas.size();

                            SincronizacionController.CrearLog(context, log);

                            BodegaRepository repository = new BodegaRepository(context);
                            // The stored warehouses are cleared through Eliminar(true) before the
                            // loop. Each item is still looked up by code and updated when a row
                            // with that code exists.
                            repository.Eliminar(true);

                            for (Bodega bodega : bodegas){

                                try
                                {
                                    // If the response repeats a code, the later item updates the
                                    // row saved for the earlier one instead of adding a second
                                    // row.
                                    Bodega bodega_local = BodegaController.Obtener(context, bodega.Codigo);

                                    if(bodega_local == null) {
                                        bodega.id = repository.ObtenerProximoId();
                                        repository.Guardar(bodega);
                                    }
                                    else
                                    {
                                        bodega.id = bodega_local.id;
                                        repository.Actualizar(bodega);
                                    }

                                }
                                catch(Exception e)
                                {
                                    ExcepcionController.CrearLog(context, e);
                                    log.Observaciones = "Error Save: BodegaController - " + e.getMessage() ;
                                    log.Error = e.getMessage();

                                    SincronizacionController.CrearLog(context, log, e);

                                    // The first save error aborts the download. Rows saved before
                                    // it remain.
                                    return false;
                                }
                            }

                            try {

                                //Eliminación del saldo de producto de las bodegas que ya no existen
                                ProductoSaldosController.EliminarBodegaInexistente(context);

                                return true;
                            }
                            catch (Exception e)
                            {
                                ExcepcionController.CrearLog(context, e);
                                log.Observaciones = "Error Delete: BodegaController - " + e.getMessage() ;
                                log.Error = e.getMessage();
                                SincronizacionController.CrearLog(context, log, e);

                                return false;
                            }

                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is written only to the sync log, not to
                            // ExcepcionController.
                            log.Observaciones = "Error Download: BodegaController - " + e.getMessage() ;
                            log.Error = e.getMessage();
                            SincronizacionController.CrearLog(context, log, e);

                            return false;
                        }

                } else{


                    return false;
                }


            } catch (Exception e) {

                ExcepcionController.CrearLog(context, e);

                log.Observaciones = "Error Download:  BodegaController - " + e.getMessage() ;
                log.Error = e.getMessage();

                SincronizacionController.CrearLog(context, log, e);

                return false;
            }
        }
        catch (Exception e) {

            ExcepcionController.CrearLog(context, e);

            log.Observaciones = "Error Download: BodegaController - " + e.getMessage() ;
            log.Error = e.getMessage();

            SincronizacionController.CrearLog(context, log, e);

            throw e;
        }


    }

    public static List<Bodega> Obtener(Context context){

        BodegaRepository repo = new BodegaRepository(context);

        // No filter or ordering: every stored warehouse is returned.
        return repo.Obtener(null, null, null, null, null);
    }

    public static Bodega Obtener(Context context, String pCodigo){

        BodegaRepository repo = new BodegaRepository(context);

        List<Bodega> lstResult = repo.Obtener( "Codigo=?", new String[]{pCodigo}, null, null, null);

        // Returns the first row with the exact code, or null when there is none.
        if (lstResult.size() == 0)
            return null;
        else
            return lstResult.get(0);
    }

    public static List<Bodega> ObtenerPorCodigoDescripcion(Context context, String pCodigo){

        String where = "(Codigo LIKE ? OR Descripcion LIKE ?)";
        // Matches the text anywhere in code or description. For example, "01" matches code B010
        // and description "Sede 01". A % or _ typed by the user also acts as a LIKE wildcard.
        String filtro = "%" + pCodigo + "%";

        BodegaRepository repo = new BodegaRepository(context);

        List<Bodega> lstResult = repo.Obtener( where, new String[]{filtro, filtro}, null, "Codigo ASC", null);

        return lstResult;
    }
}
