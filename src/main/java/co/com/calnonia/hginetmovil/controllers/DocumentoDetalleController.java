/*
 * Manages the detail lines of a document through DocumentoDetalleRepository, a new repository
 * being built from the Context on each call. Crear checks the document, transaction and stock,
 * then computes quantities, series factor, discount, IVA and a second tax before saving a line.
 * Other methods find lines by id, security id or attribute filters, add up unsynced quantities,
 * number the series, mark lines synced, delete lines, and wrap lines as SOAP objects. Crear and
 * the filtered ObtenerDetalles read the current user through UsuarioController, so a user must be
 * set first.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.repository.DocumentoDetalleRepository;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.model.Bodega;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;
import co.com.calnonia.hginetmovil.model.Iva;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.Saldo;
import co.com.calnonia.hginetmovil.model.TarifaImpuesto1;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroTipo;
import co.com.calnonia.hginetmovil.model.Transaccion;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;
import co.com.calnonia.hginetmovil.services.envelope.SoapEnvelopeFactory;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class DocumentoDetalleController extends Controller {

    /**
     * Passes the user to the base Controller; every method shown is static and uses no instance
     * state.
     */
    public DocumentoDetalleController(Usuario usuario) {
        super(usuario);
    }

    public DocumentoDetalleController() {
        super();
    }

    /**
     * Reads the document's stored lines without renumbering or recalculating totals, then hands
     * them to the list overload.
     */
    public static SoapObject convertirWS(Context context, Documento documento, String rootName) throws Exception {
        List<DocumentoDetalle> items = DocumentoDetalleController.ObtenerDetalles(context, documento.id, false);
        return convertirWS(items, rootName);
    }

    /**
     * Builds a SoapObject with namespace rootName and name "DocumentoDetalle", adding one child
     * per line converted by SoapEnvelopeFactory; an empty list yields the container with no
     * children.
     */
    public static SoapObject convertirWS(List<DocumentoDetalle> items, String rootName) throws Exception {
        String tableName = "DocumentoDetalle";
        SoapObject result = new SoapObject(rootName, tableName);
        for (DocumentoDetalle item : items) {
            SoapObject soapObjChild = SoapEnvelopeFactory.ConvertObject(item, rootName, tableName);
            result.addSoapObject(soapObjChild);
        }
        return result;
    }

    /**
     * Checks inputs, computes prices and taxes and saves a new line, returning it; any failed rule
     * throws an Exception whose Spanish message is meant for the user, and nothing is saved then.
     */
    public static DocumentoDetalle Crear(Context context,
                                         Documento documento,
                                         Transaccion transaccion,
                                         Tercero tercero,
                                         TerceroTipo terceroTipo,
                                         Producto producto,
                                         Iva iva,
                                         TarifaImpuesto1 impuestoConsumo,
                                         Bodega bodega,
                                         double cantidad,
                                         double descuento,
                                         double precio,
                                         double factor,
                                         String descripcion1,
                                         String serie,
                                         String serie1,
                                         String serie2,
                                         String serie3,
                                         String lote,
                                         String color,
                                         String talla,
                                         boolean gratis) throws Exception {

        // Synced documents and documents whose state is Anulado or Finalizado are read-only, so no
        // line may be added.
        if (documento.Sincronizado == 1) {
            throw new Exception("El documento se encuentra sincronizado, no se puede crear el detalle.");
        }

        if (documento.Estado == EstadoDocumento.Anulado.getId() ||
                documento.Estado == EstadoDocumento.Finalizado.getId()) {
            throw new Exception(String.format("El documento se encuentra %s, no se puede crear el detalle.", EstadoDocumento.toString(documento.Estado)));
        }

        if (transaccion == null)
            throw new Exception("Transacción requerida para crear el detalle.");

        if (documento == null)
            throw new Exception("Documento requerido para crear el detalle.");

        if (tercero == null)
            throw new Exception("Tercero requerido para crear el detalle.");

        if (terceroTipo == null)
            throw new Exception("Tipo Tercero requerido para crear el detalle.");

        if (producto == null)
            throw new Exception("Producto requerido para crear el detalle.");

        if (iva == null)
            throw new Exception("Impuesto IVA requerido para crear el detalle.");

        if (impuestoConsumo == null)
            throw new Exception("Tarifa de impuesto 1 requerido para crear el detalle.");

        if (bodega == null)
            throw new Exception("Bodega requerida para crear el detalle.");

        if (cantidad <= 0)
            throw new Exception("Cantidad de Producto inválida para crear el detalle.");

        if (descuento < 0)
            throw new Exception("Porcentaje de descuento inválido para crear el detalle.");

        // Validar Si Productos Agregados se pueden repetir
        boolean permitePeso = transaccion.DetAutoincrementaSerie; // Indica si se debe añadir el producto aunque exista en el detalle.
        // When DetAutoincrementaSerie is false, the same product with the same warehouse, lot,
        // color and size may appear only once per document; a match on any existing line rejects
        // the new one.
        if (!permitePeso) {
            List<DocumentoDetalle> detalles = DocumentoDetalleController.ObtenerDetalles(context, documento.id, bodega.Codigo, producto.Codigo, lote, color, talla);
            DocumentoDetalle existe = detalles.size() > 0 ? detalles.get(0) : null;
            if (existe != null) {
                throw new Exception("El producto ya se encuentra registrado.");
            }
        }

        Usuario usuario = UsuarioController.ObtenerActual(context);

        if (usuario == null)
            throw new Exception("Usuario requerido para crear el detalle.");

        // Stock is checked only when the product has ValidarKardex 1 and the transaction has
        // ControlExistencias 2.
        if (producto.ValidarKardex == 1 && transaccion.ControlExistencias == 2) {
            List<Saldo> saldos = ProductoSaldosController.Obtener(context,
                    producto.Codigo, bodega.Codigo, lote, color, talla, usuario.CodigoEmpresa);
            double saldoTotal = 0;
            for (Saldo item : saldos) {
                saldoTotal += item.Cantidad;
            }
            // obtener cantidad de documento
            double cantidadEnDocumento = DocumentoDetalleController.ObtenerCantidadDetalle(
                    context,
                    producto.Codigo,
                    bodega.Codigo,
                    usuario.CodigoEmpresa,
                    lote, talla, color,
                    0
            );
            // Available stock is the stored balance less the quantity already on unsynced lines,
            // floored at zero; e.g. balance 10 and 4 pending gives 6, so a quantity of 7 throws.
            // With no balance rows at all, the check is skipped.
            double cantidadTotalDisponible = saldoTotal - cantidadEnDocumento;
            if (!(cantidadTotalDisponible > 0)) cantidadTotalDisponible = 0;

            if (saldos.size() > 0 && cantidad > cantidadTotalDisponible) {
                throw new Exception(String.format("Saldo de inventario no disponible para el producto %s - %s.\n\nSaldo: %.2f en %s",
                        producto.Codigo,
                        producto.Descripcion,
                        cantidadTotalDisponible,
                        bodega.Descripcion));
            }
        }


        DocumentoDetalleRepository repository = new DocumentoDetalleRepository(context);

        DocumentoDetalle item = new DocumentoDetalle();
        item.IdDocumento = documento.id;
        // A null IdSeguridad on the document is replaced with a fixed value, so the field is never
        // null.
        if (documento.IdSeguridad != null)
            item.IdSeguridadDocumento = documento.IdSeguridad;
        else
            item.IdSeguridadDocumento = "00000000-0000-0000-0000-000000000000";
        item.Empresa = usuario.CodigoEmpresa;
        item.Transaccion = documento.Transaccion;
        item.Documento = documento.Numero;
        item.Producto = producto.Codigo;

        item.ProductoNombre = producto.Descripcion;
        item.Descripcion1 = descripcion1;
        item.Lote = lote;
        item.Talla = talla;
        item.Color = color;
        item.Bodega = bodega.Codigo;

        double factorSerie = 1;

        // Asignar Serie
        double valSerie = serie.length() > 0 ? Double.parseDouble(serie.toString().trim()) : 0;
        item.Serie = String.valueOf(valSerie);

        // Asignar Serie 1
        double valSerie1 = serie1.length() > 0 ? Double.parseDouble(serie1.toString().trim()) : 0;
        item.Serie1 = String.valueOf(valSerie1);

        // Asignar Serie 2
        double valSerie2 = serie2.length() > 0 ? Double.parseDouble(serie2.toString().trim()) : 0;
        item.Serie2 = String.valueOf(valSerie2);

        // Asignar Serie 3
        double valSerie3 = serie3.length() > 0 ? Double.parseDouble(serie3.toString().trim()) : 0;
        item.Serie3 = String.valueOf(valSerie3);

        // Obtener factor de las series
        if (transaccion.FactorCalculoSeries) {
            factorSerie = (valSerie == 0 ? 1 : valSerie) * (valSerie1 == 0 ? 1 : valSerie1) * (valSerie2 == 0 ? 1 : valSerie2) * (valSerie3 == 0 ? 1 : valSerie3);
            factor = factorSerie;
        }


        // Calcular Cantidad
        item.CantidadDocumento = cantidad;
        item.Cantidad = cantidad;
        item.ValorUnitario = precio;
        item.Unidad = producto.CodigoUnidad;
        item.Factor = factor;

        // Setting the rate to zero makes every IVA amount below zero; the change is made on the
        // Iva object the caller passed in.
        if (transaccion.CalculoIva != 1)
            iva.Valor = 0;

        double valortotal = 0;
        // With price 100, quantity 2 and factor 6: FactorNoCantidad gives 200, FactorTotalCantidad
        // 1200, FactorValidaCantidad 600 (or 200 when factor is 0 or less), and no flag gives
        // 1200. When FactorHabilita is off the stored factor is forced to 1 and the total is 200.
        if (transaccion.FactorHabilita) {
            if (transaccion.FactorNoCantidad) {
                valortotal = item.ValorUnitario * cantidad;
            } else if (transaccion.FactorTotalCantidad) {
                valortotal = factor * cantidad * item.ValorUnitario;
            } else if (transaccion.FactorValidaCantidad) {
                if (factor > 0) {
                    valortotal = factor * item.ValorUnitario;
                } else {
                    valortotal = item.ValorUnitario * cantidad;
                }
            } else {
                valortotal = factor * cantidad * item.ValorUnitario;
            }
        } else {
            item.Factor = 1;
            valortotal = item.ValorUnitario * cantidad;
        }

        item.ValorDescuento = 0;
        if (!gratis) {
            // The discount arrives as a percentage and is stored as a fraction, so 10 becomes
            // 0.10; free items get no discount.
            item.PorcentajeDescuento = descuento / 100;
        } else {
            item.PorcentajeDescuento = 0;
        }

        // With IVA included the tax is taken out of the gross total first: 119 at rate 0.19 gives
        // IVA 119 - 119/1.19 = 19 and a net of 100. A 10% discount is then taken on that net (10)
        // and IVA is recomputed on 90, giving 17.1.
        if (transaccion.IvaIncluido) {
            // Valor Iva
            item.ValorIva = (valortotal - (valortotal / (iva.Valor + 1)));
            valortotal = valortotal - item.ValorIva;

            // Valor descuento
            if (item.PorcentajeDescuento > 0) {
                item.ValorDescuento = valortotal * item.PorcentajeDescuento;

                // Valor Iva
                item.ValorIva = (valortotal - item.ValorDescuento) * iva.Valor;
            }
        } else {
            // Without IVA included, the discount and IVA are computed on the gross total: 100 with
            // 10% gives discount 10 and IVA 0.19 * 90 = 17.1.
            if (item.PorcentajeDescuento > 0) {
                item.ValorDescuento = valortotal * item.PorcentajeDescuento;
            }
            // Valor Iva

            item.ValorIva = (valortotal - item.ValorDescuento) * iva.Valor;

        }

        // A positive per-unit ImpuestoConsumo on the product is multiplied by the quantity (50 * 2
        // = 100); otherwise the tariff rate is applied to the net total after discount.
        if (producto.ImpuestoConsumo > 0) {
            item.ValorImpuesto1 = producto.ImpuestoConsumo * cantidad;
        } else {
            // Valor impuesto consumo o impuesto nacional al consumo (INC)
            item.ValorImpuesto1 = (valortotal - item.ValorDescuento) * impuestoConsumo.Valor;
        }


        // ValorTotal holds the total before discount, net of IVA when IVA is included.
        item.ValorTotal = valortotal;

        item.ReteFte = 0;
        item.ValorCosto = 0;
        item.DocumentoReferenciaD = 0;
        item.CostoAgregado = 0;
        item.SaldoInicial = 0;
        item.ValorUnitarioSaldoI = 0;
        item.SaldoFinal = 0;
        item.ValorUnitarioSaldoF = 0;
        // Both dates take the current system date; the fixed "0" codes and zero amounts set the
        // starting values of a new line.
        item.Fecha1 = ExtDateTime.ObtenerFechaActualSistema();
        item.Fecha2 = ExtDateTime.ObtenerFechaActualSistema();
        item.Sucursal = "0";
        item.CentroCosto = "0";
        item.SubcentroCosto = "0";
        item.Tercero = "0";
        item.Vinculado = "0";
        item.Vendedor = usuario.CodigoVendedor;
        item.Tipo = 0;
        // New lines start unsynced, so they count in ObtenerCantidadDetalle with Sincronizado 0
        // until ActualizarSincronizacion marks them.
        item.Sincronizado = 0;
        item.ProductoGratis = gratis;

        // For free products under ManejaProductoGratis only the total is cleared; ValorIva and
        // ValorImpuesto1 were set earlier and stay as computed.
        if (transaccion.ManejaProductoGratis) {
            if (gratis) {
                item.ValorTotal = 0;
            }
        }

        repository.Guardar(item);
        return item;
    }

    /**
     * Saves the given model through the repository and returns its result flag.
     */
    public static boolean Actualizar(Context context, DocumentoDetalle model) {
        DocumentoDetalleRepository repository = new DocumentoDetalleRepository(context);
        return repository.Actualizar(model);
    }

    /**
     * Matches the synced line to the local one by IdSeguridad and copies the local id into it, so
     * the update overwrites that row. It marks the line as synced, strips single quotes from any
     * error message, and returns false without writing when no local line matches.
     */
    public static boolean ActualizarSincronizacion(Context context, Documento documento, DocumentoDetalle itemSync) {
        DocumentoDetalleRepository repository = new DocumentoDetalleRepository(context);
        DocumentoDetalle item = ObtenerIdSeguridad(context, itemSync.IdSeguridad);
        itemSync.IdDocumento = documento.id;
        boolean result = false;
        if (item != null) {
            if (itemSync.Error != null) {
                if (itemSync.Error.Mensaje != null && !itemSync.Error.Mensaje.equals("")) {
                    itemSync.Error.Mensaje = itemSync.Error.Mensaje.replace("'", "");
                }
            }
            itemSync.id = item.id;
            itemSync.Sincronizado = 1;
            result = repository.Actualizar(itemSync);
        }
        return result;
    }

    /**
     * Looks up one line by its local id, passed to the repository as a string.
     */
    public static DocumentoDetalle Obtener(Context context, int id) {
        DocumentoDetalleRepository repository = new DocumentoDetalleRepository(context);
        return repository.Obtener(String.valueOf(id));
    }

    /**
     * Adds up Cantidad over all unsynced lines of a product, warehouse and company, across every
     * document.
     */
    public static double ObtenerCantidadDetalle(Context context, String codigoProducto, String codigoBodega, int codigoEmpresa) {
        DocumentoDetalleRepository repository = new DocumentoDetalleRepository(context);
        List<DocumentoDetalle> detalles = repository.Obtener("Producto=? AND Bodega=? AND Empresa=? AND Sincronizado=0", new String[]{codigoProducto, codigoBodega, String.valueOf(codigoEmpresa)}, null, null, null);
        double cantidad = 0;
        for (DocumentoDetalle item : detalles) {
            cantidad += item.Cantidad;
        }
        return cantidad;
    }

    /**
     * Each optional filter is added only when its value is not null, empty or "*", so passing "*"
     * for lote leaves Lote unfiltered. The arguments are bound in the same order the clauses are
     * built, and the sum covers lines with the given Sincronizado value.
     */
    public static double ObtenerCantidadDetalle(Context context,
                                                String codigoProducto,
                                                String codigoBodega,
                                                int codigoEmpresa,
                                                String lote,
                                                String talla,
                                                String color,
                                                int sincronizado) {
        DocumentoDetalleRepository repository = new DocumentoDetalleRepository(context);
        String whereString = "Sincronizado=? AND Empresa=?";
        List<String> whereArgs = new ArrayList<String>();
        whereArgs.add(String.valueOf(sincronizado));
        whereArgs.add(String.valueOf(codigoEmpresa));
        if (codigoProducto != null && !codigoProducto.equals("*") && !codigoProducto.equals("")) {
            whereString = String.format("%s AND %s", whereString, "Producto=?");
            whereArgs.add(String.valueOf(codigoProducto));
        }
        if (codigoBodega != null && !codigoBodega.equals("*") && !codigoBodega.equals("")) {
            whereString = String.format("%s AND %s", whereString, "Bodega=?");
            whereArgs.add(String.valueOf(codigoBodega));
        }
        if (lote != null && !lote.equals("*") && !lote.equals("")) {
            whereString = String.format("%s AND %s", whereString, "Lote=?");
            whereArgs.add(String.valueOf(lote));
        }
        if (talla != null && !talla.equals("*") && !talla.equals("")) {
            whereString = String.format("%s AND %s", whereString, "Talla=?");
            whereArgs.add(String.valueOf(talla));
        }
        if (color != null && !color.equals("*") && !color.equals("")) {
            whereString = String.format("%s AND %s", whereString, "Color=?");
            whereArgs.add(String.valueOf(color));
        }

        List<DocumentoDetalle> detalles = repository.Obtener(whereString, whereArgs.toArray(new String[whereArgs.size()]), null, null, null);
        double cantidad = 0;
        for (DocumentoDetalle item : detalles) {
            cantidad += item.Cantidad;
        }
        return cantidad;
    }

    /**
     * Finds a line in the given document whose company, product, lot, size, color, warehouse,
     * Serie and Serie1 all equal those of detalle; returns the first match or null.
     */
    public static DocumentoDetalle Obtener(Context context, int idDocumento, DocumentoDetalle detalle) {
        DocumentoDetalleRepository repository = new DocumentoDetalleRepository(context);
        List<DocumentoDetalle> items = repository.Obtener(
                "Empresa=? AND IdDocumento=? AND Producto=? AND Lote=? AND Talla=? AND Color=? AND Bodega=? AND Serie=? AND Serie1=?",
                new String[]{String.valueOf(detalle.Empresa), String.valueOf(idDocumento), detalle.Producto, detalle.Lote, detalle.Talla,detalle.Color, detalle.Bodega, detalle.Serie, detalle.Serie1},
                null, null, null
        );
        if (items.size() > 0) return items.get(0);
        return null;
    }

    /**
     * Returns the first line with that IdSeguridad, or null when none matches.
     */
    public static DocumentoDetalle ObtenerIdSeguridad(Context context, String idSeguridad) {
        DocumentoDetalleRepository repository = new DocumentoDetalleRepository(context);
        List<DocumentoDetalle> items = repository.Obtener("IdSeguridad=?", new String[]{String.valueOf(idSeguridad)}, null, null, null);
        if (items.size() > 0) return items.get(0);
        return null;
    }

    /**
     * With calcular true the series are renumbered and DocumentoController.ActualizarTotales is
     * called with the renumbered lines before they are returned; with false the stored lines are
     * read as they are.
     */
    public static List<DocumentoDetalle> ObtenerDetalles(Context context, int id, boolean calcular) throws Exception {
        List<DocumentoDetalle> lista;
        DocumentoDetalleRepository repository = new DocumentoDetalleRepository(context);
        if (calcular) {
            lista = CalcularSerie(context, id);
            DocumentoController.ActualizarTotales(context, id, lista, false, false);
        } else {
            lista = repository.Obtener("IdDocumento=?", new String[]{String.valueOf(id)}, null, null, null);
        }
        return lista;
    }

    /**
     * Always filters by the current user's company and the document id; the other filters follow
     * the same rule of skipping null, empty or "*". It reads UsuarioController.ObtenerActual, so a
     * current user is required.
     */
    public static List<DocumentoDetalle> ObtenerDetalles(Context context,
                                                         int id,
                                                         String bodega,
                                                         String producto,
                                                         String lote,
                                                         String color,
                                                         String talla) throws Exception {

        int codigoEmpresa = UsuarioController.ObtenerActual(context).CodigoEmpresa;

        DocumentoDetalleRepository repository = new DocumentoDetalleRepository(context);
        String whereString = "Empresa=? AND IdDocumento=?";
        List<String> whereArgs = new ArrayList<String>();
        whereArgs.add(String.valueOf(codigoEmpresa));
        whereArgs.add(String.valueOf(id));
        if (producto != null && !producto.equals("*") && !producto.equals("")) {
            whereString = String.format("%s AND %s", whereString, "Producto=?");
            whereArgs.add(String.valueOf(producto));
        }
        if (bodega != null && !bodega.equals("*") && !bodega.equals("")) {
            whereString = String.format("%s AND %s", whereString, "Bodega=?");
            whereArgs.add(String.valueOf(bodega));
        }
        if (lote != null && !lote.equals("*") && !lote.equals("")) {
            whereString = String.format("%s AND %s", whereString, "Lote=?");
            whereArgs.add(String.valueOf(lote));
        }
        if (talla != null && !talla.equals("*") && !talla.equals("")) {
            whereString = String.format("%s AND %s", whereString, "Talla=?");
            whereArgs.add(String.valueOf(talla));
        }
        if (color != null && !color.equals("*") && !color.equals("")) {
            whereString = String.format("%s AND %s", whereString, "Color=?");
            whereArgs.add(String.valueOf(color));
        }
        List<DocumentoDetalle> detalles = repository.Obtener(whereString, whereArgs.toArray(new String[whereArgs.size()]), null, null, null);
        return detalles;
    }

    /**
     * Both a missing document and a missing transaction throw the same message.
     */
    public static List<DocumentoDetalle> CalcularSerie(Context context, int idDocumento) throws Exception {
        Documento documento = DocumentoController.Obtener(context, idDocumento);
        if (documento == null)
            throw new Exception("Documento no encontrado.");

        Transaccion transaccion = TransaccionController.Obtener(context, documento.Transaccion, documento.Empresa);
        if (transaccion == null)
            throw new Exception("Documento no encontrado.");

        DocumentoDetalleRepository repository = new DocumentoDetalleRepository(context);
        List<DocumentoDetalle> items = repository.Obtener("IdDocumento=?", new String[]{String.valueOf(idDocumento)}, null, null, null);

        // When DetAutoincrementaSerie is on and DetSerie is off, Serie is rewritten as 1, 2, 3 in
        // the order the repository returns the lines, and each line is saved at once; otherwise
        // the lines come back unchanged.
        if (transaccion.DetAutoincrementaSerie && !transaccion.DetSerie) {
            int x = 1;
            for (DocumentoDetalle item : items) {
                item.Serie = String.valueOf(x);
                repository.Actualizar(item);
                x++;
            }
        }

        return items;
    }

    /**
     * Deletes a single line by local id and returns the repository's result.
     */
    public static boolean Eliminar(Context context, int id) {
        DocumentoDetalleRepository repository = new DocumentoDetalleRepository(context);
        return repository.Eliminar(id);
    }

    /**
     * Finds the lines matching the given filters and deletes them one by one; a failure on one
     * deletion does not stop the rest, since its result is not checked.
     */
    public static void Eliminar(Context context,
                                int idDocumento,
                                String bodega,
                                String producto,
                                String lote,
                                String talla,
                                String color) throws Exception {
        List<DocumentoDetalle> items = ObtenerDetalles(context, idDocumento, bodega, producto, lote, talla, color);
        for (DocumentoDetalle item : items) {
            Eliminar(context, item.id);
        }
    }

    /**
     * Deletes every line of the document, whatever its company, one call at a time.
     */
    public static void EliminarTodo(Context context, int idDocumento) throws Exception {
        List<DocumentoDetalle> items = ObtenerDetalles(context, idDocumento, false);
        for (DocumentoDetalle item : items) {
            Eliminar(context, item.id);
        }
    }

    /**
     * True only when company, warehouse, product, lot, color and size are all equal; equals is
     * called on the saldo's string fields, so these must be non-null.
     */
    public static boolean CompararSaldo(DocumentoDetalle detalle, Saldo saldo) {
        return (saldo.CodigoEmpresa == detalle.Empresa &&
                saldo.CodigoBodega.equals(detalle.Bodega) &&
                saldo.CodigoProducto.equals(detalle.Producto) &&
                saldo.Lote.equals(detalle.Lote) &&
                saldo.Color.equals(detalle.Color) &&
                saldo.Talla.equals(detalle.Talla));
    }
}
