/*
 * Keeps the TblTercerosVinculados table. CreateTable creates its 13 columns when the table is
 * absent and always follows with ValidarTabla, which sends the expected columns to the inherited
 * ValidarCamposTabla. Apart from the id key, IdTercero and Estado are the only INTEGER columns;
 * the rest are TEXT.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.TerceroVinculado;

import java.util.ArrayList;

public class TerceroVinculadoRepository extends DaoDataAccess<TerceroVinculado> {

    public TerceroVinculadoRepository(Context context) {
        super(context, "TblTercerosVinculados", "id", false);
    }

    @Override
    protected void OnAdding(TerceroVinculado item){
        // Forwards the item unchanged to the base hook.
        super.OnAdding(item);
    }

    @Override
    public void CreateTable() {
        // The thirteen names after the table fill the placeholders in order. id is the key,
        // IdTercero gets the first INTEGER slot, the next ten names get TEXT, and Estado gets the
        // final INTEGER.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s "+
                "(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s TEXT,%s TEXT,"+
                "%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,"+
                "%s TEXT,%s TEXT,%s TEXT,%s INTEGER);",
                    getTableName(),
                    "id",
                    "IdTercero",
                    "Codigo",
                    "CodigoBarrio",
                    "CodigoEan",
                    "CodigoSector",
                    "CodigoTercero",
                    "CodigoVendedor",
                    "CodigoZona",
                    "Direccion",
                    "Nombre",
                    "Telefono",
                    "Estado"
        );
        // Because of IF NOT EXISTS, this does nothing to a table that already exists; ValidarTabla
        // still runs afterwards.
        getSqlDataBase().execSQL(sql);
        ValidarTabla();
    }

    @Override
    public void ValidarTabla() {
        ArrayList<ColumnInfo> camposTabla = new ArrayList<ColumnInfo>();
                camposTabla.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
                camposTabla.add(new ColumnInfo("1", "IdTercero", "INTEGER", true, "", false));
                camposTabla.add(new ColumnInfo("2", "Codigo", "TEXT", true, "", false));
                camposTabla.add(new ColumnInfo("3", "CodigoBarrio", "TEXT", true, "", false));
                camposTabla.add(new ColumnInfo("4", "CodigoEan", "TEXT", true, "", false));
                camposTabla.add(new ColumnInfo("5", "CodigoSector", "TEXT", true, "", false));
                camposTabla.add(new ColumnInfo("6", "CodigoTercero", "TEXT", true, "", false));
                camposTabla.add(new ColumnInfo("7", "CodigoVendedor", "TEXT", true, "", false));
                camposTabla.add(new ColumnInfo("8", "CodigoZona", "TEXT", true, "", false));
                camposTabla.add(new ColumnInfo("9", "Direccion", "TEXT", true, "", false));
                camposTabla.add(new ColumnInfo("10", "Nombre", "TEXT", true, "", false));
                camposTabla.add(new ColumnInfo("11", "Telefono", "TEXT", true, "", false));
                // Estado is the only entry in this list whose fifth argument is "1"; every other
                // entry passes an empty string there.
                camposTabla.add(new ColumnInfo("12", "Estado", "INTEGER", true, "1", false));

        ValidarCamposTabla(camposTabla);
    }

}
