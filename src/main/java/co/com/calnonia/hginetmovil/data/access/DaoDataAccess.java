/*
 * Maps the public fields of a Model subclass to the columns of one SQLite table by reflection,
 * giving insert, update, delete, lookup and schema operations on that table. The constructor picks
 * one of two database helpers and fixes the table and key-column names. Most operations open the
 * database lazily through getSqlDataBase, run one statement and release the handle and the last
 * cursor through Close in a finally block, so no connection is kept between calls. Writes turn
 * field values into strings, with dates in a fixed format, and reads parse the cursor text back by
 * the field's declared type. Some writes call the OnAdding/OnAdded, OnEditing/OnEdited and
 * OnDeleting/OnDeleted hooks inherited from DataAccess around the statement. Failures are mostly
 * caught, logged through ErrorModel and ExcepcionController, and turned into false, null or an
 * empty result instead of being thrown.
 */
package co.com.calnonia.hginetmovil.data.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.DatabaseHelper;
import co.com.calnonia.hginetmovil.data.DatabaseHelperConfig;
import co.com.calnonia.hginetmovil.data.TableInfo;
import co.com.calnonia.hginetmovil.data.repository.IRepository;
import co.com.calnonia.hginetmovil.helpers.ExtBigDecimal;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.model.ErrorModel;
import co.com.calnonia.hginetmovil.model.Model;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The type Dao data access.
 *
 * @param <T> el tipo del modelo
 */
public class DaoDataAccess<T extends Model> extends DataAccess<T> implements IRepository {

    /**
     * Gets context.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Gets table name.
     *
     * @return the table name
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Gets key name.
     *
     * @return the key name
     */
    public String getKeyName() {
        return keyName;
    }

    /**
     * Chosen once in the constructor. It is the source of every sqlDataBase handle this instance
     * opens.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Cached handle, created on demand by getSqlDataBase and set back to null by Close, so it
     * normally lives only for the span of one operation.
     */
    private SQLiteDatabase sqlDataBase;
    /**
     * Holds the cursor of the latest query so that Close can release it. Each new query overwrites
     * the reference.
     */
    private Cursor mCursor;

    /**
     * Protected and not final: EliminarTabla(String) swaps it for one call. It is written unquoted
     * into the SQL text of most statements here.
     */
    protected String tableName;
    /**
     * Column name matched against model field names in Guardar and used in the WHERE clause of
     * Actualizar, Obtener(String) and Eliminar(int).
     */
    protected String keyName;
    private Context context;

    /**
     * Instantiates a new Dao data access.
     *
     * @param context    the context
     * @param tableName  the table name for data
     * @param keyName    the key name
     * @param isConfigDB the is config db
     */
    public DaoDataAccess(Context context, String tableName, String keyName, Boolean isConfigDB) {

        // The context is checked first. A null tableName or keyName fails later with a
        // NullPointerException from length(), after the helper object already exists.
        if (context == null) {
            throw new NullPointerException("context no puede ser null");
        }
        // isConfigDB is a Boolean, so passing null throws a NullPointerException when it is
        // unboxed here.
        if (!isConfigDB) {
            databaseHelper = new co.com.calnonia.hginetmovil.data.DatabaseHelper(context);
        } else {
            databaseHelper = new DatabaseHelperConfig(context);
        }
        // Only empty names are rejected. Whitespace-only names pass and surface later as SQL
        // errors inside the operations.
        if (tableName.length() == 0)
            throw new IllegalArgumentException("tableName no puede estar vacío");
        if (keyName.length() == 0)
            throw new IllegalArgumentException("keyName no puede estar vacío");

        this.keyName = keyName;
        this.tableName = tableName;
        this.context = context;
        Log.d("DaoDataAccess", "DB: " + databaseHelper.getDatabaseName() + " - TBL: " + this.tableName);
    }

    /**
     * Gets sql data base.
     *
     * @return the sql data base
     */
    protected SQLiteDatabase getSqlDataBase() {
        // Writes also go through this handle. SQLiteOpenHelper normally returns a writable
        // database from getReadableDatabase and falls back to read-only only when it cannot open
        // for writing.
        if (sqlDataBase == null) {
            sqlDataBase = databaseHelper.getReadableDatabase();
        }
        return sqlDataBase;
    }

    /**
     * Close.
     */
    private void Close() {
        // Releases the database and then the cursor. The isOpen and isClosed guards let several
        // nested calls each run Close without failing, for example Eliminar(int) after Obtener has
        // already closed.
        if (sqlDataBase != null && sqlDataBase.isOpen()) {
            sqlDataBase.close();
        }
        sqlDataBase = null;
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
    }

    /**
     * Obtiene la información de la tabla Nombre, nombre original y tipo de dato de los campos
     *
     * @return Lista de objetos ColumnInfo
     */
    public TableInfo ObtenerInformacion() {
        ArrayList<ColumnInfo> lista = new ArrayList<>();
        try {
            String sql = "PRAGMA table_info('" + tableName + "');";
            mCursor = getSqlDataBase().rawQuery(sql, null);
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    ColumnInfo columnInfo = new ColumnInfo();
                    columnInfo.id = mCursor.getString(0);
                    columnInfo.name = mCursor.getString(1);
                    columnInfo.type = mCursor.getString(2);
                    // SQLite reports notnull as 0 or 1, read here as text. pk is the column's
                    // 1-based position in the primary key, so with a composite key only the first
                    // key column compares equal to "1".
                    if (mCursor.getString(3).equals("1")) {
                        columnInfo.notnull = true;
                    } else {
                        columnInfo.notnull = false;
                    }
                    // getString returns null when the column has no declared default.
                    columnInfo.default_value = mCursor.getString(4);
                    if (mCursor.getString(5).equals("1")) {
                        columnInfo.pk = true;
                    } else {
                        columnInfo.pk = false;
                    }
                    lista.add(columnInfo);
                }
                // Both return paths build a TableInfo. After a failure it holds only the columns
                // read before the error.
                return new TableInfo(tableName, lista);
            }

        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error obteniendo información: %s", tableName), e);
            ExcepcionController.CrearLog(context, e);
        } finally {
            Close();
        }
        return new TableInfo(tableName, lista);
    }


    /**
     * Validación de los tipos de datos permitidos.
     *
     * @param clase tipo de dato
     * @return Boolean boolean
     */
    static boolean ValidarTipoDato(Class<?> clase) {
        // Matching is by exact class identity, so a subclass such as java.sql.Timestamp is
        // rejected. Any field of another type is silently skipped by every read and write in this
        // class. Being accepted here does not mean a method converts the type; each method's own
        // branch list decides that.
        @SuppressWarnings("rawtypes")
        Class[] tipos = {
                BigDecimal.class, Boolean.class, Byte.class, Calendar.class, Date.class, DateFormat.class
                , Double.class, Float.class, Integer.class, Short.class, String.class
                , boolean.class, byte.class, double.class, float.class, int.class, short.class,
                co.com.calnonia.hginetmovil.model.Error.class
        };
        for (int index = 0; index < tipos.length; index++) {
            if (tipos[index] == clase)
                return true;
        }
        return false;
    }

    /**
     * Crée un campo en la tabla de la db especificada.
     *
     * @param columnInfo El campo a agregar a la tabla.
     * @return True si se pudo agregar el campo Caso contrario false.
     */
    public boolean CrearCampo(ColumnInfo columnInfo) {
        // Only the four SQLite storage class names are allowed, and the check is case-sensitive,
        // so "integer" or "VARCHAR" makes the method return false.
        String[] tiposPermitido = {"INTEGER", "REAL", "TEXT", "BLOB"};
        try {
            // SQLite's ALTER TABLE ADD COLUMN cannot add a PRIMARY KEY column, so key columns are
            // refused before any SQL runs.
            if (columnInfo.pk) {
                throw new Exception("El campo " + columnInfo.name + " clave no puede ser creado.");
            }
            if (!Arrays.asList(tiposPermitido).contains(columnInfo.type)) {
                throw new Exception(String.format("El tipo de dato %s para el campo %s de la tabla %s es incorrecto.", columnInfo.type, columnInfo.name, tableName));
            }
            StringBuilder sql = new StringBuilder();
            // With name saldo, type REAL and default 0 this builds "ALTER TABLE t ADD COLUMN saldo
            // REAL  NULL  DEFAULT '0' ;". The extra spaces are harmless to SQLite.
            sql.append("ALTER TABLE ").append(tableName).append(" ADD COLUMN ").append(columnInfo.name).append(" ").append(columnInfo.type).append(" ");
            // SQLite refuses to add a NOT NULL column through ALTER TABLE unless it has a non-null
            // default. Without one, execSQL throws and the method returns false.
            if (columnInfo.notnull) {
                sql.append(" NOT NULL ");
            } else {
                sql.append(" NULL ");
            }
            // The default is written as a quoted text literal. Column affinity converts it for
            // INTEGER or REAL columns, so '0' is stored as the number 0.
            if (!columnInfo.default_value.equals("")) {
                sql.append(" DEFAULT '").append(columnInfo.default_value).append("' ");
            }
            sql.append(";");
            getSqlDataBase().execSQL(sql.toString());
            Log.i("Crear Campo", String.format("Se creó el campo %s en la tabla: %s", columnInfo.name, tableName));
        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error creando el campo %s en la tabla: %s", columnInfo.name, tableName), e);
            ExcepcionController.CrearLog(context, e);
            // The same false covers the two validation exceptions above and any SQL error.
            return false;
        } finally {
            Close();
        }
        return true;
    }

    /**
     * Valida si los campos de la tabla existen y crea los que faltan.
     *
     * @param columnInfoArrayList lista de campos a validar
     */
    public void ValidarCamposTabla(ArrayList<ColumnInfo> columnInfoArrayList) {
        // Reads the schema once, then calls CrearCampo for each requested column whose name is not
        // found by exact, case-sensitive comparison. The list is not refreshed, so a name repeated
        // in the input is attempted twice; the second ALTER fails inside CrearCampo, which logs it
        // and returns false. Results of CrearCampo are not reported to the caller.
        TableInfo tableInfo;
        tableInfo = ObtenerInformacion();
        for (ColumnInfo col : columnInfoArrayList) {
            try {
                boolean encontrado = false;
                for (ColumnInfo colDb : tableInfo.columns) {
                    if (colDb.name.equals(col.name)) {
                        encontrado = true;
                        break;
                    }
                }
                if (!encontrado) {
                    CrearCampo(col);
                }
            } catch (Exception e) {
                ErrorModel.printFormattedError(String.format("Error validando la tabla: %s", tableName), e);
                ExcepcionController.CrearLog(context, e);
            }
        }
    }

    /**
     * Guarda los datos del modelo.
     *
     * @param model the model
     * @return true si guarda exitosamente
     */
    @Override
    public boolean Guardar(T model) {
        // Builds one ContentValues from the public fields, including inherited ones, and inserts
        // it. A field that is null is left out, so the column's default applies.
        try {
            boolean ok = false;
            Class<?> type = model.getClass();
            if (type != null) {
                Field[] fields = type.getFields();
                ContentValues values = new ContentValues();
                for (Field field : fields) {
                    try {
                        Class<?> fieldType = field.getType();
                        if (ValidarTipoDato(fieldType)) {
                            field.setAccessible(true);
                            Object value = field.get(model);
                            if (value != null) //Obvia el que agregue al autoincrementable
                            {
                                // The key is sent only when its text is not "0". With id 0 the
                                // column is omitted and SQLite assigns the row id; with id 15 the
                                // row is inserted as "15".
                                if (field.getName().equals(keyName) && !String.valueOf(value).equals("0")) {
                                    values.put(field.getName(), String.valueOf(value));
                                } else if (!field.getName().equals(keyName)) {
                                    // Byte values are parsed back to a byte so they go in as a
                                    // number. Error, Calendar, DateFormat and primitive byte pass
                                    // ValidarTipoDato but match no branch here, so they are not
                                    // written on insert.
                                    if (fieldType == Byte.class) {
                                        values.put(field.getName(), Byte.parseByte(String.valueOf(field.get(model))));
                                    } else if (fieldType == Date.class) {
                                        String date = ExtDateTime.ConvertirFechaFormato((Date) value, FormatoFecha.FechaTHoraMinSeg);
                                        values.put(field.getName(), date);
                                    } else if (field.getType() == Integer.class
                                            || field.getType() == Double.class
                                            || field.getType() == Float.class
                                            || field.getType() == Short.class
                                            || field.getType() == Boolean.class
                                            || field.getType() == BigDecimal.class
                                            || field.getType() == String.class
                                            || fieldType == int.class
                                            || fieldType == boolean.class
                                            || fieldType == double.class
                                            || fieldType == float.class
                                            || fieldType == short.class
                                    ) {
                                        // Stored as text, for example Boolean true becomes "true",
                                        // which is what Boolean.parseBoolean in Obtener expects on
                                        // the way back.
                                        values.put(field.getName(), String.valueOf(value));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ErrorModel.printFormattedError(String.format("Error agregando %s\n fila:%s", tableName, field.getName()), e);
                        ExcepcionController.CrearLog(context, e);
                    }
                }
                try {
                    // OnAdding runs before the insert and OnAdded after it, both inside this try.
                    OnAdding(model);
                    getSqlDataBase().insert(tableName, null, values);
                    Log.v("Insert: ", "" + values);
                    OnAdded(model);
                } catch (SQLiteConstraintException exception) {
                    if (exception.getMessage().contains("code 19")) {
                        Actualizar(model);
                    }
                }
                // ok records that the insert step ran. Neither the row id returned by insert nor
                // the result of Actualizar affects it.
                ok = true;
            }
            return ok;

        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error agregando datos: %s", tableName), e);
            ExcepcionController.CrearLog(context, e);
            return false;
        } finally {
            Close();
        }
    }

    /**
     * Actualiza los datos del modelo.
     *
     * @param model the model
     * @return true si guarda exitosamente
     */
    @Override
    public boolean Actualizar(T model) {
        // Builds "UPDATE t SET a = ?,b = null,... WHERE key = ?;" over every accepted public
        // field, the key column included. For id 7, nombre "Ana" and a null fecha, the fields
        // become "id = ?,nombre = ?,fecha = null" with args ["7","Ana"], and then "7" is added for
        // the WHERE.
        try {
            boolean ok = false;
            Class<?> type = model.getClass();
            if (type != null) {
                Field[] fields = type.getFields();


                StringBuilder sql = new StringBuilder();
                sql.append("UPDATE ").append(tableName).append(" SET ");
                List<Object> bindArgs = new ArrayList<>();

                for (Field field : fields) {
                    try {
                        Class<?> fieldType = field.getType();
                        if (ValidarTipoDato(fieldType)) {
                            field.setAccessible(true);
                            Object value = field.get(model);
                            // Null values go in as a literal null instead of a bound argument, so
                            // the column is cleared and not skipped, unlike in Guardar.
                            if (value != null) {
                                if (fieldType == Date.class) {
                                    String date = ExtDateTime.ConvertirFechaFormato((Date) value, FormatoFecha.FechaTHoraMinSeg);
                                    sql.append(field.getName()).append(" = ?,");
                                    bindArgs.add(date);
                                } else if (fieldType == co.com.calnonia.hginetmovil.model.Error.class) {
                                    String errorConvertido = value.toString();
                                    sql.append(field.getName()).append(" = ?,");
                                    bindArgs.add(errorConvertido);
                                } else if (fieldType == String.class) {
                                    String texto = value.toString();
                                    sql.append(field.getName()).append(" = ?,");
                                    bindArgs.add(texto);
                                } else {
                                    String otro = String.valueOf(field.get(model));
                                    sql.append(field.getName()).append(" = ?,");
                                    bindArgs.add(otro);
                                }
                            } else {
                                sql.append(field.getName()).append(" = ").append("null,");
                            }
                        }
                    } catch (Exception e) {
                        ErrorModel.printFormattedError(String.format("Error Actualizando %s\n fila:%s", tableName, field.getName()), e);
                        ExcepcionController.CrearLog(context, e);
                    }

                }
                // Drops the trailing comma. If no field was accepted, it removes the space after
                // SET instead; the statement is then invalid, execSQL throws and the method
                // returns false.
                sql.deleteCharAt(sql.length() - 1).append(" WHERE ").append(keyName).append(" = ?;");
                // The WHERE value comes from Model.id and not from the field named keyName, so the
                // keyName column must hold the model's id.
                bindArgs.add(String.valueOf(((Model) model).id));
                // The edit hooks wrap only the execSQL call. Field conversion errors above do not
                // stop them from running.
                OnEditing(model);
                getSqlDataBase().execSQL(sql.toString(), bindArgs.toArray());
                OnEdited(model);
                ok = true;
            }
            return ok;
        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error actualizando datos: %s", tableName), e);
            ExcepcionController.CrearLog(context, e);
            return false;
        } finally {
            Close();
        }
    }

    /**
     * Actualizar campo boolean.
     *
     * @param model       el modelo
     * @param columnName  campo a actualizar
     * @param columnValue nuevo valor
     * @return La acción se ejecutó con éxito.
     */
    @Override
    public boolean ActualizarCampo(T model, String columnName, Object columnValue) {
        // Writes one column. The model supplies only its class's field list, and columnValue
        // supplies the value. The statement has no WHERE clause, so the value is written to that
        // column in every row of the table.
        try {
            boolean ok = false;
            Class<?> type = model.getClass();
            if (type != null) {
                Field[] fields = type.getFields();


                StringBuilder sql = new StringBuilder();
                sql.append("UPDATE ").append(tableName).append(" SET ");
                List<Object> bindArgs = new ArrayList<>();

                for (Field field : fields) {
                    try {
                        if (field.getName().equals(columnName)) {
                            Class<?> fieldType = field.getType();
                            if (ValidarTipoDato(fieldType)) {
                                field.setAccessible(true);
                                // The value is taken from columnValue and not read from the model.
                                // A Date-typed column needs a Date here, or the cast throws and
                                // the field is left out.
                                Object value = columnValue;
                                if (value != null) {
                                    if (fieldType == Date.class) {
                                        String date = ExtDateTime.ConvertirFechaFormato((Date) value, FormatoFecha.FechaTHoraMinSeg);
                                        sql.append(field.getName()).append(" = ?,");
                                        bindArgs.add(date);
                                    } else if (fieldType == co.com.calnonia.hginetmovil.model.Error.class) {
                                        String errorConvertido = value.toString();
                                        sql.append(field.getName()).append(" = ?,");
                                        bindArgs.add(errorConvertido);
                                    } else if (fieldType == String.class) {
                                        String texto = value.toString();
                                        sql.append(field.getName()).append(" = ?,");
                                        bindArgs.add(texto);
                                    } else {
                                        String otro = String.valueOf(value);
                                        sql.append(field.getName()).append(" = ?,");
                                        bindArgs.add(otro);
                                    }
                                } else {
                                    sql.append(field.getName()).append(" = ").append("null,");
                                }
                            }
                            // Stops at the first field with a matching name, whether or not its
                            // type was accepted.
                            break;
                        }
                    } catch (Exception e) {
                        ErrorModel.printFormattedError(String.format("Error Actualizando %s\n fila:%s", tableName, field.getName()), e);
                        ExcepcionController.CrearLog(context, e);
                    }

                }
                // If no field matched or the conversion failed, only the space after SET is
                // removed, leaving invalid SQL; execSQL throws and the result is false.
                sql.deleteCharAt(sql.length() - 1);
                getSqlDataBase().execSQL(sql.toString(), bindArgs.toArray());
                ok = true;
            }
            return ok;
        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error actualizando datos: %s", tableName), e);
            ExcepcionController.CrearLog(context, e);
            return false;
        } finally {
            Close();
        }
    }


    /**
     * Elimina la información de una tabla con base en su id
     *
     * @param id id del registro a eliminar
     * @return true si se eliminó correctamente
     */
    @Override
    public boolean Eliminar(int id) {
        // The int id is written straight into the SQL. The row is loaded first so the delete hooks
        // receive the model.
        try {

            StringBuilder sql = new StringBuilder();
            sql.append("DELETE FROM ").append(tableName).append(" WHERE ").append(keyName).append(" = ").append(id).append(";");
            // Obtener closes the database in its own finally block, and the next getSqlDataBase
            // call reopens it.
            T model = Obtener(String.valueOf(id));
            // A missing row is thrown and caught below, so the method returns false with no hooks
            // and no delete.
            if (model == null)
                throw new IllegalArgumentException(String.format("el objeto con id %s no fue encontrado", id));
            OnDeleting(model);
            getSqlDataBase().execSQL(sql.toString());
            OnDeleted(model);
            return true;
        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error eliminando datos: %s", tableName), e);
            ExcepcionController.CrearLog(context, e);
            return false;
        } finally {
            Close();
        }
    }

    /**
     * Eliminar all data.
     *
     * @param resetIncrement the reset increment
     * @return the boolean
     */
    @Override
    public boolean Eliminar(boolean resetIncrement) {
        // Removes every row and reports the table name to the OnDeleted overload. No OnDeleting
        // hook runs here.
        try {

            String sql = "DELETE FROM " + tableName + ";";
            getSqlDataBase().execSQL(sql);
            OnDeleted(tableName);

            // The reset runs only after the delete succeeded. Its own boolean result is ignored,
            // so this method still returns true if the reset fails.
            if (resetIncrement) {
                ReiniciarAutonumerico();
            }

            return true;
        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error eliminando datos: %s", tableName), e);
            ExcepcionController.CrearLog(context, e);
            return false;
        } finally {
            Close();
        }
    }

    /**
     * Elimina la información de una tabla con base en un campos especificado
     *
     * @param where           columna
     * @param search          dato a buscar
     * @param resetIncrement  the reset increment
     * @return the boolean
     */
    @Override
    public boolean Eliminar(String where, String search, boolean resetIncrement) {
        try {

            // The column name is placed into the SQL text and the value is bound. String.valueOf
            // turns a null search into the text "null", so rows whose column is SQL NULL are not
            // matched.
            String sql = "DELETE FROM " + tableName + " WHERE " + where + " = ?;";
            getSqlDataBase().execSQL(sql, new Object[]{String.valueOf(search)});

            if (resetIncrement) {
                ReiniciarAutonumerico();
            }

            return true;
        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error eliminando datos: %s", tableName), e);
            ExcepcionController.CrearLog(context, e);
            return false;
        } finally {
            Close();
        }
    }

    /**
     * Elimina la información de una tabla con base en un campos especificado
     *
     * @param where El campo de consulta en caso de que se requiera hacer una busqueda
     * @return true si se eliminó correctamente
     */
    @Override
    public boolean Eliminar(String where) {
        try {
            // where is a raw SQL condition: "estado = 2" gives "DELETE FROM t WHERE estado = 2;".
            // An empty string makes invalid SQL and returns false. No hooks run and no counter is
            // reset.
            String sql = "DELETE FROM " + tableName + " WHERE " + where + ";";
            getSqlDataBase().execSQL(sql);
            return true;
        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error eliminando datos: %s", tableName), e);
            ExcepcionController.CrearLog(context, e);
            return false;
        } finally {
            Close();
        }
    }


    /**
     * Obtiene una lista de datos de una tabla y los convierte a una entidad del modelo.
     *
     * @param selection El campo de consulta en caso de que se requiera hace una busqueda
     * @param args      los valores sobre los cuales se comparara el campo seleccionado
     * @param groupBy   grupo
     * @param orderBy   ordenar
     * @param limit     limite
     * @return La lista de registros de la tabla.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<T> Obtener(String selection, String[] args, String groupBy, String orderBy, String limit) {
        // T is read from the generic superclass, so the runtime class must directly extend
        // DaoDataAccess with a concrete type, as in a subclass declared DaoDataAccess<Cliente>.
        // Otherwise the cast to ParameterizedType or to Class throws and an empty list is
        // returned. The model class needs a public no-argument constructor for newInstance.
        List<T> list = new ArrayList<>();
        try {
            ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            Class<T> clazz = (Class<T>) parameterizedType.getActualTypeArguments()[0];
            Field[] fields = clazz.getFields();
            // All columns are selected. The HAVING argument is fixed to null, and limit is SQL
            // text such as "10" or "5,10".
            mCursor = getSqlDataBase().query(tableName, null, selection, args, groupBy, null, orderBy, limit);
            while (mCursor.moveToNext()) {
                // Each row gets a fresh instance, so fields with no matching column or a NULL
                // value keep the constructor's value.
                T model = clazz.newInstance();
                for (Field field : fields) {
                    try {
                        Class<?> type = field.getType();
                        if (ValidarTipoDato(type)) {
                            // getColumnIndex returns -1 for a field with no column. The getString
                            // call then throws; the catch below logs it and moves on to the next
                            // field.
                            int columnIndex = mCursor.getColumnIndex(field.getName());
                            String value = mCursor.getString(columnIndex);

                            field.setAccessible(true);
                            if (value != null) // Si tiene información
                            {
                                if (type == Date.class) {
                                    java.util.Date date = ExtDateTime.getDateTimeFromString(value);
                                    if (date != null)
                                        field.set(model, date);
                                } else if (type == Integer.class || type == int.class) {
                                    // parseInt fails on text such as "3.0" from a REAL column.
                                    // That one field is logged and keeps its default.
                                    field.set(model, Integer.parseInt(value));
                                } else if (type == Double.class || type == double.class) {
                                    // The cursor's text of a REAL keeps six significant digits only.
                                    field.set(model, mCursor.getDouble(columnIndex));
                                } else if (type == Short.class || type == short.class) {
                                    field.set(model, Short.parseShort(value));
                                } else if (type == Float.class || type == float.class) {
                                    field.set(model, mCursor.getFloat(columnIndex));
                                } else if (type == Boolean.class || type == boolean.class) {
                                    // parseBoolean is true only for the text "true" in any case. A
                                    // column holding 1 reads as false, while values written by
                                    // Guardar ("true") read back correctly.
                                    field.set(model, Boolean.parseBoolean(value));
                                } else if (type == BigDecimal.class) {
                                    field.set(model, ExtBigDecimal.getBigDecimalFormat(value));
                                } else if (type == String.class) {
                                    field.set(model, value);
                                } else if (type == co.com.calnonia.hginetmovil.model.Error.class) {
                                    field.set(model, co.com.calnonia.hginetmovil.model.Error.toObject(value));
                                }
                            }
                        }
                    } catch (Exception e) {
                        ErrorModel.printFormattedError(String.format("Error recuperando datos: Tabla %s - Campo %s", tableName, field.getName()), e);
                        ExcepcionController.CrearLog(context, e);
                    }
                }
                // The row is added even when some of its fields failed to convert.
                list.add(model);
            }
        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error recuperando datos: %s", tableName), e);
            ExcepcionController.CrearLog(context, e);
        } finally {
            Close();
        }
        // After an error partway through, the rows built before it are returned.
        return list;

    }

    /**
     * Obtiene una entidad con base en su id.
     *
     * @param id El ID del registro a consultar.
     * @return El registro del id proporcionado.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T Obtener(String id) {
        // Uses the same field mapping as the list overload, but only the first row matching the
        // key. The key value is bound, so any text id is compared by SQLite type affinity.
        T instance = null;
        try {
            ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            Class<T> clazz = (Class<T>) parameterizedType.getActualTypeArguments()[0];
            Field[] fields = clazz.getFields();

            // The instance is created before the query, so a class without a usable constructor
            // ends in the catch and returns null.
            T model = clazz.newInstance();

            String where = String.format("%s=?", keyName);

            mCursor = getSqlDataBase().query(tableName, null, where, new String[]{id}, null, null, null);
            if (mCursor.moveToFirst()) {
                for (Field field : fields) {
                    try {
                        Class<?> type = field.getType();
                        if (ValidarTipoDato(type)) {
                            int columnIndex = mCursor.getColumnIndex(field.getName());
                            String value = mCursor.getString(columnIndex);

                            field.setAccessible(true);
                            if (value != null) // Si tiene información
                            {
                                if (type == Date.class) {
                                    java.util.Date date = ExtDateTime.getDateTimeFromString(value);
                                    if (date != null)
                                        field.set(model, date);
                                } else if (type == Integer.class || type == int.class) {
                                    field.set(model, Integer.parseInt(value));
                                } else if (type == Double.class || type == double.class) {
                                    // The cursor's text of a REAL keeps six significant digits only.
                                    field.set(model, mCursor.getDouble(columnIndex));
                                } else if (type == Short.class || type == short.class) {
                                    field.set(model, Short.parseShort(value));
                                } else if (type == Float.class || type == float.class) {
                                    field.set(model, mCursor.getFloat(columnIndex));
                                } else if (type == Boolean.class || type == boolean.class) {
                                    field.set(model, Boolean.parseBoolean(value));
                                } else if (type == BigDecimal.class) {
                                    field.set(model, ExtBigDecimal.getBigDecimalFormat(value));
                                } else if (type == String.class) {
                                    field.set(model, value);
                                } else if (type == co.com.calnonia.hginetmovil.model.Error.class) {
                                    field.set(model, co.com.calnonia.hginetmovil.model.Error.toObject(value));
                                }
                            }
                        }
                    } catch (Exception e) {
                        ErrorModel.printFormattedError(String.format("Error recuperando datos: Tabla %s - Campo %s", tableName, field.getName()), e);
                        ExcepcionController.CrearLog(context, e);
                    }
                }
                // instance stays null when no row matches.
                instance = model;
            }
        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error recuperando datos: %s", tableName), e);
            ExcepcionController.CrearLog(context, e);
            // Returns null on any failure. The finally block still closes the database and cursor.
            return null;
        } finally {
            Close();
        }
        return instance;
    }

    public int ObtenerProximoId() {
        // Reads the column literally named id, not keyName. When the current maximum is 41, the
        // method returns 42.
        String sql = "SELECT MAX(id) FROM " + tableName;
        Cursor c = getSqlDataBase().rawQuery(sql, null);
        int id = 0;
        if (c != null) {
            c.moveToFirst();
            // The row from MAX is always present. On an empty table its value is NULL.
            id = c.getInt(0);
            c.close();
        }
        // Called after the local cursor is closed; this releases the shared handle because this
        // method has no finally block.
        Close();

        return ++id;

    }

    /**
     * Elimina la tabla actual de la db.
     *
     * @return True si la tabla se eliminó Caso contrario false.
     */
    @Override
    public boolean EliminarTabla() {
        // Without IF EXISTS, dropping a missing table throws and the method returns false.
        // OnDropped runs only after a successful drop.
        try {
            String sql = "DROP TABLE " + tableName + ";";
            getSqlDataBase().execSQL(sql);
            OnDropped(tableName);
            return true;
        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error Eliminando Tabla: %s ", tableName), e);
            ExcepcionController.CrearLog(context, e);
            return false;
        } finally {
            Close();
        }
    }

    /**
     * Elimina la tabla especificada de la db.
     *
     * @param tableName El nombre de la tabla a eliminar.
     * @return bool
     */
    @Override
    public boolean EliminarTabla(String tableName) {
        String tablaActual = this.tableName;
        try {
            boolean tablaEliminada = false;
            // The new name replaces this.tableName only during this call. The original name is
            // restored afterwards.
            this.tableName = tableName;
            // The inner call catches and logs its own errors and closes the database. The hook
            // therefore receives the temporary name, and its result is returned unchanged.
            tablaEliminada = EliminarTabla();
            return tablaEliminada;
        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error Eliminando Tabla: %s ", tableName), e);
            ExcepcionController.CrearLog(context, e);
            return false;
        } finally {
            // Restoring the name in finally keeps later calls on this instance pointed at the
            // original table even after a failure.
            this.tableName = tablaActual;
            Close();
        }
    }

    /**
     * Sets the counter SQLite keeps in sqlite_sequence for an AUTOINCREMENT table back to 0. The
     * next id is then one more than the largest remaining rowid: 1 after a full delete, or 6 if
     * row 5 is still there. If the database has no AUTOINCREMENT table, sqlite_sequence does not
     * exist and the method returns false.
     */
    @Override
    public boolean ReiniciarAutonumerico() {
        try {
            String sql = "UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='" + tableName + "';";
            getSqlDataBase().execSQL(sql);
            OnClearAutoNumeric(tableName);
            return true;
        } catch (Exception e) {
            ErrorModel.printFormattedError(String.format("Error reiniciando campo autonumérico: %s", tableName), e);
            ExcepcionController.CrearLog(context, e);
            return false;
        } finally {
            Close();
        }
    }

    @Override
    public void CreateTable() {
        // not implemented
    }

    @Override
    public void ValidarTabla() {
        // not implemented
    }
}
