/*
 * Error record built from a message and an optional exception. All three constructors end in the
 * five-argument one. That constructor stores code, type and date, merges the message with the
 * exception text into the error field, then prints any stack trace and logs the result under the
 * tag "Error". printFormattedError does the same merge and logging without creating an object.
 * toString puts date, time, code, type and text on one line.
 */
package co.com.calnonia.hginetmovil.model;

import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.model.enums.CodigoError;
import co.com.calnonia.hginetmovil.model.enums.TipoError;

import java.util.Date;

public class ErrorModel extends Model {
    public String error;
    public int id;
    public CodigoError codigo_error;
    public TipoError tipo_error;
    public Date fecha;

    /**
     * Defaults to ERROR_NO_CONTROLADO, TipoError.Ninguno and the current system date.
     */
    public ErrorModel(String error, Exception ex) {
        this(error, CodigoError.ERROR_NO_CONTROLADO, ex, TipoError.Ninguno, ExtDateTime.ObtenerFechaActualSistema());
    }

    public ErrorModel(String error, Exception ex, Date date_error) {
        this(error, CodigoError.ERROR_NO_CONTROLADO, ex, TipoError.Ninguno, date_error);
    }

    public ErrorModel(String error, CodigoError codigo, Exception ex, TipoError tipo_error, Date date_error) {
        this.codigo_error = codigo;
        this.tipo_error = tipo_error;
        this.fecha = date_error;

        // formatError must run before printError, because printError logs the error field that
        // formatError fills.
        formatError(error, ex);
        printError(ex);
    }

    private void printError(Exception ex) {
        if (ex != null) {
            ex.printStackTrace();
        }
        Log.e("Error", error);
    }

    private void formatError(String error, Exception ex) {
        // ("Fallo", ex with message "timeout") gives "Fallo\n timeout", and ("", ex) gives just
        // "timeout". A null message throws NullPointerException here.
        if (!error.isEmpty()) {
            this.error = ex != null ? String.format("%s\n %s", error, ex.getMessage()) : error;
        } else if (ex != null) {
            this.error = ex.getMessage();
        }
    }

    public static void printFormattedError(String error, Exception ex) {
        String error_format = error;

        // Same merge rule as formatError, but the result goes only to the log.
        if (!error.isEmpty()) {
            error_format = ex != null ? String.format("%s\n %s", error, ex.getMessage()) : error;
        } else if (ex != null) {
            error_format = ex.getMessage();
        }

        if (ex != null) {
            ex.printStackTrace();
        }
        Log.e("Error", error_format);
    }

    public static void printFormattedError(String error) {
        Log.e("Error", error);
    }

    @Override
    public String toString() {
        // %tF prints the date as year-month-day, and %<tR reuses the same argument to print
        // hour:minute.
        return String.format("%tF %<tR ->%s - %s (%s)", fecha, codigo_error, tipo_error, error);
    }
}
