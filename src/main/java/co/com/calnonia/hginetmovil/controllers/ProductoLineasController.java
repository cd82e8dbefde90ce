/*
 * Downloads every product line from the current company's web service and upserts each one into
 * the local Linea table, keyed by Codigo. Download writes a sync log item, parses the JSON array
 * with the shared Gson and logs the count. For each entity it uses Obtener to insert it with the
 * next id or update the existing row. Unlike a request or parse failure, a failed save only skips
 * that line. Exceptions raised while building the request are rethrown.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.LineaRepository;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Linea;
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

public class ProductoLineasController extends Controller {

    /**
     * Labels the sync log entries written by this controller.
     */
    private static Opciones opcion = LogOpciones.producto_linea;

    public ProductoLineasController(Usuario usuario) {
        super(usuario);
    }

    public ProductoLineasController() {
    }


    /**
     * Returns true once the loop has run, even if some lines failed to save. It returns false for
     * an empty response, malformed JSON or a request failure.
     */
    public boolean Download(Context context) throws Exception {
        String url = "";
        LogSincronizacion item = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            // "*" asks the service for every line.
            url =  Config.CompaniaActual.UrlServiciosWeb + "/Api/LineasProductos//Obtener/?codigo=*";
            item = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            item.Clase = Linea.class.getName().toString();
            item.Accion = context.getString(R.string.ws_action_loading);
            item.Servicio = "/Api/LineasProductos/";
            item.Url = url;
            item.Interface = "ServicioLinea";
            item.Metodo = "/Obtener/";
            item.Parametros = "?codigo=*";
            try {
                String response = WebApi.GetJsonArrayToken(context, url);
                // Empty text ends the method with false and no sync log entry.
                if (!response.isEmpty()) {
                    Collection<Linea> entities = null;
                    Gson gson = RetrofitHelper.getGson();
                    try {

                        Type listType = new TypeToken<Collection<Linea>>() {
                        }.getType();

                        entities = gson.fromJson(response, listType);
                        item.Observaciones = "Datos: " + entities.size();

                        // The success entry records the downloaded count, not the number actually
                        // saved, because individual save failures are skipped below.
                        SincronizacionController.CrearLog(context, item);

                        LineaRepository repository = new LineaRepository(context);
                        for (Linea _new : entities) {
                            try {
                                Linea old = Obtener(context, _new.Codigo);
                                if (old == null) {
                                    // A line not yet stored locally gets the repository's next id
                                    // before insertion.
                                    _new.id = repository.ObtenerProximoId();
                                    repository.Guardar(_new);
                                } else {
                                    // Keeping the stored id lets Actualizar replace the existing
                                    // row for this code.
                                    _new.id = old.id;
                                    repository.Actualizar(_new);
                                }
                            } catch (Exception ex) {
                                // Un error al guardar una línea no detiene el resto de la sincronización
                                ExcepcionController.CrearLog(context, ex);
                                // String.valueOf turns a null exception message into the text
                                // "null" so this log call still gets a string.
                                Log.e("Error Save: Prod.Línea", String.valueOf(ex.getMessage()));
                            }
                        }
                    } catch (JsonSyntaxException ex) {
                        item.Observaciones = "Error Download: IvaController - " + ex.getMessage();
                        item.Error = ex.getMessage();
                        SincronizacionController.CrearLog(context, item, ex);
                        return false;
                    } catch (Exception ex) {
                        ExcepcionController.CrearLog(context, ex);
                        ex.printStackTrace();
                        return false;
                    }
                } else
                    return false;
            } catch (Exception ex) {
                ExcepcionController.CrearLog(context, ex);
                item.Observaciones = "Error Download: IvaController - " + ex.getMessage();
                item.Error = ex.getMessage();
                SincronizacionController.CrearLog(context, item, ex);
                return false;
            }
        } catch (Exception ex) {
            ExcepcionController.CrearLog(context, ex);
            item.Observaciones = "Error Download: IvaController - " + ex.getMessage();
            item.Error = ex.getMessage();
            SincronizacionController.CrearLog(context, item, ex);
            throw ex;
        }

        return  true;
    }

    /**
     * Returns the first stored line whose Codigo equals codigo, or null when there is none;
     * Download relies on this to choose insert or update.
     */
    public static Linea Obtener(Context context, String codigo) {
        Linea result = null;
        LineaRepository repository = new LineaRepository(context);
        List<Linea> items = repository.Obtener("Codigo=?", new String[]{codigo}, null, null, null);
        if (items.size() == 0) {
            result = null;
        }
        else
            result = items.get(0);

        return result;
    }
}
