/*
 * Stores and queries linked third parties (TerceroVinculado) in the local repository; each one is
 * tied to a parent Tercero through IdTercero. Guardar finds the parent by the entry's
 * CodigoTercero and upserts the entry under it. GestionarPorTercero replaces the active set for a
 * known parent id: it first sets all of that parent's active links to Estado 0, then saves only
 * incoming entries whose Estado is 1. The Obtener overloads and search helpers wrap repository
 * queries, and several of them return null rather than an empty list when nothing matches.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.TerceroVinculadoRepository;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroVinculado;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;

import java.util.ArrayList;
import java.util.List;

public class TerceroVinculadoController extends Controller {

    private static Opciones opcion = LogOpciones.tercero_vinculado;

    public TerceroVinculadoController(Usuario usuario) {
        super(usuario);
    }

    public TerceroVinculadoController() {

    }

    /**
     * Returns only the entries actually written, each with id and IdTercero set in place. Entries
     * whose CodigoTercero matches no local Tercero are dropped without logging. A failure on one
     * entry is logged and skipped so the others continue, and a null list yields an empty result.
     */
    public static List<TerceroVinculado> Guardar(Context context, List<TerceroVinculado> model) {
        TerceroVinculadoRepository clase = new TerceroVinculadoRepository(context);
        List<TerceroVinculado> result = new ArrayList<TerceroVinculado>();
        if (model != null) {
            for (TerceroVinculado entity : model) {
                try {
                    Tercero tercero = TerceroController.Obtener(context, entity.CodigoTercero);
                    if (tercero != null) {
                        // The upsert key is Codigo plus the parent id, so the same code under two
                        // parents is stored as two rows.
                        TerceroVinculado local = Obtener(context, entity.Codigo, tercero.id);
                        if (local == null) {
                            entity.id = clase.ObtenerProximoId();
                            entity.IdTercero = tercero.id;
                            clase.Guardar(entity);
                        } else {
                            entity.id = local.id;
                            entity.IdTercero = tercero.id;
                            clase.Actualizar(entity);
                        }
                        result.add(entity);
                    }
                } catch (Exception e) {
                    ExcepcionController.CrearLog(context, e);
                    Log.e("Error Save: Vinculado", String.valueOf(e.getMessage()));
                }
            }
        }
        return result;
    }

    /**
     * Returns true even when saves fail, because errors are only written to the exception log. A
     * null list changes nothing, so the previous links stay active.
     */
    public boolean GestionarPorTercero(Context context, List<TerceroVinculado> terceros, int idPrincipal) {
        try {
            TerceroVinculadoRepository claseRepo = new TerceroVinculadoRepository(context);
            List<TerceroVinculado> result = new ArrayList<TerceroVinculado>();

            if (terceros != null) {
                // Inactivar todos los anteriores
                List<TerceroVinculado> anteriores = Obtener(context, idPrincipal);
                if (anteriores != null) {
                    for (TerceroVinculado entity : anteriores) {
                        // Setting Estado to 0 first means any earlier link that is missing from
                        // the new list, or arrives without Estado 1, stays inactive. Example: with
                        // A and B active before and an incoming list of A (1) and C (0), A is
                        // updated back to 1, B stays 0 and C is not saved.
                        entity.Estado = 0;
                        claseRepo.Actualizar(entity);
                    }
                }

                for (TerceroVinculado entity : terceros) {
                    // Si 'Dato1' tiene el valor '*', se activan todos los vinculados
                    if (usuario.Dato1.equals("*")) {
                        entity.Estado = 1 ;
                    }

                    if (entity.Estado == 1) {
                        try {
                            // This lookup ignores Estado, so a link just set to 0 is found and
                            // updated back rather than inserted again.
                            TerceroVinculado local = Obtener(context, entity.Codigo, idPrincipal);
                            if (local == null) {
                                entity.id = claseRepo.ObtenerProximoId();
                                entity.IdTercero = idPrincipal;
                                claseRepo.Guardar(entity);
                            } else {
                                entity.id = local.id;
                                entity.IdTercero = idPrincipal;
                                claseRepo.Actualizar(entity);
                            }
                            result.add(entity);
                        } catch (Exception e) {
                            ExcepcionController.CrearLog(context, e);
                            Log.e("Error Save: Vinculado", String.valueOf(e.getMessage()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExcepcionController.CrearLog(context, e);
        }

        return true;
    }

    /**
     * Returns every stored link, active or not, across all parents.
     */
    public static List<TerceroVinculado> Obtener(Context context) throws Exception {
        TerceroVinculadoRepository clase = new TerceroVinculadoRepository(context);
        List<TerceroVinculado> items = clase.Obtener(null, null, null, null, null);
        return items;
    }

    /**
     * Only active links of one parent are returned. When there are none the result is null, not an
     * empty list, so callers must check for null.
     */
    public static List<TerceroVinculado> Obtener(Context context, int idTercero) throws Exception {
        TerceroVinculadoRepository clase = new TerceroVinculadoRepository(context);
        String where = "IdTercero=? AND Estado=1";
        String[] whereArgs = { String.valueOf(idTercero) };
        List<TerceroVinculado> items = clase.Obtener(where, whereArgs, null, null, null);

        if (items.size() == 0) {
            return null;
        }

        return items;
    }

    public static TerceroVinculado Obtener(Context context, String codigo, int idTercero) throws Exception {
        TerceroVinculadoRepository clase = new TerceroVinculadoRepository(context);
        String where = "Codigo=? AND IdTercero=?";
        String[] whereArgs = { codigo, String.valueOf(idTercero) };
        List<TerceroVinculado> items = clase.Obtener(where, whereArgs, null, null, null);

        if (items.size() == 0) {
            return null;
        }

        return items.get(0);
    }

    /**
     * The text is wrapped in % for a substring match on either column. Any % or _ inside texto
     * also acts as a wildcard, and a null texto becomes the literal pattern %null%.
     */
    public static List<TerceroVinculado> ObtenerLike(Context context, String texto) throws Exception {
        TerceroVinculadoRepository clase = new TerceroVinculadoRepository(context);
        String where = "Codigo LIKE ? OR Nombre LIKE ?";
        String[] whereArgs = { "%" + texto + "%", "%" + texto + "%" };
        List<TerceroVinculado> items = clase.Obtener(where, whereArgs, null, null, null);

        return items;
    }

    /**
     * Filters on the stored CodigoTercero code rather than IdTercero. It returns null when nothing
     * matches.
     */
    public static List<TerceroVinculado> ObtenerPorPrincipal(Context context, String codigoPrincipal) throws Exception {
        TerceroVinculadoRepository repo = new TerceroVinculadoRepository(context);
        String where = "CodigoTercero=?";
        String[] whereArgs = { codigoPrincipal };
        List<TerceroVinculado> items = repo.Obtener(where, whereArgs, null, null, null);

        if (items.size() == 0) {
            return null;
        }

        return items;
    }

}
