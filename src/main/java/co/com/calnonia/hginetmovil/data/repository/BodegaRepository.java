/*
 * Repository for the TblBodegas table of Bodega entities, built on DaoDataAccess with "id" as its
 * key column. CreateTable creates the table if it is absent and then always runs ValidarTabla,
 * which passes the expected column list to ValidarCamposTabla.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Bodega;

import java.util.ArrayList;

public class BodegaRepository extends DaoDataAccess<Bodega> {
    public BodegaRepository(Context context) {
        // The table name and key column given here must match the CREATE TABLE statement below.
        super(context, "TblBodegas", "id", false);
    }

    @Override
    protected void OnAdding(Bodega entity) {
        super.OnAdding(entity);
    }

    @Override
    public void CreateTable() {
        // IF NOT EXISTS leaves an existing table as it is, even when its columns differ from this
        // statement, so the column list is checked afterwards.
        getSqlDataBase().execSQL(String.format("CREATE TABLE IF NOT EXISTS %s " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Codigo TEXT," +
                "Descripcion TEXT," +
                "Direccion TEXT," +
                "Telefono TEXT," +
                "Responsable TEXT," +
                "Tercero TEXT," +
                "Estado INTEGER," +
                "ListaPrecio INTEGER);", this.getTableName()));
        this.ValidarTabla();
    }

    @Override
    public void ValidarTabla() {
        // Entries must match CreateTable in name, type and order. The first argument counts from
        // "0" for id up to "8" for ListaPrecio, and id is the only entry with the first flag false
        // and the last flag true.
        ArrayList<ColumnInfo> columnas = new ArrayList<>();
        columnas.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        columnas.add(new ColumnInfo("1", "Codigo", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("2", "Descripcion", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("3", "Direccion", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("4", "Telefono", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("5", "Responsable", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("6", "Tercero", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("7", "Estado", "INTEGER", true, "", false));
        columnas.add(new ColumnInfo("8", "ListaPrecio", "INTEGER", true, "", false));

        this.ValidarCamposTabla(columnas);
    }
}
