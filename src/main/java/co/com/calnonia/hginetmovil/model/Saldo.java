/*
 * Stock balance for a CodigoProducto and CodigoBodega in a given Anyo and Periodo. It is broken
 * down by Lote, Talla and Color with their descriptions, lot expiry, cost and quantity.
 */
package co.com.calnonia.hginetmovil.model;

import java.util.Date;

public class Saldo extends Model {

    public int CodigoEmpresa;
    public int Anyo;
    public int Periodo;
    public String CodigoProducto;
    public String CodigoBodega;
    public String Lote;
    public String Talla;
    public String TallaDescripcion;
    public String Color;
    public String ColorDescripcion;
    public Date VencimientoLote;
    public double Costo;
    public double Cantidad;

    public Saldo(){

    }

    /**
     * The parameters are not in field order. They start with anyo and cantidad, and put color
     * before colorDescripcion but tallaDescripcion last. Several neighboring parameters share the
     * type String, so a call with swapped arguments still compiles.
     */
    public Saldo(int anyo, double cantidad, String codigoBodega, int codigoEmpresa, String codigoProducto, double costo, String lote, int periodo, String talla, String color, String colorDescripcion, String tallaDescripcion, Date vencimientoLote) {
        Anyo = anyo;
        Cantidad = cantidad;
        CodigoBodega = codigoBodega;
        CodigoEmpresa = codigoEmpresa;
        CodigoProducto = codigoProducto;
        Costo = costo;
        Lote = lote;
        Periodo = periodo;
        Talla = talla;
        Color = color;
        ColorDescripcion = colorDescripcion;
        TallaDescripcion = tallaDescripcion;
        VencimientoLote = vencimientoLote;
    }
}
