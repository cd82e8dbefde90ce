/*
 * Repository for the company configuration table: it binds the generic DAO base to
 * TblConfiguracionCompania with id as the key column, and creates the table when it is missing.
 * CreateTable runs an idempotent CREATE TABLE and then ValidarTabla, so the column check follows
 * every creation attempt, whether or not the table already existed.
 */
package co.com.calnonia.hginetmovil.data.repository_config;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.configuration.Compania;

import java.util.ArrayList;

public class CompaniaRepository extends DaoDataAccess<Compania> {

    public CompaniaRepository(Context context) {

        super(context, "TblConfiguracionCompania", "id", true);
    }

    /**
     * Adds no behaviour of its own; all handling of the entity before insertion stays in the base
     * class.
     */
    @Override
    protected void OnAdding(Compania entidad)  {

        super.OnAdding(entidad);
    }

    @Override
    public void CreateTable()  {

        String query = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ",Codigo TEXT" +
                        ",IdentificacionNumero TEXT" +
                        ",IdentificacionDv TEXT" +
                        ",RazonSocial TEXT" +
                        ",UrlServiciosWeb TEXT" +
                        ",Servidor TEXT" +
                        ",BaseDatos TEXT" +
                        ");",
                getTableName());

        getSqlDataBase().execSQL(query);

        ValidarTabla();
    }

    @Override
    public void ValidarTabla()  {

        // Column descriptors in the same order and with the same names and types as the CREATE
        // TABLE above, with positional indexes 0 to 7; only id carries the opposite boolean flags.
        // When a column is added to the DDL, add a matching descriptor here with the next index,
        // or the two lists will disagree.
        ArrayList<ColumnInfo> campos = new ArrayList();

        campos.add(new ColumnInfo("0","id","INTEGER",false,"",true));
        campos.add(new ColumnInfo("1","Codigo","TEXT",true,"",false));
        campos.add(new ColumnInfo("2","IdentificacionNumero","TEXT",true,"",false));
        campos.add(new ColumnInfo("3","IdentificacionDv","TEXT",true,"",false));
        campos.add(new ColumnInfo("4","RazonSocial","TEXT",true,"",false));
        campos.add(new ColumnInfo("5","UrlServiciosWeb","TEXT",true,"",false));
        campos.add(new ColumnInfo("6","Servidor","TEXT",true,"",false));
        campos.add(new ColumnInfo("7","BaseDatos","TEXT",true,"",false));

        ValidarCamposTabla(campos);

    }
}
