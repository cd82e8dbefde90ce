/*
 * A product's lot and colour in a warehouse for one enterprise, with the lot's expiry date and a
 * balance. The balance is boxed, so it can be null.
 */
package co.com.calnonia.hginetmovil.model.items;

import co.com.calnonia.hginetmovil.model.Model;

import java.util.Date;

public class LoteColor extends Model {
    public String ProductoCodigo;
    public String BodegaCodigo;
    public String LoteCodigo;
    public String LoteNombre;
    public String ColorCodigo;
    public String ColorNombre;
    public String ColorDescripcion;
    public int EmpresaId;
    public Date VencimientoLote;
    public Double Saldo;
}
