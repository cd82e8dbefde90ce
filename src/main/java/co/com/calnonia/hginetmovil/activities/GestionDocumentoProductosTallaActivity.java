/*
 * Captures quantities per size for one product, lot and color of the current document and saves
 * them as document detail lines. onCreate reads the document, third party, product, lot, color and
 * edit flag from the intent extras, then calls CargarDatosGenerales. That method looks up the
 * warehouse, product, VAT and tax rates, fills the header price and discount fields, and keeps the
 * computed price in valorUnitario. Each onResume rebuilds the drawer and calls CargarListaTallas,
 * which inflates one editable row per stock balance. The accept menu item runs ObtenerValores,
 * which reads the rows back, creates, replaces or deletes detail lines, and returns to
 * GestionDocumentoActivity.
 */
package co.com.calnonia.hginetmovil.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.controllers.BodegaController;
import co.com.calnonia.hginetmovil.controllers.DocumentoDetalleController;
import co.com.calnonia.hginetmovil.controllers.IvaController;
import co.com.calnonia.hginetmovil.controllers.ParametrosMovilController;
import co.com.calnonia.hginetmovil.controllers.ProductoSaldosController;
import co.com.calnonia.hginetmovil.controllers.ProductosController;
import co.com.calnonia.hginetmovil.controllers.TarifaImpuesto1Controller;
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;
import co.com.calnonia.hginetmovil.model.Iva;
import co.com.calnonia.hginetmovil.model.ParametrosMovil;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.Saldo;
import co.com.calnonia.hginetmovil.model.TarifaImpuesto1;

import java.util.List;

/**
 * Declared as IListAdapter<Saldo> but builds its size rows by hand into a LinearLayout, so both
 * interface callbacks at the end are left empty. documentoActual, usuario, empresa, the drawer
 * fields and the fonts come from BaseActionBarActivity and are read here, not declared.
 */
public class GestionDocumentoProductosTallaActivity extends BaseActionBarActivity implements IListAdapter<Saldo> {

    /**
     * Document id from the extras. It is only passed back to GestionDocumentoActivity when leaving
     * this screen.
     */
    private int mIdDocumento;
    private String mCodProducto;
    private String mCodLote;
    private String mCodColor;
    /**
     * When true, rows are prefilled from the document's saved lines for this product, lot and
     * color, and saving replaces those lines instead of adding beside them.
     */
    private boolean mEditarProductoLote;
    /**
     * Starts from the TerceroId extra but is overwritten with documentoActual.tercero.id once
     * CargarDatosGenerales gets past its third party check.
     */
    private int mIdTercero;
    /**
     * Stays 0 unless CargarDatosGenerales reaches the tipoTercero price list. onBackPressed uses
     * it only as a fallback.
     */
    private int mIdListaPrecio;


    /**
     * Header fields. In non-edit mode their values are copied into every size row by
     * CargarListaTallas.
     */
    private EditText editText_cantidad;
    private EditText editText_vlrunitario;
    private EditText editText_descuento;
    private CheckBox checkBox_producto_gratis;
    private Producto producto;
    /**
     * Price computed by CargarDatosGenerales. Edit-mode rows start from this value rather than
     * from the header text.
     */
    private Double valorUnitario;
    /**
     * Kept so the previous drawer touch listener can be removed before a new one is added on each
     * onResume.
     */
    private RecyclerView.OnItemTouchListener mItemTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestion_documento_productos_talla);

        // Lets the screen follow the user's rotation preference. A rotation recreates the
        // activity, so the rows are rebuilt from saved data and the header fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        getActionBarConfiguration();
        getItemsDrawerLayoutMenu();

        // Keeps the keyboard from opening on entry, since several EditTexts on this screen could
        // otherwise take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundle = getIntent().getExtras();
        // Every value comes from the launching intent. getExtras() would be null if it was started
        // without extras, and the reads below would then throw.
        mIdDocumento = bundle.getInt("DocumentoId");
        mIdTercero = bundle.getInt("TerceroId");
        mCodProducto = bundle.getString("ProductoCod");
        mCodLote = bundle.getString("LoteCod");
        mCodColor = bundle.getString("ColorCod");
        // Read once here. onResume passes this flag to every rebuild, while the refresh button
        // always passes false.
        mEditarProductoLote= bundle.getBoolean("EditarProductoLote");

        editText_vlrunitario = (EditText) findViewById(R.id.editText_vlrunitario);
        // The header price starts at "0" and quantity and discount start empty.
        // CargarDatosGenerales overwrites the price and discount when it succeeds.
        editText_vlrunitario.setText("0");

        editText_descuento = (EditText)findViewById(R.id.editText_descuento);
        editText_descuento.setText("");

        editText_cantidad = (EditText) findViewById(R.id.editText_cantidad);
        editText_cantidad.setText("");

        checkBox_producto_gratis = (CheckBox) findViewById(R.id.checkBox_producto_gratis);
        checkBox_producto_gratis.setChecked(false);

        // Transactions that do not handle free products hide the header checkbox. It stays
        // unchecked, so rows built from the header also get false.
        if (!documentoActual.transaccion.ManejaProductoGratis){
            LinearLayout layout_producto_gratis = (LinearLayout) findViewById(R.id.linearlayout_producto_gratis);
            layout_producto_gratis.setVisibility(View.GONE);

        }
        // Starts at 0 so edit-mode rows have a defined price even if CargarDatosGenerales throws
        // before computing one.
        valorUnitario =new Double(0);

        // Runs before the first onResume, because onCreate finishes before onResume. That ordering
        // is why valorUnitario is ready for the first list build.
        CargarDatosGenerales();
    }

    @Override
    protected void onResume() {
        getDrawerLayoutConfiguration();
        CargarListaTallas(mEditarProductoLote);
        super.onResume();
    }

    /**
     * Loads the header data step by step. A missing product, third party, third party type, VAT
     * rate or tax rate throws with a descriptive message. The catch logs it and shows a dialog,
     * and the steps after the throw do not run. For example, an unknown product code leaves the
     * price at "0" and the discount empty.
     */
    private void CargarDatosGenerales() {
        try {
            if (documentoActual.documento == null){
                // With no document loaded, nothing is looked up and the header fields keep their
                // onCreate defaults.
                return;
            }
            // Stores the warehouse on documentoActual. CargarListaTallas and ObtenerValores read
            // its Codigo later. A missing warehouse only skips the label here.
            documentoActual.bodega = BodegaController.Obtener(this,documentoActual.documento.Bodega);
            if (documentoActual.bodega != null){
                ((TextView)findViewById(R.id.lista_textview_bodega)).setText(String.format("Bodega: %s",documentoActual.bodega.Descripcion));
            }

            producto = ProductosController.Obtener(this, mCodProducto);
            if (producto == null) {
                throw new Exception("No se encontró el producto Cod. " + mCodProducto);
            }
            ((TextView) findViewById(R.id.lista_textview_codigo)).setText(producto.Codigo);
            ((TextView) findViewById(R.id.lista_textview_nombre)).setText(producto.Descripcion);

            if (documentoActual.tercero == null) {
                throw new Exception("No se encontró el tercero con número de identificación " + documentoActual.documento.Tercero);
            }
            // Replaces the extra's third party id with the loaded one, so onBackPressed sends this
            // value back.
            mIdTercero = documentoActual.tercero.id;

            if (documentoActual.tipoTercero == null) {
                throw new Exception("No se encontró el tipo de tercero " + documentoActual.tercero.CodigoTipoTercero);
            }
            mIdListaPrecio = documentoActual.tipoTercero.ListaPrecio;

            TextView txt_numero = (TextView) findViewById(R.id.lblview_numero);
            String numeroDoc = getResources().getString(R.string.label_numero_documento);
            // Fills the localized number pattern from label_numero_documento with the transaction
            // code and the document number.
            txt_numero.setText(String.format(numeroDoc, documentoActual.transaccion.Codigo, String.valueOf(documentoActual.documento.Numero)).toString());

            // Obtenemos el porcentaje de iva por el tipo de tarifa IVA ---->
            Iva iva = IvaController.Obtener(this, producto.CodigoTarifaIVA);
            if (iva == null) {
                throw new Exception("No se encontró la tarifa de IVA " + producto.CodigoTarifaIVA);
            }

            // Obtenemos el porcentaje del impuesto por el tipo de impuesto
            TarifaImpuesto1 tarifaImpuesto1 = TarifaImpuesto1Controller.Obtener(this, producto.CodigoTarifaImpuesto1);
            if (tarifaImpuesto1 == null) {
                throw new Exception("No se encontró la tarifa de impuestos " + producto.CodigoTarifaImpuesto1);
            }
            // The VAT and consumption-tax figures below are worked out inside this method only.
            // The price shown comes from ObtenerPrecioUnitario alone.
            double tarifaImpuesto = 0;

            //Obtenemos el precio unitario
            double vlrUnitario = ProductosController.ObtenerPrecioUnitario(this, producto, documentoActual.tercero, documentoActual.vinculado, documentoActual.tipoTercero, documentoActual.bodega);

            // Obtenemos el valor de iva
            double impuestoIva = 0;
            // VAT is taken from the rate only when the transaction's prices do not already include
            // it. Otherwise it stays 0.
            if (!documentoActual.transaccion.IvaIncluido) {
                impuestoIva = iva.Valor;
            }
            // A product-level consumption tax above 0 takes precedence over the tariff table
            // value.
            if (producto.ImpuestoConsumo > 0) {
                tarifaImpuesto = producto.ImpuestoConsumo;
            } else {
                tarifaImpuesto = tarifaImpuesto1.Valor;
            }
            // Kept in the field so edit-mode rows can start from this price, and also shown in the
            // header.
            valorUnitario = new Double(vlrUnitario);

            editText_vlrunitario =(EditText)findViewById(R.id.editText_vlrunitario);
            editText_vlrunitario.setText(valorUnitario.toString());

            // When the transaction forbids changing the unit price, the header field is disabled.
            // Every row copies that enabled state.
            if (!TransaccionController.ModificarPrecioUnitario(documentoActual.transaccion)) {
                editText_vlrunitario.setEnabled(false);
            }
            ((TextView) findViewById(R.id.lista_textview_iva)).setText(String.valueOf(iva.Valor * 100));

            // Without discount capture, the field is emptied and locked. Empty text is later read
            // as a 0 discount.
            if (!documentoActual.transaccion.CapturaPorDescuento){
                editText_descuento.setText(String.valueOf(""));
                editText_descuento.setEnabled(false);
            }
            else{
                editText_descuento.setEnabled(true);
                // A document temporary discount of exactly 0 means none was set, so the customer's
                // discount for this product is looked up instead. Any other value is used as it
                // is.
                if (documentoActual.documento.TmpPorcentajeDescuentoDetalle == 0) {
                    // Obtenemos el porcentaje de descuento del cliente por el producto--------------------->
                    double descuentoCliente = ProductosController.ObtenerDescuentoProducto(this, usuario, producto, documentoActual.tercero, documentoActual.vinculado);
                    editText_descuento.setText(String.valueOf(descuentoCliente));
                }
                else{
                    editText_descuento.setText(String.valueOf(documentoActual.documento.TmpPorcentajeDescuentoDetalle));
                }
            }
        } catch (Exception ex) {
            ExcepcionController.CrearLog(GestionDocumentoProductosTallaActivity.this, ex);
            Popups.getDialogPersonalizado(this, "Error al cargar", ex.getMessage()).show();
        }
    }

    /**
     * Rebuilds the size rows from the stock balances of the product, warehouse, lot and color,
     * with "*" as the size argument. With editar true, each row is filled from the document's
     * saved line for that size. With editar false, every row gets the header's price, discount,
     * quantity and free flag. Any exception, including a null producto or bodega, is logged and
     * shown, and the lot and color label is then not updated.
     */
    private void CargarListaTallas(boolean editar) {
        boolean mostraProductoGratis=false;
        String lote_color = "";
        try {
            // Reads the current user's company code for the balance query. ObtenerCantidadDetalle
            // below uses usuario.CodigoEmpresa instead.
            int codEmpresa = UsuarioController.ObtenerActual(GestionDocumentoProductosTallaActivity.this).CodigoEmpresa;
            // Obtenemos los saldos del producto para el lote y color---------------------------------------------------------
            List<Saldo> items = ProductoSaldosController.Obtener(GestionDocumentoProductosTallaActivity.this, producto.Codigo, documentoActual.bodega.Codigo, mCodLote, mCodColor, "*", codEmpresa);
            ParametrosMovil parametrosMovil = ParametrosMovilController.Obtener(this, usuario);

            // Colocamos el texto del lote y color que estamos consultando----------------------------------------------------------
            lote_color = String.format("%s: %s  -  %s: %s", parametrosMovil.LoteDescripcion, mCodLote, parametrosMovil.ColorDescripcion, mCodColor);

            // Obtenemos el objeto layout y extraemos los items del encabezado de la view y los borramos para no actualizar con datos viejos------
            LinearLayout layoutListaTallas = (LinearLayout) findViewById(R.id.layout_items_lotes);
            // Clears old rows first so repeated calls from onResume or the refresh button do not
            // stack rows. ObtenerValores treats every child here as a size to save.
            layoutListaTallas.removeAllViews();


            // With no balances, no rows are built and only the lot and color label is set.
            if (items.size() > 0) {
                // Only the first item's color description is normalized, because only that one is
                // trimmed and compared below.
                if (items.get(0).ColorDescripcion == null){
                    items.get(0).ColorDescripcion = "";
                }
                // Appends the color's description when it differs from the code. For example, code
                // "02" with description "Rojo" gives "Lote: L1  -  Color: 02 Rojo".
                if (!mCodColor.trim().equals(items.get(0).ColorDescripcion.trim()))
                    lote_color = String.format("%s %s", lote_color, items.get(0).ColorDescripcion);

                double vlrUnitario=0;
                double descuento=0;
                double cantidad=0;

                editText_vlrunitario=(EditText)findViewById(R.id.editText_vlrunitario);
                // Empty header fields give 0. Non-numeric text makes parseDouble throw, which
                // lands in the catch.
                if (editText_vlrunitario.getText().toString().trim().length()>0)
                    vlrUnitario = Double.parseDouble(editText_vlrunitario.getText().toString().trim());

                editText_descuento =(EditText)findViewById(R.id.editText_descuento);
                if (editText_descuento.getText().toString().trim().length()>0)
                    descuento = Double.parseDouble(editText_descuento.getText().toString().trim());

                editText_cantidad=(EditText)findViewById(R.id.editText_cantidad);
                if (editText_cantidad.getText().toString().trim().length()>0) {
                    cantidad = Double.parseDouble(editText_cantidad.getText().toString().trim());
                }

                checkBox_producto_gratis=(CheckBox)findViewById(R.id.checkBox_producto_gratis);
                mostraProductoGratis = checkBox_producto_gratis.isChecked();

                // One row per balance, in the order the query returns them.
                for (Saldo item : items) {
                    String descripcion="";
                    // Defaults for a size with no saved line: factor 1 and each series "0". These
                    // values are written into the row even when their fields are hidden.
                    double factor=1;
                    String serie="0";
                    String serie1="0";
                    String serie2="0";
                    String serie3="0";
                    //si tenemos que editar, obtenemos la información del detalle-----------------------------------
                    if (editar){
                        // The edit-mode price starts from valorUnitario, which was computed in
                        // CargarDatosGenerales, not from the header field, and a saved line of
                        // this size keeps its own price. This call must run after that method has
                        // filled it.
                        vlrUnitario=valorUnitario;
                        // The starting discount for edit mode is the document's temporary
                        // percentage, so sizes without a saved line show that value.
                        descuento=documentoActual.documento.TmpPorcentajeDescuentoDetalle;
                        List<DocumentoDetalle> detalles = DocumentoDetalleController.ObtenerDetalles(GestionDocumentoProductosTallaActivity.this,documentoActual.documento.id,
                                documentoActual.bodega.Codigo,producto.Codigo,mCodLote,mCodColor,"*");
                        // Quantity and the free flag reset to none for each size. Only a matching
                        // saved line sets them, so unsaved sizes show an empty quantity.
                        cantidad=0;
                        mostraProductoGratis=false;
                        for (DocumentoDetalle detalle : detalles) {
                            if (DocumentoDetalleController.CompararSaldo(detalle,item)){
                                cantidad=detalle.Cantidad;
                                vlrUnitario=detalle.ValorUnitario;
                                // Saved lines hold the discount as a fraction and the row shows a
                                // percentage. For example, 0.15 displays as 15.0.
                                descuento= detalle.PorcentajeDescuento*100;
                                descripcion=detalle.Descripcion1;
                                factor=detalle.Factor;
                                serie=detalle.Serie;
                                serie1=detalle.Serie1;
                                serie2=detalle.Serie2;
                                serie3=detalle.Serie3;
                                mostraProductoGratis=detalle.ProductoGratis;
                                // Stops at the first saved line that CompararSaldo matches to this
                                // balance.
                                break;
                            }
                        }
                    }
                    //Controlamos el saldo consultado contra cualquier pedido previamente guardado...
                    double cantidadDetalle = DocumentoDetalleController.ObtenerCantidadDetalle(GestionDocumentoProductosTallaActivity.this, producto.Codigo, item.CodigoBodega, usuario.CodigoEmpresa, item.Lote, item.Talla, item.Color, 0);
                    double saldoDisponible = item.Cantidad - cantidadDetalle;
                    // The negation also catches NaN. Any result that is not positive shows as 0.
                    // For example, a balance of 10 with 12 already recorded gives -2, which shows
                    // 0.
                    if (!(saldoDisponible > 0))
                        saldoDisponible = 0;


                    // Inflated without a parent, then added to layoutListaTallas at the end of the
                    // loop.
                    View view_con_saldos = getLayoutInflater().inflate(R.layout.layout_list_item_captura_producto_lote, null);
                    TextView nomTalla = (TextView) view_con_saldos.findViewById(R.id.lista_textview_nomTalla);
                    nomTalla.setTypeface(mFontOpenSemiBold);
                    nomTalla.setText(String.format("%s: ", parametrosMovil.TallaDescripcion.trim()));
                    TextView codigoTalla = (TextView) view_con_saldos.findViewById(R.id.lista_textview_codTalla);
                    codigoTalla.setTypeface(mFontOpenSemiBold);
                    // The size code text is what ObtenerValores reads back to match a row to its
                    // size, so it must stay the bare code.
                    codigoTalla.setText(item.Talla);
                    TextView descTalla = (TextView) view_con_saldos.findViewById(R.id.lista_textview_descTalla);
                    descTalla.setTypeface(mFontOpenSemiBold);
                    // The description is shown only when it adds something beyond the code. For
                    // example, "M" with "Mediano" shows both, and "M" with "M" shows only the
                    // code.
                    if (!item.Talla.equals(item.TallaDescripcion))  //Si la talla y la descripción son diferentes se imprime la descripción...
                        descTalla.setText(item.TallaDescripcion);
                    else
                        descTalla.setText("");

                    TextView textview_saldo_disponible = (TextView) view_con_saldos.findViewById(R.id.lista_textview_saldo_disponible);
                    textview_saldo_disponible.setTypeface(mFontOpenSemiBold);
                    textview_saldo_disponible.setText(String.format("- Saldo: %s", saldoDisponible));

                    EditText editText_editar_vrlunitario = (EditText) view_con_saldos.findViewById(R.id.lista_editText_vlrunitario);
                    editText_editar_vrlunitario.setText(String.valueOf(vlrUnitario));
                    // Mirrors the header's enabled state, which CargarDatosGenerales sets from
                    // ModificarPrecioUnitario.
                    editText_editar_vrlunitario.setEnabled(editText_vlrunitario.isEnabled());

                    EditText editText_cantidad = (EditText) view_con_saldos.findViewById(R.id.lista_editText_cantidad);
                    editText_cantidad.setTypeface(mFontOpenRegular);
                    // A quantity of 0 shows as an empty field. ObtenerValores treats empty as 0
                    // and deletes any saved line for that size.
                    if (cantidad > 0) {
                        editText_cantidad.setText(String.valueOf(cantidad));
                    } else {
                        editText_cantidad.setText("");
                    }

                    CheckBox checkBox_producto_gratis = (CheckBox) view_con_saldos.findViewById(R.id.checkBox_producto_gratis);
                    checkBox_producto_gratis.setTypeface(mFontOpenSemiBold);
                    // If the transaction does not handle free products, the free checkbox is
                    // hidden and forced to false, so a saved true flag is not carried into the
                    // next save.
                    if (!documentoActual.transaccion.ManejaProductoGratis) {
                        ((LinearLayout) view_con_saldos.findViewById(R.id.linearlayout_producto_gratis)).setVisibility(View.GONE);
                        checkBox_producto_gratis.setChecked(false);
                    } else {
                        checkBox_producto_gratis.setChecked(mostraProductoGratis);
                    }

                    EditText editText_descuento = (EditText) view_con_saldos.findViewById(R.id.lista_editText_descuento);
                    // A discount of 0 shows as empty, and empty is read back as 0, so both
                    // round-trip the same way.
                    if (descuento > 0) {
                        editText_descuento.setText(String.valueOf(descuento));
                    } else {
                        editText_descuento.setText("");
                    }
                    // Disabled rather than hidden, so any prefilled value is still read and saved.
                    if (!documentoActual.transaccion.CapturaPorDescuento) {
                        editText_descuento.setEnabled(false);
                    }

                    EditText editText_descripcion = (EditText) view_con_saldos.findViewById(R.id.lista_editText_descripcion);
                    editText_descripcion.setText(descripcion);
                    // Hidden when the transaction has no line description. The field still holds
                    // the saved text and is still read on save.
                    if (!documentoActual.transaccion.DetDescripcion1) {
                        ((LinearLayout) view_con_saldos.findViewById(R.id.layout_descripcion)).setVisibility(View.GONE);
                    }

                    // A custom factor label replaces the layout's default only when it is
                    // non-empty.
                    if (documentoActual.transaccion.FactorDescripcion != null && !documentoActual.transaccion.FactorDescripcion.equals(""))
                        ((TextView) view_con_saldos.findViewById(R.id.lista_textView_factor)).setText(documentoActual.transaccion.FactorDescripcion);
                    ((EditText) view_con_saldos.findViewById(R.id.lista_editText_factor)).setText(String.valueOf(factor));
                    if (!documentoActual.transaccion.FactorHabilita) {
                        ((LinearLayout) view_con_saldos.findViewById(R.id.lista_layout_factor)).setVisibility(View.GONE);
                    }

                    // Each series label works the same way: it is overridden only when the mobile
                    // parameter is non-empty, and its field shows the saved value or "0".
                    if (parametrosMovil.SerieDescripcion != null && !parametrosMovil.SerieDescripcion.equals(""))
                        ((TextView) view_con_saldos.findViewById(R.id.lista_textView_serie)).setText(parametrosMovil.SerieDescripcion);
                    ((EditText) view_con_saldos.findViewById(R.id.lista_editText_serie)).setText(serie);
                    if (!documentoActual.transaccion.DetSerie) {
                        ((LinearLayout) view_con_saldos.findViewById(R.id.lista_layout_serie)).setVisibility(View.GONE);
                    }

                    if (parametrosMovil.Serie1Descripcion != null && !parametrosMovil.Serie1Descripcion.equals(""))
                        ((TextView) view_con_saldos.findViewById(R.id.lista_textView_serie1)).setText(parametrosMovil.Serie1Descripcion);
                    ((EditText) view_con_saldos.findViewById(R.id.lista_editText_serie1)).setText(serie1);
                    if (!documentoActual.transaccion.DetSerie1) {
                        ((LinearLayout) view_con_saldos.findViewById(R.id.lista_layout_serie1)).setVisibility(View.GONE);
                    }

                    if (parametrosMovil.Serie2Descripcion != null && !parametrosMovil.Serie2Descripcion.equals(""))
                        ((TextView) view_con_saldos.findViewById(R.id.lista_textView_serie2)).setText(parametrosMovil.Serie2Descripcion);
                    ((EditText) view_con_saldos.findViewById(R.id.lista_editText_serie2)).setText(serie2);
                    if (!documentoActual.transaccion.DetSerie2) {
                        ((LinearLayout) view_con_saldos.findViewById(R.id.lista_layout_serie2)).setVisibility(View.GONE);
                    }

                    if (parametrosMovil.Serie3Descripcion != null && !parametrosMovil.Serie3Descripcion.equals(""))
                        ((TextView) view_con_saldos.findViewById(R.id.lista_textView_serie3)).setText(parametrosMovil.Serie3Descripcion);
                    ((EditText) view_con_saldos.findViewById(R.id.lista_editText_serie3)).setText(serie3);
                    if (!documentoActual.transaccion.DetSerie3) {
                        ((LinearLayout) view_con_saldos.findViewById(R.id.lista_layout_serie3)).setVisibility(View.GONE);
                    }

                    // When the factor and all four series are off, the whole series container is
                    // hidden, not only each inner layout.
                    if (!documentoActual.transaccion.FactorHabilita && !documentoActual.transaccion.DetSerie && !documentoActual.transaccion.DetSerie1 && !documentoActual.transaccion.DetSerie2 && !documentoActual.transaccion.DetSerie3) {
                        ((LinearLayout) view_con_saldos.findViewById(R.id.layout_series)).setVisibility(View.GONE);
                    }

                    layoutListaTallas.addView(view_con_saldos);
                }
            }
            ((TextView) findViewById(R.id.lista_textview_lote_color)).setText(lote_color);

        } catch (Exception ex) {
            ExcepcionController.CrearLog(GestionDocumentoProductosTallaActivity.this, ex);
            Popups.getDialogPersonalizado(this, getResources().getString(R.string.dialog_title_error), ex.getMessage()).show();
        }
    }

    /**
     * Rebuilds the rows with editar false. Whatever is in the header fields is copied into every
     * row, and saved lines are not consulted.
     */
    public void onclickActualizarItems(View view) {
        CargarListaTallas(false);
    }

    /**
     * Saves the rows. Rows with a quantity above 0 create a detail line, and rows with 0 or empty
     * delete the size's saved line. Rows are processed in order and each change is saved as it
     * happens, so an exception part way leaves earlier rows saved. The exception is then shown and
     * navigation does not happen.
     */
    private void ObtenerValores() {
        try{
            int agregados=0;
            int eliminados=0;
            int actualizados=0;
            LinearLayout layout = (LinearLayout)findViewById(R.id.layout_items_lotes);
            // Loaded once before the loop, so every row is matched against the lines that existed
            // when saving started, not against lines created during this loop.
            List<DocumentoDetalle> detalles = DocumentoDetalleController.ObtenerDetalles(this,documentoActual.documento.id,
                    documentoActual.bodega.Codigo,producto.Codigo,mCodLote,mCodColor,"*");

            //Obtenemos el iva------------------------------------------
            Iva iva =IvaController.Obtener(this, producto.CodigoTarifaIVA);
            //Obtenemos la tarifa de impuestos
            TarifaImpuesto1 tarifaImpuesto1 = TarifaImpuesto1Controller.Obtener(this,producto.CodigoTarifaImpuesto1);

            for (int i=0;i<layout.getChildCount();i++){
                View view_con_tallas = layout.getChildAt(i);
                // Trimmed so spacing in the displayed code does not break the comparison with
                // saved lines.
                String codTalla=((TextView)view_con_tallas.findViewById(R.id.lista_textview_codTalla)).getText().toString().trim();

                // Builds only the key fields CompararSaldo needs to find this size's saved line.
                // It is not a stock record.
                Saldo saldo= new Saldo();
                saldo.CodigoEmpresa = empresa.IdEmpresa;
                saldo.CodigoBodega = documentoActual.bodega.Codigo;
                saldo.CodigoProducto = producto.Codigo;
                saldo.Lote = mCodLote;
                saldo.Color = mCodColor;
                saldo.Talla = codTalla;
                DocumentoDetalle detalle = null;
                for (DocumentoDetalle d : detalles) {
                    if (DocumentoDetalleController.CompararSaldo(d,saldo)){
                        detalle=d;
                        break;
                    }
                }

                //Verificamos si la cantidad se encuentra informada o no
                double cantidad=0;
                EditText editText_cantidad=(EditText)view_con_tallas.findViewById(R.id.lista_editText_cantidad);
                if (editText_cantidad.getText().toString().trim().length()>0) {
                    cantidad = Double.parseDouble(editText_cantidad.getText().toString().trim());
                }
                if (cantidad > 0){ //Si tiene cantidad, la actualizamos---------------------------------------------------
                    //Obtenemos el precio
                    String descripcion1 ="";
                    EditText editText_descripcion1=(EditText)view_con_tallas.findViewById(R.id.lista_editText_descripcion);
                    if (editText_descripcion1.getText().toString().trim().length()>0) {
                        descripcion1 = editText_descripcion1.getText().toString().trim();
                        // Any single or double quote rejects the whole save at this row. Earlier
                        // rows stay saved.
                        if (descripcion1.toString().contains("'") || descripcion1.toString().contains("\"")){
                            throw new Exception("El campo descripción no debe contener caracter comilla.");
                        }
                    }
                    double vlrUnitario=0;
                    EditText editText_vlrunitario=(EditText)view_con_tallas.findViewById(R.id.lista_editText_vlrunitario);
                    if (editText_vlrunitario.getText().toString().trim().length()>0) {
                        // Unparseable numbers in any field throw NumberFormatException, which
                        // stops the loop the same way.
                        vlrUnitario = Double.parseDouble(editText_vlrunitario.getText().toString().trim());
                    }

                    double porcentajeDescuento=0;
                    EditText editText_descuento =(EditText)view_con_tallas.findViewById(R.id.lista_editText_descuento);
                    if (editText_descuento.getText().toString().trim().length()>0) {
                        // Read as the percentage the row displays. Crear receives it as entered,
                        // for example 15 and not 0.15.
                        porcentajeDescuento = Double.parseDouble(editText_descuento.getText().toString().trim());
                    }

                    double factor=1;
                    EditText editText_factor = (EditText) view_con_tallas.findViewById(R.id.lista_editText_factor);
                    if (editText_factor.getText().toString().trim().length() > 0) {
                        factor = Double.parseDouble(editText_factor.getText().toString().trim());
                    }

                    // Series fields that are empty are saved as "". Untouched fields still hold
                    // the "0" written when the row was built.
                    String serie="";
                    EditText editText_serie = (EditText) view_con_tallas.findViewById(R.id.lista_editText_serie);
                    if (editText_serie.getText().toString().trim().length() > 0) {
                        serie = editText_serie.getText().toString().trim();
                    }

                    String serie1="";
                    EditText editText_serie1 = (EditText) view_con_tallas.findViewById(R.id.lista_editText_serie1);
                    if (editText_serie1.getText().toString().trim().length() > 0) {
                        serie1 = editText_serie1.getText().toString().trim();
                    }

                    String serie2="";
                    EditText editText_serie2 = (EditText) view_con_tallas.findViewById(R.id.lista_editText_serie2);
                    if (editText_serie2.getText().toString().trim().length() > 0) {
                        serie2 = editText_serie2.getText().toString().trim();
                    }

                    String serie3="";
                    EditText editText_serie3 = (EditText) view_con_tallas.findViewById(R.id.lista_editText_serie3);
                    if (editText_serie3.getText().toString().trim().length() > 0) {
                        serie3 = editText_serie3.getText().toString().trim();
                    }

                    // In edit mode the size's old line, if any, is deleted and a new one is
                    // created, so the size counts as updated and not as added.
                    if (mEditarProductoLote && detalle != null){
                        DocumentoDetalleController.Eliminar(GestionDocumentoProductosTallaActivity.this, detalle.id);
                        actualizados++;
                    }

                    boolean productoGratis=false;
                    CheckBox checkBox_producto_gratis = (CheckBox) view_con_tallas.findViewById(R.id.checkBox_producto_gratis);
                    if (checkBox_producto_gratis.isChecked()){
                        productoGratis=true;
                    }

                    // Outside edit mode, an existing line for this size is left in place and a new
                    // line is still created.
                    DocumentoDetalle documentoDetalle = DocumentoDetalleController.Crear(GestionDocumentoProductosTallaActivity.this, documentoActual.documento, documentoActual.transaccion, documentoActual.tercero, documentoActual.tipoTercero, producto, iva, tarifaImpuesto1, documentoActual.bodega,
                        cantidad, porcentajeDescuento, vlrUnitario, factor, descripcion1, serie, serie1, serie2, serie3, mCodLote, mCodColor, codTalla, productoGratis);
                    if (documentoDetalle != null){
                        // A line counts as added only when it did not replace a deleted one.
                        // Replacements were already counted as updated.
                        if (!mEditarProductoLote || detalle == null){
                            agregados++;
                        }
                    }
                }
                else{   //Si la cantidad es cero o no está informada, se elimina el registro existente...
                    // Counts a deletion only when a saved line exists and Eliminar reports
                    // success.
                    if (detalle != null && DocumentoDetalleController.Eliminar(GestionDocumentoProductosTallaActivity.this, detalle.id)) {
                        eliminados++;
                    }
                }
            }

            // Later parts are put in front, so the toast reads deleted, then updated, then added.
            // For example, 1, 1 and 2 give "Se eliminaron 1 productos. Se actualizaron 1
            // productos. Se agregaron 2 productos. ".
            String mensaje="";
            if (agregados>0){
                mensaje="Se agregaron "+agregados+" productos. ";
            }
            if (actualizados>0){
                mensaje = String.format("%s%s",  "Se actualizaron "+actualizados+" productos. ", mensaje);
            }
            if (eliminados>0){
                mensaje = String.format("%s%s",  "Se eliminaron "+eliminados+" productos. ", mensaje);
            }
            if (!mensaje.equals("")) {
                Toast.makeText(this, mensaje , Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "No se procesaron productos.", Toast.LENGTH_LONG).show();
            }

            //INGRESAMOS AL EDITOR DE PRODUCTOS -------------------
            Intent navigationIntent = new Intent().setClass(this, GestionDocumentoActivity.class);
            navigationIntent.putExtra("DocumentoId", mIdDocumento);

            // CLEAR_TOP drops the activities above an existing GestionDocumentoActivity in the
            // task, including this one.
            navigationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(navigationIntent);
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

        } catch (Exception ex) {
            ExcepcionController.CrearLog(GestionDocumentoProductosTallaActivity.this, ex);
            Popups.getDialogPersonalizado(this, "Detalle Documento", ex.getMessage()).show();
        }
    }

    /**
     * This goes to the document editor instead of calling super. It passes the third party and
     * price list, taken from documentoActual.tipoTercero when it is loaded.
     */
    @Override
    public void onBackPressed() {
        Intent navigationIntent = new Intent().setClass(GestionDocumentoProductosTallaActivity.this, GestionDocumentoActivity.class);
        navigationIntent.putExtra("DocumentoId", mIdDocumento);
        navigationIntent.putExtra("TerceroId", mIdTercero);
        // Falls back to mIdListaPrecio when no third party type is loaded. That value is 0 unless
        // CargarDatosGenerales got past its tipoTercero check.
        navigationIntent.putExtra("ListaPrecioId", documentoActual.tipoTercero != null ? documentoActual.tipoTercero.ListaPrecio : mIdListaPrecio);
        // Like the save path, CLEAR_TOP returns to the existing document editor instead of
        // stacking a new one above this screen.
        navigationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(navigationIntent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater menuInflater = getMenuInflater();
        // The menu supplies the back and accept items handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_productos_relacionados, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.back_settings:
                onBackPressed();
                return true;
            // Accept is the only path that saves rows. Back leaves without saving.
            case R.id.opcion_aceptar:
                ObtenerValores();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Adds the back entry and a footer entry to the inherited drawer lists. It runs once, in
     * onCreate, so they are not added again on each resume.
     */
    private void getItemsDrawerLayoutMenu() {
        TITLES.add("Atrás"); //Agregamos la opción  atras en el menú
        TITLES.add("FOOTER");


        ICONS.add(R.drawable.ic_menu_atras);
        ICONS.add(R.drawable.logo_empresa_hgi_azul);
    }

    private void getActionBarConfiguration() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(mToolbar);         // Setting toolbar as the ActionBar with setSupportActionBar() call

        // getSupportActionBar() is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_pedidoctivity));
    }

    /**
     * Runs on every onResume. It rebuilds the drawer header text, adapter, touch listener and
     * toggle from the current empresa and usuario.
     */
    private void getDrawerLayoutConfiguration() {
        NIT_TEXT = String.format("%s %s", getResources().getString(R.string.label_nit_empresa), empresa.Nit);
        ENTERPRISE_TEXT = empresa.Nombre;
        NAME_TEXT = usuario.Nombre;
        COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version));

        //RecyclerView ---------------------------------------------------------->
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);

        MyAdapter myAdapter = new MyAdapter(this, TITLES, ICONS, NAME_TEXT, ENTERPRISE_IMAGE, NIT_TEXT, ENTERPRISE_TEXT, FOOTER_IMAGE, COMPANY_TEXT);
        mRecyclerView.setAdapter(myAdapter);

        // Returns true only for a single tap, so the touch listener acts on taps and lets scrolls
        // and flings pass through.
        final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });


        // Removes the listener from the previous resume. Without this, each resume would add
        // another listener, and a tap would run every stored copy.
        if (mItemTouchListener != null) {
            mRecyclerView.removeOnItemTouchListener(mItemTouchListener);
        }
        mItemTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {

                    // Adapter position 1 runs onBackPressed. A tap on any other row only closes
                    // the drawer.
                    if (recyclerView.getChildAdapterPosition(child) != 1) {
                        Drawer.closeDrawers();
                    } else {
                        onBackPressed();
                        return true;
                    }
                    return true;


                }
                // Non-tap events are not intercepted, so the list still scrolls normally.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        };
        mRecyclerView.addOnItemTouchListener(mItemTouchListener);


        //Drawer Button-------------------------------------------------------------->
        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);        // Drawer object Assigned to the view
        // Ties the toolbar's navigation icon to the drawer. The overrides only call super and add
        // no behavior.
        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, mToolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        }; // Drawer Toggle Object Made
        Drawer.setDrawerListener(mDrawerToggle); // Drawer Listener set to the Drawer toggle
        // Syncs the toggle's indicator with the drawer's current open or closed state, which is
        // needed after creating a new toggle.
        mDrawerToggle.syncState();
    }

    /**
     * Required by IListAdapter. Rows are not built through an adapter here, so there is nothing to
     * handle.
     */
    @Override
    public void onClickedObject(Saldo data) {

    }

    /**
     * Required by IListAdapter. Long clicks on a balance do nothing on this screen.
     */
    @Override
    public void onClickedLong(Integer position, Saldo data) {

    }
}
