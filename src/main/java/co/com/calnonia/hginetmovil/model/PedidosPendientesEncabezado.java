/*
 * Header of a pending order that groups its PedidoPendienteReporte detail rows under one document
 * number.
 */
package co.com.calnonia.hginetmovil.model;

import java.util.Date;
import java.util.List;

public class PedidosPendientesEncabezado extends Model {

    public short Empresa;
    public short Periodo;
    public short Anyo;
    public int NumeroDocumento;
    public String CodigoTransaccion;
    public String NombreTransaccion;
    public String NitTercero;
    public String NombreTercero;
    public String Estado;
    public Date FechaDocumento;
    /**
     * Null on a new instance until filled. Model.toView then shows the field name with no value.
     */
    public List<PedidoPendienteReporte> DetallesPedido;

}
