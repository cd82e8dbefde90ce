/*
 * Looks up one seller by code on the company web service without storing it locally. Download
 * encodes the code into the request, fetches a JSON array, parses it with the shared Gson instance
 * and hands back the first seller, writing the outcome to the sync log. DonwloadVendedor runs that
 * lookup in the background using the static context and CodigoVendedor, which must be set before
 * it starts. It clears mDonwloadVendedor when it ends or is cancelled.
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
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.Vendedor;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

public class VendedorController extends Controller {
    /**
     * Log option shared by every instance for the seller sync log entries.
     */
    private static Opciones opcion = LogOpciones.vendedor;
    /**
     * Holds the download task; it is cleared when the task finishes or is cancelled.
     */
    public static DonwloadVendedor mDonwloadVendedor = null;
    public static Context context=null;
    /**
     * Seller code that the background task passes to Download.
     */
    public static String CodigoVendedor = null;

    public VendedorController(Usuario usuario) {
        super(usuario);
    }
    public VendedorController() {

    }

    /**
     * Form-encodes a value as UTF-8, for example "01 A" becomes "01+A"; null is sent as the text
     * null.
     */
    private static String codificar(String valor) throws UnsupportedEncodingException {
        return valor == null ? "null" : URLEncoder.encode(valor, "UTF-8");
    }


    /**
     * Returns the first seller in the response, or null when the body is empty, the list is empty,
     * the JSON is malformed or the fetch fails. Only failures before the fetch, such as building
     * the URL or the log entry, are rethrown.
     */
    public Vendedor Download(Context context, String CodigoVendedor) throws Exception
    {
        LogSincronizacion log = new LogSincronizacion( String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);

        try{
            // The seller code is the only query value, and this encoded form is also what the log
            // records as parameters.
            String Parametros = "?codigo_vendedor="+codificar(CodigoVendedor);
            String defaultUrl = String.format("%s/Api/Vendedores//Obtener/%s", Config.CompaniaActual.UrlServiciosWeb, Parametros);
            log = new LogSincronizacion( String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            log.Clase = Vendedor.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/Vendedores/";
            log.Url = defaultUrl;
            log.Interface = "ServicioVendedores";
            log.Metodo = "/Obtener/";
            log.Parametros = Parametros;

            try {
                String jsonStr =  WebApi.GetJsonArrayToken(context,defaultUrl);
                if (!jsonStr.isEmpty()) {
                    Gson gson = RetrofitHelper.getGson();
                    try {
                        Collection<Vendedor> listado_vendedor = gson.fromJson(jsonStr,new TypeToken<Collection<Vendedor>>(){}.getType());
                        // The full count is logged even though only one seller is returned.
                        log.Observaciones = "Datos: " + listado_vendedor.size();
                        SincronizacionController.CrearLog(context,log);
                        // Solo interesa el primer vendedor
                        for(Vendedor vendedor : listado_vendedor)
                        {
                            // Returns on the first iteration, so any further sellers are ignored.
                            return vendedor;
                        }
                        return null;
                    } catch (JsonSyntaxException ex) {
                        log.Observaciones = "Error Download: VendedorController - " + ex.getMessage();
                        log.Error = ex.getMessage();
                        SincronizacionController.CrearLog(context,log,ex);
                        // JSON errors go to the sync log only, not the exception log.
                        return null;
                    }
                }else{
                    return null;
                }

            }catch (Exception ex){
                ExcepcionController.CrearLog(context,ex);
                log.Observaciones = "Error Download: VendedorController - " + ex.getMessage();
                log.Error = ex.getMessage();
                SincronizacionController.CrearLog(context,log,ex);
                return null;
            }

        }catch (Exception ex) {
            ExcepcionController.CrearLog(context,ex);
            log.Observaciones = "Error Download: VendedorController - " + ex.getMessage();
            log.Error = ex.getMessage();
            SincronizacionController.CrearLog(context,log,ex);
            throw ex;
        }

    }

    public static class DonwloadVendedor extends AsyncTask<Void, String, Vendedor> {
        private Usuario usuario;
        @Override
        protected Vendedor doInBackground(Void... voids) {

            try {
                // Uses a controller built without a user, plus the static context and code. Errors
                // are logged and turned into a null result, so a failure looks the same to the
                // caller as a missing seller.
                return new VendedorController().Download(context,CodigoVendedor);
            }catch (Exception e)
            {
                ExcepcionController.CrearLog(context,e);
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Vendedor vendedor) {
            // Clearing the static reference shows callers that no task is held any more.
            mDonwloadVendedor = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onCancelled() {
            mDonwloadVendedor = null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }
}
