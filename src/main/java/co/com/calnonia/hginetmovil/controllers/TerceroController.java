/*
 * Downloads third parties (terceros) page by page from the web service, either all of them or only
 * those changed since the last finished sync, and stores them in the local database. Each page is
 * parsed with Gson and passed to ProcesarTerceros, which filters links by the current vendor,
 * inserts or updates each tercero by identification number, and replaces its links and product
 * prices. The static opcion field is overwritten by each download call and picks the sync log
 * option. The usuario inherited from Controller is loaded on the first loop pass and is then read
 * by ProcesarTerceros.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.TerceroRepository;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroTipo;
import co.com.calnonia.hginetmovil.model.TerceroVinculado;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

public class TerceroController extends Controller {

    /**
     * Shared by every instance, and reassigned at the start of both download methods, so its value
     * reflects the last download started.
     */
    private static Opciones opcion = LogOpciones.tercero;

    public TerceroController(Usuario usuario) {
        super(usuario);
    }

    public TerceroController() {
    }

    /**
     * With completo true, fetches every page from the 2000-01-01 baseline. Otherwise it fetches
     * only records updated since the date of the last end log. Returns false when a page fails to
     * download or parse, and true when paging ends on an empty page or an empty body. Exceptions
     * outside the page loop are logged and rethrown.
     */
    public boolean DownloadRange(Context context, boolean completo) throws Exception {
        opcion = completo ? LogOpciones.tercero_completo : LogOpciones.tercero;

        // Built after opcion is chosen, so the log carries the position, description and process
        // of the full or the incremental option.
        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            boolean continuar = true;
            int pageNumber = 1;
            int cantidadRegistros = Config.CantidadRegistrosDescarga;

            int totalTerceros = 0;
            int totalConsultas = 0;

            //obtiene la fecha de la ultima sincronizacion para descargar solo los actualizados
            String ultimaFecha = "2000-01-01";
            //si no hay registro de la opcion actual, usa el de la sincronizacion completa
            LogSincronizacion lastEstado = SincronizacionController.ObtenerUltimoAccion(context,
                    context.getString(R.string.ws_action_end), String.valueOf(opcion.Posicion));

            // An incremental sync that has never finished on its own falls back to the date of the
            // last full sync.
            if(lastEstado == null){
                lastEstado = SincronizacionController.ObtenerUltimoAccion(context,
                        context.getString(R.string.ws_action_end), String.valueOf(LogOpciones.tercero_completo.Posicion));
            }

            // A full download ignores the saved date and keeps the 2000-01-01 baseline. lastEstado
            // is still looked up because it decides, further down, whether the updated-records
            // pass runs.
            if (completo == false && lastEstado != null)
                ultimaFecha = ExtDateTime.ConvertirFechaFormato(lastEstado.Fecha, FormatoFecha.Fecha);

            log.Clase = Tercero.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/TercerosMovil/";
            log.Interface = "ServicioTercerosMovil";
            log.Metodo = "/Obtener/";
            // The user's tercero types, read once and reused for every page to decide whether a
            // tercero falls under the vendor's role.
            List<TerceroTipo> tiposUser = TerceroTiposController.ObtenerTiposUsuario(context);

            while (continuar) {
                String parametros = "";
                parametros += "?numero_identificacion=*";
                parametros += "&codigo_auxiliar=*";
                parametros += "&codigo_estado=*";
                parametros += "&tipo_tercero=*";
                parametros += "&codigo_ciudad=*";

                // Must run before ProcesarTerceros, which reads usuario.Dato1 and
                // usuario.CodigoVendedor.
                if (usuario == null)
                    usuario = UsuarioController.ObtenerActual(context);
                // The vendor filter is widened to "*" only when Dato1 is exactly "*". A null Dato1
                // or any other value sends the user's own vendor code, for example Dato1 "0" with
                // vendor "15" gives codigo_vendedor=15.
                if(usuario.Dato1 == null)
                    parametros += "&codigo_vendedor=" + usuario.CodigoVendedor;
                else{
                    if (usuario.Dato1.equals("*")) {
                        parametros += "&codigo_vendedor=*";
                    } else {
                        parametros += "&codigo_vendedor=" + usuario.CodigoVendedor;
                    }
                }

                parametros += "&numero_registros=" + cantidadRegistros;
                parametros += "&numero_pagina=" + pageNumber;
                parametros += "&fecha_actualizacion=" + ultimaFecha;
                parametros += "&tercero_vinculado=true";

                // Both the service and method parts begin with "/", so the built URL has a double
                // slash between them.
                log.Url = Config.CompaniaActual.UrlServiciosWeb + "/Api/TercerosMovil/" + "/Obtener/" + parametros;
                log.Parametros = parametros;

                try {
                    String json = WebApi.GetJsonArrayToken(context, log.Url);
                    // An empty response body ends paging like an empty page, and the method still
                    // returns true.
                    if (!json.isEmpty()) {
                        Gson gson = RetrofitHelper.getGson();

                        try {
                            Collection<Tercero> terceros = gson.fromJson(json, new TypeToken<Collection<Tercero>>() {
                            }.getType());

                            // Runs before the size check, so an empty page processes nothing and
                            // only stops the loop.
                            ProcesarTerceros(context, terceros, log, tiposUser);

                            if (terceros.size() == 0) {
                                continuar = false;
                            } else {
                                log.Observaciones = "Datos: " + terceros.size() + " Pag: " + pageNumber;
                                // Advances only on a non-empty page, so the server is asked for
                                // pages 1, 2, 3… until one comes back empty.
                                pageNumber++;
                                totalConsultas++;
                                totalTerceros += terceros.size();
                            }
                        } catch (JsonSyntaxException ex) {
                            log.Observaciones = "Error Save: TerceroController - " + ex.getMessage();
                            log.Error = ex.getMessage();
                            SincronizacionController.CrearLog(context, log, ex);
                            return false;
                        }

                        // Writes one loading log per page, with the observations set for that
                        // page.
                        SincronizacionController.CrearLog(context, log);
                    } else {
                        continuar = false;
                    }

                } catch (Exception ex) {
                    ExcepcionController.CrearLog(context, ex);
                    log.Observaciones = "Error Download: TerceroController - " + ex.getMessage();
                    log.Error = ex.getMessage();
                    SincronizacionController.CrearLog(context, log, ex);

                    return false;
                }
            }

            // After a full download, the ObtenerActualizados endpoint is also fetched from
            // 2000-01-01, but only when some earlier end log exists.
            if (completo == true && lastEstado != null) {
                DownloadRangeActualizados(context, true);
            }

            // Log de final de la sincronizacion
            if (continuar == false) {
                // Switches the log to the end action. That record is what ObtenerUltimoAccion
                // finds on the next run to get the incremental date.
                log.Clase = Tercero.class.getName().toString();
                log.Accion = context.getString(R.string.ws_action_end);
                log.Servicio = "/Api/TercerosMovil/";
                log.Url = "/Api/TercerosMovil/" + "/Obtener/";
                log.Interface = "ServicioTercerosMovil";
                log.Metodo = "/Obtener/";
                log.Parametros = "";
                log.Observaciones = "Obtuvo " + totalTerceros + " terceros en " + totalConsultas + " consultas al servidor."; ;

                SincronizacionController.CrearLog(context, log);
            }

            return true;
        } catch (Exception ex) {
            ExcepcionController.CrearLog(context, ex);
            log.Observaciones = "Error Download: TerceroController - " + ex.getMessage();
            log.Error = ex.getMessage();
            SincronizacionController.CrearLog(context, log, ex);

            throw ex;
        }
    }

    /**
     * Pages through the ObtenerActualizados endpoint, which sends no identification, state, type,
     * city or vendor filters. With completo true it always starts at 2000-01-01. If a page fails
     * to download, it writes the error logs and returns the result of an incremental DownloadRange
     * instead of false.
     */
    public boolean DownloadRangeActualizados(Context context, boolean completo) throws Exception {
        opcion = completo ? LogOpciones.tercero_completo : LogOpciones.tercero;
        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            boolean continuar = true;
            int pageNumber = 1;
            int cantidadRegistros = Config.CantidadRegistrosDescarga;

            int totalTerceros = 0;
            int totalConsultas = 0;

            //obtiene la fecha de la ultima sincronizacion para descargar solo los actualizados
            String ultimaFecha = "2000-01-01";
            //si no hay registro de la opcion actual, usa el de la sincronizacion completa
            if (!completo) {
                // The date lookup happens only for incremental calls and follows the same fallback
                // to the full-sync log as DownloadRange.
                LogSincronizacion lastEstado = SincronizacionController.ObtenerUltimoAccion(context,
                        context.getString(R.string.ws_action_end), String.valueOf(opcion.Posicion));
                if (lastEstado == null){
                    lastEstado = SincronizacionController.ObtenerUltimoAccion(context,
                            context.getString(R.string.ws_action_end), String.valueOf(LogOpciones.tercero_completo.Posicion));
                }
                if (lastEstado != null)
                    ultimaFecha = ExtDateTime.ConvertirFechaFormato(lastEstado.Fecha, FormatoFecha.Fecha);
            }

            log.Clase = Tercero.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/TercerosMovil/";
            log.Interface = "ServicioTercerosMovil";
            log.Metodo = "/Obtener/";
            List<TerceroTipo> tiposUser = TerceroTiposController.ObtenerTiposUsuario(context);

            while (continuar) {
                String parametros = "";
                // Loads the user even though no user value goes into the query, because
                // ProcesarTerceros needs it.
                if (usuario == null)
                    usuario = UsuarioController.ObtenerActual(context);
                parametros += "?numero_registros=" + cantidadRegistros;
                parametros += "&numero_pagina=" + pageNumber;
                parametros += "&fecha_actualizacion=" + ultimaFecha;

                log.Url = Config.CompaniaActual.UrlServiciosWeb + "/Api/TercerosMovil/" + "/ObtenerActualizados/" + parametros;
                log.Parametros = parametros;

                try {
                    String json = WebApi.GetJsonArrayToken(context, log.Url);
                    if (!json.isEmpty()) {
                        Gson gson = RetrofitHelper.getGson();

                        try {
                            Collection<Tercero> terceros = gson.fromJson(json, new TypeToken<Collection<Tercero>>() {
                            }.getType());

                            ProcesarTerceros(context, terceros, log, tiposUser);

                            if (terceros.size() == 0) {
                                continuar = false;
                            } else {
                                log.Observaciones = "Datos: " + terceros.size() + " Pag: " + pageNumber;
                                pageNumber++;
                                totalConsultas++;
                                totalTerceros += terceros.size();
                            }
                        } catch (JsonSyntaxException ex) {
                            log.Observaciones = "Error Save: TerceroController - " + ex.getMessage();
                            log.Error = ex.getMessage();
                            SincronizacionController.CrearLog(context, log, ex);
                            return false;
                        }

                        SincronizacionController.CrearLog(context, log);
                    } else {
                        continuar = false;
                    }
                } catch (Exception ex) {
                    ExcepcionController.CrearLog(context, ex);
                    log.Observaciones = "Error Download: TerceroController - " + ex.getMessage();
                    log.Error = ex.getMessage();
                    SincronizacionController.CrearLog(context, log, ex);

                    // Falls back to the regular incremental download and returns its result, which
                    // may itself be false.
                    return DownloadRange(context, false);
                }
            }

            // Log de final de la sincronizacion
            if (continuar == false) {
                // The end log records the Obtener URL and method, the same as DownloadRange, even
                // though this method called ObtenerActualizados.
                log.Clase = Tercero.class.getName().toString();
                log.Accion = context.getString(R.string.ws_action_end);
                log.Servicio = "/Api/TercerosMovil/";
                log.Url = "/Api/TercerosMovil/" + "/Obtener/";
                log.Interface = "ServicioTercerosMovil";
                log.Metodo = "/Obtener/";
                log.Parametros = "";
                log.Observaciones = "Obtuvo " + totalTerceros + " terceros en " + totalConsultas + " consultas al servidor."; ;

                SincronizacionController.CrearLog(context, log);
            }
            return true;
        } catch (Exception ex) {
            ExcepcionController.CrearLog(context, ex);
            log.Observaciones = "Error Download: TerceroController - " + ex.getMessage();
            log.Error = ex.getMessage();
            SincronizacionController.CrearLog(context, log, ex);

            throw ex;
        }
    }

    /**
     * Stores one parsed page. A failure on one tercero is logged, and the loop moves on to the
     * next. Terceros with no links are skipped and never reach the database. The outer catch also
     * returns true, so callers cannot tell from the result whether anything failed.
     */
    private boolean ProcesarTerceros(Context context, Collection<Tercero> terceros, LogSincronizacion log, List<TerceroTipo> tiposUser) throws Exception {
        try {
            TerceroRepository rep = new TerceroRepository(context);
            for (Tercero tercero : terceros) {

                try {
                    boolean guardado = false;
                    Tercero old;
                    //los terceros sin vinculados se omiten
                    if (tercero.Vinculados.size() <= 0)
                        continue;
                    // Vendor filtering of links and state applies only to users whose Dato1 is
                    // "0". For other users the server's Estado and link states are kept as they
                    // are.
                    if (usuario.Dato1.equals("0")) {
                        try {
                            boolean bandera = false;
                            boolean rolVendedor = false;//rol del usuario Vendedor
                            // The tercero counts as within the vendor's role when its type code
                            // matches one of the user's tercero types.
                            for (TerceroTipo tipoTercero : tiposUser)
                                if (tipoTercero.Codigo.equals(tercero.CodigoTipoTercero)) {
                                    rolVendedor = true;
                                    break;
                                }
                            //obtiene el tercero vinculado Codigo = codigo usuario
                            if (rolVendedor) {
                                // Each link gets Estado 1 only when it matches itself. bandera
                                // records whether any link matched.
                                for (TerceroVinculado tv : tercero.Vinculados) {
                                    boolean coincide = false;
                                    if (tv.CodigoVendedor.equals(usuario.CodigoVendedor))
                                        coincide = true;
                                    // A link whose vendor and code are both "0" stands for the
                                    // tercero itself, and it matches when the tercero's own vendor
                                    // is the user's vendor.
                                    if (tv.CodigoVendedor.equals("0") && tv.Codigo.equals("0"))
                                        if (tercero.CodigoVendedor.equals(usuario.CodigoVendedor))
                                            coincide = true;
                                    if (coincide == false)
                                        tv.Estado = 0;
                                    else {
                                        tv.Estado = 1;
                                        bandera = true;
                                    }
                                }
                            }
                            // bandera stays false both when no link matched and when the tercero's
                            // type is outside the user's types. In either case the tercero is
                            // marked inactive with Estado 0.
                            if (bandera == false)
                                tercero.Estado = 0;
                        } catch (Exception ex) {
                            ExcepcionController.CrearLog(context, ex);
                            log.Observaciones = "Error Save: TerceroController - " + ex.getMessage();
                            log.Error = ex.getMessage();
                            SincronizacionController.CrearLog(context, log, ex);
                        }
                    }

                    // The identification number is the match key between server and local rows. A
                    // match reuses the local id so that links and prices stay attached.
                    old = Obtener(context, tercero.NumeroIdentificacion);
                    if(old == null){
                        // A new tercero is inserted only if its Estado is non-zero. An existing
                        // one is always updated, so an Estado of 0 set above deactivates it
                        // locally instead of deleting it.
                        if(tercero.Estado > 0 || tercero.Estado < 0) {
                            tercero.id = rep.ObtenerProximoId();
                            rep.Guardar(tercero);
                            guardado = true;
                        }
                    }else{
                        if(old != null){
                            tercero.id = old.id;
                            rep.Actualizar(tercero);
                            guardado = true;
                        }
                    }
                    //Guardar los vinculados del tercero
                    if (tercero.Vinculados != null && guardado) {
                        TerceroVinculadoController vc = new TerceroVinculadoController(usuario);
                        vc.GestionarPorTercero(context, tercero.Vinculados, tercero.id);
                    }

                    //Guarda los productos del tercero
                    if (tercero.ProductosPrecios != null) {
                        TerceroProductoController.EliminarPorTercero(context, tercero.id);
                        TerceroProductoController.Guardar(context, tercero.ProductosPrecios);
                    }

                } catch (Exception ex) {
                    ExcepcionController.CrearLog(context, ex);
                    Log.e("Error Save: Tercero", ex.getMessage());
                }
            }

            return true;
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Asks the repository to set the Estado column to 0, passing a blank Tercero and no filter.
     */
    public boolean InactivarTerceros(Context context) throws Exception {
        TerceroRepository rep = new TerceroRepository(context);
        return rep.ActualizarCampo(new Tercero(), "Estado", 0);
    }

    public static List<Tercero> Obtener(Context context) throws Exception {
        TerceroRepository rep = new TerceroRepository(context);
        return rep.Obtener(null, null, null, null, null);
    }

    /**
     * Returns the first row with that identification number, or null when none exists.
     */
    public static Tercero Obtener(Context context, String numeroIdentificacion) throws Exception {
        TerceroRepository rep = new TerceroRepository(context);

        List<Tercero> lista = rep.Obtener("NumeroIdentificacion=?", new String[]
                {numeroIdentificacion}, null, null, null);

        if (lista.size() == 0)
            return null;
        else
            return lista.get(0);
    }

    /**
     * Matches text anywhere in the identification number or name. Because this is SQL LIKE, a % or
     * _ typed by the user acts as a wildcard.
     */
    public static List<Tercero> ObtenerLike(Context context, String text, int page) throws Exception {
        String where = "NumeroIdentificacion LIKE ? OR Nombre LIKE ?";
        String patron = "%" + text + "%";
        // Builds an "offset,count" limit. For example, page 3 with CantidadRegistros 20 gives
        // "40,20", which is rows 41 to 60. Page 1 starts at offset 0.
        String limit = ((page - 1) * Config.CantidadRegistros) + "," + Config.CantidadRegistros;
        TerceroRepository rep = new TerceroRepository(context);
        return rep.Obtener(where, new String[]{patron, patron}, null, null, limit);
    }

    public static List<Tercero> ObtenerPaginacion(Context context, int page) throws Exception {
        //formula para obtener los rangos de la paginacion
        String limit = ((page - 1) * Config.CantidadRegistros) + "," + Config.CantidadRegistros;
        TerceroRepository rep = new TerceroRepository(context);
        return rep.Obtener(null, null, null, null, limit);
    }
}
