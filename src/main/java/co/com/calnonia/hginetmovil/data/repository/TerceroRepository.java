/*
 * Keeps the local SQLite table of terceros. The constructor ties the repository to TblTerceros,
 * and CreateTable issues a CREATE statement for 29 columns. CreateTable then calls ValidarTabla,
 * which hands a list of expected ColumnInfo entries to the inherited ValidarCamposTabla.
 * ValidarTabla runs on every CreateTable call, whether the table was just created or already
 * existed.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Tercero;

import java.util.ArrayList;

public class TerceroRepository extends DaoDataAccess<Tercero> {

    public TerceroRepository(Context context) {
        // The "id" passed here is the same name that CreateTable declares as the autoincrement
        // primary key.
        super(context, "TblTerceros", "id", false);
    }

    @Override
    protected void OnAdding(Tercero item){
        super.OnAdding(item);
    }

    @Override
    public void CreateTable() {
        // Each %s is filled by position, so a column's SQL type is fixed by where its name falls
        // in the list. For example, Descuento is the 14th name after the table and lands on the
        // first %s REAL. Adding a column means adding a placeholder and a name at the same
        // position. Too few names makes String.format throw MissingFormatArgumentException, while
        // extra names are dropped silently.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s TEXT,%s INTEGER,%s TEXT,%s TEXT,%s INTEGER," +
                        "%s TEXT,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s REAL,%s REAL," +
                        "%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER," +
                        "%s TEXT,%s TEXT,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s TEXT);",
                getTableName(), "id", "Codigo", "NumeroIdentificacion", "DigitoVerificacion",
                "Apellido1", "Apellido2", "AutoRetenedor", "Celular", "CodigoRegimenTributario",
                "CodigoTipoTercero", "Contacto1", "ContactoCartera", "Cupo", "Descuento",
                "DescuentoAuxiliar", "Direccion", "Email", "Error", "Estado", "ManejaBaseRteFte",
                "ManejaBaseRteIva", "ManejaRteIca", "Nombre", "NombreComercial", "Plazo",
                "Telefono", "TipoIdentificacion", "Observaciones", "CodigoVendedor"
        );
        // IF NOT EXISTS makes this a no-op on an existing table, so edits to the column list above
        // do not reach installed databases through this statement.
        getSqlDataBase().execSQL(sql);
        ValidarTabla();
    }

    @Override
    public void ValidarTabla() {
        // Entries carry a string index running from "0" to "27", a name and a SQL type. id is the
        // only entry with false in the fourth argument and true in the last, matching its
        // primary-key role.
        ArrayList<ColumnInfo> camposTabla = new ArrayList<ColumnInfo>();
        camposTabla.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        camposTabla.add(new ColumnInfo("1", "NumeroIdentificacion", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("2", "DigitoVerificacion", "INTEGER", true, "", false));
        camposTabla.add(new ColumnInfo("3", "Apellido1", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("4", "Apellido2", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("5", "AutoRetenedor", "INTEGER", true, "", false));
        camposTabla.add(new ColumnInfo("6", "Celular", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("7", "CodigoRegimenTributario", "INTEGER", true, "", false));
        camposTabla.add(new ColumnInfo("8", "CodigoTipoTercero", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("9", "Contacto1", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("10", "ContactoCartera", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("11", "Cupo", "INTEGER", true, "", false));
        camposTabla.add(new ColumnInfo("12", "Descuento", "REAL", true, "", false));
        camposTabla.add(new ColumnInfo("13", "DescuentoAuxiliar", "REAL", true, "", false));
        camposTabla.add(new ColumnInfo("14", "Direccion", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("15", "Email", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("16", "Error", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("17", "Estado", "INTEGER", true, "", false));
        camposTabla.add(new ColumnInfo("18", "ManejaBaseRteFte", "INTEGER", true, "", false));
        camposTabla.add(new ColumnInfo("19", "ManejaBaseRteIva", "INTEGER", true, "", false));
        camposTabla.add(new ColumnInfo("20", "ManejaRteIca", "INTEGER", true, "", false));
        camposTabla.add(new ColumnInfo("21", "Nombre", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("22", "NombreComercial", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("23", "Plazo", "INTEGER", true, "", false));
        camposTabla.add(new ColumnInfo("24", "Telefono", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("25", "TipoIdentificacion", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("26", "Observaciones", "TEXT", true, "", false));
        camposTabla.add(new ColumnInfo("27", "CodigoVendedor", "TEXT", true, "", false));

        ValidarCamposTabla(camposTabla);
    }

}
