/*
 * Declares string constants whose values are spelled exactly like their field names, so a key can
 * be written through the constant instead of as a literal. Blank lines split them into three
 * groups: identifier and code keys, transaction and document keys, and two further keys.
 */
package co.com.calnonia.hginetmovil.resources;

/**
 * Clase estática para tener disponibles todas las llaves
 * para hacer las peticiones externas
 */
public class KeyData {

    /**
     * Each value matches its field name character for character, including case, so renaming a
     * field in code leaves the sent key text unchanged.
     */
    public static final String TipoTerceroId = "TipoTerceroId";
    public static final String TerceroId = "TerceroId";
    public static final String BodegaId = "BodegaId";
    public static final String BodegaCod = "BodegaCod";
    public static final String TerceroVinculadoId = "TerceroVinculadoId";
    public static final String ListaPrecioId = "ListaPrecioId";
    public static final String ProductoCod = "ProductoCod";
    public static final String ProductoId = "ProductoId";
    public static final String LoteCod = "LoteCod";
    public static final String TallaCod = "TallaCod";
    public static final String ColorCod = "ColorCod";
    public static final String TerceroVinculadoCod = "TerceroVinculadoCod";

    public static final String TransaccionId = "TransaccionId";
    public static final String DocumentoId = "DocumentoId";
    public static final String DocumentoDetalleId = "DocumentoDetalleId";

    public static final String DescargaSugerida = "DescargaSugerida";
    public static final String EditarProductoLote = "EditarProductoLote";

}
