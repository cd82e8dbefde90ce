/*
 * Describes the application licence as a model: product and edition, serial, company and
 * enterprise limits, the client's identification, and the service contract expiry and message.
 */
package co.com.calnonia.hginetmovil.model.configuration;

import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.model.Model;

import java.util.Calendar;
import java.util.Date;

public class Licencia extends Model {
    public int IdAplicativo;
    public String NombreAplicativo;

    public int IdEdicionAplicativo;
    public String NombreEdicionAplicativo;

    public String Serial;
    public int CantidadCompanias;
    public int CantidadEmpresas;

    //Identificacion Cliente
    public String TipoDocumento;
    public String Nit;
    public String Dv;
    public String RazonSocial;
    public String TipoDocumentoTexto;

    //Contrato Servicio
    public Date ContratoServicioVencimiento;
    public String ContratoServicioValidacion;
    public String Mensaje;

    /**
     * Lays out the product name, then document type with number and check digit, then the message,
     * and the serial on its own line after a "Serial:" heading; null fields print as "null".
     */
    public String toString() {
        return String.format("%s\n%s: %s-%s\n%s\nSerial:\n%s", this.NombreAplicativo, this.TipoDocumento, this.Nit, this.Dv, this.Mensaje, this.Serial);
    }

    /**
     * Builds a fixed test licence in memory with preset values for every field, including id 1,
     * one company and 99 enterprises.
     */
    public static Licencia ObtenerLicenciaPrueba() {
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, so 0 is January. Only year, month and day are set, and the
        // time of day stays as it was when getInstance ran.
        cal.set(2017, 0, 1); //(año, mes (comienza en 0 - 11), día (1-31)
        Licencia licencia = new Licencia();
        licencia.id = 1;
        licencia.IdAplicativo = 10;
        licencia.NombreAplicativo = "HGInet Móvil";
        licencia.IdEdicionAplicativo = 3;
        licencia.NombreEdicionAplicativo = "Edición Avanzada";
        licencia.Serial = "SERIAL DE PRUEBA";
        licencia.CantidadCompanias = 1;
        licencia.CantidadEmpresas = 99;
        licencia.TipoDocumento = "NI";
        licencia.Nit = "0";
        licencia.Dv = "4";
        licencia.RazonSocial = "Empresa Demo";
        licencia.ContratoServicioVencimiento = cal.getTime();
        // Fixed validation text kept as given; it is stored and not computed here.
        licencia.ContratoServicioValidacion = "idmp+S2JX9iINSz0odJ61w==";
        // The message is derived from the expiry date just set, formatted to minutes, so it always
        // matches ContratoServicioVencimiento.
        licencia.Mensaje = "Licencia válida hasta " + ExtDateTime.ConvertirFechaFormato(licencia.ContratoServicioVencimiento, FormatoFecha.FechaHoraMin);
        return licencia;
    }

}
