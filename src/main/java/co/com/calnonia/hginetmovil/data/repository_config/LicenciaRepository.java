/*
 * Repository for the licence table TblLicencia: it binds the generic DAO base to that table with
 * id as the key, and creates the table on demand. The table holds application and edition
 * identifiers, serial, tax identity, document type, service-contract dates and company/enterprise
 * counts. After each CREATE TABLE attempt, CreateTable hands the expected column layout to the
 * base class through ValidarTabla.
 */
package co.com.calnonia.hginetmovil.data.repository_config;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.configuration.Licencia;

import java.util.ArrayList;

public class LicenciaRepository extends DaoDataAccess<Licencia> {

    public LicenciaRepository(Context context) {

        super(context, "TblLicencia", "id", true);
    }

    @Override
    protected void OnAdding(Licencia entidad)  {

        super.OnAdding(entidad);
    }

    @Override
    public void CreateTable()  {

        // Identifiers and counts (IdAplicativo, IdEdicionAplicativo, CantidadCompanias,
        // CantidadEmpresas) are INTEGER. Everything else is TEXT, including the two contract date
        // fields, so their format depends on the entity values written.
        String query = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ",IdAplicativo INTEGER" +
                        ", NombreAplicativo TEXT" +
                        ",IdEdicionAplicativo INTEGER" +
                        ",NombreEdicionAplicativo TEXT" +
                        ",Serial TEXT" +
                        ",Nit TEXT" +
                        ",Dv TEXT" +
                        ",RazonSocial TEXT" +
                        ",TipoDocumento TEXT" +
                        ",TipoDocumentoTexto TEXT" +
                        ",ContratoServicioVencimiento TEXT" +
                        ",ContratoServicioValidacion TEXT" +
                        ",CantidadCompanias INTEGER" +
                        ",CantidadEmpresas INTEGER" +
                        ",Mensaje TEXT" +
                        ");",
                getTableName());

        // IF NOT EXISTS makes repeated calls a no-op on an existing table, so a table created
        // earlier keeps its existing columns; ValidarTabla is then run against it.
        getSqlDataBase().execSQL(query);

        ValidarTabla();
    }

    @Override
    public void ValidarTabla()  {

        // Sixteen descriptors with indexes 0 to 15, in the same order as the DDL columns. A new
        // column needs both a DDL entry and a descriptor with the next index.
        ArrayList<ColumnInfo> campos = new ArrayList();

        campos.add(new ColumnInfo("0","id","INTEGER",false,"",true));
        campos.add(new ColumnInfo("1","IdAplicativo","INTEGER",true,"",false));
        campos.add(new ColumnInfo("2","NombreAplicativo","TEXT",true,"",false));
        campos.add(new ColumnInfo("3","IdEdicionAplicativo","INTEGER",true,"",false));
        campos.add(new ColumnInfo("4","NombreEdicionAplicativo","TEXT",true,"",false));
        campos.add(new ColumnInfo("5","Serial","TEXT",true,"",false));
        campos.add(new ColumnInfo("6","Nit","TEXT",true,"",false));
        campos.add(new ColumnInfo("7","Dv","TEXT",true,"",false));
        campos.add(new ColumnInfo("8","RazonSocial","TEXT",true,"",false));
        campos.add(new ColumnInfo("9","TipoDocumento","TEXT",true,"",false));
        campos.add(new ColumnInfo("10","TipoDocumentoTexto","TEXT",true,"",false));
        campos.add(new ColumnInfo("11","ContratoServicioVencimiento","TEXT",true,"",false));
        campos.add(new ColumnInfo("12","ContratoServicioValidacion","TEXT",true,"",false));
        campos.add(new ColumnInfo("13","CantidadCompanias","INTEGER",true,"",false));
        campos.add(new ColumnInfo("14","CantidadEmpresas","INTEGER",true,"",false));
        campos.add(new ColumnInfo("15","Mensaje","TEXT",true,"",false));

        ValidarCamposTabla(campos);

    }
}
