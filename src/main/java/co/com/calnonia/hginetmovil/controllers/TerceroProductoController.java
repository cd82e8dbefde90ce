/*
 * Stores and looks up per-tercero product prices in the local database. Guardar receives rows
 * whose Tercero field holds the tercero's identification number. It resolves that to the local id,
 * then inserts or updates on the key of tercero, line, group, product and linked code.
 * ObtenerPrecioPorTercero picks the most specific price for a product, falling back on '*'
 * wildcard rows. EliminarPorTercero removes all of a tercero's rows one id at a time.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.TerceroProductoRepository;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroProducto;
import co.com.calnonia.hginetmovil.model.TerceroVinculado;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;

import java.util.ArrayList;
import java.util.List;

public class TerceroProductoController extends Controller {

    private static Opciones opcion = LogOpciones.tercero_producto;

    public TerceroProductoController(Usuario usuario) {
        super(usuario);
    }

    public TerceroProductoController() {

    }

    /**
     * Returns only the rows that were stored. Rows whose tercero is not found locally, or that
     * throw, are dropped after being logged.
     */
    public static List<TerceroProducto> Guardar(Context context, List<TerceroProducto> productosTercero) {
        TerceroProductoRepository rep = new TerceroProductoRepository(context);
        List<TerceroProducto> salida = new ArrayList<>();
        if (productosTercero != null) {
            for (TerceroProducto tp : productosTercero) {
                try {
                    // On input, tp.Tercero is read as an identification number. Before saving, it
                    // is overwritten with the local tercero id as text, so stored rows refer to
                    // the id.
                    Tercero t = TerceroController.Obtener(context, tp.Tercero);
                    if (t != null) {

                        TerceroProducto tpe = Obtener(context, t.id, tp.CodigoLinea,
                                tp.CodigoGrupo, tp.CodigoProducto, tp.CodigoVinculado);

                        // The existing-row lookup uses the full composite key, so the same product
                        // priced for a different linked code stays a separate row.
                        if (tpe == null) {
                            tp.id = rep.ObtenerProximoId();
                            tp.Tercero = String.valueOf(t.id);
                            rep.Guardar(tp);

                        } else {
                            tp.id = tpe.id;
                            tp.Tercero = String.valueOf(t.id);
                            rep.Actualizar(tp);
                        }

                        salida.add(tp);
                    }
                } catch (Exception ex) {
                    ExcepcionController.CrearLog(context, ex);
                    Log.e("Error Save: Tercero Producto", String.valueOf(ex.getMessage()));
                }
            }
        }
        return salida;
    }

    public static TerceroProducto Obtener(Context context, int tercero, String codigoLinea, String codigoGrupo,
                                          String codigoProducto, String codigoVinculado) throws Exception {
        TerceroProductoRepository rep = new TerceroProductoRepository(context);

        List<TerceroProducto> lista = rep.Obtener("Tercero=? AND CodigoLinea=? AND " +
                        "CodigoGrupo=? AND CodigoProducto=? AND CodigoVinculado=?",
                new String[]{String.valueOf(tercero), codigoLinea, codigoGrupo,
                        codigoProducto, codigoVinculado}, null, null, null);

        if (lista.size() == 0)
            return null;
        else
            return lista.get(0);
    }

    /**
     * Returns null rather than an empty list when the tercero has no rows, so callers must check
     * for null.
     */
    public static List<TerceroProducto> Obtener(Context context, int tercero) throws Exception {
        TerceroProductoRepository rep = new TerceroProductoRepository(context);

        List<TerceroProducto> lista = rep.Obtener("Tercero=?",
                new String[]{String.valueOf(tercero)}, null, null, null);

        if (lista.size() == 0)
            return null;
        else
            return lista;
    }

    /**
     * The tercero and linked code must match or the column must hold '*', and the same applies to
     * product, group and line. The first row of the sorted result wins, and null is returned when
     * nothing matches.
     */
    public static TerceroProducto ObtenerPrecioPorTercero(Context context, Producto producto,
                                                          Tercero tercero, TerceroVinculado vinculado) {
        String where = "Tercero=?";
        where += " AND (CodigoVinculado = ? OR CodigoVinculado = '*')";
        where += " AND (CodigoProducto = ? OR CodigoProducto = '*')";
        where += " AND (CodigoGrupo = ? OR CodigoGrupo = '*')";
        where += " AND (CodigoLinea = ? OR CodigoLinea = '*')";
        String[] argumentos = new String[]{String.valueOf(tercero.id), String.valueOf(vinculado.Codigo),
                String.valueOf(producto.Codigo), String.valueOf(producto.CodigoGrupo),
                String.valueOf(producto.CodigoLinea)};
        TerceroProductoRepository rep = new TerceroProductoRepository(context);
        // Sorting product first, then group, then line, all descending, puts exact codes before
        // '*' rows whenever the codes start with a digit or letter, because '*' sorts below those
        // characters. A product-specific price therefore beats a group-wide or line-wide one.
        List<TerceroProducto> terceroProductos = rep.Obtener(where, argumentos,
                null, "CodigoProducto DESC, CodigoGrupo DESC, CodigoLinea DESC", null);

        if (terceroProductos != null && terceroProductos.size() > 0)
            return terceroProductos.get(0);
        else
            return null;
    }

    public static boolean Eliminar(Context context, int id) {
        TerceroProductoRepository rep = new TerceroProductoRepository(context);
        return rep.Eliminar(id);
    }

    /**
     * Deletes rows one at a time by id. When nothing is stored, the lookup returns null and
     * nothing happens.
     */
    public static void EliminarPorTercero(Context context, int id) throws Exception {
        List<TerceroProducto> terceroProducto = TerceroProductoController.Obtener(context, id);
        if (terceroProducto != null)
            for (TerceroProducto tp : terceroProducto) {
                Eliminar(context, tp.id);
            }
    }
}
