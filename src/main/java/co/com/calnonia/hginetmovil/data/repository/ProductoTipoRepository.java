/*
 * Stores rows with a Codigo and a Descripcion text column in TblProductosTipos, keyed by an
 * autoincrement id. CreateTable creates the table if it is absent and then, through ValidarTabla,
 * passes the same three columns in the same order to ValidarCamposTabla.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Tipo;

import java.util.ArrayList;

public class ProductoTipoRepository extends DaoDataAccess<Tipo> {
    public ProductoTipoRepository(android.content.Context context) {
        super(context, "TblProductosTipos", "id", false);
    }
    @Override
    protected void OnAdding(Tipo tipo){ super.OnAdding(tipo);}
    @Override
    public void CreateTable() {
        getSqlDataBase().execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (id INTEGER PRIMARY KEY AUTOINCREMENT,Codigo TEXT,Descripcion TEXT);",getTableName()));
        ValidarTabla();
    }

    @Override
    public void ValidarTabla(){
        ArrayList<ColumnInfo> camposValidar = new ArrayList<>();
        camposValidar.add(new ColumnInfo("0", "id", "INTEGER", false,"",true));
        camposValidar.add(new ColumnInfo("1", "Codigo","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("2", "Descripcion","TEXT",true,"",false));
        ValidarCamposTabla(camposValidar);
    }
}
