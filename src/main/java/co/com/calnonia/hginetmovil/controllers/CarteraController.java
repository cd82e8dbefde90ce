/*
 * Downloads the current seller's accounts receivable (cartera) for the current year and month, for
 * either one third party or all of them ("*"). The matching local rows are replaced, and only
 * entries whose third party exists locally are saved. Static queries return rows and totals per
 * company and third party. ObtenerTotal also adds local documents not yet present in the cartera.
 * The DownloadCartera task runs Download in the background using the static context, and clears
 * mdownloadCartera when it finishes or is cancelled.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;
import android.os.AsyncTask;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.CarteraRepository;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Cartera;
import co.com.calnonia.hginetmovil.model.Documento;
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

/**
 * Clase para peticiones Controladora de Cartera
 */
public class CarteraController extends Controller {

    private static Opciones opcion = LogOpciones.cartera;
    /**
     * Holds a running DownloadCartera task. The task resets it to null on completion or
     * cancellation.
     */
    public static DownloadCartera mdownloadCartera = null;
    /**
     * Read by DownloadCartera, so it must be assigned before the task is executed.
     */
    public static Context context = null;

    public CarteraController(Usuario pUsuario) {
        super(pUsuario);
    }

    public CarteraController() {

        super();
    }

    /**
     * pIdentificacionTercero selects the scope: "*" refreshes all stored cartera, and any other
     * value refreshes only that third party. Inner failures return false; failures in user lookup
     * or URL building are logged and rethrown.
     */
    public boolean Download(final Context context, String pIdentificacionTercero) throws Exception {

        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);

        try
        {
            if(usuario == null)
                usuario = UsuarioController.ObtenerActual(context);

            String action = "/ObtenerDetalladaPorVendedor/";
            String url_recurso = "/Api/Cartera/";
            String parametros = "";
            // The year and month are converted with String.valueOf, so a month value of 3 is sent
            // as periodo=3, not 03.
            String anyo = String.valueOf(ExtDateTime.ObtenerAnyoActual());
            String mes = String.valueOf(ExtDateTime.ObtenerMesActual());

            parametros = "?anyo=" + anyo;
            parametros +="&periodo=" + mes;
            parametros += "&codigo_tercero=" + pIdentificacionTercero;
            // Local, cartera type and group are always sent as "*", so the server filters only by
            // year, period, third party and seller.
            parametros += "&codigo_local=*";
            parametros += "&codigo_vendedor=" + usuario.CodigoVendedor;
            parametros += "&tipo_cartera=*";
            parametros += "&grupo=*";

            String url_completa = Config.CompaniaActual.UrlServiciosWeb  + url_recurso + action + parametros;

            log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
            log.Clase = Cartera.class.getName().toString();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = url_recurso;
            log.Url = url_completa;
            log.Interface = "ServicioCartera";
            log.Metodo = action;
            log.Parametros = parametros;

            //2. Descargar Cartera
            try {

                String json = WebApi.GetJsonArrayToken(context, url_completa, null);

                if (!json.isEmpty()) {

                    Gson gson = RetrofitHelper.getGson();

                    try
                    {
                        //JSON a objetos
                        Collection<Cartera> cartera = gson.fromJson(json, new TypeToken<Collection<Cartera>>(){}.getType());

                        CarteraRepository repository = new CarteraRepository(context);

                        // Deletion happens before the log entry and before any save. If a later
                        // save fails, the deleted rows are not restored. A single third party is
                        // deleted only within usuario.CodigoEmpresa.
                        if (!pIdentificacionTercero.equals("*"))
                        {
                            EliminarCarteraTercero(context, usuario.CodigoEmpresa, pIdentificacionTercero);
                        }
                        else
                        {
                            repository.Eliminar(true);
                        }

                        log.Observaciones = "Datos: " + cartera.size();

                        SincronizacionController.CrearLog(context, log);

                        for (Cartera item_cartera : cartera){

                            try
                            {
                                // Items whose third party is not stored locally are skipped
                                // without a log entry, while the logged count still includes them.
                                if (TerceroController.Obtener(context, item_cartera.CodigoTercero) != null)
                                {
                                    // A cartera row is identified by company, transaction,
                                    // document, installment (cuota) and group. A matching row is
                                    // updated in place.
                                    Cartera c_local = CarteraController.Obtener(context, item_cartera.CodigoEmpresa, item_cartera.Transaccion, item_cartera.Documento, item_cartera.Cuota, item_cartera.Grupo);
                                    if(c_local == null) {
                                        item_cartera.id = repository.ObtenerProximoId();
                                        repository.Guardar(item_cartera);
                                    }
                                    else
                                    {      //Actualiza registro
                                        item_cartera.id = c_local.id;
                                        repository.Actualizar(item_cartera);
                                    }

                                }

                            }
                            catch(Exception e)
                            {
                                ExcepcionController.CrearLog(context, e);

                                log.Observaciones = "Error Save, CarteraController - " + e.getMessage() ;
                                log.Error = e.getMessage();

                                SincronizacionController.CrearLog(context, log, e);

                                return false;
                            }
                        }

                        // Returns true even when some items were skipped for an unknown third
                        // party.
                        return true;

                    } catch (JsonSyntaxException e) {
                        log.Observaciones = "Error Download: CarteraController - " + e.getMessage() ;
                        log.Error = e.getMessage();
                        SincronizacionController.CrearLog(context, log, e);

                        return false;
                    }

                } else{

                    return false;
                }


            } catch (Exception e) {

                ExcepcionController.CrearLog(context, e);

                log.Observaciones = "Error Download: CarteraController - " + e.getMessage() ;
                log.Error = e.getMessage();

                SincronizacionController.CrearLog(context, log, e);

                return false;
            }
        }
        catch (Exception e) {

            ExcepcionController.CrearLog(context, e);

            log.Observaciones = "Error Download: CarteraController - " + e.getMessage() ;
            log.Error = e.getMessage();

            SincronizacionController.CrearLog(context, log, e);

            throw e;
        }


    }

    public static List<Cartera> Obtener(Context context, String pCodigoTercero){

        CarteraRepository repo = new CarteraRepository(context);

        // In SQL, ASC here binds only to Cuota, but the other columns default to ascending too, so
        // all four sort ascending.
        return repo.Obtener("CodigoTercero=?", new String[]{pCodigoTercero}, null, "CodigoTercero,Transaccion,Documento,Cuota ASC", null);
    }

    public static Cartera Obtener(Context context, String pCodigoEmpresa, String pTransaccion, int pDocumento, String pCuota, String pGrupo)
    {

        CarteraRepository repo = new CarteraRepository(context);

        // The document number is passed as text to fill the placeholder. The first match is
        // returned, or null when there is none.
        List<Cartera> lstResult = repo.Obtener("CodigoEmpresa=? AND Transaccion=? AND Documento=? AND Cuota=? AND Grupo=?",
                new String[]{pCodigoEmpresa, pTransaccion, String.valueOf(pDocumento), pCuota, pGrupo}, null, null , null);

        if (lstResult.size() == 0)
            return null;
        else
            return lstResult.get(0);
    }

    public static List<Cartera> Obtener(Context context, String pCodigoEmpresa, String pTransaccion, int pDocumento){

        CarteraRepository repo = new CarteraRepository(context);

        return repo.Obtener("CodigoEmpresa=? AND Transaccion=? AND Documento=?", new String[]{pCodigoEmpresa, pTransaccion, String.valueOf(pDocumento)}, null, "CodigoTercero,Transaccion,Documento,Cuota ASC", null);
    }

    public static List<Cartera> Obtener(Context context, int pCodigoEmpresa, String pCodigoTercero){

        CarteraRepository repo = new CarteraRepository(context);

        return repo.Obtener("CodigoEmpresa=? AND CodigoTercero=?", new String[]{String.valueOf(pCodigoEmpresa), pCodigoTercero}, null, "CodigoTercero,Transaccion,Documento,Cuota ASC", null);
    }

    /**
     * Deletes row by row using the ids from the company and third-party query. It always returns
     * true, including when nothing matched.
     */
    public static boolean EliminarCarteraTercero(Context context, int pCodigoempresa, String pCodigoTercero) {

        CarteraRepository repository = new CarteraRepository(context);

        List<Cartera> lstResult = Obtener(context, pCodigoempresa, pCodigoTercero);
        for(Cartera cartera : lstResult)
            repository.Eliminar(cartera.id);

        return true;
    }

    /**
     * Sums SaldoFinal over all rows of the third party in that company. An empty result gives 0.
     */
    public static double ValorTotal(Context context, int pCodigoempresa, String pCodigoTercero){

        CarteraRepository repo = new CarteraRepository(context);

        List<Cartera> lstResult = repo.Obtener("CodigoEmpresa=? AND CodigoTercero=?", new String[]{String.valueOf(pCodigoempresa), pCodigoTercero}, null, null, null);

        double total = 0;
        for(Cartera cartera : lstResult)
            total += cartera.SaldoFinal;

        return total;
    }

    /**
     * Adds to the cartera balance the Total of each local document of the third party that has no
     * cartera row with the same transaction and number. Example: cartera FV-10 balance 100 and
     * FV-11 balance 50, with documents FV-11 total 60 and FV-12 total 80, gives 150 + 80 = 230.
     * Documents are selected by third party only, not by company.
     */
    public static double ObtenerTotal(Context context, int pCodigoEmpresa, String pCodigoTercero)
    {

        List<Cartera> lstCartera = Obtener(context, pCodigoEmpresa, pCodigoTercero);


        double total = 0;
        for(Cartera cartera : lstCartera)
            total += cartera.SaldoFinal;

        List<Documento> lstDocumentos = DocumentoController.ObtenerPorTercero(context, pCodigoTercero);

        for (Documento documento : lstDocumentos)
        {
            boolean existe = false;
            for (Cartera c_item : lstCartera)
            {
                // existe stays true once any cartera row matches, so several matching rows still
                // exclude the document only once.
                if (c_item.Transaccion.equals(documento.Transaccion) && c_item.Documento == documento.Numero)
                    existe = true;
            }
            if (!existe)
                total += documento.Total;
        }


        return total;
    }

    /**
     * Only rows with Edad greater than zero count. For ages -5, 0 and 12 with balances 100, 40 and
     * 70, the result is 70.
     */
    public static double ValorVencido(Context context, int pCodigoempresa, String pCodigoTercero){

        CarteraRepository repo = new CarteraRepository(context);

        List<Cartera> lstResult = repo.Obtener("CodigoEmpresa=? AND CodigoTercero=?", new String[]{String.valueOf(pCodigoempresa), pCodigoTercero}, null, null, null);

        double total = 0;
        for(Cartera cartera : lstResult)
        {
            if (cartera.Edad > 0)
            {
                total += cartera.SaldoFinal;
            }
        }

        return total;
    }

    /**
     * Background wrapper for Download. The user and third-party code are set through public fields
     * before execute, and any exception thrown is kept in exception.
     */
    public static class DownloadCartera extends AsyncTask<Void, String, Boolean>
    {
        public Usuario usuario = null;
        public String IdentificacionTercero;

        public Exception exception = null;

        @Override
        protected Boolean doInBackground(Void... voids) {


            try {

                if (usuario == null)
                    usuario = UsuarioController.ObtenerActual(context);

                CarteraController cartera = new CarteraController(usuario);

                // An exception rethrown by Download is caught below, recorded, and turned into
                // false.
                return cartera.Download(context, IdentificacionTercero);

            } catch (Exception e) {

                ExcepcionController.CrearLog(context, e);
                e.printStackTrace();
                this.exception = e;

                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Clearing the static reference marks that no cartera download is running.
            mdownloadCartera = null;
        }

        @Override
        protected void onCancelled() {
            mdownloadCartera = null;
        }
    }
}
