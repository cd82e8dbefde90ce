/*
 * Tax rate entry made of a Codigo, its Descripcion and a numeric Valor.
 */
package co.com.calnonia.hginetmovil.model;

public class TarifaImpuesto1 extends Model {

    public String Codigo;
    public String Descripcion;
    public double Valor;

}
