/*
 * Keeps rows of a code, a description and a REAL value in TblImpuestosTarifa1, keyed by an
 * autoincrement id. CreateTable creates the table if it is absent and then, through ValidarTabla,
 * passes the same four columns to the inherited ValidarCamposTabla.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.TarifaImpuesto1;

import java.util.ArrayList;

public class TarifaImpuesto1Repository extends DaoDataAccess<TarifaImpuesto1> {
    public TarifaImpuesto1Repository(android.content.Context context) {
        super(context, "TblImpuestosTarifa1", "id", false);
    }

    @Override
    protected void OnAdding(TarifaImpuesto1 tarifa){ super.OnAdding(tarifa);}

    @Override
    public void CreateTable() {
        // Valor is REAL, so SQLite keeps it as a floating-point number, not as an exact decimal.
        getSqlDataBase().execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (id INTEGER PRIMARY KEY AUTOINCREMENT,Codigo TEXT,Descripcion TEXT,Valor REAL);",getTableName()));
        ValidarTabla();
    }

    @Override
    public void ValidarTabla(){
        ArrayList<ColumnInfo> camposValidar = new ArrayList<>();
        camposValidar.add(new ColumnInfo("0", "id", "INTEGER", false,"",true));
        camposValidar.add(new ColumnInfo("1", "Codigo","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("2", "Descripcion","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("3", "Valor","REAL",true,"",false));
        ValidarCamposTabla(camposValidar);
    }
}
