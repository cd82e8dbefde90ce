/*
 * Flat row for the pending-orders report. Each product line repeats the document header data, such
 * as Empresa, Periodo, the transaction, Tercero and Vendedor, alongside its quantities and values.
 */
package co.com.calnonia.hginetmovil.model;

import java.util.Date;

public class PedidoPendienteReporte extends Model {

    /**
     * Id is a separate field from the id inherited from Model, since Java field names are
     * case-sensitive. Both exist on each instance, and only Id shows up in Model's reflective
     * views.
     */
    public int Id;
    public short Empresa;
    public short Ano;
    public short Periodo;
    public String CodigoTransaccion;
    public String NombreTransaccion;
    public int NumeroDocumento;
    public Date FechaDocumento;
    public String CodigoVendedor;
    public String NombreVendedor;
    public String CodigoSucursal;
    public String NombreSucursal;
    public String NitTercero;
    public String NombreTercero;
    public String OtrosDatosTercero;
    public String CodigoBodega;
    public String Observacion;
    public String CodigoReferencia;
    public String NombreReferencia;
    public String CodigoZona;
    public String NombreZona;
    public String Estado;
    public String TipoEvento;
    public String DescripcionEvento;
    public String CodigoProducto;
    public String DescripcionProducto;
    public double CantidadDocumento;
    public double ValorUnitario;
    public double ValorTotalDetalle;
    public int DocumentoReferencia;
    public double Cancelado;
    public double Despachado;
    public double SaldoFinal;
}
