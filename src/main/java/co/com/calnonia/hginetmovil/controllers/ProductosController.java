/*
 * Keeps the local product table in step with the server and answers product, price and discount
 * queries from it. DownloadRange pages through the web service, parses each JSON page into
 * Producto objects and hands them to ProcesarProductos, which inserts or updates each one by
 * Codigo. Every page and the final total are written as sync log entries through
 * SincronizacionController, and the latest end entry also supplies the date for incremental runs.
 * The static readers build where clauses and LIMIT strings for ProductoRepository. The price and
 * discount methods fall back from third-party values to general ones.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.ProductoRepository;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Bodega;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroProducto;
import co.com.calnonia.hginetmovil.model.TerceroTipo;
import co.com.calnonia.hginetmovil.model.TerceroVinculado;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProductosController extends Controller {

    public ProductosController(Usuario usuario) {
        super(usuario);
    }

    /**
     * Downloads the products page by page from /Api/ProductosMovil//Obtener/ into TblProductos,
     * as TerceroController.DownloadRange does for third parties. An incremental run asks only for
     * products changed since the last end log. Returns false when a page fails to download or
     * parse; failures outside the page loop are logged and rethrown.
     */
    public boolean DownloadRange(Context context, boolean completo) throws Exception {
        // completo picks the option whose Posicion labels every log entry of this run, and the
        // incremental lookup below searches end logs by that same Posicion.
        Opciones opcion = completo ? LogOpciones.producto_completo : LogOpciones.producto;
        LogSincronizacion log = new LogSincronizacion(String.valueOf(opcion.Posicion), opcion.Descripcion, opcion.Proceso);
        try {
            int pageNumber = 1;
            int totalProductos = 0;

            // Used for a full run, or when no end log is found, so that the date filter lets every
            // product through.
            String ultimaFecha = "2000-01-01";
            if (!completo) {
                LogSincronizacion lastEstado = SincronizacionController.ObtenerUltimoAccion(context,
                        context.getString(R.string.ws_action_end), String.valueOf(opcion.Posicion));
                // If no incremental run has ever ended, the last full download's end log is used
                // instead, so an incremental run that follows only a full download still asks for
                // changes since that download.
                if (lastEstado == null)
                    lastEstado = SincronizacionController.ObtenerUltimoAccion(context,
                            context.getString(R.string.ws_action_end), String.valueOf(LogOpciones.producto_completo.Posicion));
                if (lastEstado != null)
                    ultimaFecha = ExtDateTime.ConvertirFechaFormato(lastEstado.Fecha, FormatoFecha.Fecha);
            }

            // These log fields stay the same for every page; only Url, Parametros, Observaciones
            // and, on failure, Error change as the loop runs.
            log.Clase = Producto.class.getName();
            log.Accion = context.getString(R.string.ws_action_loading);
            log.Servicio = "/Api/ProductosMovil/";
            log.Interface = "ServicioProductosMovil";
            log.Metodo = "/Obtener/";

            // An empty body or an empty page ends the paging.
            while (true) {
                // Rebuilt on each pass because numero_pagina changes; for example, the third pass
                // sends &numero_pagina=3 with the same size and date.
                String parametros = "?codigo_producto=*";
                parametros += "&numero_registros=" + Config.CantidadRegistrosDescarga;
                parametros += "&numero_pagina=" + pageNumber;
                parametros += "&fecha_actualizacion=" + ultimaFecha;

                log.Url = Config.CompaniaActual.UrlServiciosWeb + "/Api/ProductosMovil/" + "/Obtener/" + parametros;
                log.Parametros = parametros;

                try {
                    String json = WebApi.GetJsonArrayToken(context, log.Url);
                    if (json.isEmpty())
                        break;
                    Collection<Producto> productos;
                    try {
                        // The anonymous TypeToken subclass keeps the generic element type so that
                        // Gson builds Producto objects rather than maps.
                        productos = RetrofitHelper.getGson().fromJson(json, new TypeToken<Collection<Producto>>() {
                        }.getType());
                    } catch (JsonSyntaxException ex) {
                        log.Observaciones = "Error Save: ProductosController - " + ex.getMessage();
                        log.Error = ex.getMessage();
                        SincronizacionController.CrearLog(context, log, ex);
                        return false;
                    }
                    if (productos.size() == 0)
                        break;

                    // Products are saved before they are counted, so the page log reports every
                    // row handed to storage, including any that ProcesarProductos skipped after an
                    // error.
                    ProcesarProductos(context, productos);
                    totalProductos += productos.size();
                    log.Observaciones = "Datos: " + productos.size() + " Pag: " + pageNumber;
                    SincronizacionController.CrearLog(context, log);
                    // Advanced only after a page with data, so pageNumber - 1 at the end is the
                    // number of pages that held data. For example, three full pages followed by an
                    // empty one leave pageNumber at 4, and the log says 3 consultas.
                    pageNumber++;
                } catch (Exception ex) {
                    ExcepcionController.CrearLog(context, ex);
                    log.Observaciones = "Error Download: ProductosController - " + ex.getMessage();
                    log.Error = ex.getMessage();
                    SincronizacionController.CrearLog(context, log, ex);
                    return false;
                }
            }

            // Log de final de la sincronizacion
            log.Accion = context.getString(R.string.ws_action_end);
            log.Url = "/Api/ProductosMovil/" + "/Obtener/";
            log.Parametros = "";
            log.Observaciones = "Obtuvo " + totalProductos + " productos en " + (pageNumber - 1) + " consultas al servidor.";
            // The next incremental run finds this end entry through ObtenerUltimoAccion. A run
            // that returns false writes no end entry, so the next incremental run still starts
            // from the last run that finished.
            SincronizacionController.CrearLog(context, log);

            return true;
        } catch (Exception ex) {
            ExcepcionController.CrearLog(context, ex);
            log.Observaciones = "Error Download: ProductosController - " + ex.getMessage();
            log.Error = ex.getMessage();
            SincronizacionController.CrearLog(context, log, ex);

            throw ex;
        }
    }

    /**
     * Upsert by Codigo. A product that fails to save is logged and skipped.
     */
    private void ProcesarProductos(Context context, Collection<Producto> productos) {
        // One repository serves every product in the page.
        ProductoRepository rep = new ProductoRepository(context);
        for (Producto producto : productos) {
            try {
                // Looking up by Codigo through the static Obtener decides between insert and
                // update.
                Producto old = Obtener(context, producto.Codigo);
                if (old == null) {
                    // A new row takes the next id from the repository. An update keeps the stored
                    // id, so the existing row is overwritten rather than duplicated.
                    producto.id = rep.ObtenerProximoId();
                    rep.Guardar(producto);
                } else {
                    producto.id = old.id;
                    rep.Actualizar(producto);
                }
            } catch (Exception ex) {
                ExcepcionController.CrearLog(context, ex);
                Log.e("Error Save: Producto", ex.getMessage());
            }
        }
    }

    /**
     * The product with this code, or null when there is none.
     */
    public static Producto Obtener(Context context, String codigo) {
        // Codigo is matched exactly through a bound parameter; if several rows share a code, the
        // first row returned is used.
        List<Producto> lista = new ProductoRepository(context).Obtener("Codigo=?", new String[]{codigo}, null, null, null);
        return lista.size() == 0 ? null : lista.get(0);
    }

    /**
     * Page of Config.CantidadRegistros products (pages are 1-based). soloVigentes keeps products
     * with Vigente 1.
     */
    public static List<Producto> Obtener(Context context, boolean soloVigentes, int pagina) {
        // An empty text makes the pattern "%%", which matches any non-null Codigo or Descripcion.
        return ObtenerPorCodigoDescripcion(context, "", soloVigentes, pagina);
    }

    /**
     * Like Obtener, filtered to codes or descriptions containing text.
     */
    public static List<Producto> ObtenerPorCodigoDescripcion(Context context, String text, boolean soloVigentes, int pagina) {
        String where = "(Codigo LIKE ? OR Descripcion LIKE ?)";
        // This is a contains-match: text "ab" becomes the pattern "%ab%" and is tested against
        // both columns.
        String patron = "%" + text + "%";
        // Builds a LIMIT of offset,count: with CantidadRegistros 20, page 1 gives "0,20" and page
        // 3 gives "40,20".
        String limit = ((pagina - 1) * Config.CantidadRegistros) + "," + Config.CantidadRegistros;
        // The Vigente filter adds a third placeholder, so the argument array grows to three values
        // to match it.
        return new ProductoRepository(context).Obtener(soloVigentes ? where + " AND Vigente=?" : where,
                soloVigentes ? new String[]{patron, patron, "1"} : new String[]{patron, patron}, null, null, limit);
    }

    /**
     * Products whose Codigo or CodigoAlterno equals codigo. With priorizarCodigo, a product whose
     * own Codigo matches is returned alone, ahead of those that only share it as alternate code.
     */
    public static List<Producto> ObtenerPorCodigoYAlterno(Context context, String codigo, boolean soloVigentes, boolean priorizarCodigo) {
        // Both columns are compared by exact equality, not by LIKE.
        String where = "(Codigo=? OR CodigoAlterno=?)";
        List<Producto> lista = new ProductoRepository(context).Obtener(soloVigentes ? where + " AND Vigente=?" : where,
                soloVigentes ? new String[]{codigo, codigo, "1"} : new String[]{codigo, codigo}, null, null, null);
        if (priorizarCodigo)
            for (Producto producto : lista)
                if (codigo.equals(producto.Codigo)) {
                    List<Producto> exacto = new ArrayList<>();
                    exacto.add(producto);
                    return exacto;
                }
        // Reached when priorizarCodigo is false or no row's own Codigo equals codigo; every row of
        // the query is returned, alternate-code matches included.
        return lista;
    }

    /**
     * Unit price before tax: the third party's special price (its Precio, or else its ListaPrecio)
     * when one applies, otherwise the price list of the third party type.
     */
    public static double ObtenerPrecioUnitario(Context context, Producto producto, Tercero tercero, TerceroVinculado vinculado,
                                               TerceroTipo tipoTercero, Bodega bodega) {
        // This is null when the third party or its link is missing, which sends the method
        // straight to the third party type's list.
        TerceroProducto precioTercero = ObtenerTerceroProducto(context, producto, tercero, vinculado);
        // A special price of 0 or less counts as none and falls through to the special list, then
        // to the type's list.
        if (precioTercero != null && precioTercero.Precio > 0)
            return precioTercero.Precio;
        if (precioTercero != null && precioTercero.ListaPrecio > 0)
            return producto.getPrecio(precioTercero.ListaPrecio);
        // With no third party type, list 0 goes to getPrecio. For example, a type with ListaPrecio
        // 2 and no special price gives producto.getPrecio(2).
        return producto.getPrecio(tipoTercero == null ? 0 : tipoTercero.ListaPrecio);
    }

    /**
     * Discount as a percentage (5 means 5%): the third party's product discount, else the third
     * party's own, else the product's.
     */
    public static double ObtenerDescuentoProducto(Context context, Usuario usuario, Producto producto, Tercero tercero,
                                                  TerceroVinculado vinculado) {
        // This runs the same lookup as ObtenerPrecioUnitario, so asking for both price and
        // discount queries the database twice.
        TerceroProducto precioTercero = ObtenerTerceroProducto(context, producto, tercero, vinculado);
        // A value of 0 at any level counts as unset and falls through to the next level. For
        // example, a product discount of 0 for the third party with a third-party Descuento of 3
        // gives 3.
        if (precioTercero != null && precioTercero.Descuento > 0)
            return precioTercero.Descuento;
        if (tercero != null && tercero.Descuento > 0)
            return tercero.Descuento;
        return producto.Descuento;
    }

    /**
     * Both the third party and its link are required; if either is null, this returns null without
     * calling TerceroProductoController.
     */
    private static TerceroProducto ObtenerTerceroProducto(Context context, Producto producto, Tercero tercero, TerceroVinculado vinculado) {
        if (tercero == null || vinculado == null)
            return null;
        return TerceroProductoController.ObtenerPrecioPorTercero(context, producto, tercero, vinculado);
    }
}
