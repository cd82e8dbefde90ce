/*
 * Pulls the full unit catalogue from the company web service and mirrors it into the local unit
 * table. Download builds the request URL from the current company's service base and fetches a
 * JSON array. It parses the array with the shared Gson instance and upserts each unit by its
 * Codigo, using Obtener to find an existing row. Outcomes are written to the synchronization log
 * built from the unit log option, and most exceptions also go to the exception log.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.UnidadRepository;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Unidad;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

public class UnidadController extends Controller {
    /**
     * Log option shared by every instance; it supplies the position, description and process for
     * each sync log entry.
     */
    private static Opciones opcion = LogOpciones.producto_unidad;


    public UnidadController(Usuario usuario) {
        super(usuario);
    }
    public UnidadController() {

    }

    /**
     * Returns true only when the response is non-empty and every unit is stored. An empty
     * response, a JSON error, a save error or a fetch error yields false. Only failures before the
     * fetch, such as those while building the URL or the log entry, are rethrown.
     */
    public boolean Download(Context context) throws Exception
    {
        LogSincronizacion log = new LogSincronizacion( String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);

        try{
            // The query is fixed at codigo=*, and the base URL comes from the currently selected
            // company.
            String defaultUrl = String.format("%s/Api/Unidades//Obtener/?codigo=*", co.com.calnonia.hginetmovil.Config.CompaniaActual.UrlServiciosWeb);
            log = new LogSincronizacion( String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            log.Clase = Unidad.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/Unidades/";
            log.Url = defaultUrl;
            log.Interface = "ServicioUnidad";
            log.Metodo = "/Obtener/";
            log.Parametros = "?codigo=*";

            try {
                String jsonStr =  WebApi.GetJsonArrayToken(context,defaultUrl);
                if (!jsonStr.isEmpty()) {
                    Gson gson = RetrofitHelper.getGson();
                    try {
                        Collection<Unidad> listado_unidad = gson.fromJson(jsonStr,new TypeToken<Collection<Unidad>>(){}.getType());

                        // The count is logged before any row is saved, so a later save failure
                        // leaves this entry followed by an error entry.
                        log.Observaciones = "Datos: " + listado_unidad.size();
                        SincronizacionController.CrearLog(context,log);

                        UnidadRepository repositoryUnidad = new UnidadRepository(context);
                        for(Unidad unidad : listado_unidad)
                        {
                            try {
                                // Upsert keyed on Codigo: a new code gets the repository's next
                                // id, while an existing one keeps its local id so the row is
                                // updated in place. For example, a server unit with code KG
                                // already stored with id 7 is written back with id 7.
                                Unidad unidad_tmp = Obtener(context,unidad.Codigo);
                                if(unidad_tmp == null){
                                    unidad.id = repositoryUnidad.ObtenerProximoId();
                                    repositoryUnidad.Guardar(unidad);
                                }else{
                                    unidad.id = unidad_tmp.id;
                                    repositoryUnidad.Actualizar(unidad);
                                }
                            } catch (Exception e) {
                                ExcepcionController.CrearLog(context, e);
                                log.Observaciones = "Error Save: UnidadController - " + e.getMessage();
                                log.Error = e.getMessage();
                                SincronizacionController.CrearLog(context,log,e);
                                // Stops at the first failing unit, and units already saved in this
                                // loop stay saved.
                                return false;
                            }
                        }
                        return true;
                    } catch (JsonSyntaxException ex) {
                        // JSON errors go to the sync log only, not the exception log.
                        log.Observaciones = "Error Download: UnidadController - " + ex.getMessage();
                        log.Error = ex.getMessage();
                        SincronizacionController.CrearLog(context,log,ex);
                        return false;
                    }
                }else{
                    // An empty response body counts as failure but is not logged.
                    return false;
                }

            }catch (Exception ex){
                ExcepcionController.CrearLog(context,ex);
                log.Observaciones = "Error Download: UnidadController - " + ex.getMessage();
                log.Error = ex.getMessage();
                SincronizacionController.CrearLog(context,log,ex);
                return false;
            }

        }catch (Exception ex) {
            ExcepcionController.CrearLog(context,ex);
            log.Observaciones = "Error Download: UnidadController - " + ex.getMessage();
            log.Error = ex.getMessage();
            SincronizacionController.CrearLog(context,log,ex);
            // Reached only for failures outside the fetch block; they are logged and rethrown to
            // the caller.
            throw ex;
        }

    }
    /**
     * Looks up by Codigo with a parameterised selection. When several rows share the code the
     * first one the repository returns is used, and null means none matched.
     */
    public static Unidad Obtener(Context context, String CodigoUnidad) {
        UnidadRepository repositoryUnidad = new UnidadRepository(context);

        List<Unidad> unidad = repositoryUnidad.Obtener("Codigo=?", new String[]{CodigoUnidad}, null, null, null);
        if (unidad.size() == 0)
            return null;
        return unidad.get(0);
    }

}
