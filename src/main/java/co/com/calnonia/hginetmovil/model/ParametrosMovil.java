/*
 * Groups the settings used by the mobile client. These are display switches, captions for the
 * numbered parameters and data fields, and labels and validation texts for the Talla, Color, Lote
 * and Serie attributes. It also holds the GPS synchronization interval. The class is a plain field
 * holder with no behavior beyond what Model supplies.
 */
package co.com.calnonia.hginetmovil.model;

public class ParametrosMovil extends Model {

    public short Empresa;
    public short MovilCampo1;
    public short MovilCampo2;
    public short MovilCampo3;
    public short MovilCampo4;
    /**
     * Stored as a short, while the later TallaSaldo, LoteSaldo and ColorSaldo switches are
     * booleans.
     */
    public short MostrarSaldoCero;
    public String DescripcionParametro1;
    public String DescripcionParametro2;
    public String DescripcionParametro3;
    public String DescripcionParametro4;
    public String DescripcionParametro5;
    public String DescripcionParametro6;
    public String DescripcionDato1;
    public String DescripcionDato2;
    public String DescripcionDato3;

    public boolean EdadPorFechaDocumento;

    public boolean TallaSaldo;
    public String TallaDescripcion;
    public String ColorDescripcion;
    public String LoteDescripcion;
    public boolean LoteSaldo;
    public boolean ColorSaldo;
    public String SerieDescripcion;
    public String Serie1Descripcion;
    public String Serie2Descripcion;
    public String Serie3Descripcion;
    public String SerieValidacion;
    public String Serie1Validacion;
    public String Serie2Validacion;
    public String Serie3Validacion;
    public int TiempoSincronizacionGPS;



}
