/*
 * Stores user accounts locally in SQLite and checks login credentials against them. CreateTable
 * creates the table with twenty-three columns, six of which are NOT NULL besides the key, and then
 * calls ValidarTabla. ValidarTabla passes the expected layout to the base class's
 * ValidarCamposTabla. Validar reports whether any stored row matches a user name, password and
 * company code together.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.model.Usuario;

import java.util.ArrayList;

public class UsuarioRepository extends DaoDataAccess<Usuario> {
    public UsuarioRepository(Context context) {
        super(context, "TblConfiguracionUsuarios", "id", false);
    }

    @Override
    public void CreateTable() {
        // Every insert must supply the NOT NULL columns or SQLite rejects the row; all other
        // columns may be left out.
        String query = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "UsuarioNombre TEXT NOT NULL," +
                "Clave TEXT NOT NULL," +
                "Nombre TEXT NOT NULL," +
                "CodigoCompania TEXT NOT NULL," +
                "CodigoEmpresa INTEGER NOT NULL," +
                "Correo TEXT," +
                "Estado INTEGER NOT NULL," +
                "CodigoArea TEXT," +
                "NombreArea TEXT," +
                "CodigoVendedor TEXT," +
                "NombreVendedor TEXT," +
                "CodigoPerfil TEXT," +
                "NombrePerfil TEXT," +
                "ListaPrecio INTEGER," +
                "Dato1 TEXT," +
                "FechaUltimoIngreso TEXT," +
                "TiempoSeguimientoGps INTEGER," +
                "VersionCode INTEGER," +
                "VersionName TEXT," +
                "VersionDataBase INTEGER," +
                "Token TEXT," +
                "FechaVigenciaToken TEXT);", this.getTableName());

        getSqlDataBase().execSQL(query);
        ValidarTabla();
    }

    @Override
    public void ValidarTabla() {
        ArrayList<ColumnInfo> columns = new ArrayList<>();

        // Here the fourth argument is false for id and for exactly the columns declared NOT NULL
        // in CreateTable: UsuarioNombre, Clave, Nombre, CodigoCompania, CodigoEmpresa and Estado.
        // It is true for the nullable columns, so any change to a column's nullability belongs in
        // both places.
        columns.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        columns.add(new ColumnInfo("1", "UsuarioNombre", "TEXT", false, "", false));
        columns.add(new ColumnInfo("2", "Clave", "TEXT", false, "", false));
        columns.add(new ColumnInfo("3", "Nombre", "TEXT", false, "", false));
        columns.add(new ColumnInfo("4", "CodigoCompania", "TEXT", false, "", false));
        columns.add(new ColumnInfo("5", "CodigoEmpresa", "INTEGER", false, "", false));
        columns.add(new ColumnInfo("6", "Correo", "TEXT", true, "", false));
        columns.add(new ColumnInfo("7", "Estado", "INTEGER", false, "", false));
        columns.add(new ColumnInfo("8", "CodigoArea", "TEXT", true, "", false));
        columns.add(new ColumnInfo("9", "NombreArea", "TEXT", true, "", false));
        columns.add(new ColumnInfo("10", "CodigoVendedor", "TEXT", true, "", false));
        columns.add(new ColumnInfo("11", "NombreVendedor", "TEXT", true, "", false));
        columns.add(new ColumnInfo("12", "CodigoPerfil", "TEXT", true, "", false));
        columns.add(new ColumnInfo("13", "NombrePerfil", "TEXT", true, "", false));
        columns.add(new ColumnInfo("14", "ListaPrecio", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("15", "Dato1", "TEXT", true, "", false));
        columns.add(new ColumnInfo("16", "FechaUltimoIngreso", "TEXT", true, "", false));
        columns.add(new ColumnInfo("17", "TiempoSeguimientoGps", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("18", "VersionCode", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("19", "VersionName", "TEXT", true, "", false));
        columns.add(new ColumnInfo("20", "VersionDataBase", "INTEGER", true, "", false));
        columns.add(new ColumnInfo("21", "Token", "TEXT", true, "", false));
        columns.add(new ColumnInfo("22", "FechaVigenciaToken", "TEXT", true, "", false));

        this.ValidarCamposTabla(columns);
    }

    /**
     * Returns true when at least one row has all three values equal to the arguments. It returns
     * false when no row matches or when anything throws.
     */
    public boolean Validar(String usuario, String password, String codigoCompania) {
        boolean result = false;

        try {
            SQLiteDatabase database = this.getSqlDataBase();
            String tableName = this.getTableName();

            // The values are bound through placeholders, so quotes inside the user name or
            // password cannot alter the statement.
            String where = "UsuarioNombre=? AND Clave=? AND CodigoCompania=?;";
            String[] whereArgs = new String[]{usuario, password, codigoCompania};

            Cursor cursor = database.query(tableName, null, where, whereArgs, null, null, "COLLATE NOCASE");
            // Only the row count is used; the columns fetched by the null projection are never
            // read.
            result = cursor.getCount() > 0;
            cursor.close();
        } catch (Exception e) {
            Log.e("Error", String.format("ValidarUsuario: %s", e.getMessage()));
        }

        return result;
    }
}
