/*
 * Fetches one party's pending orders from the current company's web service and returns them as a
 * list of header objects. Download builds the request URL and a sync log item, calls WebApi,
 * parses the JSON array with the shared Gson and records the count in the sync log. Any failure is
 * written to the exception log and the sync log, then rethrown. The nested AsyncTask runs Download
 * on a background thread. It reads its inputs from static fields, which must be set before
 * execute, and keeps any failure in a static field.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;
import android.os.AsyncTask;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.PedidosPendientesEncabezado;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PedidosPendientesController extends Controller {

    /**
     * Supplies the position, description and process that label every sync log entry this
     * controller writes.
     */
    private static Opciones opcion = LogOpciones.pedidos_pendientes;

    public PedidosPendientesController(Usuario usuario) {
        super(usuario);    }

    public PedidosPendientesController() {
    }

    /**
     * Returns an empty list, never null, when the service answers with empty text; both arguments
     * are added to the query string as given, with no escaping here.
     */
    public List<PedidosPendientesEncabezado> Download(Context context, String identificacion_tercero, String codigo_vinculado) throws Exception {
        List<PedidosPendientesEncabezado> result = new ArrayList<PedidosPendientesEncabezado>();
        String url = "", parametros = "";
        // Created before the try so the outer catch can always fill in Observaciones and Error,
        // even if building the URL fails.
        LogSincronizacion item = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            parametros = "?identificacion_tercero=" + identificacion_tercero + "&codigo_vinculado=" +codigo_vinculado;

            // Example: identificacion_tercero "123" and codigo_vinculado "A1" end the URL with
            // "ObtenerPedidosPendientes/?identificacion_tercero=123&codigo_vinculado=A1".
            url =  Config.CompaniaActual.UrlServiciosWeb + "/Api/DocumentosMovil//ObtenerPedidosPendientes/" + parametros;
            item = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            item.Clase = PedidosPendientesEncabezado.class.getName().toString();
            item.Accion = context.getString(R.string.ws_action_loading);
            item.Servicio = "/Api/DocumentosMovil/";
            item.Url = url;
            item.Interface = "ServicioDocumentosMovil";
            item.Metodo = "/ObtenerPedidosPendientes/";
            item.Parametros = parametros;
            try {
                String response = WebApi.GetJsonArrayToken(context, url);
                // Only non-empty text is parsed; otherwise result stays as the empty list built
                // above.
                if (!response.isEmpty()) {
                    Collection<PedidosPendientesEncabezado> entities = null;
                    Gson gson = RetrofitHelper.getGson();
                    try {

                        Type listType = new TypeToken<Collection<PedidosPendientesEncabezado>>() {
                        }.getType();

                        // The target type is a Collection, so the instanceof check below reuses
                        // the parsed object when it is already a List and copies it into an
                        // ArrayList otherwise.
                        entities = gson.fromJson(response, listType);
                        item.Observaciones = "Datos: " + entities.size();

                        SincronizacionController.CrearLog(context, item);

                        if (entities instanceof List)
                            result = (List<PedidosPendientesEncabezado>) entities;
                        else
                            result = new ArrayList<>(entities);
                    }
                    catch (JsonSyntaxException x) {
                        throw x;
                    }
                }
            } catch (Exception ex) {
                // Logs the failure and rethrows it to the outer catch, which logs it again and
                // adds the sync log error entry, so one failure yields two exception log entries.
                ExcepcionController.CrearLog(context, ex);
                throw ex;
            }

            return result;
        } catch (Exception ex) {
            ExcepcionController.CrearLog(context, ex);
            item.Observaciones = "Error Download: PedidosPendientesController - " + ex.getMessage();
            item.Error = ex.getMessage();
            SincronizacionController.CrearLog(context, item, ex);
            throw ex;
        }
    }

    /**
     * The task only ever clears this reference, both on completion and on cancellation.
     */
    public static PedidosPendientesDownload mAuthToken = null;

    public static class PedidosPendientesDownload extends AsyncTask<Void, String, List<PedidosPendientesEncabezado>> {
        /**
         * These static fields are shared by every task instance; doInBackground reads them, so
         * they must be assigned before execute, and two tasks running at once would see the same
         * values.
         */
        public static Context context;
        public static Usuario usuario;
        /**
         * Never reset by the task, so a value from an earlier failed run stays until the caller
         * clears it.
         */
        public static Exception exception;
        public static String identificacion_tercero= "";
        public static String codigo_vinculado =  "";

        @Override
        protected List<PedidosPendientesEncabezado> doInBackground(Void... voids) {
            // Stays null when Download throws, so onPostExecute then receives null instead of an
            // empty list.
            List<PedidosPendientesEncabezado> result = null;
            try {
                PedidosPendientesController controller = new PedidosPendientesController(usuario);
                result = controller.Download(context,  identificacion_tercero, codigo_vinculado);
            } catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                exception = e;
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<PedidosPendientesEncabezado> result) {
            mAuthToken = null;
        }

        @Override
        protected void onCancelled() {
            mAuthToken = null;
        }
    }
}
