/*
 * Plain holder for extra license details: contract date, third-party data, allowed company counts,
 * validity flag, message, web service path, serial and available version. RespuestaLicenciamiento
 * holds one under DatosAdicionales.
 */
package co.com.calnonia.hginetmovil.license.response;

import java.util.Date;

public class InformacionAdicional {
    public Date FechaContrato;
    public String TipoIdTercero;
    public String RazonSocialTercero;
    public short DvTercero;
    public int NumeroEmpresasApp;
    public int NumeroCompaniasApp;
    public String DescripcionAplicativo;
    public String DescripcionEdicion;
    public boolean LicenciaValida;
    public String Mensaje;
    public String RutaServiciosWeb;
    public String SerialAplicativo;
    public String VersionDisponible;
}
