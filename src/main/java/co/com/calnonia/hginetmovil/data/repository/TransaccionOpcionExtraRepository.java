/*
 * Keeps the TblTransaccionesOpcionExtra table and hands out consecutive numbers per code.
 * CreateTable creates 16 columns when the table is absent and then runs ValidarTabla, which passes
 * the expected list to the inherited ValidarCamposTabla. ObtenerConsecutivo reads the current
 * maximum Consecutivo for a Codigo and returns the next value. It only reads and never stores the
 * number it returns, so two calls with no insert between them give the same result.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;
import android.database.Cursor;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.TransaccionOpcionExtra;

import java.util.ArrayList;

public class TransaccionOpcionExtraRepository extends DaoDataAccess<TransaccionOpcionExtra> {

    public TransaccionOpcionExtraRepository(Context context) {
        super(context, "TblTransaccionesOpcionExtra", "id", false);
    }

    @Override
    protected void OnAdding(TransaccionOpcionExtra item){
        super.OnAdding(item);
    }

    @Override
    public void CreateTable() {
        // Only Codigo, Descripcion and TipoNombre get TEXT slots; every other column after id is
        // INTEGER. Inserting a name before TipoNombre would shift TipoNombre onto an INTEGER
        // placeholder.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s "+
                "(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s TEXT,%s INTEGER,"+
                "%s INTEGER,%s INTEGER,%s INTEGER,%s TEXT,%s INTEGER,"+
                "%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,"+
                "%s INTEGER,%s INTEGER);",
                    getTableName(),
                    "id",
                    "Codigo",
                    "Descripcion",
                    "Consecutivo",
                    "ConsecutivoAutomatico",
                    "Estado",
                    "Tipo",
                    "TipoNombre",
                    "Consultar",
                    "Ingresar",
                    "Editar",
                    "Eliminar",
                    "Anular",
                    "Imprimir",
                    "Gestion",
                    "SeguimientoGps"
        );
        getSqlDataBase().execSQL(sql);
        ValidarTabla();
    }

    @Override
    public void ValidarTabla() {
        ArrayList<ColumnInfo> camposTabla = new ArrayList<ColumnInfo>();
                camposTabla.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
                camposTabla.add(new ColumnInfo("1", "Codigo", "TEXT", true, "", false));
                camposTabla.add(new ColumnInfo("2", "Descripcion", "TEXT", true, "", false));
                camposTabla.add(new ColumnInfo("3", "Consecutivo", "INTEGER", true, "", false));
                camposTabla.add(new ColumnInfo("4", "ConsecutivoAutomatico", "INTEGER", true, "", false));
                camposTabla.add(new ColumnInfo("5", "Estado", "INTEGER", true, "", false));
                camposTabla.add(new ColumnInfo("6", "Tipo", "INTEGER", true, "", false));
                camposTabla.add(new ColumnInfo("7", "TipoNombre", "TEXT", true, "", false));
                camposTabla.add(new ColumnInfo("8", "Consultar", "INTEGER", true, "", false));
                camposTabla.add(new ColumnInfo("9", "Ingresar", "INTEGER", true, "", false));
                camposTabla.add(new ColumnInfo("10", "Editar", "INTEGER", true, "", false));
                camposTabla.add(new ColumnInfo("11", "Eliminar", "INTEGER", true, "", false));
                camposTabla.add(new ColumnInfo("12", "Anular", "INTEGER", true, "", false));
                camposTabla.add(new ColumnInfo("13", "Imprimir", "INTEGER", true, "", false));
                camposTabla.add(new ColumnInfo("14", "Gestion", "INTEGER", true, "", false));
                camposTabla.add(new ColumnInfo("15", "SeguimientoGps", "INTEGER", true, "", false));

        ValidarCamposTabla(camposTabla);
    }

    // Next consecutive number for the given code: highest stored value plus one.
    public int ObtenerConsecutivo(String codigo) {
        int consecutivo = 0;
        // The code is bound through the ? parameter rather than concatenated into the SQL, so its
        // characters are matched literally.
        String sql = "SELECT MAX(Consecutivo) FROM " + getTableName() + " WHERE Codigo = ?;";

        // String.valueOf turns a null codigo into the text "null", which matches only rows storing
        // that text and never rows whose Codigo is NULL.
        Cursor cursor = getSqlDataBase().rawQuery(sql, new String[]{String.valueOf(codigo)});

        if (cursor != null) {
            // MAX always yields exactly one row, which holds NULL when no row has this Codigo.
            // getInt reads that NULL as 0, so an unused code starts at 1.
            cursor.moveToFirst();
            consecutivo = cursor.getInt(0);
            cursor.close();
        }
        // The pre-increment returns the incremented value. For example, stored Consecutivo values
        // 4 and 7 under one Codigo give MAX 7 and a result of 8.
        return ++consecutivo;
    }

}
