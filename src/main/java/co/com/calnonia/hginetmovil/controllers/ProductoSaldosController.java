/*
 * Keeps the device's local stock balances (Saldo rows) in step with the web inventory service and
 * answers stock queries from them. Download walks the locally stored bodegas and fetches the
 * balances of each one with Estado 0. For each, it clears that bodega's rows and upserts the fresh
 * ones through SaldoRepository, logging each step via SincronizacionController. The static helpers
 * filter the local table by the current user's CodigoEmpresa, some also by the current year and
 * month, and several subtract quantities already held in document details from
 * DocumentoDetalleController. Zero-quantity placeholder Saldo objects stand in when nothing
 * matches, so most callers get a value instead of an empty result.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.SaldoRepository;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Bodega;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.ParametrosMovil;
import co.com.calnonia.hginetmovil.model.Saldo;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.items.LoteColor;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ProductoSaldosController extends Controller {

    /**
     * Log category used for every LogSincronizacion this controller writes.
     */
    private static Opciones opcion = LogOpciones.inventario;

    public ProductoSaldosController(Usuario usuario) {
        super(usuario);
    }

    public ProductoSaldosController() {
        super();
    }

    /**
     * Synchronises balances bodega by bodega and returns false as soon as a fetch, parse or save
     * fails; bodegas handled before the failure keep their new rows. Errors outside the per-bodega
     * work, including the empty-bodega check, are logged and rethrown. Otherwise it returns true,
     * either while handling the last bodega or after the loop.
     */
    public boolean Download(Context context) throws Exception {

        // Created before the try so the outer catch always has a log to fill in, even when the
        // failure comes before any bodega is reached.
        LogSincronizacion _log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {

            // Empresa of the signed-in user, used to match already stored rows during the upsert.
            int empresa_id = UsuarioController.ObtenerActual(context).CodigoEmpresa;
            List<Bodega> _bodegas = BodegaController.Obtener(context);
            // The sync needs the local bodega list, so an empty list aborts through the outer
            // catch, which logs and rethrows.
            if (_bodegas.size() == 0) {
                throw new Exception("No se encontraron bodegas del usuario localmente.");
            }

            int bodegas_sincronizadas = 0;
            for (Bodega _bodega : _bodegas) {

                // Counted before the Estado check, so skipped bodegas still count toward the
                // comparison with the list size further down.
                bodegas_sincronizadas++;
                // Only bodegas with Estado 0 are downloaded; the others are passed over without
                // touching their local rows.
                if (_bodega.Estado == 0) {

                    // Every filter except the bodega code is the wildcard "*", so one request
                    // returns all balances of this bodega; movil is sent as the fixed value 1.
                    String _parametros = "?codigo_producto=*";
                    _parametros += "&movil=" + 1;
                    _parametros += "&ecommerce=" + "*";
                    _parametros += "&codigo_bodega=" + _bodega.Codigo;
                    _parametros += "&codigo_lote=*";
                    _parametros += "&codigo_talla=*";
                    _parametros += "&codigo_color=*";
                    _parametros += "&sku=*";
                    _parametros += "&ean=*";
                    String metodo = "/Obtener/";
                    String servicio = "/Api/Inventario/";
                    String url = Config.CompaniaActual.UrlServiciosWeb + servicio + metodo + _parametros;

                    // A fresh log per bodega, so the URL and messages in any failure entry
                    // describe the bodega being processed.
                    _log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
                    _log.Clase = Saldo.class.getName().toString();
                    _log.Accion = context.getString(R.string.ws_action_loading);
                    _log.Servicio = servicio;
                    _log.Url = url;
                    _log.Interface = "ServicioInventario";
                    _log.Metodo = metodo;
                    _log.Parametros = _parametros;

                    try {

                        String resultado_json = WebApi.GetJsonArrayToken(context, url);
                        // An empty body is not treated as an error: nothing is deleted or saved
                        // for this bodega and the loop moves on.
                        if (!resultado_json.isEmpty()) {
                            Gson gson = RetrofitHelper.getGson();
                            Collection<Saldo> _saldos;
                            try {

                                _saldos = gson.fromJson(resultado_json, new TypeToken<Collection<Saldo>>() {
                                }.getType());
                                SaldoRepository _SaldoRepository = new SaldoRepository(context);
                                _log.Observaciones = "Datos: " + _saldos.size();
                                // The count entry is written before any deletion, so the log
                                // records what was received even if saving fails later.
                                SincronizacionController.CrearLog(context, _log);

                                // Rows of bodegas no longer in the local list are purged first; a
                                // failure here is logged but does not stop the sync of this
                                // bodega.
                                try {
                                    EliminarBodegaInexistente(context);
                                } catch (Exception e) {
                                    ExcepcionController.CrearLog(context, e);
                                    _log.Observaciones = "Error EliminarSaldosInventario, BodegaController - " + e.getMessage();
                                    SincronizacionController.CrearLog(context, _log, e);
                                }

                                // Eliminar saldos por bodega
                                Eliminar(context, _bodega.Codigo, false);

                                // Each incoming row is matched on product, bodega, lote, color,
                                // talla and empresa. A match, for example an earlier row of this
                                // same response with identical keys, is overwritten rather than
                                // duplicated.
                                for (Saldo _saldo : _saldos) {

                                    try {

                                        // Obtener never returns an empty list: with no stored
                                        // match it yields a new placeholder, and the id of the
                                        // first element decides between insert and update.
                                        List<Saldo> s = Obtener(context, _saldo.CodigoProducto, _saldo.CodigoBodega, _saldo.Lote, _saldo.Color, _saldo.Talla, empresa_id);
                                        int id = s.get(0).id;
                                        // An id of 0 means the row is not stored yet, so it gets
                                        // the next free id and is inserted; otherwise the stored
                                        // id is kept and the row is updated in place.
                                        if (id == 0) {
                                            _saldo.id = _SaldoRepository.ObtenerProximoId();
                                            _SaldoRepository.Guardar(_saldo);
                                        } else {
                                            _saldo.id = id;
                                            _SaldoRepository.Actualizar(_saldo);
                                        }

                                    } catch (Exception e) {
                                        // A single failed save stops the whole sync with false;
                                        // rows already saved for this bodega stay.
                                        ExcepcionController.CrearLog(context, e);
                                        _log.Observaciones = "Error Save: ProductoSaldosController - " + e.getMessage();
                                        _log.Error = e.getMessage();
                                        SincronizacionController.CrearLog(context, _log, e);
                                        return false;
                                    }
                                }

                                // Because the counter includes skipped bodegas, this equals the
                                // list size only while the last bodega is being processed, and
                                // there the method ends with true.
                                int bodegas_empresa = _bodegas.size();
                                if (bodegas_sincronizadas == bodegas_empresa) {
                                    return true;
                                }

                            } catch (JsonSyntaxException e) {
                                // Malformed JSON is logged only to the sync log, without the
                                // ExcepcionController entry the other failures get, and ends the
                                // sync with false.
                                _log.Observaciones = "Error Download: ProductoSaldosController - " + e.getMessage();
                                _log.Error = e.getMessage();
                                SincronizacionController.CrearLog(context, _log, e);
                                return false;
                            }
                        }

                    } catch (Exception e) {

                        ExcepcionController.CrearLog(context, e);
                        _log.Observaciones = "Error Download: ProductoSaldosController - " + e.getMessage();
                        _log.Error = e.getMessage();
                        SincronizacionController.CrearLog(context, _log, e);
                        return false;
                    }

                }

            }

        } catch (Exception e) {
            ExcepcionController.CrearLog(context, e);
            _log.Observaciones = "Error Download: ProductoSaldosController - " + e.getMessage();
            _log.Error = e.getMessage();
            SincronizacionController.CrearLog(context, _log, e);
            // Rethrown so the caller sees failures that happen outside the per-bodega handling.
            throw e;
        }
        // Reached when the last bodega was skipped or its response body was empty.
        return true;
    }

    /**
     * All stored balances, with no filter.
     */
    public static List<Saldo> Obtener(Context context) {
        SaldoRepository _SaldoRepository = new SaldoRepository(context);
        List<Saldo> _result = _SaldoRepository.Obtener(null, null, null, null, null);
        return _result;
    }

    /**
     * Builds the filter step by step. Empresa is always required, and each other argument adds an
     * "AND column=?" clause unless it is null, empty or "*". For example, product "P1", bodega
     * "*", lote "L2" and the rest null give "CodigoEmpresa=? AND CodigoProducto=? AND Lote=?" with
     * values [empresa, "P1", "L2"]. Results are ordered by Cantidad ascending.
     */
    public static List<Saldo> Obtener(Context context, String CodigoProducto, String CodigoBodega, String lote, String color, String talla, int empresa_id) {

        SaldoRepository _SaldoRepository = new SaldoRepository(context);

        String _where = "CodigoEmpresa=?";
        List<String> _parametros = new ArrayList<>();
        _parametros.add(String.valueOf(empresa_id));

        if ((CodigoProducto != null) &&
                (!CodigoProducto.equals("*")) &&
                (!CodigoProducto.equals(""))) {
            _where = String.format("%s AND %s", _where, "CodigoProducto=?");
            _parametros.add(String.valueOf(CodigoProducto));
        }

        if ((CodigoBodega != null) &&
                (!CodigoBodega.equals("*")) &&
                (!CodigoBodega.equals(""))) {
            _where = String.format("%s AND %s", _where, "codigoBodega=?");
            _parametros.add(String.valueOf(CodigoBodega));
        }

        if ((lote != null) &&
                (!lote.equals("*")) &&
                (!lote.equals(""))) {
            _where = String.format("%s AND %s", _where, "Lote=?");
            _parametros.add(String.valueOf(lote));
        }

        if ((talla != null) &&
                (!talla.equals("*")) &&
                (!talla.equals(""))) {
            _where = String.format("%s AND %s", _where, "Talla=?");
            _parametros.add(String.valueOf(talla));
        }

        if ((color != null) &&
                (!color.equals("*")) &&
                (!color.equals(""))) {
            _where = String.format("%s AND %s", _where, "Color=?");
            _parametros.add(String.valueOf(color));
        }

        List<Saldo> _result = _SaldoRepository.Obtener(_where, _parametros.toArray(new String[_parametros.size()]), null, "Cantidad ASC", null);
        // When nothing matches, a zero-quantity placeholder for the current year and month is
        // added, carrying the requested codes, so callers can read get(0) without a size check.
        if (_result.size() == 0) {
            _result.add(new Saldo(ExtDateTime.ObtenerAnyoActual(), 0.0, CodigoBodega, empresa_id, CodigoProducto, 0.0, lote, ExtDateTime.ObtenerMesActual(), talla, color, "", "", new Date()));
        }

        return _result;
    }

    /**
     * Rows for one product in one bodega of the current empresa, across all periods, lotes, colors
     * and tallas; the list may be empty.
     */
    public static List<Saldo> Obtener(Context context, String CodigoProducto, String bodega) {

        int empresa_id = UsuarioController.ObtenerActual(context).CodigoEmpresa;
        SaldoRepository _SaldoRepository = new SaldoRepository(context);
        List<Saldo> _result = _SaldoRepository.Obtener("CodigoEmpresa=? AND CodigoProducto=? AND CodigoBodega=?", new String[]{String.valueOf(empresa_id), CodigoProducto, bodega}, null, null, null);
        return _result;
    }

    /**
     * Available quantity of a product in one bodega for the current year and month: the sum of
     * Cantidad over matching rows minus the quantity already in document details, never below
     * zero. For example, rows of 5 and 3 with 2 in details give 6; with 10 in details the result
     * is 0.
     */
    public static Saldo ObtenerInventario(Context context, String CodigoProducto, String CodigoBodega) {

        int empresa_id = UsuarioController.ObtenerActual(context).CodigoEmpresa;
        int anyo = ExtDateTime.ObtenerAnyoActual();
        int periodo = ExtDateTime.ObtenerMesActual();

        SaldoRepository _SaldoRepository = new SaldoRepository(context);
        List<Saldo> _saldos = _SaldoRepository.Obtener("CodigoProducto=? AND CodigoBodega=? AND CodigoEmpresa=? AND Anyo=? AND Periodo=?", new String[]{CodigoProducto, CodigoBodega, String.valueOf(empresa_id), String.valueOf(anyo), String.valueOf(periodo)}, null, null, null);
        // When there is no balance this period, a zero placeholder is returned without consulting
        // document details.
        if (_saldos.size() == 0) {
            return new Saldo(anyo, 0.0, CodigoBodega, empresa_id, CodigoProducto, 0.0, "0", periodo, "0", "0", "", "", new Date());
        }

        double saldo = 0;
        for (Saldo _saldo : _saldos) {

            saldo += _saldo.Cantidad;
        }

        saldo = saldo - DocumentoDetalleController.ObtenerCantidadDetalle(context, CodigoProducto, CodigoBodega, empresa_id);
        if (saldo <= 0) {
            saldo = 0;
        }

        // The result is a new summary Saldo with "0" for lote, talla and color, not any stored
        // row.
        return new Saldo(anyo, saldo, CodigoBodega, empresa_id, CodigoProducto, 0.0, "0", periodo, "0", "0", "", "", new Date());
    }

    /**
     * Like the three-argument Obtener, but returns a one-element list holding a zero placeholder
     * when nothing is stored; rows are not limited to the current period.
     */
    public static List<Saldo> ObtenerSaldosInventario(Context context, String CodigoProducto, String CodigoBodega) {

        int empresa_id = UsuarioController.ObtenerActual(context).CodigoEmpresa;
        int anyo = ExtDateTime.ObtenerAnyoActual();
        int periodo = ExtDateTime.ObtenerMesActual();

        SaldoRepository _SaldoRepository = new SaldoRepository(context);
        List<Saldo> _saldos = _SaldoRepository.Obtener("CodigoEmpresa=? AND CodigoProducto=? AND CodigoBodega=?", new String[]{String.valueOf(empresa_id), CodigoProducto, CodigoBodega}, null, null, null);
        if (_saldos.size() == 0) {
            _saldos.add(new Saldo(anyo, 0.0, CodigoBodega, empresa_id, CodigoProducto, 0.0, "0", periodo, "0", "0", "", "", new Date()));
        }

        return _saldos;
    }

    /**
     * Product total across all bodegas for the current year and month. Only positive quantities
     * are added, then document detail quantities for every bodega ("*" wildcards) are subtracted
     * and the result is clamped at zero. For example, rows 4, -2 and 6 with 3 in details give 10 -
     * 3 = 7.
     */
    public static Saldo ObtenerSaldoTotal(Context context, String CodigoProducto) {

        int empresa_id = UsuarioController.ObtenerActual(context).CodigoEmpresa;
        int anyo = ExtDateTime.ObtenerAnyoActual();
        int periodo = ExtDateTime.ObtenerMesActual();

        SaldoRepository _SaldoRepository = new SaldoRepository(context);
        List<Saldo> _saldos = _SaldoRepository.Obtener("CodigoProducto=? AND CodigoEmpresa=? AND Anyo=? AND Periodo=?", new String[]{CodigoProducto, String.valueOf(empresa_id), String.valueOf(anyo), String.valueOf(periodo)}, null, null, null);
        if (_saldos.size() == 0) {
            return new Saldo(anyo, 0.0, "", empresa_id, CodigoProducto, 0.0, "0", periodo, "0", "0", "", "", new Date());
        }

        double saldo = 0;
        for (Saldo _saldo : _saldos) {

            if (_saldo.Cantidad > 0) {
                saldo += _saldo.Cantidad;
            }
        }

        saldo = saldo - DocumentoDetalleController.ObtenerCantidadDetalle(context, CodigoProducto, "*", empresa_id, "*", "*", "*", 0);
        if (saldo <= 0) {
            saldo = 0;
        }

        return new Saldo(anyo, saldo, "", empresa_id, CodigoProducto, 0.0, "0", periodo, "0", "0", "", "", new Date());
    }

    /**
     * Deletes every stored balance of one bodega; animacion is passed through to the repository
     * unchanged.
     */
    public static boolean Eliminar(Context context, String CodigoBodega, boolean animacion) {
        SaldoRepository _SaldoRepository = new SaldoRepository(context);
        return _SaldoRepository.Eliminar("CodigoBodega", CodigoBodega, animacion);
    }

    /**
     * One LoteColor per distinct pair of lote and trimmed color for a product in a bodega, with
     * stock net of document details. Labels come from the user's ParametrosMovil and fall back to
     * "Lote:" and "Color:" when the parameters are missing or blank.
     */
    public static List<LoteColor> ObtenerLotes(Context context, String CodigoProducto, String CodigoBodega) throws Exception {

        Usuario user = UsuarioController.ObtenerActual(context);
        int empresa_id = user.CodigoEmpresa;

        ParametrosMovil _parametros = ParametrosMovilController.Obtener(context, user);
        if (_parametros == null) {
            _parametros = new ParametrosMovil();
            _parametros.LoteDescripcion = "Lote:";
            _parametros.ColorDescripcion = "Color:";
        }

        if (_parametros.LoteDescripcion.equals("")) {
            _parametros.LoteDescripcion = "Lote:";
        }

        if (_parametros.ColorDescripcion.equals("")) {
            _parametros.ColorDescripcion = "Color:";
        }

        SaldoRepository _SaldoRepository = new SaldoRepository(context);
        List<Saldo> saldos = _SaldoRepository.Obtener("CodigoEmpresa=? AND CodigoProducto=? AND CodigoBodega=?", new String[]{String.valueOf(empresa_id), CodigoProducto, CodigoBodega}, null, "Lote ASC", null);
        List<LoteColor> _result = new ArrayList<>();
        List<String> _lotesUnicos= new ArrayList<String>();

        for (Saldo _saldo : saldos) {

            // With MostrarSaldoCero set to 1, every row may open a group; otherwise only rows with
            // positive Cantidad do.
            boolean mostrarSaldo = (_parametros.MostrarSaldoCero == 1) ? true : ((_saldo.Cantidad > 0) ? true : false);
            if (mostrarSaldo) {

                // Group key with the color trimmed, so lote "L1" with color " R" or "R" both map
                // to "L1-R". Groups come out in lote order from the query.
                String lotePadre = String.format("%s-%s", _saldo.Lote,_saldo.Color.trim());
                if (!_lotesUnicos.contains(lotePadre)) {

                    _lotesUnicos.add(lotePadre);
                    LoteColor _loteColor = new LoteColor();
                    _loteColor.EmpresaId = empresa_id;
                    _loteColor.BodegaCodigo = CodigoBodega;
                    _loteColor.ProductoCodigo = CodigoProducto;
                    _loteColor.LoteNombre = _parametros.LoteDescripcion ;
                    _loteColor.LoteCodigo = _saldo.Lote;
                    _loteColor.ColorNombre = _parametros.ColorDescripcion ;
                    _loteColor.ColorCodigo = _saldo.Color.trim();
                    _loteColor.ColorDescripcion = _saldo.ColorDescripcion.trim();
                    _loteColor.VencimientoLote = _saldo.VencimientoLote;

                    // Document details are fetched once per group, with talla as "*" because
                    // groups ignore talla.
                    double cantidad_detalle = DocumentoDetalleController.ObtenerCantidadDetalle(
                            context, CodigoProducto, CodigoBodega, empresa_id, _saldo.Lote, "*", _saldo.Color, 0);
                    double cantidad_lote = 0;
                    // Sums every row that shares the key, including zero or negative rows that
                    // could not open a group themselves. The net Saldo is not clamped, so it can
                    // be negative: rows 4 and -1 with 2 in details give 1.
                    for (Saldo _otro : saldos) {
                        if (lotePadre.equals(String.format("%s-%s", _otro.Lote, _otro.Color.trim()))) {
                            cantidad_lote += _otro.Cantidad;
                        }
                    }
                    _loteColor.Saldo = cantidad_lote - cantidad_detalle;

                    _result.add(_loteColor);
                }

            }
        }

        return _result;
    }

    /**
     * Description of a talla code, taken from the first stored balance that uses it, or "" when
     * none does; the lookup is not limited to one empresa.
     */
    public static String ObtenerTalla(Context context, String codigo) {

        SaldoRepository _SaldoRepository = new SaldoRepository(context);
        List<Saldo> _Saldos = _SaldoRepository.Obtener("Talla=?", new String[]{codigo}, null, null, null);
        if (_Saldos.size() > 0) {
            return _Saldos.get(0).TallaDescripcion;
        }
        return "";
    }

    /**
     * Same lookup as ObtenerTalla, applied to a color code.
     */
    public static String ObtenerColor(Context context, String codigo) {

        SaldoRepository _SaldoRepository = new SaldoRepository(context);
        List<Saldo> _Saldos = _SaldoRepository.Obtener("Color=?", new String[]{codigo}, null, null, null);
        if (_Saldos.size() > 0) {
            return _Saldos.get(0).ColorDescripcion;
        }

        return "";
    }

    /**
     * Deletes balances whose bodega is not in the local bodega list. For bodegas A and B the
     * filter is "CodigoBodega <> 'A' AND CodigoBodega <> 'B'", with single quotes inside codes
     * doubled so they stay within the SQL literal. With no local bodegas the filter stays empty.
     */
    public static boolean EliminarBodegaInexistente(Context context) {

        SaldoRepository _SaldoRepository = new SaldoRepository(context);

        String _where = "";
        List<Bodega> _bodegas = BodegaController.Obtener(context);
        if (_bodegas.size() > 0) {

            for (Bodega _bodega : _bodegas) {

                if(!_where.isEmpty()){
                    _where += " AND ";
                }

                _where += "CodigoBodega <> '" + String.valueOf(_bodega.Codigo).replace("'", "''") + "'";
            }
        }

        return _SaldoRepository.Eliminar(_where);
    }

    /**
     * Subtracts cantidad from every balance matching the given keys and saves each one. When none
     * match, the placeholder from Obtener gets the subtraction and is passed to Actualizar. Always
     * returns true.
     */
    public static boolean ActualizarSaldos(Context context, double cantidad, String codigoProducto, String codigoBodega, String lote, String color, String talla, int empresa_id) {

        SaldoRepository _SaldoRepository = new SaldoRepository(context);

        List<Saldo> _Saldos = Obtener(context, codigoProducto, codigoBodega, lote, color, talla, empresa_id);
        for (Saldo _saldo : _Saldos) {

            _saldo.Cantidad = _saldo.Cantidad - cantidad;
            _SaldoRepository.Actualizar(_saldo);
        }

        return true;
    }

}
