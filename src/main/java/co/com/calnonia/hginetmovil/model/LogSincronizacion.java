/*
 * Holds one synchronization log entry and turns it into readable text. An entry is built either
 * from just its code, description and direction, or from every field at once. toView replaces the
 * reflective listing inherited from Model with a fixed layout of labeled lines.
 */
package co.com.calnonia.hginetmovil.model;

import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;

import java.util.Date;

public class LogSincronizacion extends Model {


    public String Codigo;
    public String Descripcion;
    public int EnvioRecepcion;//1-Envio  2-Recepcion
    public Date Fecha;
    public String Clase;
    public String Accion;
    public String Servicio;
    public String Url;
    public String Interface;
    public String Metodo;
    public String Parametros;
    public String Observaciones;
    public String Error;

    public LogSincronizacion(){}

    /**
     * Fecha and the remaining text fields stay null. toView prints them as they are, except for
     * Error.
     */
    public LogSincronizacion(String codigo, String descripcion, int envioRecepcion) {
        Codigo = codigo;
        Descripcion = descripcion;
        EnvioRecepcion = envioRecepcion;
    }

    public LogSincronizacion(String codigo, String descripcion, int envioRecepcion, Date fecha, String clase, String accion, String servicio, String url, String anInterface, String metodo, String parametros, String observaciones, String error) {
        Codigo = codigo;
        Descripcion = descripcion;
        EnvioRecepcion = envioRecepcion;
        Fecha = fecha;
        Clase = clase;
        Accion = accion;
        Servicio = servicio;
        Url = url;
        Interface = anInterface;
        Metodo = metodo;
        Parametros = parametros;
        Observaciones = observaciones;
        Error = error;

    }

    @Override
    public String toView(boolean detallado) {

        // The empty string is written back onto the object, so it stays after the call. The
        // detailed view then ends with "Error:" and nothing after it, rather than "null".
        if (this.Error==null){
            this.Error="";
        }

        // Any value other than 1 is shown as "Recepción", not only 2.
        String proceso= (this.EnvioRecepcion==1)?"Envio":"Recepción";

        String msg=   "Mensaje: "+this.Observaciones+
                        "\n\nId: "+this.id+" - Cod: "+Codigo+" - "+Descripcion+
                        "\nFecha: "+ExtDateTime.ConvertirFechaFormato(this.Fecha,FormatoFecha.FechaTHoraMin)+
                        "\nProceso: "+proceso+
                        "\nServicio: "+this.Servicio+
                        "\nAcción: "+this.Accion+
                        "\nUrl: "+this.Url+
                        "\nInterface: "+this.Interface+
                        "\nMétodo: "+this.Metodo;

        // Only the detailed view gets the error line. The short view ends at the "Método" line.
        if (detallado){
            msg=msg+"\nError:"+this.Error;
        }

        return msg;
    }
}
