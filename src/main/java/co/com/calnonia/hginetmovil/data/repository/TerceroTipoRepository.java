/*
 * Keeps the TblTercerosTipos table with five columns. CreateTable builds it if it is absent and
 * then calls ValidarTabla, which passes the expected column list to the inherited
 * ValidarCamposTabla.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.TerceroTipo;

import java.util.ArrayList;

public class TerceroTipoRepository extends DaoDataAccess<TerceroTipo> {

    public TerceroTipoRepository(Context context) {
        super(context, "TblTercerosTipos", "id", false);
    }

    @Override
    protected void OnAdding(TerceroTipo item) {
        super.OnAdding(item);
    }

    @Override
    public void CreateTable() {
        // Placeholders are filled in order: id takes the autoincrement key, Codigo and Descripcion
        // take the two TEXT slots, and ListaPrecio and TipoUsuario take the two INTEGER slots.
        // Reordering the names changes the column types.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s TEXT," +
                        "%s TEXT," +
                        "%s INTEGER," +
                        "%s INTEGER" +
                        ");",
                getTableName(),
                "id",
                "Codigo",
                "Descripcion",
                "ListaPrecio",
                "TipoUsuario"
        );
        getSqlDataBase().execSQL(sql);
        ValidarTabla();
    }

    @Override
    public void ValidarTabla() {
        ArrayList<ColumnInfo> camposTabla = new ArrayList<ColumnInfo>();
        // Indexes "0" to "4" follow the order of the CREATE statement, with id alone flagged as
        // the key entry.
        camposTabla.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        camposTabla.add(new ColumnInfo("1", "Codigo", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("2", "Descripcion", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("3", "ListaPrecio", "INTEGER", true, "", false));
        camposTabla.add(new ColumnInfo("4", "TipoUsuario", "INTEGER", true, "", false));

        ValidarCamposTabla(camposTabla);
    }

}
