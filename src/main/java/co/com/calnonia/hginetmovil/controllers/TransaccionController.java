/*
 * Downloads two per-user transaction tables from the company's web API into the local database and
 * serves lookups over them. Both download methods follow the same steps: build the URL and a
 * LogSincronizacion, fetch JSON, parse it with Gson, log the record count, set Estado to 0 on
 * every local row of the table, then upsert each downloaded record by code. Because the reset
 * comes first, rows the server no longer returns stay at 0, while returned records are written
 * with whatever Estado they carry. Static helpers read rows by code, fetch a consecutive from the
 * option-extra repository, and decide from PrecioUnitario whether the unit price may be edited.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.TransaccionOpcionExtraRepository;
import co.com.calnonia.hginetmovil.data.repository.TransaccionRepository;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Transaccion;
import co.com.calnonia.hginetmovil.model.TransaccionOpcionExtra;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

public class TransaccionController extends Controller {

    private static Opciones opcion = LogOpciones.transaccion;

    public TransaccionController(Usuario usuario) {
        super(usuario);
    }

    public TransaccionController() {

    }

    /**
     * Returns true only if every record was saved. It returns false on an empty body, a JSON
     * error, a failure to reset Estado, or the first failing save; only failures before the inner
     * try are rethrown.
     */
    public boolean DownloadTransaccionOpcionExtra(Context context) throws Exception {
        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            String parametros = "?codigo_usuario=" + usuario.UsuarioNombre;
            String url = Config.CompaniaActual.UrlServiciosWeb + "/Api/Transacciones//ObtenerPorUsuario/" +
                    parametros;

            log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            log.Clase = TransaccionOpcionExtra.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/Transacciones/";
            log.Url = url;
            log.Interface = "ServicioTransacciones";
            log.Metodo = "/ObtenerPorUsuario/";
            log.Parametros = parametros;

            try {
                String jsonData = WebApi.GetJsonArrayToken(context, url);
                if (!jsonData.isEmpty()) {
                    Gson gson = RetrofitHelper.getGson();
                    try {
                        Collection<TransaccionOpcionExtra> response =
                            gson.fromJson(jsonData, new TypeToken<Collection<TransaccionOpcionExtra>>() {}.getType());
                        TransaccionOpcionExtraRepository clase = new TransaccionOpcionExtraRepository(context);

                        log.Observaciones = "Datos: " + response.size();
                        SincronizacionController.CrearLog(context, log);

                        // Inactivar todas las tabla, para validar si queda activa no debe aparecer
                        InactivarTransaccionesOpcionExtra(context);

                        for (TransaccionOpcionExtra entity : response) {
                            try {
                                // Matched by Codigo alone, unlike DownloadTransaccion, which also
                                // matches the company.
                                TransaccionOpcionExtra local = Obtener(context, entity.Codigo);

                                if (local == null) {
                                    entity.id = clase.ObtenerProximoId();
                                    clase.Guardar(entity);
                                } else {
                                    entity.id = local.id;
                                    clase.Actualizar(entity);
                                }
                            } catch (Exception e) {
                                ExcepcionController.CrearLog(context, e);
                                log.Observaciones = "Error Save: TransaccionController - " + e.getMessage();
                                log.Error = e.getMessage();
                                SincronizacionController.CrearLog(context, log, e);
                                // Stops at the first failing record, so the remaining downloaded
                                // records are not processed.
                                return false;
                            }
                        }

                        return true;
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        log.Observaciones = "Error Download: TransaccionController - " + jsonSyntaxException.getMessage();
                        log.Error = jsonSyntaxException.getMessage();
                        SincronizacionController.CrearLog(context, log, jsonSyntaxException);
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                log.Observaciones = "Error Download: TransaccionController - " + e.getMessage();
                log.Error = e.getMessage();
                SincronizacionController.CrearLog(context, log, e);
                return false;
            }
        } catch (Exception e) {
            ExcepcionController.CrearLog(context, e);
            log.Observaciones = "Error Download: TransaccionController - " + e.getMessage();
            log.Error = e.getMessage();
            SincronizacionController.CrearLog(context, log, e);
            throw e;
        }
    }

    /**
     * Unlike the option-extra download, a record that fails to save is logged and skipped, so the
     * method still returns true after the loop. Its JSON and request error entries are written
     * without the exception object.
     */
    public boolean DownloadTransaccion(Context context) {
        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            // Example: with CodigoEmpresa 3 and user U1, this builds
            // ?codigo_empresa=3&codigo_usuario=U1&codigo_transaccion=*&tipo_transaccion=*. The
            // same string is copied into log.Parametros.
            String parametros = "?codigo_empresa=" + usuario.CodigoEmpresa;
            parametros += "&codigo_usuario=" + usuario.UsuarioNombre;
            parametros += "&codigo_transaccion=*";
            parametros += "&tipo_transaccion=*";
            String url = Config.CompaniaActual.UrlServiciosWeb + "/Api/Transacciones//ObtenerDetallado/" +
                    parametros;

            log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            log.Clase = Transaccion.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/Transacciones/";
            log.Url = url;
            log.Interface = "ServicioTransacciones";
            log.Metodo = "/ObtenerDetallado/";
            log.Parametros = parametros;

            try {
                String jsonData = WebApi.GetJsonArrayToken(context, url);
                if (!jsonData.isEmpty()) {
                    Gson gson = RetrofitHelper.getGson();
                    try {
                        Collection<Transaccion> response =
                            gson.fromJson(jsonData, new TypeToken<Collection<Transaccion>>() {
                        }.getType());
                        TransaccionRepository clase = new TransaccionRepository(context);

                        log.Observaciones = "Datos: " + response.size();
                        SincronizacionController.CrearLog(context, log);

                        // Inactivar todas las tabla, para validar si queda
                        // activa no debe aparecer
                        InactivarTransacciones(context);

                        for (Transaccion entity : response) {
                            try {
                                // Matched by code together with the current user's company, so the
                                // same code under different companies is kept as separate rows.
                                Transaccion local = Obtener(context, entity.Codigo, usuario.CodigoEmpresa);

                                if (local == null) {
                                    entity.id = clase.ObtenerProximoId();
                                    clase.Guardar(entity);
                                } else {
                                    entity.id = local.id;
                                    clase.Actualizar(entity);
                                }
                            } catch (Exception e) {
                                ExcepcionController.CrearLog(context, e);
                                Log.e("Error Save: Transacc", String.valueOf(e.getMessage()));
                            }
                        }

                        return true;
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        log.Observaciones = "Error Download: TransaccionController - " + jsonSyntaxException.getMessage();
                        log.Error = jsonSyntaxException.getMessage();
                        SincronizacionController.CrearLog(context, log);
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
                log.Observaciones = "Error Download: TransaccionController - " + e.getMessage();
                log.Error = e.getMessage();
                SincronizacionController.CrearLog(context, log);
                return false;
            }
        } catch (Exception e) {
            ExcepcionController.CrearLog(context, e);
            log.Observaciones = "Error Download: TransaccionController - " + e.getMessage();
            log.Error = e.getMessage();
            SincronizacionController.CrearLog(context, log, e);
            throw e;
        }
    }

    /**
     * Reads from the option-extra repository, not the transaction table, and returns that
     * repository's ObtenerConsecutivo result unchanged.
     */
    public static int ObtenerConsecutivo(Context context, String codigo) {
        TransaccionOpcionExtraRepository clase = new TransaccionOpcionExtraRepository(context);
        int count = clase.ObtenerConsecutivo(codigo);
        return count;
    }

    /**
     * Looks up the option-extra table by Codigo only and returns the first match or null. Estado
     * is not filtered, so rows inactivated by a download are still returned.
     */
    public static TransaccionOpcionExtra Obtener(Context context, String codigo) {
        TransaccionOpcionExtraRepository clase = new TransaccionOpcionExtraRepository(context);
        String where = "Codigo=?";
        String[] whereArgs = { codigo };
        List<TransaccionOpcionExtra> items = clase.Obtener(where, whereArgs, null, null, null);

        if (items.size() == 0) {
            return null;
        }

        return items.get(0);
    }

    /**
     * Sets the Estado column to 0 through the repository's ActualizarCampo and passes back its
     * boolean result. Exceptions propagate to the calling download.
     */
    public boolean InactivarTransacciones(Context context) throws Exception {
        TransaccionRepository repository = new TransaccionRepository(context);
        return repository.ActualizarCampo(new Transaccion(), "Estado", 0);
    }

    /**
     * The option-extra counterpart of InactivarTransacciones. DownloadTransaccionOpcionExtra calls
     * it before saving and ignores the result.
     */
    public boolean InactivarTransaccionesOpcionExtra(Context context) throws Exception {
        TransaccionOpcionExtraRepository repository = new TransaccionOpcionExtraRepository(context);
        return repository.ActualizarCampo(new TransaccionOpcionExtra(), "Estado", 0);
    }

    /**
     * The int company is converted to text for the bound argument. It returns the first match or
     * null, and inactive rows are included.
     */
    public static Transaccion Obtener(Context context, String codigo, int empresa) {
        TransaccionRepository clase = new TransaccionRepository(context);
        String where = "Codigo=? AND Empresa=?";
        String[] whereArgs = { codigo, String.valueOf(empresa) };
        List<Transaccion> items = clase.Obtener(where, whereArgs, null, null, null);

        if (items.size() == 0) {
            return null;
        }

        return items.get(0);
    }

    /**
     * Returns true only when PrecioUnitario is 1 or 2. Zero, 3 through 6 and every other value,
     * including negatives, give false. For example, 2 returns true and 7 returns false.
     */
    public static boolean ModificarPrecioUnitario(Transaccion item) {
        if (item.PrecioUnitario == 0) {
            return false;
        } else if (item.PrecioUnitario == 1) {
            return true;
        } else if (item.PrecioUnitario == 2) {
            return true;
        } else if (item.PrecioUnitario == 3) {
            return false;
        } else if (item.PrecioUnitario == 4) {
            return false;
        } else if (item.PrecioUnitario == 5) {
            return false;
        } else if (item.PrecioUnitario == 6) {
            return false;
        } else {
            return false;
        }
    }

}
