/*
 * Header of a business document: parties, codes, dates, totals, taxes, withholdings and payment
 * data, plus its detail lines and GPS traces. The constructor assigns a value to every non-date
 * field except Error and the two lists. Amounts start at 0.0, most code fields start at the string
 * "0", and a few start at "". IdSeguridad gets a fresh GUID from TextHelper. The date fields,
 * Error, DocumentoDetalle and TrazasGPS are left null.
 */
package co.com.calnonia.hginetmovil.model;

import co.com.calnonia.hginetmovil.helpers.TextHelper;

import java.util.Date;
import java.util.List;

public class Documento extends Model {
    /**
     * Set to a new GUID by the constructor on every construction.
     */
    public String IdSeguridad;
    public int Empresa;
    public String Transaccion;
    public int Numero;
    public int Ano;
    public int Periodo;
    /**
     * None of the Date fields is set by the constructor, so Fecha, Vencimiento,
     * FechaDescuentoFinanciero, Fecha1 to Fecha4 and FechaGraba start null.
     */
    public Date Fecha;
    public String Tercero;
    public String Vinculado;
    public String TerceroAuxiliar;
    public String Vendedor;
    public String Transportador;
    public String BodegaDestino;
    public Date FechaDescuentoFinanciero;
    public double ValorDescuentoFinanciero;
    public String Bodega;
    public String Clase;
    public String Moneda;
    public int Plazo;
    public Date Vencimiento;
    public String Sucursal;
    public String CentroCosto;
    public String SubcentroCosto;
    public String ProductoP;
    public String TipoEvento;
    public String TransaccionAuxiliar;
    public String DocumentoReferencia;
    public Date Fecha1;
    public Date Fecha2;
    public Date Fecha3;
    public Date Fecha4;
    public String Local;
    public String Referencia;
    public String Referencia1;
    public String Referencia2;
    public String Referencia3;
    public int TipoDocumento;
    public double Valor;
    public double Subtotal;
    public double DescuentoTotalDocumento;
    public double Iva;
    public double ValorImpuesto1;
    public double Fletes;
    public double Intereses;
    public double OtrosCobros;
    public double Total;
    public double ReteFte;
    public double ReteCREE;
    public double ReteIVA;
    public double ReteICA;
    public double Neto;
    public double CostoAgregado;
    public double Pago;
    public double Cambio;
    public String Observaciones;
    public int PasoCupo;
    public int Estado;
    public int Gestion;
    public int TotalesManual;
    public int Impresiones;
    public int Pedido;
    public double PorcentajeDescuento;
    public double PorcentajeDescuentoFinanciero;
    public int Registros;
    public int Cartera;
    public int Cuotas;
    public int IntervaloCuotas;
    public double Puntos;
    public String Caja;
    public int Turno;
    public double Tcantidad;
    public double Valor1;
    public double Valor2;
    public double Valor3;
    public double Valor4;
    public double ValorParametro1;
    public double ValorParametro2;
    public double ValorParametro3;
    public double ValorParametro4;
    public Date FechaGraba;
    public String UsuarioGraba;
    public int EnviaEmail;
    /**
     * Resolves to the model Error in this package, which shadows java.lang.Error.
     */
    public Error Error;
    public double TmpPorcentajeDescuentoDetalle;
    public int Sincronizado;
    /**
     * Both lists start null; callers must create them before adding detail lines or traces.
     */
    public List<DocumentoDetalle> DocumentoDetalle;
    public List<SeguimientoGPS> TrazasGPS;

    public Documento() {
        this.Empresa = 0;
        // Most code fields below default to "0". Transaccion, Tercero, Vendedor, Observaciones and
        // UsuarioGraba start as empty strings instead.
        this.Transaccion = "";
        this.Numero = 0;
        this.Ano = 0;
        this.Periodo = 0;
        this.Tercero = "";
        this.Vinculado = "0";
        this.TerceroAuxiliar = "0";
        this.Vendedor = "";
        this.Transportador = "0";
        this.BodegaDestino = "0";
        this.Bodega = "0";
        this.Clase = "0";
        this.Moneda = "0";
        this.Sucursal = "0";
        this.CentroCosto = "0";
        this.SubcentroCosto = "0";
        this.ProductoP = "0";
        this.TipoEvento = "0";
        this.TransaccionAuxiliar = "0";
        this.DocumentoReferencia = "0";
        this.Local = "0";
        this.Referencia = "0";
        this.Referencia1 = "0";
        this.Referencia2 = "0";
        this.Referencia3 = "0";
        this.Plazo = 0;
        this.TipoDocumento = 0;
        this.Valor = 0.0;
        this.Subtotal = 0.0;
        this.DescuentoTotalDocumento = 0.0;
        this.Iva = 0.0;
        this.ValorImpuesto1 = 0.0;
        this.Fletes = 0.0;
        this.Intereses = 0.0;
        this.OtrosCobros = 0.0;
        this.Total = 0.0;
        this.ReteFte = 0.0;
        this.ReteCREE = 0.0;
        this.ReteIVA = 0.0;
        this.ReteICA = 0.0;
        this.Neto = 0.0;
        this.CostoAgregado = 0.0;
        this.Pago = 0.0;
        this.Cambio = 0.0;
        this.Observaciones = "";
        this.PasoCupo = 0;
        this.Estado = 0;
        this.Gestion = 0;
        this.TotalesManual = 0;
        this.Impresiones = 0;
        this.Pedido = 0;
        this.PorcentajeDescuento = 0.0;
        this.PorcentajeDescuentoFinanciero = 0.0;
        this.ValorDescuentoFinanciero = 0.0;
        this.Registros = 0;
        // Cartera, Cuotas and EnviaEmail are the only int fields set to 1; every other int starts
        // at 0.
        this.Cartera = 1;
        this.Cuotas = 1;
        this.IntervaloCuotas = 0;
        this.Puntos = 0.0;
        this.Caja = "0";
        this.Turno = 0;
        this.Tcantidad = 0.0;
        this.Valor1 = 0.0;
        this.Valor2 = 0.0;
        this.Valor3 = 0.0;
        this.Valor4 = 0.0;
        this.ValorParametro1 = 0.0;
        this.ValorParametro2 = 0.0;
        this.ValorParametro3 = 0.0;
        this.ValorParametro4 = 0.0;
        this.UsuarioGraba = "";
        this.EnviaEmail = 1;
        this.TmpPorcentajeDescuentoDetalle = 0.0;
        this.Sincronizado = 0;
        // The last step assigns a fresh GUID from TextHelper, so each new Documento has its own
        // IdSeguridad.
        this.IdSeguridad = TextHelper.Guid();
    }

}
