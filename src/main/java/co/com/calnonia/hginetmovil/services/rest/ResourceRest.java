/*
 * Holds the path pieces for reaching the web service: the route_ constants name a resource
 * directory under /Api/ and the method_ constants name an action. Every value starts and ends with
 * a slash, so placing a method right after a route keeps both slashes; for example, route_usuario
 * followed by method_obtener reads /Api/Usuarios//Obtener/.
 */
package co.com.calnonia.hginetmovil.services.rest;

/**
 * Directorios del Servicio Rest
 */
public class ResourceRest {

    //Directorios de Servicios Web
    public static final String route_bodegas = "/Api/Bodegas/";
    public static final String route_cartera = "/Api/Cartera/";
    public static final String route_dat = "/Api/Dat/";
    public static final String route_documento = "/Api/Documentos/";
    /**
     * Not the same directory as route_documento: this one points at /Api/DocumentosMovil/, the
     * other at /Api/Documentos/.
     */
    public static final String route_documentos_movil = "/Api/DocumentosMovil/";
    public static final String route_empresas = "/Api/Empresas/";
    public static final String route_inventario = "/Api/Inventario/";
    public static final String route_parametros_movil = "/Api/ParametrosMovil/";
    public static final String route_producto_clases = "/Api/Clases/";
    public static final String route_producto_grupos = "/Api/GruposProductos/";
    public static final String route_producto_lineas = "/Api/LineasProductos/";
    public static final String route_producto_tipos = "/Api/TiposProductos/";
    /**
     * Holds the same path as route_productos_parametros, but they are separate constants, so
     * editing one leaves the other unchanged.
     */
    public static final String route_productos = "/Api/ProductosMovil/";
    public static final String route_productos_parametros = "/Api/ProductosMovil/";
    public static final String route_seguimiento = "/Api/SeguimientoGps/";
    public static final String route_tarifas_impuesto1 = "/Api/TarifasImpuesto1/";
    public static final String route_tarifas_iva = "/Api/TarifasIva/";
    public static final String route_terceros = "/Api/TercerosMovil/";
    public static final String route_terceros_tipo = "/Api/TercerosTipo/";
    public static final String route_token_auth = "/Api/Auth/";
    public static final String route_transaccion = "/Api/Transacciones/";
    public static final String route_usuario = "/Api/Usuarios/";
    public static final String route_vendedor = "/Api/Vendedores/";
    public static final String route_unidades = "/Api/Unidades/";
    //
    // Métodos del Servicio Rest
    //
    public static final String method_crear = "/Crear/";
    /**
     * The method fragments carry only the action segment; which route each is joined to is chosen
     * where the pieces are put together.
     */
    public static final String method_enviar_mail_documento = "/EnviarMailDocumento/";
    public static final String method_obtener = "/Obtener/";
    public static final String method_obtener_actualizados = "/ObtenerActualizados/";
    public static final String method_obtener_detallado = "/ObtenerDetallado/";
    public static final String method_obtener_detallada_vendedor = "/ObtenerDetalladaPorVendedor/";
    public static final String method_obtener_parametros = "/ObtenerParametros/";
    public static final String method_obtener_pedidos_pendientes = "/ObtenerPedidosPendientes/";
    public static final String method_obtener_por_usuario = "/ObtenerPorUsuario/";
}
