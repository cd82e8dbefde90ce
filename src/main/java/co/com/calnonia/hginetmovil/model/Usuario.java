/*
 * User record holding credentials and links to seller, profile, area and company. It also carries
 * the app and database version numbers, a Token with its expiry date, and the GPS tracking
 * interval.
 */
package co.com.calnonia.hginetmovil.model;

import java.util.Date;

public class Usuario extends Model {

    public String Nombre;
    public String Clave;
    public Date FechaUltimoIngreso;
    public int Estado;
    public int ListaPrecio;
    public String CodigoVendedor;
    public String NombreVendedor;
    public String CodigoPerfil;
    public String NombrePerfil;
    public String CodigoArea;
    public String NombreArea;
    public String CodigoCompania;
    public int CodigoEmpresa;
    public String VersionName;
    public int VersionCode;
    public String Dato1;
    public String Token;
    public int VersionDataBase;
    public Date FechaVigenciaToken;
    public String UsuarioNombre;
    public int TiempoSeguimientoGps;
    public String Correo;
}
