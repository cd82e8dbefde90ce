/*
 * Downloads mobile parameter records from the web service into ParametrosMovilReporitory and looks
 * up the record tied to a company. Download fetches a JSON array, parses it with the shared Gson,
 * logs the count, then saves each record. The match for each record comes from Obtener. Obtener
 * resolves the company through EmpresaController.ObtenerActual and filters on its IdEmpresa, so
 * the lookup depends on companies already being stored.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.ParametrosMovilReporitory;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Empresa;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.ParametrosMovil;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

public class ParametrosMovilController extends Controller {
    /**
     * Labels every sync log this controller writes.
     */
    private static Opciones opcion = LogOpciones.parametros_movil;

    public ParametrosMovilController() {
    }

    public ParametrosMovilController(Usuario USR){
        super(USR);
    }

    /**
     * Returns true only when a non-empty array parsed and every record saved. Failures inside the
     * fetch, parse and save block return false, all logged except an empty response. Errors before
     * that block are logged and rethrown.
     */
    public boolean Download(Context context) throws Exception {
        String servicio;
        // Exists before the try so the outer catch has a record to fill even if the URL cannot be
        // built.
        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion,opcion.Proceso);
        try {
            servicio = "/Api/ParametrosMovil//Obtener/";
            // No query string, so the endpoint is called with the bare path.
            String param = "";

            String url = Config.CompaniaActual.UrlServiciosWeb + servicio+param;

            log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion,opcion.Proceso);
            log.Clase = ParametrosMovil.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/ParametrosMovil/";
            log.Url = url;
            log.Interface = "ServicioParametrosMovil";
            log.Metodo = "/Obtener/";
            log.Parametros = param;
            try {
                String json = WebApi.GetJsonArrayToken(context, url);
                if (!json.isEmpty()) {
                    Gson gson = RetrofitHelper.getGson();
                    try {
                        Collection<ParametrosMovil> objeto = gson.fromJson(json, new TypeToken<Collection<ParametrosMovil>>() {
                        }.getType());
                        // The count is logged before writing, so it survives a later save failure.
                        log.Observaciones = "Datos: " + objeto.size() ;
                        SincronizacionController.CrearLog(context, log);
                        ParametrosMovilReporitory repositorio = new ParametrosMovilReporitory(context);
                        for (ParametrosMovil producto_parametro : objeto) {
                            try {
                                // The lookup uses the inherited usuario, not any field of the
                                // downloaded record. Every record in the array is therefore
                                // compared with the stored row for that user's company.
                                ParametrosMovil producto_parametro2 = Obtener(context, usuario);
                                // Null means no parameters are stored for that company yet, so the
                                // record gets the next local id and is inserted; otherwise it
                                // takes the stored id and overwrites that row.
                                if (producto_parametro2 == null) {
                                    producto_parametro.id = repositorio.ObtenerProximoId();
                                    repositorio.Guardar(producto_parametro);
                                } else {
                                    producto_parametro.id = producto_parametro2.id;
                                    repositorio.Actualizar(producto_parametro);
                                }
                            } catch (Exception e) {
                                ExcepcionController.CrearLog(context, e);
                                log.Observaciones = "Error Save: ParametroController - " + e.getMessage();
                                log.Error = e.getMessage();
                                SincronizacionController.CrearLog(context, log, e);
                                // The first failed save ends the loop with false; records already
                                // handled stay written.
                                return false;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        log.Observaciones = "Error Download: ParametroController - " + e.getMessage();
                        log.Error = e.getMessage();
                        SincronizacionController.CrearLog(context, log, e);
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                log.Observaciones = "Error Download: ParametroController - " + e.getMessage();
                log.Error = e.getMessage();
                SincronizacionController.CrearLog(context, log, e);
                return false;
            }
            return true;
        } catch (Exception e){
            ExcepcionController.CrearLog(context, e);
            log.Observaciones = "Error Download: ParametroController - " + e.getMessage();
            log.Error = e.getMessage();
            SincronizacionController.CrearLog(context, log, e);
            throw e;
        }
    }

    // Métodos Adicionales
    public static ParametrosMovil Obtener(Context context, Usuario usuario) throws Exception {
        // Resolves the company through ObtenerActual, which uses the user's CodigoEmpresa or the
        // first stored company when usuario is null.
        Empresa empresa = EmpresaController.ObtenerActual(context, usuario);
        ParametrosMovilReporitory repositorio = new ParametrosMovilReporitory(context);
        // Filters on the company's IdEmpresa, bound as text.
        List<ParametrosMovil> parametros_movil = repositorio.Obtener("Empresa=?", new String[]{String.valueOf(empresa.IdEmpresa)}, null, null, null);
        // An empty result means nothing is stored for that company, and Download treats the
        // returned null as a new record.
        if (parametros_movil.size() == 0)
            return null;
        else
            return parametros_movil.get(0);
    }
}
