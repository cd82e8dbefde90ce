/*
 * Holds rows in TblProductosSaldos, keyed by an autoincrement id, that carry a year and a period,
 * a quantity, a warehouse code, a company number, a product code, a cost, and lot, size and color
 * fields with their descriptions. CreateTable creates the table when it is missing and then calls
 * ValidarTabla, which lists the same 14 columns in CREATE order for the inherited
 * ValidarCamposTabla.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Saldo;

import java.util.ArrayList;

public class SaldoRepository extends DaoDataAccess<Saldo> {
    public SaldoRepository(android.content.Context context) {
        super(context, "TblProductosSaldos", "id", false);
    }

    @Override
    protected void OnAdding(Saldo saldo){ super.OnAdding(saldo); }

    @Override
    public void CreateTable(){
        // Anyo, Periodo and CodigoEmpresa are INTEGER and Cantidad and Costo are REAL, while
        // VencimientoLote is TEXT, so SQLite compares lot dates as strings. CodigoProducto is
        // plain TEXT, with no unique or foreign-key constraint declared in this DDL.
        getSqlDataBase().execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (id INTEGER PRIMARY KEY AUTOINCREMENT,Anyo INTEGER,Periodo INTEGER,Cantidad REAL,CodigoBodega TEXT,CodigoEmpresa INTEGER,CodigoProducto TEXT,Costo REAL,Lote TEXT,Talla TEXT,TallaDescripcion TEXT,Color TEXT,ColorDescripcion TEXT,VencimientoLote TEXT);",getTableName()));
        ValidarTabla();
    }

    @Override
    public void ValidarTabla(){
        ArrayList<ColumnInfo> camposValidar = new ArrayList<>();
        camposValidar.add(new ColumnInfo("0", "id","INTEGER",false,"",true));
        camposValidar.add(new ColumnInfo("1", "Anyo","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("2", "Periodo","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("3", "Cantidad","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("4", "CodigoBodega","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("5", "CodigoEmpresa","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("6", "CodigoProducto","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("7", "Costo","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("8", "Lote","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("9", "Talla","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("10", "TallaDescripcion","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("11", "Color","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("12", "ColorDescripcion","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("13", "VencimientoLote","TEXT",true,"",false));
        ValidarCamposTabla(camposValidar);
    }
}
