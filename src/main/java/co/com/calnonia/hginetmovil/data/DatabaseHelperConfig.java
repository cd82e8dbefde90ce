/*
 * Opens the configuration database under the name from Config at schema version 2 and upgrades
 * version-1 databases by adding two count columns to TblLicencia; its onCreate only writes a log
 * line.
 */
package co.com.calnonia.hginetmovil.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import co.com.calnonia.hginetmovil.Config;

public class DatabaseHelperConfig extends DatabaseHelper {

    /**
     * Raising this makes Android call onUpgrade, which handles only the exact pair 1 to 2, so any
     * other old/new pair leaves the schema unchanged.
     */
    public static final int SCHEMA_VERSION = 2;

    public DatabaseHelperConfig(Context context) {
        super(context, Config.getDatabaseConfigName(), null, SCHEMA_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Configurando db
        if (oldVersion == 1 && newVersion == 2) {
            // The columns are added without defaults, so rows saved before the upgrade read null
            // for both counts.
            db.execSQL("ALTER TABLE TblLicencia ADD COLUMN CantidadCompanias INTEGER;");
            db.execSQL("ALTER TABLE TblLicencia ADD COLUMN CantidadEmpresas INTEGER;");
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.w("onCreate", "Ingreso");
    }

}
