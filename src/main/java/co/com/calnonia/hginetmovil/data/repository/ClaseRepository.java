/*
 * Repository for the TblProductosClases table of Clase entities, built on DaoDataAccess with "id"
 * as its key column. CreateTable builds the table if it is absent and then runs ValidarTabla to
 * check the columns it expects.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Clase;

import java.util.ArrayList;

public class ClaseRepository extends DaoDataAccess<Clase> {
    public ClaseRepository(Context context) {
        super(context, "TblProductosClases", "id", false);
    }

    @Override
    protected void OnAdding(Clase entity) {
        super.OnAdding(entity);
    }

    @Override
    public void CreateTable() {
        // The table has four columns, an autoincrement id and three TEXT fields, and IF NOT EXISTS
        // leaves an existing table unchanged.
        getSqlDataBase().execSQL(String.format("CREATE TABLE IF NOT EXISTS %s " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Codigo TEXT," +
                "CodigoConcepto TEXT," +
                "Descripcion TEXT);", this.getTableName()));
        this.ValidarTabla();
    }

    @Override
    public void ValidarTabla() {
        // Must list the same columns as CreateTable, indexed "0" to "3" in declaration order, with
        // only id flagged differently.
        ArrayList<ColumnInfo> columnas = new ArrayList<>();
        columnas.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        columnas.add(new ColumnInfo("1", "Codigo", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("2", "CodigoConcepto", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("3", "Descripcion", "TEXT", true, "", false));

        this.ValidarCamposTabla(columnas);
    }
}
