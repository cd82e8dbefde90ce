/*
 * Maps ParametrosProducto onto TblParametrosProducto through DaoDataAccess. Each row has an
 * autoincrement id, a Parametro integer, a CodigoParametro text and a Descripcion. CreateTable
 * creates the table if it is absent and then calls ValidarTabla, whose ColumnInfo list repeats
 * those four columns in order.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.ParametrosProducto;

import java.util.ArrayList;

public class ParametrosProductoRepository extends DaoDataAccess<ParametrosProducto>
{
    public ParametrosProductoRepository(Context context)
    {
        super(context, "TblParametrosProducto", "id", false);
    }

    protected  void OnAdding(ParametrosProducto global)
    {
        super.OnAdding(global);
    }

    public void CreateTable()
    {
        String[] consultas = new String[1];
        consultas[0] = "CREATE TABLE IF NOT EXISTS %s (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Parametro INTEGER," +
                "CodigoParametro TEXT," +
                "Descripcion TEXT" +
                ");";
        // The %s placeholder receives getTableName(). On an existing table the statement changes
        // nothing, so column edits must also go into ValidarTabla's list.
        getSqlDataBase().execSQL(String.format(consultas[0], getTableName()));

        ValidarTabla();
    }

    public void ValidarTabla()
    {
        ArrayList<ColumnInfo>  columnInfo = new ArrayList();
        columnInfo.add(new ColumnInfo("0","id","INTEGER",false,"",true));
        columnInfo.add(new ColumnInfo("1","Parametro","INTEGER",true,"",false));
        columnInfo.add(new ColumnInfo("2","CodigoParametro","TEXT",true,"",false));
        columnInfo.add(new ColumnInfo("3","Descripcion","TEXT",true,"",false));

        ValidarCamposTabla(columnInfo);
    }
}
