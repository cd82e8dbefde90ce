/*
 * Stores Documento records in the SQLite table TblDocumentos through the generic DaoDataAccess
 * base, which receives the table name and the key column id. CreateTable issues a CREATE TABLE IF
 * NOT EXISTS and then calls ValidarTabla, which hands an ordered list of 86 expected columns to
 * the inherited ValidarCamposTabla. ProximoId and ObtenerConsecutivo both read a MAX over the
 * table and add one. ProximoId gives the next row id, and ObtenerConsecutivo gives the next
 * document number within one transaction code and company. Both read the table as it is at call
 * time, so their result depends on which inserts have already happened.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;
import android.database.Cursor;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.Transaccion;

import java.util.ArrayList;

public class DocumentoRepository extends DaoDataAccess<Documento> {

    public DocumentoRepository(Context context) {
        // The table name reaches every query below through getTableName, but the key column name
        // is also written literally in ProximoId and in ValidarTabla, so both must change together
        // with this argument.
        super(context, "TblDocumentos", "id", false);
    }

    @Override
    protected void OnAdding(Documento entity)
    {
        // Adds no behaviour of its own; whatever the base class does before an insert still runs
        // unchanged.
        super.OnAdding(entity);
    }

    @Override
    public void CreateTable() {

        // The %s is filled with the configured table name. IF NOT EXISTS leaves an existing table
        // as it is, so a column added to this statement only appears where the table is created
        // fresh. The same column must also be listed in ValidarTabla, which runs right after.
        String createTable = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "IdSeguridad TEXT," +
                        "Empresa INTEGER," +
                        "Transaccion TEXT," +
                        "Numero INTEGER," +
                        "Ano INTEGER," +
                        "Periodo INTEGER," +
                        "Fecha TEXT," +
                        "Vencimiento TEXT," +
                        "Tercero TEXT," +
                        "Vinculado TEXT," +
                        "TerceroAuxiliar TEXT," +
                        "Vendedor TEXT," +
                        "Transportador TEXT," +
                        "BodegaDestino TEXT," +
                        "Bodega TEXT," +
                        "Clase TEXT," +
                        "Moneda TEXT," +
                        "Sucursal TEXT," +
                        "CentroCosto TEXT," +
                        "SubcentroCosto TEXT," +
                        "ProductoP TEXT," +
                        "TipoEvento TEXT," +
                        "TransaccionAuxiliar TEXT," +
                        "DocumentoReferencia INTEGER," +
                        "Local TEXT," +
                        "Referencia TEXT," +
                        "Referencia1 TEXT," +
                        "Referencia2 TEXT," +
                        "Referencia3 TEXT," +
                        "Plazo INTEGER," +
                        "TipoDocumento INTEGER," +
                        "Valor REAL," +
                        "Subtotal REAL," +
                        "DescuentoTotalDocumento REAL," +
                        "Iva REAL," +
                        "ValorImpuesto1 REAL," +
                        "Fletes REAL," +
                        "Intereses REAL," +
                        "OtrosCobros REAL," +
                        "Total REAL," +
                        "ReteFte REAL," +
                        "ReteCREE REAL," +
                        "ReteIVA REAL," +
                        "ReteICA REAL," +
                        "Neto REAL," +
                        "CostoAgregado REAL," +
                        "Pago REAL," +
                        "Cambio REAL," +
                        "Observaciones TEXT," +
                        "PasoCupo INTEGER," +
                        "Estado INTEGER," +
                        "Gestion INTEGER," +
                        "TotalesManual INTEGER," +
                        "Impresiones INTEGER," +
                        "Pedido INTEGER," +
                        "PorcentajeDescuento REAL," +
                        "PorcentajeDescuentoFinanciero REAL," +
                        "ValorDescuentoFinanciero REAL," +
                        "FechaDescuentoFinanciero TEXT," +
                        "Registros INTEGER," +
                        "Cartera INTEGER," +
                        "Cuotas INTEGER," +
                        "IntervaloCuotas INTEGER," +
                        "Puntos REAL," +
                        "Caja TEXT," +
                        "Turno INTEGER," +
                        "Tcantidad REAL," +
                        "Valor1 REAL," +
                        "Valor2 REAL," +
                        "Valor3 REAL," +
                        "Valor4 REAL," +
                        "Fecha1 TEXT," +
                        "Fecha2 TEXT," +
                        "Fecha3 TEXT," +
                        "Fecha4 TEXT," +
                        "ValorParametro1 REAL," +
                        "ValorParametro2 REAL," +
                        "ValorParametro3 REAL," +
                        "ValorParametro4 REAL," +
                        "FechaGraba TEXT," +
                        "UsuarioGraba TEXT," +
                        "EnviaEmail TEXT," +
                        "Error TEXT," +
                        "Sincronizado INTEGER," +
                        "TmpPorcentajeDescuentoDetalle REAL" +
                        ");",
                this.getTableName());

        // Runs on the database handle supplied by the base class; a malformed statement throws an
        // SQLException here, before any validation happens.
        getSqlDataBase().execSQL(createTable);

        // Called only after the CREATE statement has run, so the table exists when its columns are
        // checked.
        ValidarTabla();
    }

    @Override
    public void ValidarTabla() {

        // Each entry mirrors one column of the CREATE TABLE statement in the same order: first the
        // position as text, then the name and the SQL type. This list must be kept in step with
        // that statement whenever a column is added or changed.
        ArrayList<ColumnInfo> fields = new ArrayList<>();

        // Only id has false as the fourth argument and true as the last; every other column below
        // uses true and false in those places.
        fields.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        fields.add(new ColumnInfo("1", "IdSeguridad", "TEXT", true, "", false));
        fields.add(new ColumnInfo("2", "Empresa", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("3", "Transaccion", "TEXT", true, "", false));
        fields.add(new ColumnInfo("4", "Numero", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("5", "Ano", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("6", "Periodo", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("7", "Fecha", "TEXT", true, "", false));
        fields.add(new ColumnInfo("8", "Vencimiento", "TEXT", true, "", false));
        fields.add(new ColumnInfo("9", "Tercero", "TEXT", true, "", false));
        fields.add(new ColumnInfo("10", "Vinculado", "TEXT", true, "", false));
        fields.add(new ColumnInfo("11", "TerceroAuxiliar", "TEXT", true, "", false));
        fields.add(new ColumnInfo("12", "Vendedor", "TEXT", true, "", false));
        fields.add(new ColumnInfo("13", "Transportador", "TEXT", true, "", false));
        fields.add(new ColumnInfo("14", "BodegaDestino", "TEXT", true, "", false));
        fields.add(new ColumnInfo("15", "Bodega", "TEXT", true, "", false));
        fields.add(new ColumnInfo("16", "Clase", "TEXT", true, "", false));
        fields.add(new ColumnInfo("17", "Moneda", "TEXT", true, "", false));
        fields.add(new ColumnInfo("18", "Sucursal", "TEXT", true, "", false));
        fields.add(new ColumnInfo("19", "CentroCosto", "TEXT", true, "", false));
        fields.add(new ColumnInfo("20", "SubcentroCosto", "TEXT", true, "", false));
        fields.add(new ColumnInfo("21", "ProductoP", "TEXT", true, "", false));
        fields.add(new ColumnInfo("22", "TipoEvento", "TEXT", true, "", false));
        fields.add(new ColumnInfo("23", "TransaccionAuxiliar", "TEXT", true, "", false));
        fields.add(new ColumnInfo("24", "DocumentoReferencia", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("25", "Local", "TEXT", true, "", false));
        fields.add(new ColumnInfo("26", "Referencia", "TEXT", true, "", false));
        fields.add(new ColumnInfo("27", "Referencia1", "TEXT", true, "", false));
        fields.add(new ColumnInfo("28", "Referencia2", "TEXT", true, "", false));
        fields.add(new ColumnInfo("29", "Referencia3", "TEXT", true, "", false));
        fields.add(new ColumnInfo("30", "Plazo", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("31", "TipoDocumento", "INTEGER", true, "", false));
        // Amounts, taxes and percentages from here on are declared REAL, so they are stored as
        // floating-point values.
        fields.add(new ColumnInfo("32", "Valor", "REAL", true, "", false));
        fields.add(new ColumnInfo("33", "Subtotal", "REAL", true, "", false));
        fields.add(new ColumnInfo("34", "DescuentoTotalDocumento", "REAL", true, "", false));
        fields.add(new ColumnInfo("35", "Iva", "REAL", true, "", false));
        fields.add(new ColumnInfo("36", "ValorImpuesto1", "REAL", true, "", false));
        fields.add(new ColumnInfo("37", "Fletes", "REAL", true, "", false));
        fields.add(new ColumnInfo("38", "Intereses", "REAL", true, "", false));
        fields.add(new ColumnInfo("39", "OtrosCobros", "REAL", true, "", false));
        fields.add(new ColumnInfo("40", "Total", "REAL", true, "", false));
        fields.add(new ColumnInfo("41", "ReteFte", "REAL", true, "", false));
        fields.add(new ColumnInfo("42", "ReteCREE", "REAL", true, "", false));
        fields.add(new ColumnInfo("43", "ReteIVA", "REAL", true, "", false));
        fields.add(new ColumnInfo("44", "ReteICA", "REAL", true, "", false));
        fields.add(new ColumnInfo("45", "Neto", "REAL", true, "", false));
        fields.add(new ColumnInfo("46", "CostoAgregado", "REAL", true, "", false));
        fields.add(new ColumnInfo("47", "Pago", "REAL", true, "", false));
        fields.add(new ColumnInfo("48", "Cambio", "REAL", true, "", false));
        fields.add(new ColumnInfo("49", "Observaciones", "TEXT", true, "", false));
        fields.add(new ColumnInfo("50", "PasoCupo", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("51", "Estado", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("52", "Gestion", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("53", "TotalesManual", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("54", "Impresiones", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("55", "Pedido", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("56", "PorcentajeDescuento", "REAL", true, "", false));
        fields.add(new ColumnInfo("57", "PorcentajeDescuentoFinanciero", "REAL", true, "", false));
        fields.add(new ColumnInfo("58", "ValorDescuentoFinanciero", "REAL", true, "", false));
        fields.add(new ColumnInfo("59", "FechaDescuentoFinanciero", "TEXT", true, "", false));
        fields.add(new ColumnInfo("60", "Registros", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("61", "Cartera", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("62", "Cuotas", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("63", "IntervaloCuotas", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("64", "Puntos", "REAL", true, "", false));
        fields.add(new ColumnInfo("65", "Caja", "TEXT", true, "", false));
        fields.add(new ColumnInfo("66", "Turno", "INTEGER", true, "", false));
        fields.add(new ColumnInfo("67", "Tcantidad", "REAL", true, "", false));
        fields.add(new ColumnInfo("68", "Valor1", "REAL", true, "", false));
        fields.add(new ColumnInfo("69", "Valor2", "REAL", true, "", false));
        fields.add(new ColumnInfo("70", "Valor3", "REAL", true, "", false));
        fields.add(new ColumnInfo("71", "Valor4", "REAL", true, "", false));
        fields.add(new ColumnInfo("72", "Fecha1", "TEXT", true, "", false));
        fields.add(new ColumnInfo("73", "Fecha2", "TEXT", true, "", false));
        fields.add(new ColumnInfo("74", "Fecha3", "TEXT", true, "", false));
        fields.add(new ColumnInfo("75", "Fecha4", "TEXT", true, "", false));
        fields.add(new ColumnInfo("76", "ValorParametro1", "REAL", true, "", false));
        fields.add(new ColumnInfo("77", "ValorParametro2", "REAL", true, "", false));
        fields.add(new ColumnInfo("78", "ValorParametro3", "REAL", true, "", false));
        fields.add(new ColumnInfo("79", "ValorParametro4", "REAL", true, "", false));
        fields.add(new ColumnInfo("80", "FechaGraba", "TEXT", true, "", false));
        fields.add(new ColumnInfo("81", "UsuarioGraba", "TEXT", true, "", false));
        fields.add(new ColumnInfo("82", "EnviaEmail", "TEXT", true, "", false));
        fields.add(new ColumnInfo("83", "Error", "TEXT", true, "", false));
        fields.add(new ColumnInfo("84", "Sincronizado", "INTEGER", true, "", false));
        // The last position is 85, matching the final column of the CREATE TABLE statement; a new
        // column goes after it with position 86.
        fields.add(new ColumnInfo("85", "TmpPorcentajeDescuentoDetalle", "REAL", true, "", false));

        // The whole expected layout goes to the inherited ValidarCamposTabla in a single call.
        ValidarCamposTabla(fields);
    }

    /**
     * Returns the highest id currently stored plus one; for example, 42 when the largest id is 41.
     * Because the column is AUTOINCREMENT, SQLite remembers the largest id ever used. After the
     * top rows are deleted, the value returned here can therefore be lower than the id SQLite
     * would assign on its own.
     */
    public int ProximoId(){
        final String tableName = getTableName();
        // MAX without GROUP BY always yields exactly one row, even on an empty table, where its
        // value is NULL.
        String queryText = String.format("SELECT MAX(id) FROM %s", tableName);
        Cursor cursor = getSqlDataBase().rawQuery(queryText, null);
        int id = 0;
        if (cursor != null) {
            // Moving to that single row is needed before getInt can read column 0.
            cursor.moveToFirst();
            // On an empty table this reads the NULL from MAX, which Android's SQLite cursor
            // returns as 0, so the method then returns 1.
            id = cursor.getInt(0);
            // Closed right after reading, because the cursor holds a window of query results until
            // it is closed.
            cursor.close();
        }
        // The increment sits outside the null check, so the result is at least 1 in every path.
        id++;
        return id;
    }

    /**
     * Returns the largest Numero stored for one transaction code and company, plus one. Numbering
     * is independent per pair: code A in company 2 with highest Numero 17 yields 18, while a pair
     * with no rows yields 1. A null tipoTransaccion throws a NullPointerException on the first
     * field read.
     */
    public int ObtenerConsecutivo(Transaccion tipoTransaccion){
        final String tableName = getTableName();
        final String code = tipoTransaccion.Codigo;
        final int company = tipoTransaccion.Empresa;

        // The code and company are bound as ? parameters rather than formatted into the SQL; only
        // the table name goes through String.format.
        String queryText = String.format("SELECT MAX(Numero) FROM %s WHERE Transaccion = ? AND Empresa = ?;", tableName);
        // rawQuery takes a String array, so the company number is passed as text. Empresa has
        // INTEGER affinity, so SQLite converts bound text such as "2" to the number 2 before
        // comparing, and the filter still matches stored integers.
        Cursor cursor = getSqlDataBase().rawQuery(queryText, new String[]{String.valueOf(code), String.valueOf(company)});
        int consecutivo = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            // NULL when no document has this code and company, read as 0 so that the first number
            // becomes 1.
            consecutivo = cursor.getInt(0);
            cursor.close();
        }
        consecutivo++;

        return consecutivo;
    }

}
