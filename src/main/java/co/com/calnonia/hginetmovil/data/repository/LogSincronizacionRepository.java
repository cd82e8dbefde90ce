/*
 * Keeps synchronization log records in TblLogSincronizacion through the generic DaoDataAccess
 * base. CreateTable runs a CREATE TABLE IF NOT EXISTS for fourteen columns and then calls
 * ValidarTabla. ValidarTabla gives ValidarCamposTabla the same columns as ColumnInfo entries. Both
 * methods carry @Override, so the base type declares them and can call them on this repository.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;

import java.util.ArrayList;

public class LogSincronizacionRepository extends DaoDataAccess<LogSincronizacion>
{
    public LogSincronizacionRepository(Context context)
    {
        super(context, "TblLogSincronizacion", "id", false);
    }

    protected  void OnAdding(LogSincronizacion global)
    {
        super.OnAdding(global);
    }

    @Override
    public void CreateTable()
    {
        String[] consultas = new String[1];
        // When the table already exists, IF NOT EXISTS makes this statement a no-op. The
        // ColumnInfo list in ValidarTabla is written separately, so a column added here needs a
        // matching entry there.
        consultas[0] = "CREATE TABLE IF NOT EXISTS %s (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Codigo TEXT," +
                "Descripcion TEXT," +
                "EnvioRecepcion INTEGER," +
                "Fecha TEXT," +
                "Clase TEXT," +
                "Accion TEXT," +
                "Servicio TEXT," +
                "Url TEXT," +
                "Interface TEXT," +
                "Metodo TEXT," +
                "Parametros TEXT," +
                "Observaciones TEXT," +
                "Error TEXT" +
                ");";

        getSqlDataBase().execSQL(String.format(consultas[0],getTableName()));
        ValidarTabla();
    }

    @Override
    public void ValidarTabla()
    {
        ArrayList<ColumnInfo> columnsinfo = new ArrayList();
        // Positions run from 0 to 13 in CREATE order. Unlike the other repositories' lists, every
        // entry here passes false as the fourth argument. Only id passes true as the last
        // argument.
        columnsinfo.add(new ColumnInfo("0", "id", "INTEGER",false,"",true));
        columnsinfo.add(new ColumnInfo("1", "Codigo", "TEXT",false,"",false));
        columnsinfo.add(new ColumnInfo("2", "Descripcion", "TEXT",false,"",false));
        columnsinfo.add(new ColumnInfo("3", "EnvioRecepcion", "INTEGER",false,"",false));
        columnsinfo.add(new ColumnInfo("4", "Fecha", "TEXT",false,"",false));
        columnsinfo.add(new ColumnInfo("5", "Clase", "TEXT",false,"",false));
        columnsinfo.add(new ColumnInfo("6", "Accion", "TEXT",false,"",false));
        columnsinfo.add(new ColumnInfo("7", "Servicio", "TEXT",false,"",false));
        columnsinfo.add(new ColumnInfo("8", "Url", "TEXT",false,"",false));
        columnsinfo.add(new ColumnInfo("9", "Interface", "TEXT",false,"",false));
        columnsinfo.add(new ColumnInfo("10", "Metodo", "TEXT",false,"",false));
        columnsinfo.add(new ColumnInfo("11", "Parametros", "TEXT",false,"",false));
        columnsinfo.add(new ColumnInfo("12", "Observaciones", "TEXT",false,"",false));
        columnsinfo.add(new ColumnInfo("13", "Error", "TEXT",false,"",false));

        ValidarCamposTabla(columnsinfo);
    }
}
