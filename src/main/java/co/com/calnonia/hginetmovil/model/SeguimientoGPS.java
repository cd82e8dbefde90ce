/*
 * One GPS tracking point tied to a document and a device, with position, altitude, accuracy, speed
 * and course.
 */
package co.com.calnonia.hginetmovil.model;

import java.util.Date;

public class SeguimientoGPS extends Model {
    public Date Fecha;
    public int Accion;
    public String Transaccion;
    public int IdDocumento;
    public int Documento;
    public String Imei;
    public String DeviceId;
    /**
     * Coordinates are held as strings, so nothing here enforces a numeric range on them.
     */
    public String Latitud;
    public String Longitud;
    public String Altura;
    public String Precision;
    public String Velocidad;
    public String Curso;
    public String Usuario;
    public String Observaciones;
    public int Sincronizado;
    public Error Error;

}
