/*
 * Keeps rows in TblProductosTercero that tie a Tercero code to a product line, a group, a product
 * code and a linked code. Each row also carries a price, a price-list number, a discount, a
 * currency, a reference, an order value and an error text. CreateTable creates the table when it
 * is missing, and ValidarTabla then passes the same 13 columns, in CREATE order, to the inherited
 * ValidarCamposTabla.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.TerceroProducto;

import java.util.ArrayList;

public class TerceroProductoRepository extends DaoDataAccess<TerceroProducto> {
    public TerceroProductoRepository(android.content.Context context) {
        super(context, "TblProductosTercero" , "id", false);
    }

    @Override
    protected void OnAdding(TerceroProducto terceroProducto){ super.OnAdding(terceroProducto);}

    @Override
    public void CreateTable() {
        // Orden is INTEGER in this table but TEXT in TblProductos, so ORDER BY on it sorts
        // numerically here and as text there. Precio and Descuento are REAL and ListaPrecio is
        // INTEGER.
        getSqlDataBase().execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (id INTEGER PRIMARY KEY AUTOINCREMENT,Tercero TEXT,CodigoLinea TEXT,CodigoGrupo TEXT,CodigoProducto TEXT,CodigoVinculado TEXT,Precio REAL,ListaPrecio INTEGER,Descuento REAL,CodigoMoneda TEXT,RefTercero TEXT,Orden INTEGER,Error TEXT);",getTableName()));
        ValidarTabla();
    }

    @Override
    public void ValidarTabla(){
        ArrayList<ColumnInfo> camposValidar = new ArrayList<>();
        camposValidar.add(new ColumnInfo("0", "id", "INTEGER", false,"",true));
        camposValidar.add(new ColumnInfo("1", "Tercero","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("2", "CodigoLinea","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("3", "CodigoGrupo","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("4", "CodigoProducto","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("5", "CodigoVinculado","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("6", "Precio","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("7", "ListaPrecio","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("8", "Descuento","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("9", "CodigoMoneda","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("10", "RefTercero","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("11", "Orden","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("12", "Error","TEXT",true,"",false));
        ValidarCamposTabla(camposValidar);
    }
}
