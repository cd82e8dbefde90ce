/*
 * Downloads product parameter records from the web service and merges them into
 * ParametrosProductoRepository. Download fetches a JSON array, parses it with the shared Gson, and
 * logs the count. It then inserts or updates each record, using Obtener to find an existing row by
 * the pair Parametro and CodigoParametro. A failed save stops the run with false, and other
 * failures are logged as well.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.ParametrosProductoRepository;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.ParametrosProducto;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class ParametrosProductoController extends Controller {
    /**
     * Labels each sync log this controller writes.
     */
    private static Opciones opcion = LogOpciones.producto_parametros;

    public ParametrosProductoController() {
    }

    public ParametrosProductoController(Usuario USR){
        super(USR);
    }


    /**
     * Returns true only after every record in a non-empty array is saved. An empty response, bad
     * JSON, or a fetch or save error returns false, all logged except the empty response. Failures
     * before the fetch block are logged and rethrown.
     */
    public boolean Download(Context context) throws Exception{
        String servicio;
        // Built before the try so the outer catch can log even when URL construction fails.
        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion,opcion.Proceso);
        try {
            // Resets the inherited param map to empty on each run; the query string below comes
            // from a local variable of the same name, which is empty.
            this.param = new LinkedHashMap<>(0);
            servicio = "/Api/ProductosMovil//ObtenerParametros/";
            String param = "";

            String url = Config.CompaniaActual.UrlServiciosWeb + servicio+param;

            log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion,opcion.Proceso);
            log.Clase = ParametrosProducto.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/ProductosMovil/";
            log.Url = url;
            log.Interface = "ServicioProductosMovil";
            log.Metodo = "/ObtenerParametros/";
            log.Parametros = param;
            try {
                // Fetched without passing a user, as in the other parameter controllers.
                String json = WebApi.GetJsonArrayToken(context, url);
                if (!json.isEmpty()) {
                    Gson gson = RetrofitHelper.getGson();
                    try {
                        Collection<ParametrosProducto> objeto = gson.fromJson(json, new TypeToken<Collection<ParametrosProducto>>() {
                        }.getType());
                        // Logged before writing, so the count survives a later save failure.
                        log.Observaciones = "Datos: " + objeto.size() ;
                        SincronizacionController.CrearLog(context, log);
                        ParametrosProductoRepository repositorio = new ParametrosProductoRepository(context);
                        for (ParametrosProducto producto_parametro : objeto) {
                            try {
                                // The key is the pair. For example, Parametro 3 with
                                // CodigoParametro "A" matches only a stored row holding both
                                // values. A row with Parametro 3 and another code counts as
                                // absent, so the record is inserted with the next local id.
                                ParametrosProducto producto_parametro2 = Obtener(context, producto_parametro.Parametro, producto_parametro.CodigoParametro);
                                if (producto_parametro2 == null) {
                                    producto_parametro.id = repositorio.ObtenerProximoId();
                                    repositorio.Guardar(producto_parametro);
                                } else {
                                    producto_parametro.id = producto_parametro2.id;
                                    repositorio.Actualizar(producto_parametro);
                                }
                            } catch (Exception e) {
                                ExcepcionController.CrearLog(context, e);
                                log.Observaciones = "Error Save: ParametrosProductoController - " + e.getMessage();
                                log.Error = e.getMessage();
                                SincronizacionController.CrearLog(context, log, e);
                                // Returning here skips the remaining records; those before it are
                                // already stored.
                                return false;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        log.Observaciones = "Error Download: ParametrosProductoController - " + e.getMessage();
                        log.Error = e.getMessage();
                        SincronizacionController.CrearLog(context, log, e);
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                log.Observaciones = "Error Download: ParametrosProductoController - " + e.getMessage();
                log.Error = e.getMessage();
                SincronizacionController.CrearLog(context, log, e);
                return false;
            }
            return true;
        } catch (Exception e){
            ExcepcionController.CrearLog(context, e);
            log.Observaciones = "Error Download: ParametrosProductoController - " + e.getMessage();
            log.Error = e.getMessage();
            SincronizacionController.CrearLog(context, log, e);
            throw e;
        }
    }

    // Métodos Adicionales
    public static ParametrosProducto Obtener(Context context, int Parametro, String CodigoParametro) throws Exception {
        // Filters on both columns, binding Parametro as text, and returns the first match or null.
        ParametrosProductoRepository repositorio = new ParametrosProductoRepository(context);
        List<ParametrosProducto> parametros_producto = repositorio.Obtener("Parametro=? AND CodigoParametro=?", new String[]{String.valueOf(Parametro), CodigoParametro}, null, null, null);
        if (parametros_producto.size() == 0)
            return null;
        else
            return parametros_producto.get(0);
    }
}
