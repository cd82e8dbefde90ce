/*
 * Records an exception as a storable model with its capture time, message and full stack trace
 * text, and renders it as a readable multi-line view.
 */
package co.com.calnonia.hginetmovil.model.configuration;

import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.model.Model;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class Excepcion extends Model {

    public Date Fecha;
    public String Mensaje;
    public String StackTrace;

    public Excepcion() {
    }

    /**
     * Stamps the current system time when the record is built, not when the error was thrown.
     * Mensaje may be null when the exception carries no message.
     */
    public Excepcion(Exception ex) {
        this.Fecha = ExtDateTime.ObtenerFechaActualSistema();
        this.Mensaje = ex.getMessage();
        this.StackTrace = getStackTrace(ex);
    }

    /**
     * Prints the whole trace, including causes, into an in-memory writer and returns the collected
     * text.
     */
    public static String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    public String toView(){
        return "Id: " + this.id +
                "\nFecha: " + ExtDateTime.ConvertirFechaFormato(this.Fecha, FormatoFecha.FechaTHoraMin) +
                "\nMensaje:" + Mensaje +
                "\nTraza:" + StackTrace;
    }
}
