/*
 * Settings for one transaction type. It covers the numbering range and resolution data, defaults
 * for warehouse and Tercero, and the switches that decide which detail attributes are captured,
 * such as Lote, Serie, Talla and Color. It also holds freight, discount, VAT and date controls.
 * The class is a plain field holder with no behavior beyond what Model supplies.
 */
package co.com.calnonia.hginetmovil.model;

import java.util.Date;

public class Transaccion extends Model {
    public String Codigo;
    /**
     * Most switches are booleans. ControlExistencias, PrecioUnitario, Cuadre and CalculoIva are
     * ints, so they can carry more than two values.
     */
    public boolean Visible;
    public boolean Descuento;
    public int ControlExistencias;
    public String BodegaDefecto;
    public int PrecioUnitario;
    public int Empresa;
    public String Descripcion;
    public int TipoTransaccion;
    public boolean Estado;
    public String Resolucion;
    public int DocumentoInicial;
    public int DocumentoFinal;
    public Date FechaResolucion;
    public String Prefijo;
    public String Observacion;
    public boolean BloqueoFecha;
    public boolean CapturaPorDescuento;
    public boolean ObservacionTercero;
    public boolean ImprimeCantidad0;
    public int Cuadre;
    public boolean ManejaProductoGratis;
    public boolean DetLote;
    public boolean DetSerie1;
    public boolean DetSerie2;
    public boolean DetSerie3;
    public boolean DetColor;
    public boolean FactorHabilita;
    public String FactorDescripcion;
    public boolean FactorValidaCantidad;
    public boolean FactorCalculoSeries;
    public boolean Fletes;
    public boolean IvaFlete;
    public boolean CapturaDescuento;
    public boolean ValidaPorDescuento;
    public boolean ManejaCuotas;
    public boolean ControlaFecha;
    public boolean DetSerie;
    public boolean DetDescripcion1;
    public boolean DetAutoincrementaSerie;
    public boolean DetTalla;
    public int CalculoIva;
    public String TerceroDefecto;
    public boolean IvaIncluido;
    public boolean ControlRangos;
    public boolean EncBodega;
    public boolean FactorTotalCantidad;
    public boolean FactorNoCantidad;
    public boolean TerceroRefCia;
    public boolean ManejaConsecutivo;
    public String NombreTerceroRef;
    public boolean DocVendedorUsuario;
    public int PlazoDocumento;

}
