/*
 * Third-party record with identification, contact, credit and withholding settings. It also
 * carries the party's special product prices and its TerceroVinculado entries.
 */
package co.com.calnonia.hginetmovil.model;

import java.util.List;

public class Tercero extends Model {

    public String TipoIdentificacion;
    public String NumeroIdentificacion;
    /**
     * Codigo and Nombre feed toStringCodigoNombre. With no Descripcion field, the result is
     * "Codigo - Nombre".
     */
    public String Codigo;
    public String Nombre;
    public String NombreComercial;
    public int DigitoVerificacion;
    public int CodigoRegimenTributario;
    public String Direccion;
    public String Contacto1;
    public String CodigoTipoTercero;
    public int Estado;
    public double Descuento;
    public double DescuentoAuxiliar;
    public int Cupo;
    public String CodigoVendedor;
    public String Observaciones;
    public String Telefono;
    public String Email;
    public int Plazo;
    public String ContactoCartera;
    public String Celular;
    public int AutoRetenedor;
    public int ManejaBaseRteFte;
    public int ManejaBaseRteIva;
    public int ManejaRteIca;
    /**
     * Both lists are null on a new instance until filled. Model.toView prints such a field with an
     * empty value.
     */
    public List<TerceroProducto> ProductosPrecios;
    public List<TerceroVinculado> Vinculados ;
    public Error Error;
    public String Apellido1;
    public String Apellido2;


}
