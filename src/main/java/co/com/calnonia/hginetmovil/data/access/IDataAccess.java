/*
 * Contract for storing one Model subtype: save, update, update a field, reset the autonumber,
 * delete by key, by criteria or in bulk, drop tables, and fetch one record or a filtered list.
 */
package co.com.calnonia.hginetmovil.data.access;

import co.com.calnonia.hginetmovil.model.Model;

import java.util.List;

public interface IDataAccess<T extends Model> {
    boolean Guardar(T entity);
    boolean Actualizar(T entity);
    boolean ActualizarCampo(T value, String columnaIgnorarActualizar, Object columnaIgnorarValor);
    boolean ReiniciarAutonumerico();
    boolean Eliminar(int id);
    boolean Eliminar(String id);
    boolean Eliminar(String where, String value, boolean index);
    boolean Eliminar(boolean fullJournal);

    boolean EliminarTabla();
    boolean EliminarTabla(String tablename);

    T Obtener(String id);

    List<T> Obtener(String query, String[] args, String orderBy, String filter, String limit);
}
