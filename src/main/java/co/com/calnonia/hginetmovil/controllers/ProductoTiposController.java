/*
 * Downloads product types from the web service and stores them locally, keyed by Codigo. Download
 * fetches the full list in one request, parses it with the shared Gson instance and logs the
 * count. It then inserts or updates each type through ProductoTipoRepository, using Obtener to
 * find an existing row. Failures are recorded through SincronizacionController and, for most of
 * them, ExcepcionController.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.ProductoTipoRepository;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Tipo;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

public class ProductoTiposController extends Controller {

    /**
     * Log category attached to every sync log entry written here.
     */
    private static Opciones opcion = LogOpciones.producto_tipo;

    public ProductoTiposController(Usuario usuario) {
        super(usuario);
    }

    public ProductoTiposController() {
        super();
    }

    /**
     * Returns true only when every received type was saved. A failed save, malformed JSON or a
     * request error returns false, and an empty response also ends with false. Errors raised while
     * building the URL and log, before the request, are logged and rethrown.
     */
    public boolean Download(Context context) throws Exception {
        LogSincronizacion _log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {

            // The "*" code asks for all types in one call.
            String parametros = "?codigo=*";
            String metodo = "/Obtener/";
            String servicio = "/Api/TiposProductos/";
            String url = Config.CompaniaActual.UrlServiciosWeb + servicio + metodo + parametros;

            _log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            _log.Clase = Tipo.class.getName().toString();
            _log.Accion = context.getString(R.string.ws_action_loading);
            _log.Servicio = servicio;
            _log.Url = url;
            _log.Interface = "ServicioTipo";
            _log.Metodo = metodo;
            _log.Parametros = parametros;

            try {

                String resultado_json = WebApi.GetJsonArrayToken(context, url);
                if (!resultado_json.isEmpty()) {

                    Collection<Tipo> jsonProductoTipos;
                    Gson gson = RetrofitHelper.getGson();
                    try {
                        jsonProductoTipos = gson.fromJson(resultado_json, new TypeToken<Collection<Tipo>>() {
                        }.getType());

                        _log.Observaciones = "Datos: " + jsonProductoTipos.size();
                        SincronizacionController.CrearLog(context, _log);

                        ProductoTipoRepository _ProductoTipoRepository = new ProductoTipoRepository(context);
                        // Each type is matched by Codigo. An unknown one gets the next free id and
                        // is inserted, and a known one takes the stored id and is updated in
                        // place, so repeated downloads do not duplicate rows.
                        for (Tipo _jsonProductoTipo : jsonProductoTipos) {

                            try {

                                Tipo _ProductoTipo = Obtener(context, _jsonProductoTipo.Codigo);
                                if (_ProductoTipo == null) {

                                    _jsonProductoTipo.id = _ProductoTipoRepository.ObtenerProximoId();
                                    _ProductoTipoRepository.Guardar(_jsonProductoTipo);
                                } else {

                                    _jsonProductoTipo.id = _ProductoTipo.id;
                                    _ProductoTipoRepository.Actualizar(_jsonProductoTipo);
                                }

                            } catch (Exception e) {

                                // The first failed save stops the loop and returns false; types
                                // saved earlier in the loop remain stored.
                                ExcepcionController.CrearLog(context, e);
                                _log.Observaciones = "Error Save: ProductoTiposController - " + e.getMessage();
                                _log.Error = e.getMessage();
                                SincronizacionController.CrearLog(context, _log, e);
                                return false;
                            }
                        }

                        return true;

                    } catch (JsonSyntaxException e) {

                        _log.Observaciones = "Error Download: ProductoTiposController - " + e.getMessage();
                        _log.Error = e.getMessage();
                        SincronizacionController.CrearLog(context, _log, e);
                        return false;
                    }
                }

            } catch (Exception e) {

                ExcepcionController.CrearLog(context, e);
                _log.Observaciones = "Error Download: ProductoTiposController - " + e.getMessage();
                _log.Error = e.getMessage();
                SincronizacionController.CrearLog(context, _log, e);
                return false;
            }

        } catch (Exception e) {
            ExcepcionController.CrearLog(context, e);
            // The sync log entry is written only if Clase was already set, that is, when the
            // failure came after the log was filled in; otherwise only the exception log is kept.
            if (_log.Clase != null) {

                _log.Observaciones = "Error Download: ProductoTiposController - " + e.getMessage();
                SincronizacionController.CrearLog(context, _log, e);
                Log.e("Error Download", "ProductoTiposController");
            }

            throw e;
        }

        // Reached only when the service returned an empty body.
        return false;
    }

    /**
     * First stored type with the given code, or null when none exists; Download relies on that
     * null to choose an insert.
     */
    public static Tipo Obtener(Context context, String CodigoProductoTipo) {
        ProductoTipoRepository _ProductoTipoRepository = new ProductoTipoRepository(context);
        List<Tipo> _ProductoTipo = _ProductoTipoRepository.Obtener("Codigo=?", new String[]{CodigoProductoTipo}, null, null, null);
        if (_ProductoTipo.size() == 0) {
            return null;
        }

        return _ProductoTipo.get(0);
    }
}
