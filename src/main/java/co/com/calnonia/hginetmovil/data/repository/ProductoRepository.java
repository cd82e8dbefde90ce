/*
 * Keeps the local SQLite table of product records. The constructor binds the repository to
 * TblProductos with id as key, CreateTable issues the DDL and then calls ValidarTabla, and
 * ValidarTabla builds the expected list of 52 columns and passes it to the inherited
 * ValidarCamposTabla. Reading and writing rows is left to the DaoDataAccess base class, typed here
 * to Producto. The column layout appears twice, once in the CREATE statement and once as
 * ColumnInfo entries, and both copies list the columns in the same order, so a change to one has
 * to be mirrored in the other.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Producto;

import java.util.ArrayList;

public class ProductoRepository extends DaoDataAccess<Producto> {
    /**
     * The key column name "id" passed here is the column the CREATE statement declares as INTEGER
     * PRIMARY KEY AUTOINCREMENT, so SQLite assigns its values on insert; the last argument is
     * false, as in every other repository in this package.
     */
    public ProductoRepository(Context context) {
        super(context,"TblProductos", "id",false);
    }

    /**
     * Adds nothing to the inherited OnAdding: it forwards the product unchanged, so adding a
     * Producto goes through the same steps as any other DaoDataAccess entity.
     */
    @Override
    protected void OnAdding(Producto producto){
        super.OnAdding(producto);
    }

    @Override
    public void CreateTable() {
        // IF NOT EXISTS turns this statement into a no-op when the table already exists, so a
        // column added to this text reaches only newly created tables and never alters an existing
        // one. Dates such as FechaActualizacion and the promotion dates are stored as INTEGER,
        // prices and percentages as REAL, and Foto as BLOB.
        getSqlDataBase().execSQL( String.format("CREATE TABLE IF NOT EXISTS %s (id INTEGER PRIMARY KEY AUTOINCREMENT,AIU INTEGER,ActualizaPrecio INTEGER,AplicaICA INTEGER,Codigo TEXT,CodigoAlterno TEXT,CodigoClase TEXT,CodigoEAN TEXT,CodigoGrupo TEXT,CodigoLinea TEXT,CodigoMoneda TEXT,CodigoParametro1 TEXT,CodigoParametro2 TEXT,CodigoParametro3 TEXT,CodigoParametro4 TEXT,CodigoParametro5 TEXT,CodigoParametro6 TEXT,CodigoTarifaIVA TEXT,CodigoTarifaImpuesto1 TEXT,CodigoTarifaRteFte TEXT,CodigoTipo TEXT,CodigoUnidad TEXT,CodigoUnidadCompra TEXT,Compuesto INTEGER,Descripcion TEXT,Descuento REAL,DescuentoPromocion REAL,FechaActualizacion INTEGER,FechaFinPromocion INTEGER,FechaInicioPromocion INTEGER,Foto BLOB,ImpuestoConsumo REAL,ManejaLote INTEGER,Marcado INTEGER,Orden TEXT,ParametroTexto1 TEXT,ParametroTexto2 TEXT,ParametroTexto3 TEXT,Porcentaje REAL,Precio1 REAL,Precio2 REAL,Precio3 REAL,Precio4 REAL,Precio5 REAL,Precio6 REAL,Precio7 REAL,Precio8 REAL,Puntos INTEGER,ValidarKardex INTEGER,Vigente INTEGER,Movil INTEGER,Ecommerce INTEGER);", getTableName() ) );

        // Runs after the CREATE so the column list is handed over in both cases, whether the table
        // was just made or was already there.
        ValidarTabla();
    }


    @Override
    public void ValidarTabla(){
        // Each entry gives, in order, a position string counting up from "0", the column name, its
        // SQL type, a boolean, an empty string and a second boolean; only the id entry has the two
        // booleans the other way round (false, then true).
        ArrayList<ColumnInfo> camposValidar = new ArrayList<>();
        camposValidar.add(new ColumnInfo("0", "id", "INTEGER", false,"",true));
        camposValidar.add(new ColumnInfo("1", "AIU"," INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("2", "ActualizaPrecio","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("3", "AplicaICA","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("4", "Codigo","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("5", "CodigoAlterno","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("6", "CodigoClase","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("7", "CodigoEAN","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("8", "CodigoGrupo","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("9", "CodigoLinea","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("10", "CodigoMoneda","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("11", "CodigoParametro1","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("12", "CodigoParametro2","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("13", "CodigoParametro3","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("14", "CodigoParametro4","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("15", "CodigoParametro5","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("16", "CodigoParametro6","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("17", "CodigoTarifaIVA","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("18", "CodigoTarifaImpuesto1","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("19", "CodigoTarifaRteFte","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("20", "CodigoTipo","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("21", "CodigoUnidad","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("22", "CodigoUnidadCompra","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("23", "Compuesto","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("24", "Descripcion","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("25", "Descuento","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("26", "DescuentoPromocion","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("27", "FechaActualizacion","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("28", "FechaFinPromocion","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("29", "FechaInicioPromocion","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("30", "Foto","BLOB",true,"",false));
        camposValidar.add(new ColumnInfo("31", "ImpuestoConsumo","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("32", "ManejaLote","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("33", "Marcado","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("34", "Orden","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("35", "ParametroTexto1","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("36", "ParametroTexto2","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("37", "ParametroTexto3","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("38", "Porcentaje","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("39", "Precio1","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("40", "Precio2","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("41", "Precio3","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("42", "Precio4","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("43", "Precio5","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("44", "Precio6","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("45", "Precio7","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("46", "Precio8","REAL",true,"",false));
        camposValidar.add(new ColumnInfo("47", "Puntos","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("48", "ValidarKardex","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("49", "Vigente","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("50", "Movil","INTEGER",true,"",false));
        // The last position, "51", is the 52nd column of the CREATE statement, Ecommerce; a new
        // column needs the next position here and the same place in the CREATE text.
        camposValidar.add(new ColumnInfo("51", "Ecommerce","INTEGER",true,"",false));
        // Hands the full expected layout to the base class method, which decides what happens to
        // columns that differ from it.
        ValidarCamposTabla(camposValidar);
    }
}
