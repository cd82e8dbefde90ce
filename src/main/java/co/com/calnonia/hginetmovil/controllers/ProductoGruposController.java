/*
 * Downloads every product group from the current company's web service and upserts each one into
 * the local Grupo table, keyed by Codigo. Download writes a sync log item and parses the JSON
 * array with the shared Gson. It logs the count, then uses Obtener to decide for each entity
 * whether to insert it with the next id or update the existing row. Request, parse and save
 * failures are logged and reported as false. Exceptions raised while building the request are
 * logged and rethrown.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.GrupoRepository;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Grupo;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

public class ProductoGruposController extends Controller {

    /**
     * Labels the sync log entries written by this controller.
     */
    private static Opciones opcion = LogOpciones.producto_grupo;

    public ProductoGruposController(Usuario usuario) {
        super(usuario);
    }

    public ProductoGruposController() {
    }


    /**
     * Returns true only when all groups were stored. The first failed save ends the method, so
     * groups already processed stay saved and the rest are skipped.
     */
    public boolean Download(Context context) throws Exception {
        String url = "";
        LogSincronizacion item = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            // "*" requests all groups instead of a single code.
            url =  Config.CompaniaActual.UrlServiciosWeb + "/Api/GruposProductos//Obtener/?codigo=*";
            item = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            item.Clase = Grupo.class.getName().toString();
            item.Accion = context.getString(R.string.ws_action_loading);
            item.Servicio = "/Api/GruposProductos/";
            item.Url = url;
            item.Interface = "ServicioGrupo";
            item.Metodo = "/Obtener/";
            item.Parametros = "?codigo=*";
            try {
                String response = WebApi.GetJsonArrayToken(context, url);
                // Empty text is treated as failure and returns false with no sync log entry.
                if (!response.isEmpty()) {
                    Collection<Grupo> entities = null;
                    Gson gson = RetrofitHelper.getGson();
                    try {

                        Type listType = new TypeToken<Collection<Grupo>>() {
                        }.getType();

                        entities = gson.fromJson(response, listType);
                        item.Observaciones = "Datos: " + entities.size();

                        // Written before saving starts, so a later save error adds a separate
                        // error entry for this option.
                        SincronizacionController.CrearLog(context, item);

                        GrupoRepository repository = new GrupoRepository(context);
                        for (Grupo _new : entities) {
                            try {
                                Grupo old = Obtener(context, _new.Codigo);
                                if (old == null) {
                                    // A group not yet stored locally takes the repository's next
                                    // id before insertion.
                                    _new.id = repository.ObtenerProximoId();
                                    repository.Guardar(_new);
                                } else {
                                    // Reusing the stored id makes Actualizar overwrite the
                                    // existing row instead of creating a duplicate.
                                    _new.id = old.id;
                                    repository.Actualizar(_new);
                                }
                            } catch (Exception ex) {
                                ExcepcionController.CrearLog(context, ex);
                                item.Observaciones = "Error Save: ProductoGruposController - " + ex.getMessage();
                                item.Error = ex.getMessage();
                                SincronizacionController.CrearLog(context, item, ex);
                                return false;
                            }
                        }
                    } catch (JsonSyntaxException ex) {
                        item.Observaciones = "Error Download: ProductoGruposController - " + ex.getMessage();
                        item.Error = ex.getMessage();
                        SincronizacionController.CrearLog(context, item, ex);
                        return false;
                    }
                } else
                    return false;
            } catch (Exception ex) {
                ExcepcionController.CrearLog(context, ex);
                item.Observaciones = "Error Download: ProductoGruposController - " + ex.getMessage();
                item.Error = ex.getMessage();
                SincronizacionController.CrearLog(context, item, ex);
                return false;
            }
        } catch (Exception ex) {
            ExcepcionController.CrearLog(context, ex);
            item.Observaciones = "Error Download: ProductoGruposController - " + ex.getMessage();
            item.Error = ex.getMessage();
            SincronizacionController.CrearLog(context, item, ex);
            throw ex;
        }
        return  true;
    }

    /**
     * Looks up a stored group by Codigo and returns the first match, or null when none exists;
     * this decides insert versus update in Download.
     */
    public static Grupo Obtener(Context context, String codigo) {
        Grupo result = null;
        GrupoRepository repository = new GrupoRepository(context);
        List<Grupo> items = repository.Obtener("Codigo=?", new String[]{codigo}, null, null, null);
        if (items.size() == 0) {
            result = null;
        }
        else
            result = items.get(0);

        return result;
    }
}
