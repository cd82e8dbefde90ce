/*
 * Maps the Linea model onto TblProductosLineas through DaoDataAccess. CreateTable creates the
 * five-column table if it is absent. ValidarTabla then passes ValidarCamposTabla a ColumnInfo list
 * that repeats those column names and types in the same order.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Linea;

import java.util.ArrayList;

public class LineaRepository extends DaoDataAccess<Linea>
{
    public LineaRepository(Context context)
    {
        super(context, "TblProductosLineas", "id", false);
    }

    /**
     * Only forwards to the base implementation, so adding a Linea behaves exactly as DaoDataAccess
     * defines it.
     */
    protected  void OnAdding(Linea global)
    {
        super.OnAdding(global);
    }

    public void CreateTable()
    {
        String[] consultas = new String[1];
        consultas[0] = "CREATE TABLE IF NOT EXISTS %s (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Codigo TEXT," +
                "Descripcion TEXT," +
                "Porcentaje REAL," +
                "VendedorDetalle INTEGER" +
                ");";
        getSqlDataBase().execSQL(String.format(consultas[0], getTableName()));

        ValidarTabla();
    }

    public void ValidarTabla()
    {
        ArrayList<ColumnInfo> columnsinfo = new ArrayList();
        // The first argument is the column's zero-based position in the CREATE statement. id is
        // the only entry whose fourth argument is false and whose last argument is true.
        columnsinfo.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        columnsinfo.add(new ColumnInfo("1", "Codigo", "TEXT", true, "", false));
        columnsinfo.add(new ColumnInfo("2", "Descripcion", "TEXT", true, "", false));
        columnsinfo.add(new ColumnInfo("3", "Porcentaje", "REAL", true, "", false));
        columnsinfo.add(new ColumnInfo("4", "VendedorDetalle", "INTEGER", true, "", false));

        ValidarCamposTabla(columnsinfo);
    }
}
