/*
 * Abstract base that binds a Model subtype to the IDataAccess operations and leaves every storage
 * operation abstract for subclasses. It also supplies lifecycle hooks. The "-ing" hooks and
 * Validate do nothing here. The "-ed" hooks write a verbose log entry that names either the
 * entity's class and contents or the affected table.
 */
package co.com.calnonia.hginetmovil.data.access;

import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.model.Model;

import java.util.List;

public abstract class DataAccess<T extends Model> implements IDataAccess<T> {

    /**
     * Empty by default, and nothing in this class calls it, so any checking depends on a subclass
     * overriding it.
     */
    protected void Validate(T item) {}

    @Override
    public abstract boolean Guardar(T item);

    @Override
    public abstract boolean Actualizar(T item);

    @Override
    public abstract boolean ReiniciarAutonumerico();

    @Override
    public abstract boolean Eliminar(int id);

    @Override
    public abstract boolean Eliminar(String id);

    @Override
    public abstract boolean Eliminar(String where, String value, boolean index);

    @Override
    public abstract boolean Eliminar(boolean fullJournal);

    @Override
    public abstract boolean EliminarTabla();

    @Override
    public abstract boolean EliminarTabla(String tablename);

    @Override
    public abstract boolean ActualizarCampo(T value, String columnaIgnorarActualizar, Object columnaIgnorarValor);

    @Override
    public abstract T Obtener(String id);

    @Override
    public abstract List<T> Obtener(String query, String[] args, String orderBy, String filter, String limit);

    /**
     * String overload for operations on a whole table: it logs the table name rather than an
     * entity.
     */
    protected void OnDeleted(String value) {
        Log.v("OnDeleted", String.format("Eliminando Datos Tabla: %s ", value));
    }

    protected void OnDeleting(T value) { }

    /**
     * Formats value.getClass() and value.toString(), so a null entity throws NullPointerException
     * here; OnEdited and OnAdded behave the same way.
     */
    protected void OnDeleted(T value) {
        Log.v("OnDeleted", String.format("%s, %s ", value.getClass(), value.toString()));
    }

    protected void OnEditing(T value) { }

    protected void OnEdited(T value) {
        Log.v("OnEdited", String.format("%s, %s ", value.getClass(), value.toString()));
    }

    protected void OnAdding(T value) { }

    protected void OnAdded(T value) {
        Log.v("OnAdded", String.format("%s, %s ", value.getClass(), value.toString()));
    }

    protected void OnDropped(String value) {
        Log.v("OnDropped", String.format("Eliminando Tabla: %s ", value));
    }

    protected void OnClearAutoNumeric(String value) {
        Log.v("OnClearAutoNumeric", String.format("Reiniciando Autonumérico Tabla: %s ", value));
    }
}
