/*
 * Downloads VAT rate records from the web service, merges them into the local IvaRepository, and
 * reads them back. Download fetches the JSON array and parses it with the shared Gson. It logs the
 * record count, then inserts or updates each rate matched by Codigo. The two Obtener overloads
 * read a single rate by code or every stored rate.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.IvaRepository;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Iva;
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

public class IvaController extends Controller {
    /**
     * Labels every sync log this controller writes.
     */
    private static Opciones opcion = LogOpciones.impuesto_iva;

    public IvaController() {

    }

    public IvaController(Usuario USR) {

        super(USR);

    }

    /**
     * Returns false for an empty response, bad JSON, a fetch error or a failed save, logging every
     * case except the empty response. Only an error outside the inner try, such as while building
     * the URL or the log record, is logged and rethrown unchanged.
     */
    public boolean Download(Context context) throws Exception {
        String servicio;
        // Built before the try so the outer catch always has a record to fill, then replaced once
        // the URL is known.
        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion,opcion.Proceso);
        try {
            servicio = "/Api/TarifasIva//Obtener/";
            String param = "?codigo=*";

            String url = Config.CompaniaActual.UrlServiciosWeb + servicio+param;

            log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion,opcion.Proceso);
            log.Clase = Iva.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/TarifasIva/";
            log.Url = url;
            log.Interface = "ServicioIva";
            log.Metodo = "/Obtener/";
            log.Parametros = param;
            try {
                // Called without a user, unlike EmpresaController's download.
                String json = WebApi.GetJsonArrayToken(context, url);
                if (!json.isEmpty()) {
                    Gson gson = RetrofitHelper.getGson();
                    try {
                        Collection<Iva> objeto = gson.fromJson(json, new TypeToken<Collection<Iva>>() {
                        }.getType());
                        // The count is logged before writing, so it reflects what arrived even if
                        // a later save fails.
                        log.Observaciones = "Datos: " + objeto.size() ;
                        SincronizacionController.CrearLog(context, log);
                        IvaRepository repositorio = new IvaRepository(context);
                        for (Iva impuesto : objeto) {
                            try {
                                // Matches on Codigo. A rate with no stored row gets the next local
                                // id and is inserted; otherwise it takes the stored row's id and
                                // replaces that row.
                                Iva impuesto2 = Obtener(context, impuesto.Codigo);
                                if (impuesto2 == null) {
                                    impuesto.id = repositorio.ObtenerProximoId();
                                    repositorio.Guardar(impuesto);
                                } else {
                                    impuesto.id = impuesto2.id;
                                    repositorio.Actualizar(impuesto);
                                }
                            } catch (Exception e) {
                                ExcepcionController.CrearLog(context, e);
                                log.Observaciones = "Error Save: IvaController - " + e.getMessage();
                                log.Error = e.getMessage();
                                SincronizacionController.CrearLog(context, log, e);
                                // Stops at the first failed save; rates earlier in the array stay
                                // written.
                                return false;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        log.Observaciones = "Error Download: IvaController - " + e.getMessage();
                        log.Error = e.getMessage();
                        SincronizacionController.CrearLog(context, log, e);
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                log.Observaciones = "Error Download: IvaController - " + e.getMessage();
                log.Error = e.getMessage();
                SincronizacionController.CrearLog(context, log, e);
                return false;
            }
            return true;
        } catch (Exception e){
            ExcepcionController.CrearLog(context, e);
            log.Observaciones = "Error Download: IvaController - " + e.getMessage();
            log.Error = e.getMessage();
            SincronizacionController.CrearLog(context, log, e);
            throw e;
        }
    }

    /**
     * Returns the first stored rate whose Codigo equals the argument, or null when none matches.
     */
    public static Iva Obtener(Context context, String impuesto_codigo) throws Exception {
        IvaRepository repositorio = new IvaRepository(context);
        List<Iva> impuestos = repositorio.Obtener("Codigo=?", new String[]{impuesto_codigo}, null, null, null);
        if (impuestos.size() == 0)
            return null;
        else
            return impuestos.get(0);
    }
    /**
     * Returns all stored rates, with no filter or ordering arguments.
     */
    public static List<Iva> Obtener(Context context) throws Exception {
        IvaRepository repositorio = new IvaRepository(context);
        return repositorio.Obtener(null, null, null, null, null);
    }
}
