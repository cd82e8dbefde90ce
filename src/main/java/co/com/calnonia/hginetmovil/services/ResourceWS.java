/*
 * Collects the constants the service layer uses to reach the company's web services: namespace
 * strings, operation and action names, Spanish texts and error messages for each data set, two
 * timeout values, and a table from namespaced type names to model classes. Endpoint addresses are
 * built by static methods that append a fixed .svc path to Config.CompaniaActual.UrlServiciosWeb.
 * They read that value on every call, so a change of current company shows up in the next address
 * built. The three licence methods instead return a fixed absolute address. The class holds no
 * instance state.
 */
package co.com.calnonia.hginetmovil.services;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.model.Error;
import co.com.calnonia.hginetmovil.model.UsuarioWS;

import java.util.HashMap;

/**
 * Every field is static and final; only the entries of classNames can change once the class is
 * loaded.
 */
public class ResourceWS
{
    /**
     * A bare dotted name with no scheme, unlike the four namespace fields below, which are full
     * URIs.
     */
    public final static String nameSpace = "HGInetServiciosWeb.ServiciosWcf";
    /**
     * Also serves as the namespace part of the Autenticacion key registered in classNames.
     */
    public final static String nameSpaceModal = "http://schemas.datacontract.org/2004/07/HGInetServiciosWeb.ServiciosWcf";
    public final static String nameSpaceLicencia = "http://tempuri.org/";
    public final static String nameSpaceDocumento = "http://schemas.datacontract.org/2004/07/LibreriaValidacionesHGInet.Administrativo";
    /**
     * Namespace part of the Error key registered in classNames.
     */
    public final static String namesSpaceModelError = "http://schemas.datacontract.org/2004/07/LibreriaGlobalHGInet.Error";

    public final static String methodAutenticar = "Autenticar";
    /**
     * methodObtener, methodObtenerInventario and methodLicencia all hold Obtener, so the operation
     * name alone does not tell those calls apart.
     */
    public final static String methodObtener = "Obtener";
    public final static String methodObtenerDetallado = "ObtenerDetallado";
    /**
     * The sent name is ObtenerDetallada, with no Cartera in it; the same holds for the
     * per-vendedor variant below.
     */
    public final static String methodObtenerCarteraDetallada = "ObtenerDetallada";
    public final static String methodObtenerCarteraDetalladaPorVendedor = "ObtenerDetalladaPorVendedor";
    public final static String methodObtenerPorUsuario = "ObtenerPorUsuario";
    public final static String methodObtenerProductos = "ObtenerProductos";
    public final static String methodObtenerTercerosVinculados = "ObtenerVinculados";
    public final static String methodObtenerInventario = "Obtener";
    public final static String methodObtenerParametrosProducto = "ObtenerParametrosProductoMovil";
    public final static String methodObtenerPedidosPendientes = "ObtenerPedidosPendientes";
    /**
     * Sends ObtenerUsuarioDetallado, not a name ending in Completo.
     */
    public final static String methodObtenerUsuarioCompleto = "ObtenerUsuarioDetallado";
    public final static String methodCrear = "Crear";
    public final static String methodActualizar = "Actualizar";
    public final static String methodLicencia = "Obtener";
    public final static String methodObtenerLicencia = "ObtenerVigentesPorEstacion";

    /**
     * Relative path that ends in a slash, so a further segment can be appended directly.
     */
    public final static String urlLicenciamiento = "Api/ValidarLicenciamiento/";

    /**
     * Spanish texts naming each data set; several have a twin with the _error suffix whose text
     * says nothing was found, or that the user lacks the assignment or permission.
     */
    public final static String ws_data_autenticar = "Autenticación";
    public final static String ws_data_dat = "Datos de Compañía";
    public final static String ws_data_empresas = "Empresas de la Compañía";
    public final static String ws_data_bodega = "Bodegas";
    public final static String ws_data_vendedores = "Vendedor";
    public final static String ws_data_vendedores_error = "El usuario no tiene vendedor asociado.";
    public final static String ws_data_inventario = "Saldos de Inventario";
    public final static String ws_data_inventario_error = "No se encontraron saldos de inventario.";
    public final static String ws_data_productosLinea = "Líneas de Productos";
    public final static String ws_data_productosGrupo = "Grupos de Productos";
    public final static String ws_data_productosClase = "Clases de Productos";
    public final static String ws_data_productosTipo = "Tipos de Productos";
    public final static String ws_data_productosUnidad = "Unidades de Productos";
    public final static String ws_data_productos = "Productos";
    public final static String ws_data_productos_error = "No se encontraron productos.";
    public final static String ws_data_tercerosTipo = "Tipos de Terceros";
    public final static String ws_data_terceros = "Terceros";
    public final static String ws_data_tercerosVinculados = "Terceros Vinculados";
    public final static String ws_data_bodega_error = "El usuario no tiene bodegas asignadas.";
    public final static String ws_data_terceros_error = "El usuario no tiene terceros asignados.";
    public final static String ws_data_tercerosTipo_error = "El usuario no tiene tipos de terceros asignados.";
    public final static String ws_data_transacciones = "Transacciones";
    public final static String ws_data_transacciones_error = "El usuario no tiene transacciones asignadas.";
    /**
     * Has no base label of its own; it extends the transacciones texts to the permissions on those
     * transacciones.
     */
    public final static String ws_data_transacciones_opciones_extra_error = "El usuario no tiene permisos asignados para las transacciones.";
    public final static String ws_data_documentos = "Documentos";
    public final static String ws_data_impuestosTarifa1 = "Impuesto tarifa 1";
    public final static String ws_data_impuestosIva = "Impuesto del IVA";
    /**
     * Written as one word without a space or accent, matching the suffix of the
     * ServicioSeguimientoGPS action name.
     */
    public final static String ws_data_seguimiento = "SeguimientoGPS";
    public final static String ws_data_parametrosMovil = "Parámetros Móvil";
    public final static String ws_data_cartera = "Cartera";
    public final static String ws_data_PedidosPendientes = "Pedidos Pendientes Tercero";
    public final static String ws_data_empresas_error = "No se encontraron empresas para la compañía";



    public final static String ws_data_licencia = "Licencia";
    /**
     * Same text as nameSpaceActionLicenciaWS further down.
     */
    public final static String ws_data_licenciaWS = "ServicioAplicativos";


    /**
     * Evaluates to 120000 (40 × 3 × 1000); TimeOut below evaluates to 600000 (120 × 5 × 1000),
     * five times as long. Both fit easily in an int.
     */
    public final static int ConexionTimeOut = 40 * 3 * 1000;
    public final static int TimeOut = 120 * 5 * 1000;

    /**
     * Keys are a namespace URI, two carets and a type name. A lookup must build its key the same
     * way to find a class, and a second put with an existing key replaces the earlier class.
     */
    public final static HashMap<String, Class<?>> classNames = new HashMap<>();

    /**
     * Runs once when the class is initialised, so both entries are present before any code reads
     * classNames through this class.
     */
    static
    {
        // Key is nameSpaceModal followed by ^^Autenticacion; the Java type it maps to is
        // UsuarioWS.
        classNames.put(String.format("%s^^Autenticacion", nameSpaceModal), UsuarioWS.class);
        // Error here is the imported model class, which the single-type import makes shadow
        // java.lang.Error throughout this file.
        classNames.put(String.format("%s^^Error", namesSpaceModelError), Error.class);
    }

    /**
     * Action names; every one of them begins with Servicio except nameSpaceActionLicencia.
     */
    public final static String nameSpaceActionDat = "ServicioDat";
    public final static String nameSpaceActionEmpresas = "ServicioEmpresas";
    public final static String nameSpaceActionAutenticar = "ServicioAutenticar";
    public final static String nameSpaceActionVendedores = "ServicioVendedores";
    public final static String nameSpaceActionInventario = "ServicioInventario";
    public final static String nameSpaceActionSeguimiento = "ServicioSeguimientoGPS";
    public final static String nameSpaceActionParametrosMovil = "ServicioParametrosMovil";

    public final static String nameSpaceActionProducto = "ServicioProducto";
    public final static String nameSpaceActionLinea = "ServicioLinea";
    public final static String nameSpaceActionGrupo = "ServicioGrupo";
    public final static String nameSpaceActionClase = "ServicioClase";
    public final static String nameSpaceActionTipo = "ServicioTipo";
    public final static String nameSpaceActionUnidad = "ServicioUnidad";
    /**
     * Its value uses Productos in the plural, matching the ServicioProductosMovil.svc path built
     * by urlProductosMovil.
     */
    public final static String nameSpaceActionProductoMovil = "ServicioProductosMovil";
    public final static String nameSpaceActionTiposTerceros = "ServicioTiposTerceros";
    public final static String nameSpaceActionTerceros = "ServicioTerceros";
    public final static String nameSpaceActionTercerosMovil = "ServicioTercerosMovil";
    public final static String nameSpaceActionBodega = "ServicioBodega";

    public final static String nameSpaceActionTransacciones = "ServicioTransacciones";
    public final static String nameSpaceActionDocumentos = "ServicioDocumentos";
    public final static String nameSpaceActionCartera = "ServicioCartera";
    public final static String nameSpaceActionDocumentosMovil = "ServicioDocumentosMovil";
    public final static String nameSpaceActionImptoTarifa1= "ServicioTarifaImpuesto1";
    public final static String nameSpaceActionImptoIva = "ServicioIva";
    public final static String nameSpaceActionUsuario = "ServicioUsuarios";

    /**
     * Holds a single space character, not an empty string.
     */
    public final static String nameSpaceActionLicencia = " ";
    public final static String nameSpaceActionLicenciaWS = "ServicioAplicativos";

    /**
     * Joins the base address and the relative path with no separator, so the base must end in a
     * slash: a base of X/ gives X/ServiciosWcf/Utilidades/ServicioDat.svc. A null base is
     * formatted as the text null. Unlike every other company-based builder here, this path has no
     * ?wsdl query.
     */
    public static String urlDat() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Utilidades/ServicioDat.svc");
    }

    /**
     * The line, group, class and type builders share the ServiciosWcf/Productos folder; only the
     * file name differs.
     */
    public static String urlProductosLineas() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Productos/ServicioLineas.svc?wsdl");
    }

    public static String urlProductosGrupos() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Productos/ServicioGrupos.svc?wsdl");
    }

    public static String urlProductosClases() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Productos/ServicioClases.svc?wsdl");
    }

    public static String urlProductosTipos() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Productos/ServicioTipos.svc?wsdl");
    }

    /**
     * Units sit under ImpuestosUnidades, not under Productos like the other product lookups.
     */
    public static String urlProductosUnidades() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/ImpuestosUnidades/ServicioUnidades.svc?wsdl");
    }

    public static String urlProductos() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Productos/ServicioProductos.svc?wsdl");
    }

    public static String urlProductosMovil() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Productos/ServicioProductosMovil.svc?wsdl");
    }

    /**
     * Inventory balances also sit in the Productos folder.
     */
    public static String urlInventarios() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Productos/ServicioInventarios.svc?wsdl");
    }
    
    /**
     * The three builders from here on, plus urlVendedores, point into the Terceros folder.
     */
    public static String urlTercerosTipos() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Terceros/ServicioTiposTerceros.svc?wsdl");
    }

    public static String urlTerceros() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Terceros/ServicioTerceros.svc?wsdl");
    }

    public static String urlTercerosMovil() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Terceros/ServicioTercerosMovil.svc?wsdl");
    }

    public static String urlVendedores() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Terceros/ServicioVendedores.svc?wsdl");
    }

    public static String urlUsuarios() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Usuarios/ServicioUsuarios.svc?wsdl");
    }

    /**
     * Warehouses are served from the Localizacion folder.
     */
    public static String urlBodegas() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Localizacion/ServicioBodegas.svc?wsdl");
    }

    /**
     * Transacciones, Documentos, Cartera and DocumentosMovil all live in the Administrativo
     * folder.
     */
    public static String urlTransacciones() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Administrativo/ServicioTransacciones.svc?wsdl");
    }

    public static String urlDocumentos() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Administrativo/ServicioDocumentos.svc?wsdl");
    }

    public static String urlDocumentosCartera() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Administrativo/ServicioCartera.svc?wsdl");
    }

    /**
     * Both tax builders use the ImpuestosUnidades folder shared with urlProductosUnidades.
     */
    public static String urlImptoIva() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/ImpuestosUnidades/ServicioIvas.svc?wsdl");
    }

    public static String urlImptoTarifa1() {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/ImpuestosUnidades/ServicioTarifasImpuesto1.svc?wsdl");
    }

    /**
     * The company list comes from the Generales folder of the current base address.
     */
    public static String urlEmpresas()
    {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Generales/ServicioEmpresas.svc?wsdl");
    }

    /**
     * Builds the GPS tracking address under the SeguimientoGPS folder.
     */
    public static String urlSeguimientoGps()
    {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/SeguimientoGPS/ServicioSeguimientoGPS.svc?wsdl");
    }

    /**
     * Mobile parameters are served from the Configuracion folder.
     */
    public static String urlParametrosMovil()
    {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Configuracion/ServicioParametrosMovil.svc?wsdl");
    }

    public static String urlDocumentosMovil()
    {
        return String.format("%s%s",
                Config.CompaniaActual.UrlServiciosWeb,
                "ServiciosWcf/Administrativo/ServicioDocumentosMovil.svc?wsdl");
    }

    /**
     * Ignores the current company and returns a fixed absolute address; with no arguments and no
     * percent sign in it, String.format returns the text unchanged.
     */
    public static String urlLicencia1()
    {
        return String.format("http://192.168.0.27:8081/hginetserviciosweb/ServiciosWcf/Utilitarios/ServicioAplicativos.svc?wsdl");
    }

    /**
     * Returns exactly the same text as urlLicencia1.
     */
    public static String urlLicencia2()
    {
        return String.format("http://192.168.0.27:8081/hginetserviciosweb/ServiciosWcf/Utilitarios/ServicioAplicativos.svc?wsdl");
    }

    /**
     * Returns exactly the same text as urlLicencia1 and urlLicencia2.
     */
    public static String urlLicencia3()
    {
        return String.format("http://192.168.0.27:8081/hginetserviciosweb/ServiciosWcf/Utilitarios/ServicioAplicativos.svc?wsdl");
    }


}
