/*
 * Downloads every product class from the current company's web service and upserts each one into
 * the local Clase table, keyed by Codigo. Download writes a sync log item and parses the JSON
 * array with the shared Gson. It logs the count, then uses Obtener to decide for each entity
 * whether to insert it with the next id or update the existing row under its old id. Failures in
 * the request, parsing or saving are logged and turned into a false result. Only exceptions raised
 * while building the request are rethrown.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.ClaseRepository;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Clase;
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

public class ProductoClasesController extends Controller {

    /**
     * Labels the sync log entries written by this controller.
     */
    private static Opciones opcion = LogOpciones.producto_clase;

    public ProductoClasesController(Usuario usuario) {
        super(usuario);
    }

    public ProductoClasesController() {
    }


    /**
     * Returns true only after every downloaded class has been stored. A save failure stops the
     * loop, leaving earlier classes saved and later ones unprocessed.
     */
    public boolean Download(Context context) throws Exception {
        String url = "";
        LogSincronizacion item = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            // The "*" code asks the service for every class rather than a single one.
            url =  Config.CompaniaActual.UrlServiciosWeb + "/Api/Clases//Obtener/?codigo_clase=*";
            item = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            item.Clase = Clase.class.getName().toString();
            item.Accion = context.getString(R.string.ws_action_loading);
            item.Servicio = "/Api/Clases/";
            item.Url = url;
            item.Interface = "ServicioClase";
            item.Metodo = "/Obtener/";
            item.Parametros = "?codigo_clase=*";
            try {
                String response = WebApi.GetJsonArrayToken(context, url);
                // An empty response counts as failure: it returns false without writing any sync
                // log entry.
                if (!response.isEmpty()) {
                    Collection<Clase> entities = null;
                    Gson gson = RetrofitHelper.getGson();
                    try {

                        Type listType = new TypeToken<Collection<Clase>>() {
                        }.getType();

                        entities = gson.fromJson(response, listType);
                        item.Observaciones = "Datos: " + entities.size();

                        // This success entry with the count is written before any row is saved, so
                        // a later save failure adds a second, error entry for the same option.
                        SincronizacionController.CrearLog(context, item);

                        ClaseRepository repository = new ClaseRepository(context);
                        for (Clase _new : entities) {
                            try {
                                Clase old = Obtener(context, _new.Codigo);
                                if (old == null) {
                                    // A code not yet stored locally gets the repository's next id
                                    // before insertion.
                                    _new.id = repository.ObtenerProximoId();
                                    repository.Guardar(_new);
                                } else {
                                    // Keeps the local id so the update targets the row already
                                    // stored under this code.
                                    _new.id = old.id;
                                    repository.Actualizar(_new);
                                }
                            } catch (Exception ex) {
                                ExcepcionController.CrearLog(context, ex);
                                item.Observaciones = "Error Save: ProductoClasesController - " + ex.getMessage();
                                item.Error = ex.getMessage();
                                SincronizacionController.CrearLog(context, item, ex);
                                return false;
                            }
                        }
                    } catch (JsonSyntaxException ex) {
                        item.Observaciones = "Error Download: ProductoClasesController - " + ex.getMessage();
                        item.Error = ex.getMessage();
                        SincronizacionController.CrearLog(context, item, ex);
                        return false;
                    }
                } else
                    return false;
            } catch (Exception ex) {
                ExcepcionController.CrearLog(context, ex);
                item.Observaciones = "Error Download: ProductoClasesController - " + ex.getMessage();
                item.Error = ex.getMessage();
                SincronizacionController.CrearLog(context, item, ex);
                return false;
            }
        } catch (Exception ex) {
            ExcepcionController.CrearLog(context, ex);
            item.Observaciones = "Error Download: ProductoClasesController - " + ex.getMessage();
            item.Error = ex.getMessage();
            SincronizacionController.CrearLog(context, item, ex);
            throw ex;
        }
        return  true;
    }

    /**
     * Returns the first stored class whose Codigo equals codigo, or null when none matches;
     * Download uses this to choose between insert and update.
     */
    public static Clase Obtener(Context context, String codigo) throws Exception {
        Clase result = null;
        ClaseRepository repository = new ClaseRepository(context);
        List<Clase> items = repository.Obtener("Codigo=?", new String[]{codigo}, null, null, null);
        if (items.size() == 0) {
            result = null;
        }
        else
            result = items.get(0);

        return result;
    }
}
