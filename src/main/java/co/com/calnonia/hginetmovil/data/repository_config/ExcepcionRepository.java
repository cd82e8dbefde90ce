/*
 * Repository for the exception log table TblLogExcepciones, which holds one row per logged
 * exception with a date, a message and a stack trace. Unlike the company and licence repositories,
 * it passes false as the last argument to the DAO base.
 */
package co.com.calnonia.hginetmovil.data.repository_config;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.configuration.Excepcion;

import java.util.ArrayList;

public class ExcepcionRepository extends DaoDataAccess<Excepcion> {

    public ExcepcionRepository(Context context) {
        super(context, "TblLogExcepciones", "id", false);
    }

    @Override
    protected void OnAdding(Excepcion entidad) {
        super.OnAdding(entidad);
    }

    @Override
    public void CreateTable() {

        // Fecha is a TEXT column, so its stored format is whatever the entity supplies. The four
        // columns here must match the descriptors in ValidarTabla in name, type and order.
        String query = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ",Fecha TEXT" +
                        ",Mensaje TEXT" +
                        ",StackTrace TEXT" +
                        ");",
                getTableName());

        getSqlDataBase().execSQL(query);

        ValidarTabla();
    }

    @Override
    public void ValidarTabla() {

        // Indexes 0 to 3 follow the DDL order; only id has the opposite boolean flags.
        ArrayList<ColumnInfo> campos = new ArrayList();

        campos.add(new ColumnInfo("0","id","INTEGER",false,"",true));
        campos.add(new ColumnInfo("1","Fecha","TEXT",true,"",false));
        campos.add(new ColumnInfo("2","Mensaje","TEXT",true,"",false));
        campos.add(new ColumnInfo("3","StackTrace","TEXT",true,"",false));

        ValidarCamposTabla(campos);

    }
}
