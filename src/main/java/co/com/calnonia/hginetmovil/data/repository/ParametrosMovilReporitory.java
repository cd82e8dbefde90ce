/*
 * Defines TblParametrosMovil, a 32-column table that backs the ParametrosMovil model, through the
 * generic DaoDataAccess base. CreateTable only runs its CREATE TABLE IF NOT EXISTS statement and
 * does not call ValidarTabla. ValidarTabla is marked @Override, so the base type declares it. It
 * builds the ColumnInfo list for ValidarCamposTabla, which must track the CREATE text column for
 * column. Lote, Talla and Color each get a Saldo integer and a Descripcion text. These are
 * followed by four Serie description and validation pairs, EdadPorFechaDocumento, four MovilCampo
 * integers, six DescripcionParametro texts, three DescripcionDato texts, MostrarSaldoCero and
 * TiempoSincronizacionGPS.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.ParametrosMovil;

import java.util.ArrayList;

public class ParametrosMovilReporitory extends DaoDataAccess<ParametrosMovil>
{
    public ParametrosMovilReporitory(Context context)
    {
        super(context, "TblParametrosMovil", "id", false);
    }

    /**
     * Only forwards to the base, so adding ParametrosMovil rows follows DaoDataAccess unchanged.
     */
    protected  void OnAdding(ParametrosMovil global)
    {
        super.OnAdding(global);
    }

    public void CreateTable()
    {
        String[] consultas = new String[1];
        // On a table that already exists, this statement adds nothing, including the last column,
        // TiempoSincronizacionGPS. Whatever columns an older table has stay as they are.
        consultas[0] = "CREATE TABLE IF NOT EXISTS %s (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Empresa INTEGER," +
                "LoteSaldo INTEGER," +
                "LoteDescripcion TEXT," +
                "TallaSaldo INTEGER," +
                "TallaDescripcion TEXT," +
                "ColorSaldo INTEGER," +
                "ColorDescripcion TEXT," +
                "SerieDescripcion TEXT," +
                "SerieValidacion TEXT," +
                "Serie1Descripcion TEXT," +
                "Serie1Validacion TEXT," +
                "Serie2Descripcion TEXT," +
                "Serie2Validacion TEXT," +
                "Serie3Descripcion TEXT," +
                "Serie3Validacion TEXT," +
                "EdadPorFechaDocumento INTEGER," +
                "MovilCampo1 INTEGER," +
                "MovilCampo2 INTEGER," +
                "MovilCampo3 INTEGER," +
                "MovilCampo4 INTEGER," +
                "DescripcionParametro1 TEXT," +
                "DescripcionParametro2 TEXT," +
                "DescripcionParametro3 TEXT," +
                "DescripcionParametro4 TEXT," +
                "DescripcionParametro5 TEXT," +
                "DescripcionParametro6 TEXT," +
                "DescripcionDato1 TEXT," +
                "DescripcionDato2 TEXT," +
                "DescripcionDato3 TEXT," +
                "MostrarSaldoCero INTEGER," +
                "TiempoSincronizacionGPS INTEGER" +
                ");";

        // CreateTable ends after the CREATE statement, so the ColumnInfo list in ValidarTabla is
        // only used when a caller invokes ValidarTabla separately.
        getSqlDataBase().execSQL(String.format(consultas[0],getTableName()));
    }

    @Override
    public void ValidarTabla()
    {
        ArrayList<ColumnInfo> columnsinfo = new ArrayList();
        // Positions 0 to 31 follow the CREATE order exactly. id is the only entry that passes
        // false as the fourth argument and true as the last.
        columnsinfo.add(new ColumnInfo("0", "id", "INTEGER",false,"",true));
        columnsinfo.add(new ColumnInfo("1", "Empresa", "INTEGER",true,"",false));
        columnsinfo.add(new ColumnInfo("2", "LoteSaldo", "INTEGER",true,"",false));
        columnsinfo.add(new ColumnInfo("3", "LoteDescripcion", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("4", "TallaSaldo", "INTEGER",true,"",false));
        columnsinfo.add(new ColumnInfo("5", "TallaDescripcion", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("6", "ColorSaldo", "INTEGER",true,"",false));
        columnsinfo.add(new ColumnInfo("7", "ColorDescripcion", "TEXT",true,"",false));
        // The Serie columns come as TEXT pairs of Descripcion and Validacion, first without a
        // suffix and then suffixed 1 to 3. They occupy positions 8 to 15.
        columnsinfo.add(new ColumnInfo("8", "SerieDescripcion", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("9", "SerieValidacion", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("10", "Serie1Descripcion", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("11", "Serie1Validacion", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("12", "Serie2Descripcion", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("13", "Serie2Validacion", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("14", "Serie3Descripcion", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("15", "Serie3Validacion", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("16", "EdadPorFechaDocumento", "INTEGER",true,"",false));
        columnsinfo.add(new ColumnInfo("17", "MovilCampo1", "INTEGER",true,"",false));
        columnsinfo.add(new ColumnInfo("18", "MovilCampo2", "INTEGER",true,"",false));
        columnsinfo.add(new ColumnInfo("19", "MovilCampo3", "INTEGER",true,"",false));
        columnsinfo.add(new ColumnInfo("20", "MovilCampo4", "INTEGER",true,"",false));
        columnsinfo.add(new ColumnInfo("21", "DescripcionParametro1", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("22", "DescripcionParametro2", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("23", "DescripcionParametro3", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("24", "DescripcionParametro4", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("25", "DescripcionParametro5", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("26", "DescripcionParametro6", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("27", "DescripcionDato1", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("28", "DescripcionDato2", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("29", "DescripcionDato3", "TEXT",true,"",false));
        columnsinfo.add(new ColumnInfo("30", "MostrarSaldoCero", "INTEGER",true,"",false));
        // Among all these repositories, this is the only entry whose fifth argument is non-empty
        // ("0"). Every other entry passes an empty string there.
        columnsinfo.add(new ColumnInfo("31", "TiempoSincronizacionGPS", "INTEGER",true,"0",false));

        ValidarCamposTabla(columnsinfo);
    }
}
