/*
 * Credentials and company codes, with lowercase field names unlike the other records.
 */
package co.com.calnonia.hginetmovil.model;

public class UsuarioWS extends Model {
    public String usuario;
    public String clave;
    public int codigo_empresa;
    public String codigo_compania;

}
