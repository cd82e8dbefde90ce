/*
 * Entry linked to a Tercero by both IdTercero and CodigoTercero, with its own address, phone, area
 * codes, seller and EAN. toStringCodigoNombre renders it as "Codigo - Nombre".
 */
package co.com.calnonia.hginetmovil.model;

public class TerceroVinculado extends Model{
    public int IdTercero;
    public String CodigoTercero;
    public String Codigo;
    public String Nombre;
    public String Direccion;
    public String Telefono;
    public String CodigoZona;
    public String CodigoSector;
    public String CodigoBarrio;
    public String CodigoVendedor;
    public String CodigoEan;
    public int Estado;
}
