/*
 * Plain model of licence data as the web service returns it: third-party identification,
 * application and edition with station, enterprise and company counts, and registration details
 * such as session, IP and dates.
 */
package co.com.calnonia.hginetmovil.model.configuration;

import co.com.calnonia.hginetmovil.model.Model;

import java.util.Date;

public class LicenciaWS extends Model {
    public String TipoIdentificacion;
    public String NitTercero;
    public String RazonSocial;

    //Aplicativo
    public int Codigo_aplicativo;
    public int Aplicativo;
    public String NombreAplicativo;
    public int Edicion;
    public String NombreEdicion;
    public String Serial;
    public int NumeroEstaciones;
    public int NumeroEmpresas;
    public int NumeroCompanias;

    //Registro
    public int Empresa;
    public int Sesion;
    public String Ip;
    public Date FechaRegistro;
    public Date FechaRetiro;
    public int Tipo;
    /**
     * Here the check digit is an int, while Licencia keeps it as a String.
     */
    public int Dv;
    public int Estado;
    public int NumeroAccesos;
}
