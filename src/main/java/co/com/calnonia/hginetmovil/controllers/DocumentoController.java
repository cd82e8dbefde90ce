/*
 * Keeps locally stored documents and their detail lines in step with the user's actions and with
 * the web API. It creates documents with default values, reads them through DocumentoRepository
 * and recalculates totals and discounts from their lines. It finalizes documents, recording a GPS
 * point when the transaction asks for one, and deletes old, pending or synchronized ones. Upload
 * reloads each finalized, unsynchronized document, posts them in batches of ten and writes each
 * server reply back to local storage, product balances and GPS traces. SendMail asks the server to
 * email one document, and two AsyncTasks run Upload and SendMail off the calling thread, passing
 * their inputs and errors through static fields.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.DocumentoRepository;
import co.com.calnonia.hginetmovil.helpers.CoordenadasGPS;
import co.com.calnonia.hginetmovil.helpers.Dispositivo;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Bodega;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;
import co.com.calnonia.hginetmovil.model.Iva;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.SeguimientoGPS;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroVinculado;
import co.com.calnonia.hginetmovil.model.Transaccion;
import co.com.calnonia.hginetmovil.model.TransaccionOpcionExtra;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.enums.CodigoError;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;
import co.com.calnonia.hginetmovil.model.enums.TipoSeguimientoGPS;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.envelope.SoapEnvelopeFactory;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class DocumentoController extends Controller {
    private static boolean sincronizando = false;
    /**
     * Supplies the position, description and process that seed every LogSincronizacion built by
     * Upload and SendMail.
     */
    private static Opciones opcion = LogOpciones.documentos;
    /**
     * Upload reads this.usuario, and the no-argument constructor below leaves it null, so Upload
     * then loads the current user itself.
     */
    public DocumentoController(Usuario usuario) {
        super(usuario);
    }
    public DocumentoController(){ }
    /**
     * Returns one entry for each document that got a server reply or was marked with an error. A
     * failing batch adds error entries and the loop moves on to the next batch. Only failures
     * outside the batch loop, such as finding nothing to send, are logged and rethrown.
     */
    public List<Documento> Upload(Context context, List<Documento> documentos) throws Exception {
        List<Documento> documentosUpload = new ArrayList<>();
        List<Documento> documentosResultado = new ArrayList<>();
        LogSincronizacion logSincronizacion = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            if (this.usuario == null) this.usuario = UsuarioController.ObtenerActual(context);
            for (Documento doc : documentos) {
                // Only documents in state Finalizado with Sincronizado 0 are sent. Each one is
                // reloaded with Obtener(context, id) so the upload carries the stored row and its
                // detail lines, not the caller's copy. Its previous Error is cleared so an old
                // failure is not posted again.
                if(doc.Estado == EstadoDocumento.Finalizado.getId() && doc.Sincronizado == 0) {
                    Documento documento = Obtener(context, doc.id);
                    if(documento != null) {
                        documento.Error = null;
                        documentosUpload.add(documento);
                    }
                }
            }
            // An empty selection is raised as an exception, which the outer catch writes to the
            // sync log and rethrows to the caller.
            if(documentosUpload.size() == 0){
                throw new Exception("No se encontraron documentos para sincronizar al servidor.");
            }
            // Splits the documents into lists of at most ten. Traced with 23 documents: the first
            // pass takes i 0..9 and fin_interno becomes 20, the second takes 10..19, and the third
            // takes 20..22. At i = 22, inicio_interno reaches 23, the list size, which ends the
            // loop. The result is lists of 10, 10 and 3.
            List<List<Documento>> listas = new ArrayList<>();
            int inicio_interno = 0;
            int fin_interno = 10;
            boolean termino = true;
            while (termino){
                List<Documento> subLista = new ArrayList<>();
                for (int i = inicio_interno; i < fin_interno; i++){
                    // Attaches the GPS traces stored for this user, document id and transaction
                    // code. When the lookup returns null, TrazasGPS is left as loaded.
                    List<SeguimientoGPS> seguimientos = SeguimientoGPSController.SeguimientoDocumento(context, usuario.UsuarioNombre, documentosUpload.get(i).id, documentosUpload.get(i).Transaccion);
                    if(seguimientos!=null){
                        documentosUpload.get(i).TrazasGPS = new ArrayList<>();
                        documentosUpload.get(i).TrazasGPS = seguimientos;
                    }
                    subLista.add(documentosUpload.get(i));
                    inicio_interno = i + 1;
                    if(inicio_interno == documentosUpload.size()) {
                        termino = false;
                        break;
                    }
                }
                fin_interno = fin_interno + 10;
                listas.add(subLista);
            }
            // The same Crear URL is used for every batch.
            String url_doc = Config.CompaniaActual.UrlServiciosWeb + "/Api/Documentos/" + "/Crear/";
            DocumentoRepository documentoRepository = new DocumentoRepository(context);
            // Último documento local consultado
            Documento documentoLocal = null;
            for (List<Documento> documentoList : listas){
                try {
                    // Each batch is serialized once. The same JSON string is logged as Parametros
                    // and converted to the JSONArray that is posted.
                    Gson gson = RetrofitHelper.getGson();
                    String json = gson.toJson(documentoList);
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The log entry is filled in and written before the post, so the attempt is
                    // recorded even if the request fails.
                    logSincronizacion.Clase = Documento.class.getName().toString();
                    logSincronizacion.Accion = context.getString(R.string.ws_action_sync);
                    logSincronizacion.Servicio = "/Api/Documentos/";
                    logSincronizacion.Url = url_doc;
                    logSincronizacion.Interface = "http://schemas.datacontract.org/2004/07/LibreriaValidacionesHGInet.Administrativo";
                    logSincronizacion.Metodo = "/Crear/";
                    logSincronizacion.Parametros = json;
                    logSincronizacion.Observaciones = "true";

                    SincronizacionController.CrearLog(context, logSincronizacion);
                    String data = WebApi.PostJsonArrayToken(context, url_doc, usuario, jsonArray);
                    // An empty reply skips the batch without adding result entries. Its documents
                    // keep their local state and are missing from the returned list.
                    if (data.isEmpty()) continue;
                    Collection<Documento> documentosWebApi;
                    try {
                        // A TypeToken is needed because Gson cannot recover the element type of a
                        // generic Collection from the class alone.
                        Type type = new TypeToken<Collection<Documento>>() {}.getType();
                        documentosWebApi = gson.fromJson(data, type);
                        for (final Documento documentoWebApi : documentosWebApi) {
                            try {
                                // Each reply is matched to its local row by IdSeguridad. When
                                // nothing matches, ObtenerIdSeguridad returns a new, empty
                                // Documento rather than null.
                                documentoLocal = ObtenerIdSeguridad(context, documentoWebApi.IdSeguridad);
                                // A server error whose code esError() accepts is stored on the
                                // local row by ProcesoError. The continue skips the balance,
                                // detail and sync updates for that document.
                                if (documentoWebApi.Error != null) {
                                    if (documentoWebApi.Error.Codigo.esError()) {
                                        documentosResultado.add(ProcesoError(context, documentoWebApi, documentoLocal.id, logSincronizacion));
                                        continue;
                                    }
                                }
                                // The local id replaces the server's so that Actualizar writes
                                // over the existing local row.
                                documentoWebApi.id = documentoLocal.id;
                                boolean detallesCorrectos = true;
                                // A line with no error, or with code OK, updates product balances
                                // for its quantity, product, warehouse, lot, color, size and
                                // company. Every line, with or without an error, then has its sync
                                // state written by DocumentoDetalleController.
                                for (DocumentoDetalle detalle : documentoWebApi.DocumentoDetalle) {
                                    if(detalle.Error != null && detalle.Error.Codigo != CodigoError.OK){
                                        detallesCorrectos = false;
                                    } else {
                                        final double cantidad = detalle.Cantidad;
                                        final String producto = detalle.Producto;
                                        final  String bodega = detalle.Bodega;
                                        final String lote = detalle.Lote;
                                        final String color = detalle.Color;
                                        final String talla = detalle.Talla;
                                        ProductoSaldosController.ActualizarSaldos(context, cantidad, producto, bodega, lote, color, talla, detalle.Empresa);
                                    }
                                    DocumentoDetalleController.ActualizarSincronizacion(context, documentoWebApi, detalle);
                                }
                                // The document is marked as synchronized only when none of its
                                // lines carried an error. Otherwise Sincronizado keeps the value
                                // the server sent back.
                                if (detallesCorrectos) {
                                    documentoWebApi.Sincronizado = 1;
                                }
                                // When the repository reports no change, the stored local copy is
                                // returned instead of the server's, so the caller sees what is
                                // actually saved.
                                boolean modificado = documentoRepository.Actualizar(documentoWebApi);
                                if (!modificado){
                                    documentosResultado.add(documentoLocal);
                                }else{
                                    documentosResultado.add(documentoWebApi);
                                }
                                // Failures while updating GPS traces are swallowed, so they never
                                // turn an already saved document into an error entry.
                                try {
                                    if (documentoWebApi.TrazasGPS != null) {
                                        if (documentoWebApi.TrazasGPS.size() > 0) {
                                            for (SeguimientoGPS trazaGPS : documentoWebApi.TrazasGPS) {
                                                SeguimientoGPSController seguimientoGPSController = new SeguimientoGPSController(usuario);
                                                SeguimientoGPSController.Actualizar(context, trazaGPS);
                                            }
                                        }
                                    }
                                }catch (Exception exception){ }
                            }catch (Exception ex){
                                // A failure while applying one reply becomes an ERROR_AGREGAR
                                // error with the current date. It is stored under documentoLocal's
                                // id, and the other documents of the batch are still processed.
                                ExcepcionController.CrearLog(context, ex);
                                documentoWebApi.Error = new co.com.calnonia.hginetmovil.model.Error();
                                documentoWebApi.Error.Mensaje = ex.getMessage();
                                documentoWebApi.Error.Codigo = CodigoError.ERROR_AGREGAR;
                                documentoWebApi.Error.Fecha = ExtDateTime.ObtenerFechaActual(FormatoFecha.Fecha);
                                documentosResultado.add(ProcesoError(context, documentoWebApi, documentoLocal.id, logSincronizacion));
                            }
                        }
                    }catch (JsonSyntaxException exception){
                        // The batch error is written on each document of this batch, under its
                        // own id.
                        documentosResultado.addAll(ProcesoErrorLote(context, documentoList, exception, logSincronizacion));
                    }
                } catch (Exception exception) {
                    // Any other failure of the batch, such as an exception from the post, is
                    // logged. Every document in the list is then marked through ProcesoErrorLote,
                    // and the next batch still runs.
                    ExcepcionController.CrearLog(context, exception);
                    documentosResultado.addAll(ProcesoErrorLote(context, documentoList, exception, logSincronizacion));
                }
            }
            return documentosResultado;
        } catch (Exception ex) {
            // The failure is logged, its message is written to the sync log as Observaciones and
            // Error, and it is rethrown.
            ExcepcionController.CrearLog(context, ex);
            logSincronizacion.Observaciones = "Error Upload: DocumentoController - " + ex.getMessage();
            logSincronizacion.Error = ex.getMessage();
            SincronizacionController.CrearLog(context, logSincronizacion, ex);
            throw ex;
        }
    }
    /**
     * Returns true when the reply body is empty or holds a non-empty JSON string. An empty string
     * is turned into an exception. Inner failures are logged by ExcepcionController at each
     * enclosing catch before they reach the sync log and the caller.
     */
    public boolean SendMail(Context context, String codigo_transaccion, int numero_documento, String correo_destino) throws Exception{
        LogSincronizacion logSincronizacion = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            String parametros = "?codigo_transaccion=" + URLEncoder.encode(codigo_transaccion, "UTF-8");
                   parametros = parametros + "&numero_documento=" + numero_documento;
                   parametros = parametros + "&correo_destino=" + URLEncoder.encode(correo_destino, "UTF-8");

            String url = Config.CompaniaActual.UrlServiciosWeb + "/Api/Documentos/" + "/EnviarMailDocumento/" + parametros;
            logSincronizacion.Clase = Documento.class.getName().toString();
            logSincronizacion.Accion = context.getString(R.string.ws_action_sync);
            logSincronizacion.Servicio = "/Api/Documentos/";
            logSincronizacion.Url = url;
            logSincronizacion.Interface = "http://schemas.datacontract.org/2004/07/LibreriaValidacionesHGInet.Administrativo";
            logSincronizacion.Metodo = "/EnviarMailDocumento/";
            logSincronizacion.Parametros = parametros;
            logSincronizacion.Observaciones = "true";

            SincronizacionController.CrearLog(context, logSincronizacion);
            try {
                // A null user is passed here, unlike Upload, which passes the controller's
                // usuario.
                String data = WebApi.GetStringToken(context, url, null);
                if (data.isEmpty()) {
                    return true;
                }

                Gson gson = RetrofitHelper.getGson();
                try {
                    // The body is read as a JSON string literal, so a reply of "\"ok\"" yields ok
                    // and counts as sent.
                    String mensaje = gson.fromJson(data, String.class);
                    if (mensaje.isEmpty()) {
                        throw new Exception("El E-mail no ha sido enviado.");
                    }
                    return true;
                } catch (Exception exception) {
                    ExcepcionController.CrearLog(context, exception);
                    throw exception;
                }
            } catch (Exception exception) {
                ExcepcionController.CrearLog(context, exception);
                throw exception;
            }
        } catch (Exception ex) {
            ExcepcionController.CrearLog(context, ex);
            logSincronizacion.Observaciones = "Error Upload: DocumentoController - " + ex.getMessage();
            logSincronizacion.Error = ex.getMessage();
            SincronizacionController.CrearLog(context, logSincronizacion, ex);
            throw ex;
        }
    }
    /**
     * Writes the batch error on each document of the batch and returns each one's ProcesoError result.
     */
    private List<Documento> ProcesoErrorLote(Context context, List<Documento> documentoList, Exception exception, LogSincronizacion logSincronizacion) throws Exception {
        List<Documento> resultado = new ArrayList<>();
        // Each document gets a fresh Error object, replacing any earlier server error, and all
        // share the exception's message. If ProcesoError throws, the loop stops and the exception
        // leaves through Upload's enclosing catch.
        for (Documento documentoLote : documentoList) {
            documentoLote.Error = new co.com.calnonia.hginetmovil.model.Error();
            documentoLote.Error.Mensaje = exception.getMessage();
            documentoLote.Error.Codigo = CodigoError.ERROR_AGREGAR;
            documentoLote.Error.Fecha = ExtDateTime.ObtenerFechaActual(FormatoFecha.Fecha);
            resultado.add(ProcesoError(context, documentoLote, documentoLote.id, logSincronizacion));
        }
        return resultado;
    }

    /**
     * Expects documento.Error to be set. The document is first moved to the given local id. It is
     * then stored with its Error message defaulted when null or empty, or stripped of single
     * quotes, so "can't save" becomes "cant save". The same object is returned for Upload's result
     * list. Any failure is logged and rethrown.
     */
    public Documento ProcesoError(Context context, Documento documento, int id, LogSincronizacion logSincronizacion) throws Exception {
        try {
            DocumentoRepository documentoRepository = new DocumentoRepository(context);
            documento.id = id;
            // The JSON is taken before the message is normalized, so the log's Parametros holds
            // the message as received while Error holds the cleaned one. A plain Gson is used
            // here, not RetrofitHelper's.
            Gson gson = new Gson();
            String json = gson.toJson(documento);
            if(documento.Error.Mensaje == null || documento.Error.Mensaje.isEmpty()){
                documento.Error.Mensaje = "Error en la generación del documento";
            }else{
                documento.Error.Mensaje = documento.Error.Mensaje.replace("'", "");
            }
            logSincronizacion.Accion = context.getString(R.string.ws_action_end);
            logSincronizacion.Parametros = json;
            logSincronizacion.Error = documento.Error.Mensaje;

            // The log entry is written before the row is updated, with the end action instead of
            // the sync action set by Upload.
            SincronizacionController.CrearLog(context, logSincronizacion);
            documentoRepository.Actualizar(documento);
            return documento;
        } catch (Exception e) {
            ExcepcionController.CrearLog(context, e);
            throw e;
        }
    }
    public static SoapObject convertirDocumentoWS(Context context, Documento documento, List<DocumentoDetalle> documentoDetalles, String namespace) throws Exception {
        // Reloads the document through ActualizarError with a null error. That clears a stored
        // error on unsynchronized rows, and the reloaded copy receives the given details before it
        // is converted to a SoapObject named Documento.
        Documento documentoSave = DocumentoController.ActualizarError(context, documento.id, null);
        documentoSave.DocumentoDetalle = documentoDetalles;
        return SoapEnvelopeFactory.ConvertObject(documentoSave, namespace, "Documento");
    }
    /**
     * Builds and saves a new Pendiente, unsynchronized document for the current user, the given
     * third party, linked party, transaction and warehouse. Amounts start at zero for
     * ActualizarTotales or AplicarDescuento to fill in later.
     */
    public static Documento CrearDocumento(Context context, Tercero tercero, TerceroVinculado terceroVinculado, Transaccion transaccion, TransaccionOpcionExtra transaccionOpcionExtra, Bodega bodega) throws Exception {
        Usuario usuario = UsuarioController.ObtenerActual(context);
        DocumentoRepository documentoRepository = new DocumentoRepository(context);
        // The repository's consecutive is used unless it is 1 or less. In that case
        // TransaccionController is asked for one by transaction code.
        int consecutivo = documentoRepository.ObtenerConsecutivo(transaccion);
        if (consecutivo <= 1) {
            consecutivo = TransaccionController.ObtenerConsecutivo(context, transaccion.Codigo);
        }
        // The warehouse is checked before any id is taken or any row is written, so a missing
        // warehouse leaves storage untouched.
        if (bodega == null) {
            throw new Exception("No se encontró la bodega.");
        }
        Documento documento = new Documento();
        // The id comes from the repository before saving. It also serves as Numero when the
        // transaction has ManejaConsecutivo set, and otherwise the consecutive is used.
        documento.id = documentoRepository.ProximoId();
        documento.Empresa = usuario.CodigoEmpresa;
        if (!transaccion.ManejaConsecutivo) {
            documento.Numero = consecutivo;
        } else {
            documento.Numero = documento.id;
        }
        documento.Transaccion = transaccion.Codigo;
        // Year, month and every date field take the current date. Vencimiento starts equal to
        // Fecha, while the third party's Plazo is only copied.
        documento.Ano = ExtDateTime.ObtenerAnyoActual();
        documento.Periodo = ExtDateTime.ObtenerMesActual();
        documento.Fecha = ExtDateTime.ObtenerFechaActual(FormatoFecha.Fecha);
        documento.Vencimiento = ExtDateTime.ObtenerFechaActual(FormatoFecha.Fecha);
        documento.Tercero = tercero.NumeroIdentificacion;
        documento.Vinculado = terceroVinculado.Codigo;
        // Reference and code fields start as the text "0" rather than null or empty.
        documento.TerceroAuxiliar = "0";
        documento.Vendedor = usuario.CodigoVendedor;
        documento.Transportador = "0";
        documento.BodegaDestino = bodega.Codigo;
        documento.Bodega = bodega.Codigo;
        documento.Clase = "0";
        documento.Moneda = "0";
        documento.Sucursal = "0";
        documento.CentroCosto = "0";
        documento.SubcentroCosto = "0";
        documento.ProductoP = "0";
        documento.TipoEvento = "0";
        documento.TransaccionAuxiliar = "0";
        documento.DocumentoReferencia = "0";
        documento.Local = "0";
        documento.Referencia = "0";
        documento.Referencia1 = "0";
        documento.Referencia2 = "0";
        documento.Referencia3 = "0";
        documento.Plazo = tercero.Plazo;
        documento.TipoDocumento = 0;
        documento.Valor = 0;
        documento.Subtotal = 0;
        documento.DescuentoTotalDocumento = 0;
        documento.Iva = 0;
        documento.ValorImpuesto1 = 0;
        documento.Fletes = 0;
        documento.Intereses = 0;
        documento.OtrosCobros = 0;
        documento.Total = 0;
        documento.ReteFte = 0;
        documento.ReteCREE = 0;
        documento.ReteIVA = 0;
        documento.ReteICA = 0;
        documento.Neto = 0;
        documento.CostoAgregado = 0;
        documento.Pago = 0;
        documento.Cambio = 0;
        documento.Observaciones = "";
        documento.PasoCupo = 0;
        documento.Gestion = 0;
        documento.TotalesManual = 0;
        documento.Impresiones = 0;
        documento.Pedido = 0;
        documento.PorcentajeDescuento = 0;
        documento.PorcentajeDescuentoFinanciero = 0;
        documento.ValorDescuentoFinanciero = 0;
        documento.FechaDescuentoFinanciero = ExtDateTime.ObtenerFechaActual(FormatoFecha.Fecha);
        documento.Registros = 0;
        documento.Cartera = 0;
        documento.Cuotas = 1;
        documento.IntervaloCuotas = 0;
        documento.Puntos = 0;
        documento.Caja = "1";
        documento.Turno = 0;
        documento.Tcantidad = 0;
        documento.Valor1 = 0;
        documento.Valor2 = 0;
        documento.Valor3 = 0;
        documento.Valor4 = 0;
        documento.Fecha1 = ExtDateTime.ObtenerFechaActual(FormatoFecha.Fecha);
        documento.Fecha2 = ExtDateTime.ObtenerFechaActual(FormatoFecha.Fecha);
        documento.Fecha3 = ExtDateTime.ObtenerFechaActual(FormatoFecha.Fecha);
        documento.Fecha4 = ExtDateTime.ObtenerFechaActual(FormatoFecha.Fecha);
        documento.ValorParametro1 = 0;
        documento.ValorParametro2 = 0;
        documento.ValorParametro3 = 0;
        documento.ValorParametro4 = 0;
        // FechaGraba keeps the time down to milliseconds, unlike the other date fields.
        documento.FechaGraba = ExtDateTime.ObtenerFechaActual(FormatoFecha.FechaHoraMinSegMils);
        documento.UsuarioGraba = usuario.UsuarioNombre;
        // A new document is Pendiente and unsynchronized, so Upload ignores it until
        // ActualizarTotales moves it to Finalizado.
        documento.Estado = EstadoDocumento.Pendiente.getId();
        documento.Sincronizado = 0;
        documentoRepository.Guardar(documento);
        return documento;
    }
    public static List<Documento> Obtener(Context context) {
        // Passing every filter argument as null reads all stored documents.
        return new DocumentoRepository(context).Obtener(null, null, null, null, null);
    }
    /**
     * Returns null when the id is not stored. Otherwise the detail lines are attached. A failure
     * loading them is logged and the document is still returned without them.
     */
    public static Documento Obtener(Context context, int idDocumento) {
        DocumentoRepository documentoRepository = new DocumentoRepository(context);
        Documento documento = documentoRepository.Obtener(String.valueOf(idDocumento));
        if (documento != null) {
            try {
                documento.DocumentoDetalle = DocumentoDetalleController.ObtenerDetalles(context, idDocumento, false);
            } catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                e.printStackTrace();
            }
        }
        return documento;
    }
    /**
     * The text is matched against the Sincronizado column, so "0" returns unsynchronized documents
     * and "1" synchronized ones.
     */
    public static List<Documento> Obtener(Context context, String local) {
        String whereClause = "Sincronizado=?";
        String[] whereArgs = new String[]{String.valueOf(local)};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        return new DocumentoRepository(context).Obtener(whereClause, whereArgs, groupBy, having, orderBy);
    }
    /**
     * Returns the first match or, when there is none, a new empty Documento instead of null.
     */
    public static Documento ObtenerIdSeguridad(Context context, String idSeguridad) {
        String whereClause = "IdSeguridad=?";
        String[] whereArgs = new String[]{idSeguridad};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        List<Documento> lista = new DocumentoRepository(context).Obtener(whereClause, whereArgs, groupBy, having, orderBy);
        if (lista.size() > 0) {
            return lista.get(0);
        } else {
            return new Documento();
        }
    }
    /**
     * Matches transaction and third party within the current year and month. In the third month,
     * for example, Periodo is compared with "3".
     */
    public static List<Documento> Obtener(Context context, String transaccion, String tercero) {
        int ano = ExtDateTime.ObtenerAnyoActual();
        int periodo = ExtDateTime.ObtenerMesActual();
        String whereClause = "Transaccion=? AND Ano=? AND Periodo=? AND Tercero=?";
        String[] whereArgs = new String[]{transaccion, String.valueOf(ano), String.valueOf(periodo), tercero};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        return new DocumentoRepository(context).Obtener(whereClause, whereArgs, groupBy, having, orderBy);
    }
    /**
     * Every stored document of the given third party, in any period.
     */
    public static List<Documento> ObtenerPorTercero(Context context, String tercero) {
        String whereClause = "Tercero=?";
        String[] whereArgs = new String[]{tercero};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        return new DocumentoRepository(context).Obtener(whereClause, whereArgs, groupBy, having, orderBy);
    }
    /**
     * All documents of the current year and month, across transactions and third parties.
     */
    public static List<Documento> ObtenerPeriodoActual(Context context) {
        int ano = ExtDateTime.ObtenerAnyoActual();
        int periodo = ExtDateTime.ObtenerMesActual();
        String whereClause = "Ano=? AND Periodo=?";
        String[] whereArgs = new String[]{String.valueOf(ano), String.valueOf(periodo)};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        return new DocumentoRepository(context).Obtener(whereClause, whereArgs, groupBy, having, orderBy);
    }
    /**
     * Counts documents for which ExtDateTime.DiferenciaFechasAyer(now, Fecha) is positive. A
     * document whose date raises an exception is counted as well.
     */
    public static int ObtenerDocumentosAnteriores(Context context) {
        int contador = 0;
        List<Documento> documentos = Obtener(context);
        for (Documento documento : documentos) {
            try {
                long tiempoTranscurrido = ExtDateTime.DiferenciaFechasAyer(new Date(), documento.Fecha);
                if (tiempoTranscurrido > 0) {
                    contador = contador + 1;
                }
            } catch (Exception ex) {
                ExcepcionController.CrearLog(context, ex);
                contador = contador + 1;
                Log.e("Error Obtener Docs", String.valueOf(ex.getMessage()));
            }
        }
        return contador;
    }
    /**
     * Loads the document by id and delegates. The totals come from the lines passed in, not from
     * the lines loaded with the document.
     */
    public static Documento ActualizarTotales(Context context, int idDocumento, List<DocumentoDetalle> documentoDetalles, boolean factor, boolean finalizado) throws Exception {
        Documento documento = Obtener(context, idDocumento);
        return ActualizarTotales(context, documento, documentoDetalles, factor, finalizado);
    }
    /**
     * Recomputes totals only for an unsynchronized document and saves it. Null or synchronized
     * documents come back unchanged. Every line must belong to the document, or an exception is
     * raised before anything is saved. The factor flag is not read.
     */
    public static Documento ActualizarTotales(Context context, Documento documento, List<DocumentoDetalle> documentoDetalles, boolean factor, boolean finalizado) throws Exception {
        if (documento != null) {
            if (documento.Sincronizado == 0) {
                double iva, impuesto1, reteFuente, valor, descuento;
                iva = 0;
                impuesto1 = 0;
                reteFuente = 0;
                valor = 0;
                descuento = 0;
                Transaccion transaccion = TransaccionController.Obtener(context, documento.Transaccion, documento.Empresa);
                for (DocumentoDetalle documentoDetalle : documentoDetalles) {
                    if (documentoDetalle.IdDocumento != documento.id) {
                        throw new Exception("Los detalles no pertenecen al documento.");
                    }
                    // With CalculoIva 2 the tax is 19% of each line's ValorTotal. Otherwise the
                    // line's stored ValorIva is summed. Lines of 100 and 50 give 28.5 under the
                    // first rule.
                    if (transaccion.CalculoIva == 2) {
                        iva += (documentoDetalle.ValorTotal * 0.19);
                    } else {
                        iva += documentoDetalle.ValorIva;
                    }
                    valor += documentoDetalle.ValorTotal;
                    descuento += documentoDetalle.ValorDescuento;
                    reteFuente += documentoDetalle.ReteFte;
                    impuesto1 += documentoDetalle.ValorImpuesto1;
                }
                // Traced with lines of ValorTotal 100 and 50, discounts 10 and 0, ValorIva 17.1
                // and 9.5, ReteFte 2.5 and 0, and no ValorImpuesto1: Subtotal 150 - 10 = 140,
                // Total 140 + 26.6 = 166.6, Neto 166.6 - 2.5 = 164.1.
                documento.Valor = valor;
                documento.DescuentoTotalDocumento = descuento;
                documento.Iva = iva;
                documento.ValorImpuesto1 = impuesto1;
                documento.Subtotal = documento.Valor - documento.DescuentoTotalDocumento;
                documento.Total = documento.Subtotal + documento.Iva + documento.ValorImpuesto1;
                documento.ReteFte = reteFuente;
                documento.Neto = documento.Total - reteFuente;

                // Finishing a document with no lines, or calling with finalizado false, puts it
                // back in Pendiente.
                if (!finalizado || documentoDetalles.size() <= 0) {
                    documento.Estado = EstadoDocumento.Pendiente.getId();
                } else {
                    // The GPS point is taken only on the move from Pendiente. Finalizing an
                    // already finished document records nothing new.
                    if (documento.Estado == EstadoDocumento.Pendiente.getId()) {
                        TransaccionOpcionExtra transaccion1 = TransaccionController.Obtener(context, documento.Transaccion);
                        if (transaccion1 != null && transaccion1.SeguimientoGps) {
                            // The document and tracking type are set on CoordenadasGPS's static
                            // fields before getLocation. A point is saved only if
                            // ValidarSeguimientoDocumento accepts the document, a location is
                            // available and the battery level is above Config.nivelBateria.
                            CoordenadasGPS coordenadasGPS = new CoordenadasGPS(context);
                            CoordenadasGPS.tipo_gps = TipoSeguimientoGPS.SeguimientoDocumento;
                            CoordenadasGPS.documento = documento;
                            Location location = coordenadasGPS.getLocation();

                            Dispositivo dispositivo = new Dispositivo();
                            SeguimientoGPSController seguimientoGPSController = new SeguimientoGPSController();
                            if (SeguimientoGPSController.ValidarSeguimientoDocumento(context, documento)) {
                                if (location != null) {
                                    if(dispositivo.getNivelBateria(context) > Config.nivelBateria){
                                        seguimientoGPSController.CrearSeguimiento(context, TipoSeguimientoGPS.SeguimientoDocumento, documento.Transaccion, documento.Numero, documento.id);
                                        Toast.makeText(context, "GPS Documento", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                    // Seteamos el estado a Finalizado el documento
                    documento.Estado = EstadoDocumento.Finalizado.getId();
                }

                // Saving happens only inside the unsynchronized branch.
                DocumentoRepository documentoRepository = new DocumentoRepository(context);
                documentoRepository.Actualizar(documento);
            }
        }
        return documento;
    }
    /**
     * Applies a whole-number discount percentage, so 10 becomes 0.10, to every line of an
     * unsynchronized document that has lines. Each line's value, tax and consumption tax are
     * recomputed and saved, then the document totals. Otherwise the document is returned
     * untouched.
     */
    public static Documento AplicarDescuento(Context context, Documento documento, double porcentajeDescuento) throws Exception {
        List<DocumentoDetalle> documentoDetalles = DocumentoDetalleController.ObtenerDetalles(context, documento.id, false);
        if (documento != null) {
            if (documentoDetalles.size() > 0) {
                if (documento.Sincronizado == 0) {
                    List<Iva> iva_s = IvaController.Obtener(context);
                    double iva, impuesto1, reteFuente, valor, descuento;
                    iva = 0;
                    impuesto1 = 0;
                    reteFuente = 0;
                    valor = 0;
                    descuento = 0;
                    Transaccion transaccion = TransaccionController.Obtener(context, documento.Transaccion, documento.Empresa);
                    for (DocumentoDetalle documentoDetalle : documentoDetalles) {
                        if (documentoDetalle.IdDocumento != documento.id) {
                            throw new Exception("Los detalles no pertenecen al documento.");
                        }
                        Producto producto = ProductosController.Obtener(context, documentoDetalle.Producto);
                        Iva ivaProducto = new Iva();
                        // The tax rate is looked up by the product's CodigoTarifaIVA. With no
                        // match, a default-constructed Iva is used.
                        for (Iva _iva : iva_s) {
                            if (_iva.Codigo.equals(producto.CodigoTarifaIVA)) {
                                ivaProducto = _iva;
                                break;
                            }
                        }
                        double totalTmp = 0;
                        // With quantity 3, factor 2 and unit price 10: FactorNoCantidad gives 30
                        // and FactorTotalCantidad gives 60. FactorValidaCantidad gives 20 because
                        // the factor is positive. Any other enabled mode gives 60. When the factor
                        // is disabled, Factor is forced to 1 and the result is 30.
                        if (transaccion.FactorHabilita) {
                            if (transaccion.FactorNoCantidad) {
                                totalTmp = documentoDetalle.Cantidad * documentoDetalle.ValorUnitario;
                            } else if (transaccion.FactorTotalCantidad) {
                                totalTmp = documentoDetalle.Cantidad * documentoDetalle.Factor * documentoDetalle.ValorUnitario;
                            } else if (transaccion.FactorValidaCantidad) {
                                if (documentoDetalle.Factor > 0) {
                                    totalTmp = documentoDetalle.Factor * documentoDetalle.ValorUnitario;
                                } else {
                                    totalTmp = documentoDetalle.Cantidad * documentoDetalle.ValorUnitario;
                                }
                            } else {
                                totalTmp = documentoDetalle.Cantidad * documentoDetalle.Factor * documentoDetalle.ValorUnitario;
                            }
                        } else {
                            documentoDetalle.Factor = 1;
                            totalTmp = documentoDetalle.Cantidad * documentoDetalle.ValorUnitario;
                        }
                        documentoDetalle.ValorDescuento = 0;
                        // Free products never take the discount.
                        documentoDetalle.PorcentajeDescuento = documentoDetalle.ProductoGratis ? 0 : porcentajeDescuento / 100;
                        // With tax included, 119 at rate 0.19 splits into tax 19 and base 100. A
                        // 10% discount then gives ValorDescuento 10, ValorIva (100 - 10) × 0.19 =
                        // 17.1 and ValorTotal 100. With no discount this branch leaves ValorTotal
                        // as stored.
                        if (transaccion.IvaIncluido) {
                            // Calcula el iva del valor total
                            documentoDetalle.ValorIva = totalTmp - (totalTmp / (ivaProducto.Valor + 1));
                            // Calcula el subtotal
                            totalTmp = totalTmp - documentoDetalle.ValorIva;
                            // Calcula el descuento
                            if (documentoDetalle.PorcentajeDescuento > 0) {
                                documentoDetalle.ValorDescuento = (totalTmp * documentoDetalle.PorcentajeDescuento);
                                documentoDetalle.ValorIva = (totalTmp - documentoDetalle.ValorDescuento) * ivaProducto.Valor;
                                documentoDetalle.ValorTotal = totalTmp;
                            }
                        } else {
                            if (documentoDetalle.PorcentajeDescuento > 0) {
                                // The discount is taken from totalTmp, the amount stored in
                                // ValorTotal below.
                                documentoDetalle.ValorDescuento = (totalTmp * documentoDetalle.PorcentajeDescuento);
                            }
                            // With tax excluded, a base of 100, 10% and rate 0.19 give
                            // ValorDescuento 10, ValorIva 17.1 and ValorTotal 100.
                            documentoDetalle.ValorIva = (totalTmp - documentoDetalle.ValorDescuento) * ivaProducto.Valor;
                            documentoDetalle.ValorTotal = totalTmp;
                        }

                        // With CalculoIva 2 the tax is taken again on ValorTotal without the
                        // discount and subtracted from the base. A ValorTotal of 100 at 0.19 gives
                        // ValorIva 19 and ValorTotal 81.
                        if (transaccion.CalculoIva == 2) {
                            documentoDetalle.ValorIva = documentoDetalle.ValorTotal * ivaProducto.Valor;
                            documentoDetalle.ValorTotal = totalTmp - documentoDetalle.ValorIva;
                            iva += documentoDetalle.ValorIva;
                        } else {
                            iva += documentoDetalle.ValorIva;
                        }

                        // As in Crear: a free line keeps a zero total and no discount, and the
                        // consumption tax rate applies to the discounted base.
                        if (documentoDetalle.ProductoGratis && transaccion.ManejaProductoGratis)
                            documentoDetalle.ValorTotal = 0;
                        // The consumption tax rate comes from TarifaImpuesto1Controller only when
                        // ImpuestoConsumo is zero or less. Otherwise the line keeps its stored
                        // ValorImpuesto1.
                        if (producto.ImpuestoConsumo <= 0)
                            documentoDetalle.ValorImpuesto1 = (totalTmp - documentoDetalle.ValorDescuento) * TarifaImpuesto1Controller.Obtener(context, producto.CodigoTarifaImpuesto1).Valor;

                        // Each line is saved before its values are added to the document sums.
                        DocumentoDetalleController.Actualizar(context, documentoDetalle);
                        valor += documentoDetalle.ValorTotal;
                        descuento += documentoDetalle.ValorDescuento;
                        reteFuente += documentoDetalle.ReteFte;
                        impuesto1 += documentoDetalle.ValorImpuesto1;
                    }
                    // Same formulas as ActualizarTotales. TmpPorcentajeDescuentoDetalle keeps the
                    // percentage as given, for example 10 rather than 0.10.
                    documento.Valor = valor;
                    documento.DescuentoTotalDocumento = descuento;
                    documento.Iva = iva;
                    documento.ValorImpuesto1 = impuesto1;
                    documento.Subtotal = documento.Valor - documento.DescuentoTotalDocumento;
                    documento.Total = documento.Subtotal + documento.Iva + documento.ValorImpuesto1;
                    // Neto = Total - ReteFte, as in ActualizarTotales.
                    documento.Neto = documento.Total - reteFuente;
                    documento.ReteFte = reteFuente;
                    documento.TmpPorcentajeDescuentoDetalle = porcentajeDescuento;
                    DocumentoRepository documentoRepository = new DocumentoRepository(context);
                    documentoRepository.Actualizar(documento);
                }
            }
        }
        return documento;
    }
    /**
     * Changes the state only of an unsynchronized document. It returns the document, changed or
     * not, or null when the id is not stored.
     */
    public static Documento ActualizarEstado(Context context, int idDocumento, EstadoDocumento estado) throws Exception {
        Documento documento = Obtener(context, idDocumento);
        if (documento != null) {
            if (documento.Sincronizado == 0) {
                documento.Estado = estado.getId();
                DocumentoRepository documentoRepository = new DocumentoRepository(context);
                documentoRepository.Actualizar(documento);
            }
        }
        return documento;
    }
    /**
     * A null error clears the stored one. As with ActualizarEstado, synchronized documents are
     * returned unchanged.
     */
    public static Documento ActualizarError(Context context, int idDocumento, co.com.calnonia.hginetmovil.model.Error error) throws Exception {
        Documento documento = Obtener(context, idDocumento);
        if (documento != null) {
            if (documento.Sincronizado == 0) {
                documento.Error = error;
                DocumentoRepository documentoRepository = new DocumentoRepository(context);
                documentoRepository.Actualizar(documento);
            }
        }
        return documento;
    }
    public static boolean EliminarDocumento(Context context, int idDocumento) throws Exception {
        // Se eliminan primero los detalles
        List<DocumentoDetalle> detalles;
        // The lines are removed and read back. If any remain, the document row is kept and an
        // exception reports how many.
        DocumentoDetalleController.EliminarTodo(context, idDocumento);
        // Se verifica nuevamente la lista de los detalles
        detalles = DocumentoDetalleController.ObtenerDetalles(context, idDocumento, false);
        if (detalles.size() > 0) {
            throw new Exception("Se encontraron " + detalles.size() + " detalles de documentos, no se eliminó.");
        }
        DocumentoRepository documentoRepository = new DocumentoRepository(context);
        return documentoRepository.Eliminar(idDocumento);
    }
    /**
     * Deletes synchronized documents for which DiferenciaFechasAyer is positive. It returns the
     * number of failures, not of deletions: a false result or an exception adds one.
     */
    public static int EliminarDocumentosAnterioresSincronizados(Context context) {
        int contador = 0;
        List<Documento> documentos = Obtener(context);
        for (Documento documento : documentos) {
            try {
                long tiempoTranscurrido = ExtDateTime.DiferenciaFechasAyer(new Date(), documento.Fecha);
                if (tiempoTranscurrido > 0) {
                    if (documento.Sincronizado == 1) {
                        boolean delete = DocumentoController.EliminarDocumento(context, documento.id);
                        if (!delete) {
                            contador = contador + 1;
                        }
                    }
                }
            } catch (Exception ex) {
                ExcepcionController.CrearLog(context, ex);
                contador = contador + 1;
                Log.e("Error Borrar Documentos", String.valueOf(ex.getMessage()));
            }
        }
        return contador;
    }
    /**
     * Returns [total, deleted, failed], where total counts every stored document, not only
     * Pendiente ones. Five documents with two pending that are both deleted give [5, 2, 0].
     */
    public static List<Integer> EliminarDocumentosPendientes(Context context) {
        List<Integer> resultado = new ArrayList<>();
        List<Documento> documentos = Obtener(context);
        int contadorTotal = 0;
        int aceptados = 0;
        int rechazados = 0;
        if (documentos != null) {
            contadorTotal = documentos.size();
        }
        for (Documento documento : documentos) {
            try {
                if (documento.Estado == EstadoDocumento.Pendiente.getId()) {
                    boolean delete = DocumentoController.EliminarDocumento(context, documento.id);
                    if (delete) {
                        aceptados = aceptados + 1;
                    } else {
                        rechazados = rechazados + 1;
                    }
                }
            } catch (Exception ex) {
                ExcepcionController.CrearLog(context, ex);
                rechazados = rechazados + 1;
                Log.e("Error Borrar Docs Pendientes", String.valueOf(ex.getMessage()));
            }
        }
        resultado.add(0, contadorTotal);
        resultado.add(1, aceptados);
        resultado.add(2, rechazados);
        return resultado;
    }
    /**
     * Same result layout as EliminarDocumentosPendientes, selecting documents with Sincronizado 1
     * instead.
     */
    public static List<Integer> EliminarDocumentosSincronizados(Context context) {
        List<Integer> resultado = new ArrayList<>();
        List<Documento> documentos = Obtener(context);
        int contadorTotal = 0;
        int aceptados = 0;
        int rechazados = 0;
        if (documentos != null) {
            contadorTotal = documentos.size();
        }
        for (Documento documento : documentos) {
            try {
                if (documento.Sincronizado == 1) {
                    boolean delete = DocumentoController.EliminarDocumento(context, documento.id);
                    if (delete) {
                        aceptados = aceptados + 1;
                    } else {
                        rechazados = rechazados + 1;
                    }
                }
            } catch (Exception ex) {
                ExcepcionController.CrearLog(context, ex);
                rechazados = rechazados + 1;
                Log.e("Error Borrar Docs Pendientes", String.valueOf(ex.getMessage()));
            }
        }
        resultado.add(0, contadorTotal);
        resultado.add(1, aceptados);
        resultado.add(2, rechazados);
        return resultado;
    }
    /**
     * Same selection Upload applies: finalized documents with Sincronizado "0".
     */
    public List<Documento> ObtenerPendientes(Context context){
        String where = "Estado=? AND Sincronizado=?";
        String[] args = new String[]{ String.valueOf(EstadoDocumento.Finalizado.getId()) , "0"};
        List<Documento> documentos_pendientes = new ArrayList<>();
        return new DocumentoRepository(context).Obtener(where, args, null, null, null);
    }
    /**
     * Each finalized, unsynchronized document has its totals recomputed and is marked Finalizado
     * again before the upload. A failure on one document is logged and that document is left out.
     * The upload then runs on a new thread, so this method returns without waiting for it.
     */
    public void SincronizacionAutomaticaDocumentos1(final Context context) throws Exception {
        final List<Documento> documentosSync = new ArrayList<>();
        List<Documento> documentos = Obtener(context);
        for (Documento documento : documentos) {
            try{
                if (documento.Estado == EstadoDocumento.Finalizado.getId() && documento.Sincronizado == 0) {
                    List<DocumentoDetalle> detalles = DocumentoDetalleController.ObtenerDetalles(context, documento.id, true);
                    Documento documentoTmp = ActualizarTotales(context, documento, detalles, true, true);
                    documentoTmp.DocumentoDetalle = detalles;
                    documentosSync.add(documentoTmp);
                }
            }catch (Exception ex){
                ExcepcionController.CrearLog(context, ex);
                Log.e("Error Sync Auto Docs", String.valueOf(ex.getMessage()));
            }
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                DocumentosUpload documentosUpload = new DocumentosUpload();
                // The fields are assigned through the instance but they are static, so every
                // DocumentosUpload shares one context and document list.
                documentosUpload.context = context;
                documentosUpload.lista_documentos = documentosSync;

                List<Documento> documentosResultado = null;
                try {
                    // get() blocks this background thread until doInBackground finishes. The
                    // result is null when Upload threw.
                    documentosResultado = documentosUpload.execute().get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    ExcepcionController.CrearLog(context, e);
                    e.printStackTrace();
                }

                if (documentosResultado != null) {
                    for (Documento documentoResultado : documentosResultado) {
                    }
                }
            }
        };
        thread.start();
    }
    /**
     * Runs Upload in the background. Its inputs and the last exception are static fields, which
     * callers set and read around execute.
     */
    public static class DocumentosUpload extends AsyncTask<Void, String, List<Documento>> {
        public static Exception exception;
        public static List<Documento> lista_documentos;
        public static Context context;
        @Override
        protected List<Documento> doInBackground(Void... voids) {
            try {
                // A controller built with no user, so Upload loads the current user itself.
                DocumentoController documentoController = new DocumentoController();
                List<Documento> resultado = documentoController.Upload(context, lista_documentos);
                return resultado;
            } catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                exception = e;
                return null;
            }
        }
        @Override
        protected void onProgressUpdate(String... values) { }
        @Override
        protected void onPreExecute() {
            super.onPreExecute(); }
        @Override
        protected void onPostExecute(List<Documento> success) { mDocumentos = null; }
        @Override
        protected void onCancelled() { mDocumentos = null; }
    }
    /**
     * Runs SendMail in the background using the static inputs. It yields null and stores the
     * exception when the send fails, and true otherwise.
     */
    public static class SendMailAsync extends AsyncTask<Void, String, Boolean> {
        public static Exception exception;
        public static Context context;
        public static String transaccion;
        public static int documento;
        public static String email_destino;
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                DocumentoController documentoController = new DocumentoController();
                return documentoController.SendMail(context, transaccion, documento, email_destino);
            } catch (Exception e) {
                ExcepcionController.CrearLog(context, e);
                exception = e;
                return null;
            }
        }
        @Override
        protected void onProgressUpdate(String... values) { }
        @Override
        protected void onPreExecute() {
            super.onPreExecute(); }
        @Override
        protected void onPostExecute(Boolean success) {
            mDocumentos = null;
        }
        @Override
        protected void onCancelled() { mDocumentos = null; }
    }
    /**
     * Static handle that both tasks set back to null when they finish or are cancelled.
     */
    public static DocumentosUpload mDocumentos = null;
}
