// Stand-in for the two servers the app calls: the ERP WebApi (REST under B/Api/, B being the company's
// web-services URL) and the licence platform (Api/ObtenerUrl, Api/ValidarLicenciamiento, which always
// refuses). Answers are computed from datos.json and from what the app has uploaded.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final TimeZone BOGOTA = TimeZone.getTimeZone("America/Bogota");
    private static final long VIGENCIA_TOKEN = 12 * 3600 * 1000L;
    private static final String TEXTO = "text/plain; charset=utf-8";

    private final HttpServer servidor;
    private final ExecutorService hilos = Executors.newCachedThreadPool();
    private final JsonObject datos;
    private final Map<String, JsonObject> sesiones = new HashMap<>();
    private final List<JsonObject> documentos = new ArrayList<>();
    private final List<JsonObject> gps = new ArrayList<>();
    private final List<JsonObject> correos = new ArrayList<>();

    private static class Rechazo extends RuntimeException {
        final int estado;

        Rechazo(int estado, String mensaje) {
            super(mensaje);
            this.estado = estado;
        }
    }

    private StandInServer(int puerto) throws IOException {
        try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream("datos.json"), StandardCharsets.UTF_8)) {
            datos = JsonParser.parseReader(r).getAsJsonObject();
        }
        documentos.addAll(lista("Documentos"));
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/", this);
        servidor.setExecutor(hilos);
        servidor.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("StandInServer en " + start(Integer.parseInt(args[0])).baseUrl());
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return servidor.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        servidor.stop(0);
        hilos.shutdownNow();
    }

    /** Documents held by the ERP: those of datos.json, then those accepted from the app. */
    public synchronized List<JsonObject> documentos() {
        return new ArrayList<>(documentos);
    }

    public synchronized List<JsonObject> gps() {
        return new ArrayList<>(gps);
    }

    /** One {Transaccion, Numero, Correo, Fecha} per e-mail sent. */
    public synchronized List<JsonObject> correos() {
        return new ArrayList<>(correos);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int estado = 200;
        String tipo = "application/json; charset=utf-8", cuerpo;
        try {
            String uri = ex.getRequestURI().toString();
            int k = uri.indexOf('?');
            String ruta = (k < 0 ? uri : uri.substring(0, k)).replaceAll("/+", "/").toLowerCase(Locale.ROOT);
            int i = ruta.indexOf("/api/");
            if (i < 0) {
                cuerpo = "OK";
                tipo = TEXTO;
            } else {
                ruta = ruta.substring(i + 5).replaceAll("/$", "");
                Map<String, String> q = consulta(k < 0 ? null : uri.substring(k + 1), ruta.startsWith("auth") || ruta.startsWith("usuarios"));
                synchronized (this) {
                    cuerpo = GSON.toJson(responder(ex, ruta, q));
                }
            }
        } catch (Rechazo r) {
            estado = r.estado;
            cuerpo = r.getMessage();
            tipo = TEXTO;
        } catch (RuntimeException e) {
            estado = 500;
            cuerpo = String.valueOf(e);
            tipo = TEXTO;
        }
        byte[] b = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private Object responder(HttpExchange ex, String ruta, Map<String, String> q) {
        switch (ruta) {
            case "obtenerurl":
                return new JsonPrimitive(baseUrl());
            case "validarlicenciamiento":
                return licencia(cuerpo(ex));
            case "dat/obtener":
                usuario(q.get("usuario"), q.get("clave"), q.get("codigo_compania"));
                return sin(datos.getAsJsonObject("Compania"), "Codigo");
            case "auth":
                return autenticar(q);
            case "usuarios/obtener":
                JsonObject u = sin(usuario(q.get("usuario"), q.get("clave"), q.get("codigo_compania")), "Clave", "Empresas", "Bodegas", "TiposTercero");
                u.addProperty("CodigoCompania", q.get("codigo_compania"));
                return u;
        }
        JsonObject sesion = sesion(ex);
        String empresa = sesion.get("Empresa").getAsString();
        JsonObject usr = buscar(lista("Usuarios"), "UsuarioNombre", texto(q, "codigo_usuario"));
        List<JsonObject> r = new ArrayList<>();
        switch (ruta) {
            case "empresas/obtener":
                return filtrar("Empresas", q, "IdEmpresa", "codigo_empresa");
            case "transacciones/obtenerporusuario":
                for (JsonObject o : lista("Opciones"))
                    if (contiene(o.get("Usuarios"), q.get("codigo_usuario"))) {
                        JsonObject c = sin(o, "Usuarios");
                        c.addProperty("Consecutivo", ultimo(empresa, texto(o, "Codigo")));
                        r.add(c);
                    }
                return r;
            case "transacciones/obtenerdetallado":
                for (JsonObject t : filtrar("Transacciones", q, "Empresa", "codigo_empresa", "Codigo", "codigo_transaccion", "TipoTransaccion", "tipo_transaccion")) {
                    JsonObject o = buscar(lista("Opciones"), "Codigo", texto(t, "Codigo"));
                    if (o != null && contiene(o.get("Usuarios"), q.get("codigo_usuario"))) r.add(sin(t, "Pedido"));
                }
                return r;
            case "bodegas/obtenerporusuario":
                for (JsonObject b : lista("Bodegas"))
                    if (usr != null && contiene(usr.get("Bodegas"), texto(b, "Codigo"))) r.add(b);
                return r;
            case "tercerostipo/obtener":
                return filtrar("TiposTercero", q, "Codigo", "codigo");
            case "tercerostipo/obtenerporusuario":
                for (JsonObject t : lista("TiposTercero"))
                    if (usr != null && contiene(usr.get("TiposTercero"), texto(t, "Codigo"))) r.add(t);
                return r;
            case "tercerosmovil/obtener":
            case "tercerosmovil/obteneractualizados":
                for (JsonObject t : filtrar("Terceros", q, "NumeroIdentificacion", "numero_identificacion", "Estado", "codigo_estado",
                        "CodigoTipoTercero", "tipo_tercero", "CodigoCiudad", "codigo_ciudad")) {
                    String v = q.get("codigo_vendedor");
                    if (!desde(t, "FechaActualizacion", q.get("fecha_actualizacion"))
                            || !eq(v, t.get("CodigoVendedor")) && donde(objetos(t.getAsJsonArray("Vinculados")), "CodigoVendedor", v).isEmpty())
                        continue;
                    JsonObject c = sin(t, "FechaActualizacion");
                    for (JsonObject x : objetos(c.getAsJsonArray("Vinculados"))) x.addProperty("CodigoTercero", texto(t, "NumeroIdentificacion"));
                    for (JsonObject x : objetos(c.getAsJsonArray("ProductosPrecios"))) x.addProperty("Tercero", texto(t, "NumeroIdentificacion"));
                    r.add(c);
                }
                return pagina(r, q);
            case "inventario/obtener":
                Calendar hoy = Calendar.getInstance(BOGOTA);
                for (JsonObject s : filtrar("Saldos", q, "CodigoProducto", "codigo_producto", "CodigoBodega", "codigo_bodega",
                        "Lote", "codigo_lote", "Talla", "codigo_talla", "Color", "codigo_color")) {
                    if (!eq(empresa, s.get("CodigoEmpresa")) || donde(lista("Productos"), "Codigo", texto(s, "CodigoProducto"), "Movil", q.get("movil"),
                            "Ecommerce", q.get("ecommerce"), "CodigoAlterno", q.get("sku"), "CodigoEAN", q.get("ean")).isEmpty())
                        continue;
                    JsonObject c = s.deepCopy();
                    c.addProperty("Anyo", hoy.get(Calendar.YEAR));
                    c.addProperty("Periodo", hoy.get(Calendar.MONTH) + 1);
                    c.addProperty("Cantidad", s.get("Cantidad").getAsDouble() - vendido(s));
                    r.add(c);
                }
                return r;
            case "cartera/obtenerdetalladaporvendedor":
                String periodo = String.format("%04d-%02d", Integer.parseInt(q.get("anyo")), Integer.parseInt(q.get("periodo")));
                boolean porFecha = buscar(lista("ParametrosMovil"), "Empresa", empresa).get("EdadPorFechaDocumento").getAsBoolean();
                for (JsonObject c : filtrar("Cartera", q, "CodigoTercero", "codigo_tercero", "CodigoLocal", "codigo_local",
                        "CodigoVendedor", "codigo_vendedor", "TipoCartera", "tipo_cartera", "Grupo", "grupo")) {
                    if (!eq(empresa, c.get("CodigoEmpresa")) || texto(c, "Fecha").substring(0, 7).compareTo(periodo) > 0) continue;
                    JsonObject x = sin(c, "CodigoVendedor");
                    x.addProperty("Anyo", Integer.parseInt(q.get("anyo")));
                    x.addProperty("Periodo", Integer.parseInt(q.get("periodo")));
                    x.addProperty("Edad", dias(texto(c, porFecha ? "Fecha" : "FechaVencimiento")));
                    r.add(x);
                }
                return r;
            case "parametrosmovil/obtener":
                return donde(lista("ParametrosMovil"), "Empresa", empresa);
            case "tarifasiva/obtener":
                return filtrar("Iva", q, "Codigo", "codigo");
            case "tarifasimpuesto1/obtener":
                return filtrar("Impuesto1", q, "Codigo", "codigo");
            case "unidades/obtener":
                return filtrar("Unidades", q, "Codigo", "codigo");
            case "lineasproductos/obtener":
                return filtrar("Lineas", q, "Codigo", "codigo");
            case "gruposproductos/obtener":
                return filtrar("Grupos", q, "Codigo", "codigo");
            case "clases/obtener":
                return filtrar("Clases", q, "Codigo", "codigo_clase");
            case "tiposproductos/obtener":
                return filtrar("Tipos", q, "Codigo", "codigo");
            case "productosmovil/obtener":
            case "productosmovil/obteneractualizados":
                for (JsonObject p : filtrar("Productos", q, "Codigo", "codigo_producto"))
                    if (desde(p, "FechaActualizacion", q.get("fecha_actualizacion"))) r.add(p);
                return pagina(r, q);
            case "productosmovil/obtenerparametros":
                return lista("ParametrosProducto");
            case "documentosmovil/obtenerpedidospendientes":
                return pedidos(empresa, texto(q, "identificacion_tercero"), texto(q, "codigo_vinculado"));
            case "documentos/crear":
                return crear(cuerpo(ex).getAsJsonArray());
            case "documentos/enviarmaildocumento":
                String correo = texto(q, "correo_destino");
                JsonObject d = buscar(documentos, "Empresa", empresa, "Transaccion", texto(q, "codigo_transaccion"), "Numero", texto(q, "numero_documento"));
                if (d == null || correo.isEmpty()) return new JsonPrimitive("");
                JsonObject m = new JsonObject();
                m.addProperty("Transaccion", texto(d, "Transaccion"));
                m.addProperty("Numero", d.get("Numero").getAsInt());
                m.addProperty("Correo", correo);
                m.addProperty("Fecha", fecha(new Date()));
                correos.add(m);
                return new JsonPrimitive("Documento " + texto(d, "Transaccion") + " " + texto(d, "Numero") + " enviado a " + correo);
            case "seguimientogps/crear":
                JsonArray puntos = cuerpo(ex).getAsJsonArray();
                gps.addAll(objetos(puntos));
                return puntos;
        }
        throw new Rechazo(404, "Recurso no encontrado: /Api/" + ruta);
    }

    private JsonObject licencia(JsonElement peticion) {
        JsonObject r = sin(peticion.isJsonObject() ? peticion.getAsJsonObject() : new JsonObject(), "DatosAdicionales"), a = new JsonObject();
        String mensaje = "Licencia no válida para la identificación " + texto(r, "IdentificacionEmpresa")
                + ": no tiene un contrato de servicio vigente para este aplicativo. Comuníquese con el área de soporte.";
        a.addProperty("LicenciaValida", false);
        a.addProperty("Mensaje", mensaje);
        a.addProperty("SerialAplicativo", "");
        a.addProperty("FechaContrato", fecha(new Date()));
        a.addProperty("TipoIdTercero", "");
        a.addProperty("RazonSocialTercero", "");
        a.addProperty("DvTercero", 0);
        a.addProperty("NumeroEmpresasApp", 0);
        a.addProperty("NumeroCompaniasApp", 0);
        a.addProperty("DescripcionAplicativo", "");
        a.addProperty("DescripcionEdicion", "");
        a.addProperty("RutaServiciosWeb", baseUrl());
        r.add("DatosAdicionales", a);
        r.add("Notificacion", error(mensaje));
        return r;
    }

    private JsonObject usuario(String nombre, String clave, String compania) {
        JsonObject u = buscar(lista("Usuarios"), "UsuarioNombre", String.valueOf(nombre));
        if (u == null || !texto(u, "Clave").equals(clave) || !eq(String.valueOf(compania), datos.getAsJsonObject("Compania").get("Codigo")))
            throw new Rechazo(401, "Usuario, clave o compañía no válidos.");
        return u;
    }

    private JsonObject autenticar(Map<String, String> q) {
        JsonObject r = new JsonObject(), s = new JsonObject();
        try {
            JsonObject u = usuario(q.get("usuario"), q.get("clave"), q.get("cod_compania"));
            if (!contiene(u.get("Empresas"), String.valueOf(q.get("cod_empresa"))))
                throw new Rechazo(403, "El usuario " + texto(u, "UsuarioNombre") + " no tiene acceso a la empresa " + q.get("cod_empresa") + ".");
            long vence = System.currentTimeMillis() + VIGENCIA_TOKEN;
            String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            s.add("Usuario", u);
            s.addProperty("Empresa", Integer.parseInt(q.get("cod_empresa")));
            s.addProperty("Vence", vence);
            sesiones.put(token, s);
            r.addProperty("JwtToken", token);
            r.addProperty("PasswordExpiration", fecha(new Date(vence)));
        } catch (Rechazo e) {
            r.add("Error", error(e.getMessage()));
        }
        return r;
    }

    private JsonObject sesion(HttpExchange ex) {
        String a = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject s = a != null && a.startsWith("Bearer ") ? sesiones.get(a.substring(7).trim()) : null;
        if (s == null || s.get("Vence").getAsLong() < System.currentTimeMillis())
            throw new Rechazo(401, "Token de autenticación no válido o vencido.");
        return s;
    }

    private List<JsonObject> crear(JsonArray entrada) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject d : objetos(entrada)) {
            JsonObject previo = buscar(documentos, "IdSeguridad", texto(d, "IdSeguridad"));
            if (previo != null) {
                r.add(previo);
                continue;
            }
            if (!d.has("DocumentoDetalle")) d.add("DocumentoDetalle", new JsonArray());
            String empresa = texto(d, "Empresa"), fallo = null;
            if (transaccion(empresa, texto(d, "Transaccion")) == null)
                fallo = "La transacción " + texto(d, "Transaccion") + " no existe en la empresa " + empresa + ".";
            else if (buscar(lista("Terceros"), "NumeroIdentificacion", texto(d, "Tercero")) == null)
                fallo = "El tercero " + texto(d, "Tercero") + " no existe.";
            for (JsonObject x : objetos(d.getAsJsonArray("DocumentoDetalle")))
                if (buscar(lista("Productos"), "Codigo", texto(x, "Producto")) == null) {
                    x.add("Error", error("El producto " + texto(x, "Producto") + " no existe."));
                    if (fallo == null) fallo = "El documento tiene productos que no existen.";
                }
            if (fallo == null) {
                int numero = ultimo(empresa, texto(d, "Transaccion")) + 1;
                d.addProperty("Numero", numero);
                for (JsonObject x : objetos(d.getAsJsonArray("DocumentoDetalle"))) x.addProperty("Documento", numero);
                for (JsonObject x : objetos(d.getAsJsonArray("TrazasGPS"))) x.addProperty("Sincronizado", 1);
                documentos.add(d);
            } else {
                d.add("Error", error(fallo));
            }
            r.add(d);
        }
        return r;
    }

    /** Last number used by a transaction of an empresa: the highest stored, else DocumentoInicial - 1. */
    private int ultimo(String empresa, String transaccion) {
        JsonObject t = transaccion(empresa, transaccion);
        int n = t == null ? 0 : t.get("DocumentoInicial").getAsInt() - 1;
        for (JsonObject d : donde(documentos, "Empresa", empresa, "Transaccion", transaccion)) n = Math.max(n, d.get("Numero").getAsInt());
        return n;
    }

    private JsonObject transaccion(String empresa, String codigo) {
        return buscar(lista("Transacciones"), "Empresa", empresa, "Codigo", codigo);
    }

    private boolean esPedido(JsonObject d) {
        JsonObject t = transaccion(texto(d, "Empresa"), texto(d, "Transaccion"));
        return t != null && t.get("Pedido").getAsBoolean();
    }

    /** Quantity that accepted documents other than orders took out of a stock row. */
    private double vendido(JsonObject s) {
        double n = 0;
        for (JsonObject d : donde(documentos, "Empresa", texto(s, "CodigoEmpresa"))) {
            if (esPedido(d)) continue;
            for (JsonObject x : donde(objetos(d.getAsJsonArray("DocumentoDetalle")), "Producto", texto(s, "CodigoProducto"),
                    "Lote", texto(s, "Lote"), "Talla", texto(s, "Talla"), "Color", texto(s, "Color")))
                if ((texto(x, "Bodega").isEmpty() ? texto(d, "Bodega") : texto(x, "Bodega")).equals(texto(s, "CodigoBodega")))
                    n += x.get("Cantidad").getAsDouble();
        }
        return n;
    }

    private List<JsonObject> pedidos(String empresa, String tercero, String vinculado) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject d : donde(documentos, "Empresa", empresa, "Tercero", tercero, "Vinculado", vinculado)) {
            if (!esPedido(d)) continue;
            JsonObject e = new JsonObject();
            JsonArray detalles = new JsonArray();
            e.addProperty("Empresa", d.get("Empresa").getAsInt());
            e.addProperty("Anyo", d.has("Ano") ? d.get("Ano").getAsInt() : 0);
            e.addProperty("Periodo", d.has("Periodo") ? d.get("Periodo").getAsInt() : 0);
            e.addProperty("NumeroDocumento", d.get("Numero").getAsInt());
            e.addProperty("CodigoTransaccion", texto(d, "Transaccion"));
            e.addProperty("NombreTransaccion", texto(transaccion(empresa, texto(d, "Transaccion")), "Descripcion"));
            e.addProperty("NitTercero", tercero);
            e.addProperty("NombreTercero", texto(buscar(lista("Terceros"), "NumeroIdentificacion", tercero), "Nombre"));
            e.addProperty("Estado", "Pendiente");
            e.add("FechaDocumento", d.get("Fecha"));
            for (JsonObject x : objetos(d.getAsJsonArray("DocumentoDetalle"))) {
                JsonObject p = new JsonObject();
                double cantidad = x.get("Cantidad").getAsDouble();
                p.addProperty("CodigoTransaccion", texto(d, "Transaccion"));
                p.addProperty("NumeroDocumento", d.get("Numero").getAsInt());
                p.addProperty("CodigoBodega", texto(x, "Bodega"));
                p.addProperty("CodigoProducto", texto(x, "Producto"));
                p.addProperty("DescripcionProducto", texto(buscar(lista("Productos"), "Codigo", texto(x, "Producto")), "Descripcion"));
                p.addProperty("CantidadDocumento", cantidad);
                p.addProperty("ValorUnitario", x.has("ValorUnitario") ? x.get("ValorUnitario").getAsDouble() : 0);
                p.addProperty("ValorTotalDetalle", x.has("ValorTotal") ? x.get("ValorTotal").getAsDouble() : 0);
                p.addProperty("Despachado", 0);
                p.addProperty("Cancelado", 0);
                p.addProperty("SaldoFinal", cantidad);
                detalles.add(p);
            }
            e.add("DetallesPedido", detalles);
            r.add(e);
        }
        return r;
    }

    private List<JsonObject> lista(String clave) {
        return objetos(datos.getAsJsonArray(clave));
    }

    private List<JsonObject> filtrar(String coleccion, Map<String, String> q, String... campoParametro) {
        String[] cv = campoParametro.clone();
        for (int i = 1; i < cv.length; i += 2) cv[i] = q.get(cv[i]);
        return donde(lista(coleccion), cv);
    }

    /** Objects whose fields match the given values; a null or "*" value matches anything. */
    private static List<JsonObject> donde(List<JsonObject> l, String... campoValor) {
        List<JsonObject> r = new ArrayList<>();
        siguiente:
        for (JsonObject o : l) {
            for (int i = 0; i < campoValor.length; i += 2)
                if (!eq(campoValor[i + 1], o.get(campoValor[i]))) continue siguiente;
            r.add(o);
        }
        return r;
    }

    private static JsonObject buscar(List<JsonObject> l, String... campoValor) {
        List<JsonObject> r = donde(l, campoValor);
        return r.isEmpty() ? null : r.get(0);
    }

    private static boolean eq(String valor, JsonElement e) {
        return valor == null || valor.equals("*") || e != null && !e.isJsonNull() && e.getAsString().equalsIgnoreCase(valor.trim());
    }

    private static boolean contiene(JsonElement lista, String valor) {
        if (lista != null && valor != null)
            for (JsonElement e : lista.getAsJsonArray()) if (e.getAsString().equalsIgnoreCase(valor)) return true;
        return false;
    }

    private static boolean desde(JsonObject o, String campo, String fecha) {
        return fecha == null || fecha.equals("*") || texto(o, campo).compareTo(fecha) >= 0;
    }

    private static List<JsonObject> pagina(List<JsonObject> l, Map<String, String> q) {
        int n = q.get("numero_registros") == null ? l.size() : Integer.parseInt(q.get("numero_registros"));
        int p = q.get("numero_pagina") == null ? 1 : Integer.parseInt(q.get("numero_pagina"));
        return new ArrayList<>(l.subList(Math.min((p - 1) * n, l.size()), Math.min(p * n, l.size())));
    }

    private static List<JsonObject> objetos(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static String texto(JsonObject o, String campo) {
        return o == null || o.get(campo) == null || o.get(campo).isJsonNull() ? "" : o.get(campo).getAsString();
    }

    private static String texto(Map<String, String> q, String clave) {
        return q.get(clave) == null ? "" : q.get(clave);
    }

    private static JsonObject sin(JsonObject o, String... campos) {
        JsonObject c = o.deepCopy();
        for (String campo : campos) c.remove(campo);
        return c;
    }

    private static JsonObject error(String mensaje) {
        JsonObject e = new JsonObject();
        e.addProperty("Codigo", "3");
        e.addProperty("Mensaje", mensaje);
        e.addProperty("Fecha", fecha(new Date()));
        return e;
    }

    private static String fecha(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        f.setTimeZone(BOGOTA);
        return f.format(d);
    }

    /** Whole days from a yyyy-MM-dd... date to now. */
    private static long dias(String fecha) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(BOGOTA);
        return (System.currentTimeMillis() - f.parse(fecha, new ParsePosition(0)).getTime()) / 86400000L;
    }

    private static JsonElement cuerpo(HttpExchange ex) {
        return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
    }

    /** Query values arrive encoded on some calls and raw on others; '+' means space only where the app encodes. */
    private static Map<String, String> consulta(String raw, boolean codificada) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String par : raw.split("&")) {
                int i = par.indexOf('=');
                if (i > 0) q.put(decodificar(par.substring(0, i), codificada).toLowerCase(Locale.ROOT), decodificar(par.substring(i + 1), codificada));
            }
        return q;
    }

    private static String decodificar(String s, boolean codificada) {
        try {
            return URLDecoder.decode(codificada ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
