/*
 * Defines the local SQLite units table, which holds an autoincrement id plus Codigo and
 * Descripcion text columns. CreateTable runs CREATE TABLE IF NOT EXISTS and then ValidarTabla,
 * which passes the same three columns as ColumnInfo entries to the base class's
 * ValidarCamposTabla.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Unidad;

import java.util.ArrayList;

public class UnidadRepository extends DaoDataAccess<Unidad> {
    public UnidadRepository(Context context) {
        super(context, "TblProductosUnidades", "id", false);
    }

    @Override
    protected void OnAdding(Unidad item) {
        super.OnAdding(item);
    }

    @Override
    public void CreateTable() {
        String query = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Codigo TEXT," +
                "Descripcion TEXT);", getTableName());

        getSqlDataBase().execSQL(query);
        ValidarTabla();
    }

    @Override
    public void ValidarTabla() {
        ArrayList<ColumnInfo> columns = new ArrayList<>();
        // Positions and types here must match the CREATE statement's order. Only id gets false and
        // true as its fourth and sixth arguments.
        columns.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        columns.add(new ColumnInfo("1", "Codigo", "TEXT", true, "", false));
        columns.add(new ColumnInfo("2", "Descripcion", "TEXT", true, "", false));

        ValidarCamposTabla(columns);
    }
}
