/*
 * Repository for TblCartera rows of Cartera entities, built on DaoDataAccess with "id" as its key
 * column. CreateTable issues the CREATE TABLE statement and then runs ValidarTabla, which hands
 * the expected twenty columns to ValidarCamposTabla. Both methods describe the same schema, so a
 * column added to one must be added to the other with the same name, type and position.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Cartera;

import java.util.ArrayList;

public class CarteraRepository extends DaoDataAccess<Cartera> {
    public CarteraRepository(Context context) {
        super(context, "TblCartera", "id", false);
    }

    @Override
    protected void OnAdding(Cartera entity) {
        super.OnAdding(entity);
    }

    @Override
    public void CreateTable() {
        // IF NOT EXISTS leaves an existing table with its old columns even if this statement
        // changes. Amounts such as ValorDocumento and SaldoFinal are REAL, while Fecha and
        // FechaVencimiento are stored as TEXT because SQLite has no date type.
        getSqlDataBase().execSQL(String.format("CREATE TABLE IF NOT EXISTS %s " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "CodigoEmpresa TEXT," +
                "Anyo INTEGER," +
                "Periodo INTEGER," +
                "Transaccion TEXT," +
                "Documento INTEGER," +
                "CodigoTercero TEXT," +
                "CodigoLocal TEXT," +
                "Cuota INTEGER," +
                "Grupo TEXT," +
                "TipoCartera TEXT," +
                "Fecha TEXT," +
                "FechaVencimiento TEXT," +
                "Edad INTEGER," +
                "ValorDocumento REAL," +
                "SaldoInicial REAL," +
                "ValorGeneradoPeriodo REAL," +
                "ValorPagadoPeriodo REAL," +
                "SaldoFinal REAL," +
                "Intereses REAL);", this.getTableName()));
        // Runs on every call, including when the table already existed and the statement above did
        // nothing.
        this.ValidarTabla();
    }

    @Override
    public void ValidarTabla() {
        // Twenty entries, numbered "0" to "19" in the same order as the CREATE TABLE columns. id
        // is the only entry with the first flag false and the last flag true, and every entry
        // passes an empty string as its fifth argument.
        ArrayList<ColumnInfo> columnas = new ArrayList<>();
        columnas.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        columnas.add(new ColumnInfo("1", "CodigoEmpresa", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("2", "Anyo", "INTEGER", true, "", false));
        columnas.add(new ColumnInfo("3", "Periodo", "INTEGER", true, "", false));
        columnas.add(new ColumnInfo("4", "Transaccion", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("5", "Documento", "INTEGER", true, "", false));
        columnas.add(new ColumnInfo("6", "CodigoTercero", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("7", "CodigoLocal", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("8", "Cuota", "INTEGER", true, "", false));
        columnas.add(new ColumnInfo("9", "Grupo", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("10", "TipoCartera", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("11", "Fecha", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("12", "FechaVencimiento", "TEXT", true, "", false));
        columnas.add(new ColumnInfo("13", "Edad", "INTEGER", true, "", false));
        columnas.add(new ColumnInfo("14", "ValorDocumento", "REAL", true, "", false));
        columnas.add(new ColumnInfo("15", "SaldoInicial", "REAL", true, "", false));
        columnas.add(new ColumnInfo("16", "ValorGeneradoPeriodo", "REAL", true, "", false));
        columnas.add(new ColumnInfo("17", "ValorPagadoPeriodo", "REAL", true, "", false));
        columnas.add(new ColumnInfo("18", "SaldoFinal", "REAL", true, "", false));
        columnas.add(new ColumnInfo("19", "Intereses", "REAL", true, "", false));

        this.ValidarCamposTabla(columnas);
    }
}
