/*
 * Defines the local SQLite table that holds Transaccion rows and hands out the next sequence
 * number for a transaction code. CreateTable issues a CREATE TABLE IF NOT EXISTS for fifty-four
 * columns and then calls ValidarTabla. ValidarTabla rebuilds the same column list as ColumnInfo
 * entries and passes it to the base class's ValidarCamposTabla. The DaoDataAccess base supplies
 * the database handle and table name used throughout, and handles ordinary reads and writes of
 * rows. ObtenerConsecutivo is a separate read-only query keyed by the Codigo column.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;
import android.database.Cursor;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Transaccion;

import java.util.ArrayList;

public class TransaccionRepository extends DaoDataAccess<Transaccion> {

    /**
     * Binds the repository to table TblTransacciones, using id as its key column.
     */
    public TransaccionRepository(Context context) {
        super(context, "TblTransacciones", "id", false);
    }

    @Override
    protected void OnAdding(Transaccion item) {
        super.OnAdding(item);
    }

    @Override
    public void CreateTable() {
        // The table name comes from getTableName, so the DDL follows whatever name the constructor
        // passed. Apart from the autoincrement id, no column is declared NOT NULL, so a row may be
        // inserted with any subset of fields set.
        String query = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "Codigo TEXT," +
                        "Descripcion TEXT," +
                        "Estado INTEGER," +
                        "Empresa INTEGER," +
                        "TipoTransaccion INTEGER," +
                        "IvaIncluido INTEGER," +
                        "Descuento INTEGER," +
                        "ImprimeCantidad0 INTEGER," +
                        "CapturaDescuento INTEGER," +
                        "CapturaPorDescuento INTEGER," +
                        "ValidaPorDescuento INTEGER," +
                        "Resolucion TEXT," +
                        "Observacion TEXT," +
                        "ObservacionTercero INTEGER," +
                        "ManejaConsecutivo INTEGER," +
                        "Visible INTEGER," +
                        "Fletes INTEGER," +
                        "IvaFlete INTEGER," +
                        "BodegaDefecto TEXT," +
                        "TerceroDefecto TEXT," +
                        "ControlaFecha INTEGER," +
                        "Cuadre INTEGER," +
                        "BloqueoFecha INTEGER," +
                        "Prefijo TEXT," +
                        "FechaResolucion TEXT," +
                        "DocumentoInicial INTEGER," +
                        "DocumentoFinal INTEGER," +
                        "ControlRangos INTEGER," +
                        "ControlExistencias INTEGER," +
                        "PlazoDocumento INTEGER," +
                        "PrecioUnitario INTEGER," +
                        "CalculoIva INTEGER," +
                        "TerceroRefCia INTEGER," +
                        "NombreTerceroRef TEXT," +
                        "FactorDescripcion TEXT," +
                        "FactorHabilita INTEGER," +
                        "FactorNoCantidad INTEGER," +
                        "FactorTotalCantidad INTEGER," +
                        "FactorValidaCantidad INTEGER," +
                        "FactorCalculoSeries INTEGER," +
                        "ManejaCuotas INTEGER," +
                        "EncBodega INTEGER," +
                        "DetDescripcion1 INTEGER," +
                        "DetLote INTEGER," +
                        "DetTalla INTEGER," +
                        "DetColor INTEGER," +
                        "DetAutoincrementaSerie INTEGER," +
                        "DetSerie INTEGER," +
                        "DetSerie1 INTEGER," +
                        "DetSerie2 INTEGER," +
                        "DetSerie3 INTEGER," +
                        "DocVendedorUsuario INTEGER," +
                        "ManejaProductoGratis INTEGER);",
                getTableName());

        getSqlDataBase().execSQL(query);
        // Runs after the CREATE because IF NOT EXISTS leaves an already present table exactly as
        // it was. The expected column list is therefore handed over every time, whether the table
        // was just made or already existed.
        ValidarTabla();
    }

    @Override
    public void ValidarTabla() {
        // Each entry's first argument is the column's zero-based position and the third is its SQL
        // type, in the same order as the CREATE statement. The fourth argument is false and the
        // sixth true only for id, the primary key. A column added in CreateTable needs a matching
        // entry at the next position here; there are currently 54 entries, from 0 to 53.
        ArrayList<ColumnInfo> columns = new ArrayList<>();
        columns.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        columns.add(new ColumnInfo("1", "Codigo", "TEXT", true, "", false));
        columns.add(new ColumnInfo("2", "Descripcion", "TEXT", true, "", false));
        columns.add(new ColumnInfo("3", "Estado", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("4", "Empresa", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("5", "TipoTransaccion", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("6", "IvaIncluido", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("7", "Descuento", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("8", "ImprimeCantidad0", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("9", "CapturaDescuento", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("10", "CapturaPorDescuento", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("11", "ValidaPorDescuento", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("12", "Resolucion", "TEXT", true, "", false));
        columns.add(new ColumnInfo("13", "Observacion", "TEXT", true, "", false));
        columns.add(new ColumnInfo("14", "ObservacionTercero", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("15", "ManejaConsecutivo", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("16", "Visible", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("17", "Fletes", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("18", "IvaFlete", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("19", "BodegaDefecto", "TEXT", true, "", false));
        columns.add(new ColumnInfo("20", "TerceroDefecto", "TEXT", true, "", false));
        columns.add(new ColumnInfo("21", "ControlaFecha", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("22", "Cuadre", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("23", "BloqueoFecha", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("24", "Prefijo", "TEXT", true, "", false));
        columns.add(new ColumnInfo("25", "FechaResolucion", "TEXT", true, "", false));
        columns.add(new ColumnInfo("26", "DocumentoInicial", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("27", "DocumentoFinal", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("28", "ControlRangos", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("29", "ControlExistencias", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("30", "PlazoDocumento", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("31", "PrecioUnitario", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("32", "CalculoIva", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("33", "TerceroRefCia", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("34", "NombreTerceroRef", "TEXT", true, "", false));
        columns.add(new ColumnInfo("35", "FactorDescripcion", "TEXT", true, "", false));
        columns.add(new ColumnInfo("36", "FactorHabilita", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("37", "FactorNoCantidad", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("38", "FactorTotalCantidad", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("39", "FactorValidaCantidad", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("40", "FactorCalculoSeries", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("41", "ManejaCuotas", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("42", "EncBodega", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("43", "DetDescripcion1", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("44", "DetLote", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("45", "DetTalla", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("46", "DetColor", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("47", "DetAutoincrementaSerie", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("48", "DetSerie", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("49", "DetSerie1", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("50", "DetSerie2", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("51", "DetSerie3", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("52", "DocVendedorUsuario", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("53", "ManejaProductoGratis", "INTEGER", true, "", false));

        ValidarCamposTabla(columns);
    }

    /**
     * Returns one more than the largest Consecutivo stored for the given code. For example, a
     * stored maximum of 41 gives 42. If rawQuery hands back no cursor, result stays 0 and the
     * method returns 1.
     */
    public int ObtenerConsecutivo(String codigoTransaccion) {
        int result;

        String tableName = this.getTableName();
        String query = "SELECT MAX(Consecutivo) FROM " + tableName + " WHERE " +
                "Codigo = ?;";

        Cursor cursor;
        // The code is bound as a parameter rather than concatenated into the SQL. String.valueOf
        // turns a null code into the text "null", which is then matched literally against Codigo.
        cursor = this.getSqlDataBase().rawQuery(query, new String[]{String.valueOf(codigoTransaccion)});

        result = 0;
        if (cursor != null) {
            // An aggregate without GROUP BY always yields exactly one row, even when no row
            // matches, so moving to the first row lands on it. Column 0 is the MAX value.
            cursor.moveToFirst();
            result = cursor.getInt(0);
            // The cursor is closed before the increment. Exceptions from rawQuery or getInt are
            // not caught here and go straight to the caller.
            cursor.close();
        }
        result++;

        return result;
    }
}
