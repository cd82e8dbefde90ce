/*
 * Stores location records in TblSeguimientoGps. Each row holds a date, an action code, a user,
 * document references, latitude, longitude and related readings kept as text, device identifiers,
 * a sync flag and an error text. CreateTable creates the table when it is missing and then passes
 * the expected 18 columns to ValidarCamposTabla through ValidarTabla. ProximoId reads the current
 * highest id to compute the next number.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;
import android.database.Cursor;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.SeguimientoGPS;

import java.util.ArrayList;

public class SeguimientoGPSRepository extends DaoDataAccess<SeguimientoGPS> {

    public SeguimientoGPSRepository(Context context) {
        super(context, "TblSeguimientoGps", "id", false);
    }

    @Override
    protected void OnAdding(SeguimientoGPS seguimientoGPS) {
        super.OnAdding(seguimientoGPS);
    }

    @Override
    public void CreateTable() {
        // Coordinates, precision, altitude, speed and course are TEXT columns, so they are stored
        // as strings in whatever format the caller writes them.
        getSqlDataBase().execSQL( String.format("CREATE TABLE IF NOT EXISTS %s (id INTEGER PRIMARY KEY AUTOINCREMENT,Fecha TEXT,Accion INTEGER,Usuario TEXT,IdDocumento INTEGER,Transaccion TEXT,Documento INTEGER,Latitud TEXT,Longitud TEXT,Precision TEXT,Altura TEXT,Velocidad TEXT,Curso TEXT,Observaciones TEXT,DeviceId TEXT,Imei TEXT,Sincronizado INTEGER,Error TEXT);", getTableName() ) );
        ValidarTabla();
    }

    /**
     * Returns one more than the largest id in the table, for example 42 when MAX(id) is 41. An
     * aggregate query always yields exactly one row, so moveToFirst has a row to land on even when
     * the table is empty. If the cursor is null, maxId stays 0 and the result is 1. The cursor is
     * closed as soon as its single value has been read.
     */
    public int ProximoId() {
        String tabla = getTableName();
        String sql = "SELECT MAX(id) FROM " + tabla;
        Cursor c = getSqlDataBase().rawQuery(sql,null);
        int maxId = 0;
        if (c != null){
            c.moveToFirst();
            maxId = c.getInt(0);
            c.close();
        }
        maxId++;
        return maxId;
    }

    @Override
    public void ValidarTabla(){
        ArrayList<ColumnInfo> camposValidar = new ArrayList<>();
        camposValidar.add(new ColumnInfo("0", "id", "INTEGER", false,"",true));
        camposValidar.add(new ColumnInfo("1", "Fecha","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("2", "Accion","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("3", "Usuario","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("4", "IdDocumento","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("5", "Transaccion","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("6", "Documento","INTEGER",true,"",false));
        camposValidar.add(new ColumnInfo("7", "Latitud","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("8", "Longitud","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("9", "Precision","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("10", "Altura","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("11", "Velocidad","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("12", "Curso","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("13", "Observaciones","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("14", "DeviceId","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("15", "Imei","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("16", "Sincronizado","TEXT",true,"",false));
        camposValidar.add(new ColumnInfo("17", "Error","TEXT",true,"",false));
        ValidarCamposTabla(camposValidar);
    }
}
