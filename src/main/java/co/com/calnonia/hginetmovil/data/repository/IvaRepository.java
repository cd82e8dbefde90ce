/*
 * Maps the Iva model onto the TblImpuestosIva SQLite table through the generic DaoDataAccess base.
 * CreateTable runs a CREATE TABLE IF NOT EXISTS for four columns and then calls ValidarTabla.
 * ValidarTabla hands ValidarCamposTabla a column list that mirrors that statement, so the two must
 * be edited together.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Iva;

import java.util.ArrayList;

public class IvaRepository extends DaoDataAccess<Iva>
{
    public IvaRepository(Context context)
    {
        super(context, "TblImpuestosIva", "id", false);
    }

    protected  void OnAdding(Iva global)
    {
        super.OnAdding(global);
    }

    public void CreateTable()
    {
        String[] consultas = new String[1];
        // Because of IF NOT EXISTS, this statement does nothing on a table that already exists, so
        // editing the column text here never changes a table already on the device.
        consultas[0] = "CREATE TABLE IF NOT EXISTS %s (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Codigo TEXT," +
                "Descripcion TEXT," +
                "Valor REAL" +
                ");";
        getSqlDataBase().execSQL(String.format(consultas[0], getTableName()));

        ValidarTabla();
    }

    public void ValidarTabla()
    {
        ArrayList<ColumnInfo> columnsinfo = new ArrayList();
        columnsinfo.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        columnsinfo.add(new ColumnInfo("1", "Codigo", "TEXT", true, "", false));
        columnsinfo.add(new ColumnInfo("2", "Descripcion", "TEXT", true, "", false));
        columnsinfo.add(new ColumnInfo("3", "Valor", "REAL", true, "", false));

        ValidarCamposTabla(columnsinfo);
    }
}
