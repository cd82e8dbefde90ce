/*
 * Process-wide static slots for the current Documento and its related Tercero, TerceroTipo,
 * TerceroVinculado, Transaccion and Bodega.
 */
package co.com.calnonia.hginetmovil.model;

public class DocumentoActual extends Model {
    public static Documento documento;
    public static Tercero tercero;
    public static TerceroTipo tipoTercero;
    public static TerceroVinculado vinculado;
    public static Transaccion transaccion;
    public static Bodega bodega;
}
