/*
 * Plain Model subclass with fields only, for one row of balances: document value, year and period,
 * company, local, transaction and third-party codes, issue and due dates, opening and closing
 * balances, age, amounts generated and paid in the period, and interest.
 */
package co.com.calnonia.hginetmovil.model;

import java.util.Date;

public class Cartera extends Model {
    public double ValorDocumento;
    public int Anyo;
    public int Periodo;
    public String CodigoEmpresa;
    public int Documento;
    public String CodigoLocal;
    public String TipoCartera;
    public String Transaccion;
    public String Grupo;
    public String Cuota;
    public String CodigoTercero;
    public Date Fecha;
    public Date FechaVencimiento;
    public double SaldoInicial;
    public int Edad;
    public double SaldoFinal;
    public double ValorGeneradoPeriodo;
    public double ValorPagadoPeriodo;
    public double Intereses;
}
