/*
 * Opens the app's SQLite database through SQLiteOpenHelper and migrates its schema in onUpgrade.
 * The framework compares the version stored in the database file with the version given to the
 * constructor. It calls onCreate for a database with no version, which here only writes a log
 * line. It calls onUpgrade when the stored version is lower. onUpgrade runs version blocks in
 * ascending order, adding columns and tables with execSQL, and most blocks move the local
 * oldVersion to their target. SQL failures are caught and printed rather than rethrown, so a
 * failed statement does not stop the migration, and the framework records the new version once
 * onUpgrade returns.
 */
package co.com.calnonia.hginetmovil.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.helpers.Log;

/**
 * SQLiteOpenHelper does not open the file at construction. The first getWritableDatabase or
 * getReadableDatabase call opens it, and that call is when onCreate or onUpgrade runs, inside a
 * transaction.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private Context context;

	public DatabaseHelper(Context context) {
		// The version passed here is what the framework compares against the stored version to
		// decide whether to call onCreate, onUpgrade or neither. Raising it is what triggers the
		// blocks in onUpgrade.
		super(context, Config.getDatabaseName(), null, Config.VersionBaseDatos);
		this.context = context;
	}

	/**
	 * The caller picks the name and version. In onUpgrade, a block below 12 runs only when this
	 * version equals its target, and a later block runs for any version at or above its target.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// A null factory makes the platform use its default cursors.
		super(context, name, factory, version);
		this.context = context;
	}

	// Each block applies the changes for one target schema version
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The blocks inside this guard chain by reassigning oldVersion, so the value can reach 12
		// before the later blocks test it.
		if (oldVersion < 12) {
			// Both ends must match exactly. For an upgrade from 1 to 3, this block needs
			// newVersion 2 and the next block needs oldVersion 2, so neither runs.
			if (oldVersion == 1 && newVersion == 2) {

				Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
				try {
					db.execSQL("ALTER TABLE TblConfiguracionUsuarios ADD COLUMN FechaUltimoIngreso TEXT;");
					// The date string is computed once, so every existing row gets the same
					// upgrade-time timestamp. It is spliced into the SQL text between single
					// quotes.
					db.execSQL("UPDATE TblConfiguracionUsuarios SET FechaUltimoIngreso = '" + ExtDateTime.ConvertirFechaFormato(ExtDateTime.ObtenerFechaActualSistema(), FormatoFecha.FechaTHoraMinSeg) + "';");
				} catch (SQLException Exception) {
					Exception.printStackTrace();
				}
				Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			}

			if (oldVersion == 2 && newVersion == 3) {

				Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);

				try {
					db.execSQL("ALTER TABLE TblConfiguracionUsuarios ADD COLUMN ListaPrecio TEXT;");
					// Every existing row gets the text '3'. If the ALTER above throws, this UPDATE
					// and the Dato1 ALTER are skipped, because all three share one try.
					db.execSQL("UPDATE TblConfiguracionUsuarios SET ListaPrecio = '3';");
					db.execSQL("ALTER TABLE TblConfiguracionUsuarios ADD COLUMN Dato1 TEXT;");
				} catch (SQLException Exception) {
					Exception.printStackTrace();
				}
				Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			}

			// This block accepts either 4 or 5 as the target. For 3 to 5, it creates the table,
			// sets oldVersion to 4, and the next block then matches 4 to 5 and adds IdTercero.
			if (oldVersion == 3 && (newVersion == 4 || newVersion == 5)) {

				Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);

				try {
					db.execSQL("CREATE TABLE IF NOT EXISTS TblTercerosVinculados (id INTEGER PRIMARY KEY AUTOINCREMENT, Codigo TEXT, CodigoBarrio TEXT, CodigoEan TEXT, CodigoSector TEXT, CodigoTercero TEXT, CodigoVendedor TEXT, CodigoZona TEXT, Direccion TEXT, Nombre TEXT, Telefono TEXT);");
				} catch (SQLException Exception) {
					Exception.printStackTrace();
				}

				Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
				// This reassignment is what lets the following block's oldVersion == 4 test
				// succeed within the same call.
				oldVersion = 4;
			}

			if (oldVersion == 4 && newVersion == 5) {

				Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);

				try {
					db.execSQL("ALTER TABLE TblTerceros ADD COLUMN IdTercero INTEGER;");
				} catch (SQLException Exception) {
					Exception.printStackTrace();
				}

				Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
				oldVersion = 5;
			}

			// From here up to 12, each block needs newVersion equal to its target but accepts any
			// lower oldVersion. An upgrade from 3 to 6 runs only this block, since the two blocks
			// above need newVersion 4 or 5.
			if (oldVersion < 6 && newVersion == 6) {

				Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);

				try {
					db.execSQL("ALTER TABLE TblTerceros ADD COLUMN Observaciones TEXT;");
				} catch (SQLException Exception) {
					Exception.printStackTrace();
				}

				Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
				oldVersion = 6;
			}

			if (oldVersion < 7 && newVersion == 7) {

				Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);

				try {
					// IF NOT EXISTS lets this statement succeed when the table is already present,
					// so no exception is printed in that case.
					db.execSQL("CREATE TABLE IF NOT EXISTS TblLogExcepciones (id INTEGER PRIMARY KEY AUTOINCREMENT,Fecha TEXT,Mensaje TEXT,StackTrace TEXT);");
				} catch (SQLException Exception) {
					Exception.printStackTrace();
				}

				Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
				oldVersion = 7;
			}

			if (oldVersion < 8 && newVersion == 8) {
				Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);

				try {
					db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN PrecioUnitario INTEGER;");
				} catch (SQLException Exception) {
					Exception.printStackTrace();
				}

				Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
				oldVersion = 8;
			}

			if (oldVersion < 9 && newVersion == 9) {

				Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);

				try {
					db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN CalculoIva INTEGER;");
				} catch (SQLException Exception) {
					Exception.printStackTrace();
				}

				Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
				oldVersion = 9;
			}

			if (oldVersion < 10 && newVersion == 10) {
				Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
				try {
					db.execSQL("ALTER TABLE TblProductos ADD COLUMN Movil INTEGER;");
					db.execSQL("ALTER TABLE TblProductos ADD COLUMN Ecommerce INTEGER;");
				} catch (SQLException Exception) {
					Exception.printStackTrace();
				}
				Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
				oldVersion = 10;
			}

			if (oldVersion < 11 && newVersion == 11) {
				Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
				try {
					// The table and all its rows are removed. Without IF EXISTS, a missing table
					// raises SQLException, which is printed, and oldVersion still becomes 11.
					db.execSQL("DROP TABLE TblCartera;");
				} catch (SQLException Exception) {
					Exception.printStackTrace();
				}
				Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
				oldVersion = 11;
			}

			// All three statements share one try. If the first ALTER fails, the GPS table below is
			// not created in this call.
			if (oldVersion < 12 && newVersion == 12) {
				Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
				try {
					db.execSQL("ALTER TABLE TblTransaccionesOpcionExtra ADD COLUMN SeguimientoGPS INTEGER;");
					db.execSQL("ALTER TABLE TblConfiguracionUsuarios ADD COLUMN TiempoSeguimientoGPS INTEGER;");
					// The 16 block later adds Observaciones, DeviceId and Imei to this table, so
					// it relies on the table created here.
					db.execSQL("CREATE TABLE IF NOT EXISTS TblSeguimientoGps (id INTEGER PRIMARY KEY AUTOINCREMENT,Fecha TEXT,Accion INTEGER,Usuario TEXT,IdDocumento INTEGER,Transaccion TEXT,Documento INTEGER,Latitud TEXT,Longitud TEXT,Precision TEXT,Altura TEXT,Velocidad TEXT,Curso TEXT,Sincronizado INTEGER,Error TEXT);");
				} catch (SQLException Exception) {
					Exception.printStackTrace();
				}
				Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
				// When newVersion is 12, none of the later blocks run, since each needs newVersion
				// to be at least 14.
				oldVersion = 12;
			}
		}

		// This block and all later ones sit outside the below-12 guard, so they depend only on
		// oldVersion and newVersion. Each one runs when the requested version is at or above its
		// own target. For example, a 30 to 42 upgrade runs every block from 31 through 42.
		if (oldVersion < 14 && newVersion >= 14) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				// These seven statements share one try. The first one to throw skips the rest of
				// this list, but oldVersion still becomes 14 and the later blocks still run.
				db.execSQL("ALTER TABLE TblDocumentos ADD COLUMN TmpPorcentajeDescuentoDetalle REAL;");
				db.execSQL("ALTER TABLE TblProductosSaldos ADD COLUMN Talla TEXT;");
				db.execSQL("ALTER TABLE TblProductosSaldos ADD COLUMN Color TEXT;");
				db.execSQL("ALTER TABLE TblDocumentosDetalles ADD COLUMN Talla TEXT;");
				db.execSQL("ALTER TABLE TblDocumentosDetalles ADD COLUMN Color TEXT;");
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN TerceroRefCia INTEGER;");
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN NombreTerceroRef TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			// Moving oldVersion here changes what the later log lines print as the old version.
			// The next block's oldVersion < 15 test would hold with the original value as well.
			oldVersion = 14;
		}

		if (oldVersion < 15 && newVersion >= 15) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN FactorDescripcion TEXT;");
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN FactorHabilita INTEGER;");
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN FactorNoCantidad INTEGER;");
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN FactorTotalCantidad INTEGER;");
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN FactorValidaCantidad INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 15;
		}

		if (oldVersion < 16 && newVersion >= 16) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				// These ALTERs assume TblSeguimientoGps exists. If it does not, the first
				// statement throws and the remaining four statements in this try, including the
				// two TblConfiguracionUsuarios columns, are skipped.
				db.execSQL("ALTER TABLE TblSeguimientoGps ADD COLUMN Observaciones TEXT;");
				db.execSQL("ALTER TABLE TblSeguimientoGps ADD COLUMN DeviceId TEXT;");
				db.execSQL("ALTER TABLE TblSeguimientoGps ADD COLUMN Imei TEXT;");
				db.execSQL("ALTER TABLE TblConfiguracionUsuarios ADD COLUMN VersionCode INTEGER;");
				db.execSQL("ALTER TABLE TblConfiguracionUsuarios ADD COLUMN VersionName TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 16;
		}

		if (oldVersion < 17 && newVersion >= 17) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblConfiguracionUsuarios ADD COLUMN VersionDataBase INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 17;
		}

		if (oldVersion < 18 && newVersion >= 18) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblDocumentosDetalles ADD COLUMN ProductoNombre TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 18;
		}

		if (oldVersion < 19 && newVersion >= 19) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				// From this block on, most statements get their own try. A column that already
				// exists makes SQLite reject only that one ALTER, and the other columns are still
				// added.
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN ManejaCuotas INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN EncBodega INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN DetDescripcion1 INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN DetLote INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN DetTalla INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN DetColor INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN DetSerie1 INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN DetSerie2 INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblProductosSaldos ADD COLUMN TallaDescripcion TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblProductosSaldos ADD COLUMN ColorDescripcion TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 19;
		}

		if (oldVersion < 20 && newVersion >= 20) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblDocumentosDetalles ADD COLUMN Serie2 TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 20;
		}

		if (oldVersion < 21 && newVersion >= 21) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				// Each ALTER in this block has its own try, so the three TblTransacciones columns
				// and the eight TblParametrosMovil columns are added independently of one another.
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN DetAutoincrementaSerie INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN DetSerie INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN DetSerie3 INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN SerieDescripcion TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN SerieValidacion TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN Serie1Descripcion TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN Serie1Validacion TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN Serie2Descripcion TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN Serie2Validacion TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN Serie3Descripcion TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN Serie3Validacion TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 21;
		}

		if (oldVersion < 22 && newVersion >= 22) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblDocumentosDetalles ADD COLUMN Serie3 TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 22;
		}

		if (oldVersion < 23 && newVersion >= 23) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblDocumentos ADD COLUMN EnviaEmail TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 23;
		}

		// No block targets 24. An upgrade from 23 to 24 changes nothing here, and one from 23 to
		// 25 runs only this block.
		if (oldVersion < 25 && newVersion >= 25) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN FactorCalculoSeries INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 25;
		}

		if (oldVersion < 26 && newVersion >= 26) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblDocumentos ADD COLUMN IdSeguridad TEXT;");
			} catch (Exception Exception) {
				Exception.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE TblDocumentosDetalles ADD COLUMN IdSeguridad TEXT;");
			} catch (Exception Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 26;
		}

		if (oldVersion < 27 && newVersion >= 27) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN FactorCalculoSeries INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 27;
		}

		if (oldVersion < 28 && newVersion >= 28) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN EdadPorFechaDocumento INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 28;
		}

		if (oldVersion < 29 && newVersion >= 29) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblProductos ADD COLUMN FechaActualizacion INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 29;
		}

		if (oldVersion < 30 && newVersion >= 30) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				// Separate tries mean ImpresoraAddress is still added when the ImpresoraNombre
				// ALTER fails.
				db.execSQL("ALTER TABLE TblConfiguracionEmpresas ADD COLUMN ImpresoraNombre TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblConfiguracionEmpresas ADD COLUMN ImpresoraAddress TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 30;
		}

		if (oldVersion < 31 && newVersion >= 31) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				// All eighteen statements share one try. A failure on any TblParametrosMovil
				// column also skips the TblProductos CodigoParametro columns that follow it.
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN MovilCampo1 INTEGER;");
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN MovilCampo2 INTEGER;");
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN MovilCampo3 INTEGER;");
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN MovilCampo4 INTEGER;");
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN DescripcionParametro1 TEXT;");
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN DescripcionParametro2 TEXT;");
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN DescripcionParametro3 TEXT;");
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN DescripcionParametro4 TEXT;");
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN DescripcionParametro5 TEXT;");
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN DescripcionParametro6 TEXT;");
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN DescripcionDato1 TEXT;");
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN DescripcionDato2 TEXT;");
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN DescripcionDato3 TEXT;");
				db.execSQL("ALTER TABLE TblProductos ADD COLUMN CodigoParametro2 TEXT;");
				db.execSQL("ALTER TABLE TblProductos ADD COLUMN CodigoParametro3 TEXT;");
				db.execSQL("ALTER TABLE TblProductos ADD COLUMN CodigoParametro4 TEXT;");
				db.execSQL("ALTER TABLE TblProductos ADD COLUMN CodigoParametro5 TEXT;");
				db.execSQL("ALTER TABLE TblProductos ADD COLUMN CodigoParametro6 TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				// This statement sits in its own try, so the TblParametrosProducto table is
				// created even when one of the ALTERs above has failed.
				db.execSQL("CREATE TABLE IF NOT EXISTS TblParametrosProducto (id INTEGER PRIMARY KEY AUTOINCREMENT,Parametro INTEGER,Descripcion TEXT,CodigoParametro TEXT);");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			oldVersion = 31;
		}

		// No blocks target 32 or 33. For example, 31 to 33 runs nothing in this method, and 31 to
		// 34 runs only this block.
		if (oldVersion < 34 && newVersion >= 34) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblConfiguracionEmpresas ADD COLUMN TamanoImpresion INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				// IF NOT EXISTS means an already present TblProductosTercero is left as is,
				// keeping its columns and rows.
				db.execSQL("CREATE TABLE IF NOT EXISTS TblProductosTercero (id INTEGER PRIMARY KEY AUTOINCREMENT,Tercero TEXT,CodigoLinea TEXT,CodigoGrupo TEXT,CodigoProducto TEXT,CodigoVinculado TEXT,Precio REAL,ListaPrecio INTEGER,Descuento REAL,CodigoMoneda TEXT,RefTercero TEXT,Orden INTEGER,Error TEXT);");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 34;
		}

		if (oldVersion < 37 && newVersion >= 37) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblTerceros ADD COLUMN CodigoVendedor TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN DocVendedorUsuario INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN MostrarSaldoCero INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 37;
		}

		if (oldVersion < 38 && newVersion >= 38) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				// SQLite fills this new column with the DEFAULT value for rows already in the
				// table, so existing rows read Estado 1 rather than NULL. The table itself is
				// created by the block that targets 4 or 5.
				db.execSQL("ALTER TABLE TblTercerosVinculados ADD COLUMN Estado INTEGER DEFAULT(1);");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 38;
		}

		if (oldVersion < 39 && newVersion >= 39) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				db.execSQL("ALTER TABLE TblTercerosTipos ADD COLUMN TipoUsuario INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblProductosSaldos ADD COLUMN VencimientoLote TEXT;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblTransacciones ADD COLUMN ManejaProductoGratis INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			try {
				db.execSQL("ALTER TABLE TblDocumentosDetalles ADD COLUMN ProductoGratis INTEGER;");
			} catch (SQLException Exception) {
				Exception.printStackTrace();
			}

			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
			oldVersion = 39;
		}

		// This block's test uses newVersion == 42, not >=. So 39 to 42 runs it and 39 to 43 does
		// not. It is the last block and leaves oldVersion unchanged.
		if (oldVersion < 42 && newVersion == 42) {
			Log.v("DatabaseHelper", "Inicio versión anterior " + oldVersion + " -  nueva " + newVersion);
			try {
				// Each of these four statements has its own try that catches any Exception, so
				// one failing ALTER does not skip the others.
				db.execSQL("ALTER TABLE TblDocumentosDetalles ADD COLUMN IdSeguridadDocumento TEXT DEFAULT('00000000-0000-0000-0000-000000000000');");
			} catch (Exception Exception) {
				Exception.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE TblParametrosMovil ADD COLUMN TiempoSincronizacionGPS INTEGER;");
			} catch (Exception Exception) {
				Exception.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE TblConfiguracionUsuarios ADD COLUMN Token TEXT;");
			} catch (Exception Exception) {
				Exception.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE TblConfiguracionUsuarios ADD COLUMN FechaVigenciaToken TEXT;");
			} catch (Exception Exception) {
				Exception.printStackTrace();
			}
			Log.v("DatabaseHelper", "Fin versión anterior " + oldVersion + " -  nueva " + newVersion);
		}
	}

	/**
	 * The framework calls this only when the file has no stored version. It then records the
	 * constructor's version, so onUpgrade runs later only after that version is raised.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// This uses the platform logger directly, not the project's Log helper used in onUpgrade,
		// and it is the only statement here; no table is created in this method.
		android.util.Log.w("onCreate", "Creó: " + Config.getDatabaseName());
	}
}
