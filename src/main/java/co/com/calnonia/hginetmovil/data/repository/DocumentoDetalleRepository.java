/*
 * Keeps the SQLite table of document detail lines on top of the generic DaoDataAccess base. The
 * constructor binds the repository to TblDocumentosDetalles. CreateTable builds the table with its
 * 48 columns and then calls ValidarTabla. ValidarTabla describes the same columns one by one and
 * hands the list to the inherited ValidarCamposTabla. ProximoId reads the highest stored id to
 * work out the next one. The column set is written twice, in the CREATE statement and in
 * ValidarTabla, so a column added or renamed in one place must be changed in the other too.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;

import java.util.ArrayList;

/**
 * Repositorio sqlite de los detalles de documentos
 *
 */

public class DocumentoDetalleRepository extends DaoDataAccess<DocumentoDetalle> {

    /**
     * Passes the table name and the "id" column name to the base class, which the other methods
     * reach again through getTableName and getSqlDataBase.
     */
    public DocumentoDetalleRepository(Context context) {
        super(context, "TblDocumentosDetalles","id",false);
        }

    /**
     * Only delegates to the base hook and adds no behaviour of its own; entity-specific
     * preparation before an insert would go here.
     */
    @Override
    protected void OnAdding(DocumentoDetalle entity) {
        super.OnAdding(entity);
        }

    @Override
    public void CreateTable(){
        SQLiteDatabase db =  getSqlDataBase();
        StringBuilder sql = new StringBuilder();
        // The only format placeholder is %s, filled with the table name at execSQL time, so any
        // literal percent sign added to this SQL would have to be written as %% or String.format
        // would reject or misread it.
        sql.append("CREATE TABLE IF NOT EXISTS %s (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("IdSeguridad TEXT,");
        sql.append("IdDocumento INTEGER,");
        sql.append("Empresa INTEGER,");
        sql.append("Transaccion TEXT,");
        sql.append("Documento INTEGER,");
        sql.append("Producto TEXT,");
        sql.append("Lote TEXT,");
        sql.append("Bodega TEXT,");
        sql.append("Serie TEXT,");
        sql.append("Serie1 TEXT,");
        sql.append("Serie2 TEXT,");
        sql.append("Serie3 TEXT,");
        sql.append("CantidadDocumento REAL,");
        sql.append("Cantidad REAL,");
        sql.append("Unidad TEXT,");
        sql.append("Factor REAL,");
        sql.append("ValorUnitario REAL,");
        sql.append("ValorTotal REAL,");
        sql.append("PorcentajeDescuento REAL,");
        sql.append("ValorDescuento REAL,");
        sql.append("ValorIva REAL,");
        sql.append("ValorImpuesto1 REAL,");
        sql.append("ValorCosto REAL,");
        sql.append("DocumentoReferenciaD INTEGER,");
        sql.append("CostoAgregado REAL,");
        sql.append("ReteFte REAL,");
        sql.append("SaldoInicial REAL,");
        sql.append("ValorUnitarioSaldoI REAL,");
        sql.append("SaldoFinal REAL,");
        sql.append("ValorUnitarioSaldoF REAL,");
        sql.append("Fecha1 TEXT,");
        sql.append("Fecha2 TEXT,");
        sql.append("Sucursal TEXT,");
        sql.append("CentroCosto TEXT,");
        sql.append("SubcentroCosto TEXT,");
        sql.append("Descripcion1 TEXT,");
        sql.append("Tercero  TEXT,");
        sql.append("Vinculado TEXT,");
        sql.append("Vendedor TEXT,");
        sql.append("Tipo INTEGER,");
        sql.append("Talla TEXT,");
        sql.append("Color TEXT,");
        sql.append("ProductoNombre TEXT,");
        sql.append("Error TEXT,");
        sql.append("Sincronizado INTEGER,");
        sql.append("ProductoGratis INTEGER,");
        sql.append("IdSeguridadDocumento TEXT");
        sql.append(");");
        // IF NOT EXISTS leaves an already existing table untouched, even if it lacks newer
        // columns, which is why the column check follows.
        db.execSQL(String.format(sql.toString(),getTableName()));
        // Runs after creation so that a table left by an earlier schema is compared against the
        // full column list below.
        ValidarTabla();
        }
    /**
     * The second argument of each ColumnInfo is the column name and its type matches the CREATE
     * statement. The first argument counts 0 to 47 in the same order as the CREATE statement, so a
     * new column goes at the end with the next number, 48.
     */
    @Override
    public void ValidarTabla() {
        ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        // The id entry is the only one whose last flag is true and whose fourth flag is false,
        // matching its role as the AUTOINCREMENT primary key.
        columns.add(new ColumnInfo("0","id", "INTEGER", false, "",true));
        columns.add(new ColumnInfo("1","IdSeguridad", "TEXT", true, "",false));
        columns.add(new ColumnInfo("2","IdDocumento", "INTEGER", true, "",false));
        columns.add(new ColumnInfo("3","Empresa", "INTEGER", true, "",false));
        columns.add(new ColumnInfo("4","Transaccion", "TEXT", true, "",false));
        columns.add(new ColumnInfo("5","Documento", "INTEGER", true, "",false));
        columns.add(new ColumnInfo("6","Producto", "TEXT", true, "",false));
        columns.add(new ColumnInfo("7","Lote", "TEXT", true, "",false));
        columns.add(new ColumnInfo("8","Bodega", "TEXT", true, "",false));
        columns.add(new ColumnInfo("9","Serie", "TEXT", true, "",false));
        columns.add(new ColumnInfo("10","Serie1", "TEXT", true, "",false));
        columns.add(new ColumnInfo("11","Serie2", "TEXT", true, "",false));
        columns.add(new ColumnInfo("12","Serie3", "TEXT", true, "",false));
        columns.add(new ColumnInfo("13","CantidadDocumento", "REAL", true, "",false));
        columns.add(new ColumnInfo("14","Cantidad", "REAL", true, "",false));
        columns.add(new ColumnInfo("15","Unidad", "TEXT", true, "",false));
        columns.add(new ColumnInfo("16","Factor", "REAL", true, "",false));
        columns.add(new ColumnInfo("17","ValorUnitario", "REAL", true, "",false));
        columns.add(new ColumnInfo("18","ValorTotal", "REAL", true, "",false));
        columns.add(new ColumnInfo("19","PorcentajeDescuento", "REAL", true, "",false));
        columns.add(new ColumnInfo("20","ValorDescuento", "REAL", true, "",false));
        columns.add(new ColumnInfo("21","ValorIva", "REAL", true, "",false));
        columns.add(new ColumnInfo("22","ValorImpuesto1", "REAL", true, "",false));
        columns.add(new ColumnInfo("23","ValorCosto", "REAL", true, "",false));
        columns.add(new ColumnInfo("24","DocumentoReferenciaD", "INTEGER", true, "",false));
        columns.add(new ColumnInfo("25","CostoAgregado", "REAL", true, "",false));
        columns.add(new ColumnInfo("26","ReteFte", "REAL", true, "",false));
        columns.add(new ColumnInfo("27","SaldoInicial", "REAL", true, "",false));
        columns.add(new ColumnInfo("28","ValorUnitarioSaldoI", "REAL", true, "",false));
        columns.add(new ColumnInfo("29","SaldoFinal", "REAL", true, "",false));
        columns.add(new ColumnInfo("30","ValorUnitarioSaldoF", "REAL", true, "",false));
        columns.add(new ColumnInfo("31","Fecha1", "TEXT", true, "",false));
        columns.add(new ColumnInfo("32","Fecha2", "TEXT", true, "",false));
        columns.add(new ColumnInfo("33","Sucursal", "TEXT", true, "",false));
        columns.add(new ColumnInfo("34","CentroCosto", "TEXT", true, "",false));
        columns.add(new ColumnInfo("35","SubcentroCosto", "TEXT", true, "",false));
        columns.add(new ColumnInfo("36","Descripcion1", "TEXT", true, "",false));
        columns.add(new ColumnInfo("37","Tercero", "TEXT", true, "",false));
        columns.add(new ColumnInfo("38","Vinculado", "TEXT", true, "",false));
        columns.add(new ColumnInfo("39","Vendedor", "TEXT", true, "",false));
        columns.add(new ColumnInfo("40","Tipo", "INTEGER", true, "",false));
        columns.add(new ColumnInfo("41","Talla", "TEXT", true, "",false));
        columns.add(new ColumnInfo("42","Color", "TEXT", true, "",false));
        columns.add(new ColumnInfo("43","ProductoNombre", "TEXT", true, "",false));
        columns.add(new ColumnInfo("44","Error", "TEXT", true, "",false));
        columns.add(new ColumnInfo("45","Sincronizado", "INTEGER", true, "",false));
        columns.add(new ColumnInfo("46","ProductoGratis", "INTEGER", true, "",false));
        columns.add(new ColumnInfo("47","IdSeguridadDocumento", "TEXT", true, "00000000-0000-0000-0000-000000000000",false));
        // Everything that compares this list with the real table happens in the inherited method;
        // this class only supplies the expected layout.
        ValidarCamposTabla(columns);
        }
    /**
     * Returns MAX(id) plus one. For example, with stored ids 3, 7 and 41 the query yields 41 and
     * the method returns 42.
     */
    public int ProximoId(){
        int count = 0;
        // The table name comes from getTableName rather than user input, so plain string
        // concatenation builds the query.
        String sql = "SELECT MAX(id) FROM "+getTableName();
        SQLiteDatabase db =  getSqlDataBase();
        Cursor cursor = db.rawQuery(sql,null);
        if(null != cursor) {
            // An aggregate query with no GROUP BY always returns exactly one row, even on an empty
            // table, so moving to the first row finds data.
            cursor.moveToFirst();
            // On an empty table MAX(id) is NULL, which Android's cursor reads as 0 here, so the
            // method returns 1.
            count = cursor.getInt(0);
            cursor.close();
        }
        // With AUTOINCREMENT SQLite does not reuse ids. After the highest row is deleted, the id
        // SQLite actually assigns can be larger than this value.
        count++;
        return count;
        }
    }
