/*
 * Copies third-party type records (TerceroTipo) from the company's web API into the local
 * repository and reads them back. Download fetches the full list, then calls DownloadPorUsuario
 * for the subset tied to the current user's name. It sets each downloaded record's TipoUsuario to
 * 1 or 0 by matching Codigo against that subset, and inserts or updates the record by Codigo. Each
 * web call fills a LogSincronizacion with the request details and writes it through
 * SincronizacionController on success and on failure. ObtenerTiposUsuario returns only rows
 * flagged TipoUsuario=1, so it shows user types only after Download has run.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.TerceroTipoRepository;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.TerceroTipo;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TerceroTiposController extends Controller {

    /**
     * Shared by both download methods: its Posicion, Descripcion and Proceso seed every
     * LogSincronizacion they create.
     */
    private static Opciones opcion = LogOpciones.tercero_tipo;

    /**
     * DownloadPorUsuario reads usuario.UsuarioNombre, and Download depends on it, so downloads
     * need an instance built with a user.
     */
    public TerceroTiposController(Usuario usuario) {
        super(usuario);
    }

    public TerceroTiposController() {

    }

    /**
     * Returns true only when the list was fetched, parsed and every record saved. It returns false
     * on an empty body, a JSON error, a request failure or the first failed save; records saved
     * before that failure remain written. Failures before the inner try, such as building the URL
     * or reading the string resource, are logged and rethrown instead.
     */
    public boolean Download(Context context) throws Exception {
        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            // The same query string is copied into log.Parametros below, so keep both in step when
            // changing the request.
            String url = Config.CompaniaActual.UrlServiciosWeb + "/Api/TercerosTipo//Obtener/?codigo=*";

            log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            log.Clase = TerceroTipo.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/TercerosTipo/";
            log.Url = url;
            log.Interface = "ServicioTiposTerceros";
            log.Metodo = "/Obtener/";
            log.Parametros = "?codigo=*";

            try {
                String jsonData = WebApi.GetJsonArrayToken(context, url);
                // An empty body returns false without writing a sync log entry. A null body would
                // throw on isEmpty and be handled by the catch below as a download error.
                if (!jsonData.isEmpty()) {
                    Gson gson = RetrofitHelper.getGson();
                    try {
                        // The anonymous TypeToken keeps the generic element type, so Gson builds
                        // TerceroTipo objects rather than generic maps. Malformed JSON raises
                        // JsonSyntaxException, which is handled further down.
                        Collection<TerceroTipo> response =
                            gson.fromJson(jsonData, new TypeToken<Collection<TerceroTipo>>() {
                        }.getType());

                        // The count is logged before any save, so the log shows how many records
                        // arrived even if saving later stops.
                        log.Observaciones = "Datos: " + response.size();
                        SincronizacionController.CrearLog(context, log);

                        TerceroTipoRepository clase = new TerceroTipoRepository(context);

                        // Fetched once, before the loop. Request and parse failures in that method
                        // come back as an empty list, which gives every downloaded type
                        // TipoUsuario 0 rather than failing the download.
                        Collection<TerceroTipo> tiposPorUsuario = DownloadPorUsuario(context);

                        for (TerceroTipo entity : response) {
                            try {
                                TerceroTipo local = Obtener(context, entity.Codigo);

                                boolean tipoUsuario = false;
                                // Linear scan for each record: with 50 downloaded types and 5 user
                                // types, this takes up to 250 comparisons.
                                for (TerceroTipo tipo : tiposPorUsuario) {
                                    if (tipo.Codigo.equals(entity.Codigo)) {
                                        tipoUsuario = true;
                                        break;
                                    }
                                }
                                // Example: if the user list holds codes A and C and the download
                                // brings A, B and C, then A and C are stored with 1 and B with 0.
                                entity.TipoUsuario = tipoUsuario ? 1 : 0;
                                // Upsert keyed by Codigo. A new row takes the repository's next
                                // id, while an existing row keeps its local id so Actualizar
                                // overwrites that same row.
                                if (local == null) {
                                    entity.id = clase.ObtenerProximoId();
                                    clase.Guardar(entity);
                                } else {
                                    entity.id = local.id;
                                    clase.Actualizar(entity);
                                }
                            } catch (Exception e) {
                                ExcepcionController.CrearLog(context, e);
                                log.Observaciones = "Error Save: TerceroTiposController - " + e.getMessage();
                                log.Error = e.getMessage();
                                SincronizacionController.CrearLog(context, log, e);
                                // Stops at the first failing record, so the remaining records in
                                // the response are not processed.
                                return false;
                            }
                        }

                        return true;
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        log.Observaciones = "Error Download: TerceroTiposController - " + jsonSyntaxException.getMessage();
                        log.Error = jsonSyntaxException.getMessage();
                        SincronizacionController.CrearLog(context, log, jsonSyntaxException);
                        return false;
                    } catch (Exception e) {
                        ExcepcionController.CrearLog(context, e);
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                log.Observaciones = "Error Download: TerceroTiposController - " + e.getMessage();
                log.Error = e.getMessage();
                SincronizacionController.CrearLog(context, log, e);
                return false;
            }
        } catch (Exception e) {
            ExcepcionController.CrearLog(context, e);
            log.Observaciones = "Error Download: TerceroTiposController - " + e.getMessage();
            log.Error = e.getMessage();
            SincronizacionController.CrearLog(context, log, e);
            throw e;
        }
    }

    /**
     * Returns the types linked to usuario.UsuarioNombre. On an empty body, a JSON error or a
     * request failure it returns an empty list instead of throwing; only failures before the inner
     * try are rethrown.
     */
    public Collection<TerceroTipo> DownloadPorUsuario(Context context) throws Exception {
        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            String parametros = "?codigo_usuario=" + usuario.UsuarioNombre;
            String url = Config.CompaniaActual.UrlServiciosWeb + "/Api/TercerosTipo//ObtenerPorUsuario/" +
                    parametros;

            log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            log.Clase = TerceroTipo.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/TercerosTipo/";
            log.Url = url;
            log.Interface = "ServicioTiposTerceros";
            log.Metodo = "/Obtener/";
            log.Parametros = parametros;

            try {
                String jsonData = WebApi.GetJsonArrayToken(context, url);
                if (!jsonData.isEmpty()) {
                    Gson gson = RetrofitHelper.getGson();
                    try {
                        Collection<TerceroTipo> response =
                            gson.fromJson(jsonData, new TypeToken<Collection<TerceroTipo>>() {
                        }.getType());

                        return response;
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        log.Observaciones = "Error DownloadPorUsuario: TerceroTiposController - " + jsonSyntaxException.getMessage();
                        log.Error = jsonSyntaxException.getMessage();
                        SincronizacionController.CrearLog(context, log, jsonSyntaxException);
                        return new ArrayList<TerceroTipo>();
                    } catch (Exception e) {
                        ExcepcionController.CrearLog(context, e);
                        e.printStackTrace();
                    }
                }
                return new ArrayList<TerceroTipo>();
            } catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                log.Observaciones = "Error DownloadPorUsuario: TerceroTiposController - " + e.getMessage();
                log.Error = e.getMessage();
                SincronizacionController.CrearLog(context, log, e);
                return new ArrayList<TerceroTipo>();
            }
        } catch (Exception e) {
            ExcepcionController.CrearLog(context, e);
            log.Observaciones = "Error DownloadPorUsuario: TerceroTiposController - " + e.getMessage();
            log.Error = e.getMessage();
            SincronizacionController.CrearLog(context, log, e);
            throw e;
        }
    }

    /**
     * Binds codigo as a query argument and returns the first match, or null when there is none. No
     * ordering is passed, so if codes are duplicated, whichever row the repository returns first
     * wins.
     */
    public static TerceroTipo Obtener(Context context, String codigo) {
        TerceroTipoRepository clase = new TerceroTipoRepository(context);
        String where = "Codigo=?";
        String[] whereArgs = { codigo };
        List<TerceroTipo> items = clase.Obtener(where, whereArgs, null, null, null);

        if (items.size() == 0) {
            return null;
        }

        return items.get(0);
    }

    /**
     * Returns an empty list, never null, when no row is flagged. The rows come from the last
     * Download run.
     */
    public static List<TerceroTipo> ObtenerTiposUsuario(Context context) {
        TerceroTipoRepository claseRepo = new TerceroTipoRepository(context);
        String where = "TipoUsuario=1";
        List<TerceroTipo> items = claseRepo.Obtener(where, null, null, null, null);

        if (items.size() == 0) {
            return new ArrayList<>();
        }

        return items;
    }

}
