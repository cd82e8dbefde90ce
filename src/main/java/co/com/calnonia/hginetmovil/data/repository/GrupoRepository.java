/*
 * Keeps Grupo records in the table TblProductosGrupos with five columns. CreateTable creates the
 * table if it is missing, then ValidarTabla hands the same columns, in the same order, to the
 * inherited ValidarCamposTabla.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Grupo;

import java.util.ArrayList;

public class GrupoRepository extends DaoDataAccess<Grupo> {

    public GrupoRepository(Context context) {
        super(context, "TblProductosGrupos", "id", false);
    }

    @Override
    protected void OnAdding(Grupo entity)
    {
        // Adds nothing to the base class behaviour.
        super.OnAdding(entity);
    }

    @Override
    public void CreateTable() {

        String createTable = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "Codigo TEXT," +
                        "Descripcion TEXT," +
                        "CodigoLinea TEXT," +
                        "Porcentaje REAL" +
                        ");",
                this.getTableName());

        getSqlDataBase().execSQL(createTable);

        // Runs only after the CREATE statement has succeeded, so the table exists.
        ValidarTabla();
    }

    @Override
    public void ValidarTabla() {

        ArrayList<ColumnInfo> fields = new ArrayList<>();

        // Positions 0 to 4 follow the CREATE order; only id has false as the fourth argument and
        // true as the last.
        fields.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        fields.add(new ColumnInfo("1", "Codigo", "TEXT", true, "", false));
        fields.add(new ColumnInfo("2", "Descripcion", "TEXT", true, "", false));
        fields.add(new ColumnInfo("3", "CodigoLinea", "TEXT", true, "", false));
        fields.add(new ColumnInfo("4", "Porcentaje", "REAL", true, "", false));

        ValidarCamposTabla(fields);
    }

}
