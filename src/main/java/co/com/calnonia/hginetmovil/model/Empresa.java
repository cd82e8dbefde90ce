/*
 * Company data holder: ids and tax fields, contact details, printer name and address with a print
 * size, and person type. Several codes come paired with a Texto field. The constructor sets only
 * IdEmpresa, to 0, and every other field keeps Java's default.
 */
package co.com.calnonia.hginetmovil.model;

public class Empresa extends Model {
    public short IdEmpresa;
    public String Nombre;
    public String NombreComercial;
    public String TipoId;
    public String TipoIdTexto;
    public String Nit;
    public short Dv;
    public short Regimen;
    public String RegimenTexto;
    public String Direccion;
    public String Telefono;
    public String Fax;
    public String Mail;
    public String Web;
    public short TamanoImpresion;
    public String ImpresoraNombre;
    public String ImpresoraAddress;
    public String Ean;
    public short TipoPersona;
    public String TipoPersonaTexto;

    public Empresa() {
        this.IdEmpresa = 0;
    }

}
