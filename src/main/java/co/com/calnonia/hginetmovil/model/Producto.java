/*
 * Product master record with classification codes, eight price lists, discounts, integer flags and
 * tax codes. getPrecio maps a price-list number onto the matching Precio field, so a caller can
 * choose a price by number instead of naming the field.
 */
package co.com.calnonia.hginetmovil.model;

import java.util.Date;

public class Producto extends Model {

    public String Codigo;
    public String Descripcion;
    public String CodigoAlterno;
    public String CodigoTipo;
    public String CodigoClase;
    public String CodigoGrupo;
    public String CodigoLinea;
    public String CodigoUnidad;
    public String CodigoMoneda;
    public int Vigente;
    public double Precio1;
    public double Precio2;
    public double Precio3;
    public double Precio4;
    public double Precio5;
    public double Precio6;
    public double Precio7;
    public double Precio8;
    public double Descuento;
    public double DescuentoPromocion;
    public int Compuesto;
    public int Marcado;
    public int Movil;
    public int ValidarKardex;
    public int ActualizaPrecio;
    public int ManejaLote;
    public int Ecommerce;
    public String CodigoUnidadCompra;
    public double Porcentaje;
    public String CodigoEAN;
    public String CodigoParametro1;
    public String ParametroTexto1;
    public String CodigoParametro2;
    public String ParametroTexto2;
    public String CodigoParametro3;
    public String ParametroTexto3;
    public String CodigoParametro4;
    public String CodigoParametro5;
    public String CodigoParametro6;
    public String CodigoTarifaIVA;
    public int AIU;
    public String CodigoTarifaRteFte;
    public int AplicaICA;
    public int Puntos;
    public Date FechaActualizacion;
    public double ImpuestoConsumo;
    public String CodigoTarifaImpuesto1;
    public String Orden;

    /**
     * Numbers 1 to 8 return Precio1 to Precio8. Any other value, including 0 or a negative number,
     * falls back to Precio1. For example, getPrecio(3) returns Precio3 and getPrecio(9) returns
     * Precio1.
     */
    public double getPrecio(int ListaPrecio) {
        switch (ListaPrecio) {
            case 1:return this.Precio1;
            case 2:return this.Precio2;
            case 3:return this.Precio3;
            case 4:return this.Precio4;
            case 5:return this.Precio5;
            case 6:return this.Precio6;
            case 7:return this.Precio7;
            case 8:return this.Precio8;
            default:return this.Precio1;
        }
    }
}
