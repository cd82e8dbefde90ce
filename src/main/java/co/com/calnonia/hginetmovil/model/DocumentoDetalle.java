/*
 * One line of a Documento: product, lot, size, color, unit and factor, quantity, series, prices,
 * discount, taxes, cost, total, balances and cost-center codes. The constructor defaults most code
 * fields to "0", Factor to 1.0 and several amounts to 0.0. It finishes by giving IdSeguridad a
 * fresh GUID. IdSeguridadDocumento starts as an empty string.
 */
package co.com.calnonia.hginetmovil.model;

import co.com.calnonia.hginetmovil.helpers.TextHelper;

import java.util.Date;

public class DocumentoDetalle extends Model {
    public String IdSeguridadDocumento;
    public String IdSeguridad;
    public int Empresa;
    public String Transaccion;
    public int Documento;
    /**
     * Producto, Unidad, Bodega, Transaccion, Descripcion1 and ProductoNombre are not set by the
     * constructor and start null. Cantidad, ValorUnitario, ValorTotal and the other unset numbers
     * start at 0.
     */
    public String Producto;
    public String Lote;
    public String Talla;
    public String Color;
    public String Unidad;
    public double Factor;
    public double Cantidad;
    public String Serie;
    public String Serie1;
    public String Serie2;
    public String Serie3;
    public double ValorUnitario;
    public double ValorDescuento;
    public double ValorIva;
    public double ValorImpuesto1;
    public double ValorCosto;
    public double ValorTotal;
    public String Bodega;
    public boolean ProductoGratis;
    public double PorcentajeDescuento;
    public int DocumentoReferenciaD;
    public Date Fecha1;
    public Date Fecha2;
    public double CostoAgregado;
    public double SaldoInicial;
    public double ValorUnitarioSaldoI;
    public double SaldoFinal;
    public double ValorUnitarioSaldoF;
    public String Descripcion1;
    public double CantidadDocumento;
    public String Sucursal;
    public String CentroCosto;
    public String SubcentroCosto;
    public String Tercero;
    public String Vinculado;
    public String Vendedor;
    public int Sincronizado;
    public int Tipo;
    public String ProductoNombre;
    /**
     * Resolves to the model Error class in this package.
     */
    public Error Error;
    public double ReteFte;
    public int IdDocumento;

    public DocumentoDetalle() {
        // IdSeguridad is first set to "" and then replaced by a GUID on the constructor's last
        // line.
        this.IdSeguridad = "";
        this.IdSeguridadDocumento = "";
        this.Lote = "0";
        this.Talla = "0";
        this.Color = "0";
        this.Serie = "0";
        this.Serie1 = "0";
        this.Serie2 = "0";
        this.Serie3 = "0";
        // Factor is the only field that defaults to 1.0.
        this.Factor = 1.0;
        this.ValorImpuesto1 = 0.0;
        this.ValorCosto = 0.0;
        this.DocumentoReferenciaD = 0;
        this.CostoAgregado = 0.0;
        this.SaldoInicial = 0.0;
        this.ValorUnitarioSaldoI = 0.0;
        this.SaldoFinal = 0.0;
        this.ValorUnitarioSaldoF = 0.0;
        this.Sucursal = "0";
        this.CentroCosto = "0";
        this.SubcentroCosto = "0";
        // These default to "0" here. In Documento the fields with the same names start as "" for
        // Tercero, "0" for Vinculado and "" for Vendedor.
        this.Tercero = "0";
        this.Vinculado = "0";
        this.Vendedor = "0";
        this.Tipo = 0;
        this.IdSeguridad = TextHelper.Guid();

    }

}
