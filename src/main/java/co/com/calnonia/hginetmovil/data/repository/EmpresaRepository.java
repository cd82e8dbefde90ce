/*
 * Maps Empresa records to the SQLite table TblConfiguracionEmpresas through the generic
 * DaoDataAccess base. CreateTable creates the table with 22 columns if it is missing, then calls
 * ValidarTabla. ValidarTabla passes the same columns, in the same order, to the inherited
 * ValidarCamposTabla.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Empresa;

import java.util.ArrayList;

public class EmpresaRepository extends DaoDataAccess<Empresa> {

    public EmpresaRepository(Context context) {
        // Table name and key column for every inherited operation; the literal id also appears in
        // both column lists below, so they change together.
        super(context, "TblConfiguracionEmpresas", "id", false);
    }

    @Override
    protected void OnAdding(Empresa entity)
    {
        // Adds no behaviour; the base class handling before an insert runs unchanged.
        super.OnAdding(entity);
    }

    @Override
    public void CreateTable() {

        // IF NOT EXISTS leaves an existing table untouched, so a column added here must also be
        // added to ValidarTabla, which runs next.
        String createTable = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "IdEmpresa INTEGER," +
                        "Nit TEXT," +
                        "Dv INTEGER," +
                        "TipoId TEXT," +
                        "TipoIdTexto TEXT," +
                        "Nombre TEXT," +
                        "NombreComercial TEXT," +
                        "Telefono TEXT," +
                        "Fax TEXT," +
                        "Direccion TEXT," +
                        "Mail TEXT," +
                        "Web TEXT," +
                        "Ean TEXT," +
                        "Regimen INTEGER," +
                        "RegimenTexto TEXT," +
                        "TipoPersona INTEGER," +
                        "TipoPersonaTexto TEXT," +
                        "ImpresoraNombre TEXT," +
                        "ImpresoraAddress TEXT," +
                        "MensajeError TEXT," +
                        "TamanoImpresion INTEGER" +
                        ");",
                this.getTableName());

        getSqlDataBase().execSQL(createTable);

        // Runs only after the CREATE statement, so the table exists when its columns are checked.
        ValidarTabla();
    }

    @Override
    public void ValidarTabla() {

        ArrayList<ColumnInfo> fields = new ArrayList<>();

        // Unlike the Documento and Grupo lists, every entry here passes false as the fourth
        // argument; only id has true as the last.
        fields.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        fields.add(new ColumnInfo("1", "IdEmpresa", "INTEGER", false, "", false));
        fields.add(new ColumnInfo("2", "Nit", "TEXT", false, "", false));
        fields.add(new ColumnInfo("3", "Dv", "INTEGER", false, "", false));
        fields.add(new ColumnInfo("4", "TipoId", "TEXT", false, "", false));
        fields.add(new ColumnInfo("5", "TipoIdTexto", "TEXT", false, "", false));
        fields.add(new ColumnInfo("6", "Nombre", "TEXT", false, "", false));
        fields.add(new ColumnInfo("7", "NombreComercial", "TEXT", false, "", false));
        fields.add(new ColumnInfo("8", "Telefono", "TEXT", false, "", false));
        fields.add(new ColumnInfo("9", "Fax", "TEXT", false, "", false));
        fields.add(new ColumnInfo("10", "Direccion", "TEXT", false, "", false));
        fields.add(new ColumnInfo("11", "Mail", "TEXT", false, "", false));
        fields.add(new ColumnInfo("12", "Web", "TEXT", false, "", false));
        fields.add(new ColumnInfo("13", "Ean", "TEXT", false, "", false));
        fields.add(new ColumnInfo("14", "Regimen", "INTEGER", false, "", false));
        fields.add(new ColumnInfo("15", "RegimenTexto", "TEXT", false, "", false));
        fields.add(new ColumnInfo("16", "TipoPersona", "INTEGER", false, "", false));
        fields.add(new ColumnInfo("17", "TipoPersonaTexto", "TEXT", false, "", false));
        fields.add(new ColumnInfo("18", "ImpresoraNombre", "TEXT", false, "", false));
        fields.add(new ColumnInfo("19", "ImpresoraAddress", "TEXT", false, "", false));
        fields.add(new ColumnInfo("20", "MensajeError", "TEXT", false, "", false));
        // The last position, 21, matches the final column in the CREATE statement; a new column
        // would take position 22.
        fields.add(new ColumnInfo("21", "TamanoImpresion", "INTEGER", false, "", false));

        ValidarCamposTabla(fields);
    }
}
