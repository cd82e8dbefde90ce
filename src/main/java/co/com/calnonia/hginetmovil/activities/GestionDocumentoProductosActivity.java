/*
 * Shows the products that match one product code so the user can add them as detail lines to an
 * existing document, then returns to the document screen. onCreate reads the document id, tercero
 * id and product code from the intent and loads the document, tercero, tercero type, transaction
 * and mobile parameters. Each onResume, and each call to onclickGuardarDetalle, rebuilds one row
 * per listed product, seeding quantity, discount and the free flag from the header fields. The
 * accept menu item reads every row back and creates a detail for each row with a positive
 * quantity. Shared state such as documentoActual, usuario and the drawer lists is inherited from
 * BaseActionBarActivity.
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
import android.view.LayoutInflater;
import android.view.Menu;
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
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.DocumentoDetalleController;
import co.com.calnonia.hginetmovil.controllers.IvaController;
import co.com.calnonia.hginetmovil.controllers.ParametrosMovilController;
import co.com.calnonia.hginetmovil.controllers.ProductoSaldosController;
import co.com.calnonia.hginetmovil.controllers.ProductosController;
import co.com.calnonia.hginetmovil.controllers.TarifaImpuesto1Controller;
import co.com.calnonia.hginetmovil.controllers.TerceroController;
import co.com.calnonia.hginetmovil.controllers.TerceroTiposController;
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.Bodega;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoActual;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;
import co.com.calnonia.hginetmovil.model.Iva;
import co.com.calnonia.hginetmovil.model.ParametrosMovil;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.Saldo;
import co.com.calnonia.hginetmovil.model.TarifaImpuesto1;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroTipo;
import co.com.calnonia.hginetmovil.model.Transaccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Product rows are inflated by hand into a LinearLayout rather than bound through an adapter, so
 * the IListAdapter callbacks below are left empty.
 */
public class GestionDocumentoProductosActivity extends BaseActionBarActivity implements IListAdapter<Producto> {

    /**
     * Products matching mCodProducto; ObtenerValores looks rows up here by their trimmed code, so
     * it must hold the list the rows were built from.
     */
    private List<Producto> listaProductos;
    /**
     * Kept so getDrawerLayoutConfiguration can remove the previous listener before adding a new
     * one on each resume.
     */
    private RecyclerView.OnItemTouchListener mDrawerTouchListener;
    private  ParametrosMovil parametrosMovil;
    /**
     * Product code received in the intent; every list reload queries by this same code.
     */
    private String mCodProducto;
    /**
     * Header inputs; their values are copied into each row when the list is rebuilt.
     */
    private EditText editText_descuento,editText_cantidad ;
    private Bodega bodega;
    private CheckBox checkBox_producto_gratis;
    private Transaccion transaccion;
    private Tercero tercero;
    private TerceroTipo tipoTercero;
    private Documento documento;
    /**
     * mIdTercero starts as the intent value and is replaced by the loaded tercero's id once
     * CargarDatosGenerales finds it.
     */
    private int mIdDocumento,mIdTercero;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the screen, reads the intent extras and resets the header inputs.
        // CargarDatosGenerales runs here, before the first onResume builds the rows, so
        // parametrosMovil, bodega and the discount field are ready by then.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gestion_documento_productos);
        // Lets the device rotation follow the user's orientation setting.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        getActionBarConfiguration();
        /*Drawer*/
        getItemsDrawerLayoutMenu();
        // Keeps the soft keyboard hidden when the screen opens, even though it has EditText
        // fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // getExtras() is used without a null check, so the calling intent must supply these
        // extras.
        this.mIdDocumento = getIntent().getExtras().getInt("DocumentoId");
        this.mIdTercero = getIntent().getExtras().getInt("TerceroId");
        this.mCodProducto = getIntent().getExtras().getString("ProductoCod");
        this.editText_descuento=(EditText)this.findViewById(R.id.editText_descuento);
        // Empty quantity and discount mean "no value"; CargarListaProductos reads an empty field
        // as 0.
        this.editText_descuento.setText("");
        this.editText_cantidad=(EditText)this.findViewById(R.id.editText_cantidad);
        this.editText_cantidad.setText("");
        this.checkBox_producto_gratis=(CheckBox)this.findViewById(R.id.checkBox_producto_gratis);
        this.checkBox_producto_gratis.setChecked(false);

        // The free-product option comes from the transaction held in documentoActual; when the
        // transaction doesn't support it, the header row for it is hidden.
        if (!documentoActual.transaccion.ManejaProductoGratis) {
            LinearLayout linearlayout_producto_gratis = (LinearLayout) this.findViewById(R.id.linearlayout_producto_gratis);
            linearlayout_producto_gratis.setVisibility(View.GONE);
        }

        this.CargarDatosGenerales();

    }

    @Override
    protected void onResume() {
        // Runs on every resume: it rebuilds the drawer and then the product rows, so changes made
        // on another screen show up when the user comes back.
        getDrawerLayoutConfiguration();
        this.CargarListaProductos();
        super.onResume();
    }

    /**
     * Loads the document and the records it refers to. Any missing record throws, is logged and is
     * shown in a dialog, and the fields after it stay null.
     */
    private void CargarDatosGenerales(){
        try{

            // The document's warehouse. With none, the balance column is hidden.
            bodega = documentoActual.bodega;

            documento = DocumentoController.Obtener(this, mIdDocumento);
            // When the document isn't found, nothing below runs; parametrosMovil stays null, so
            // the lot/size/color filter in CargarListaProductos lets every product through.
            if(documento != null){

                //parametros Movil
                parametrosMovil = ParametrosMovilController.Obtener(this,this.usuario);

                //obtener tercero y tipo tercero del documento
                this.tercero = TerceroController.Obtener(this, documento.Tercero);
                if (tercero == null) {
                    throw new Exception("No se encontró el tercero con número de identificación " + documento.Tercero);
                }

                // Replaces the intent's tercero id with the one from the loaded record;
                // onBackPressed sends this value.
                this.mIdTercero = tercero.id;

                this.tipoTercero = TerceroTiposController.Obtener(this, tercero.CodigoTipoTercero);
                if (tipoTercero == null) {
                    throw new Exception("No se encontró el tipo de tercero " + tercero.CodigoTipoTercero);
                }

                this.transaccion = TransaccionController.Obtener(this, documento.Transaccion, this.usuario.CodigoEmpresa);
                TextView lblview_numero = (TextView) this.findViewById(R.id.lblview_numero);
                // The number label is filled from a format resource using the transaction code and
                // the document number.
                lblview_numero.setText(String.format(getResources().getString(R.string.label_numero_documento), this.transaccion.Codigo,String.valueOf(documento.Numero)).toString());


                // This check uses the transaction loaded here, while the product rows check
                // documentoActual.transaccion.
                if (!transaccion.CapturaPorDescuento) {
                    this.editText_descuento.setText(String.valueOf(""));
                    this.editText_descuento.setEnabled(false);
                } else {
                    // When discounts are captured, the header starts with the document's stored
                    // detail discount; a value above 0 is then applied to every row as the header
                    // discount.
                    this.editText_descuento.setText(String.valueOf(documento.TmpPorcentajeDescuentoDetalle));
                    this.editText_descuento.setEnabled(true);
                }

            }

        } catch (Exception ex) {
            // The exception is logged before its message is shown, so the failure is recorded even
            // if the dialog is dismissed.
            ExcepcionController.CrearLog(this, ex);
            Popups.getDialogPersonalizado(
                    this,
                    "Error al cargar",ex.getMessage()).show();
        }
    }

    /**
     * Rebuilds the rows so that the current header quantity, discount and free flag are copied
     * into every row again, replacing anything typed into the rows.
     */
    public void onclickGuardarDetalle(View view) {
        this.CargarListaProductos();
    }

    /**
     * Clears and rebuilds one row per listed product. Header quantity, discount and free flag are
     * parsed first and copied into each row. A non-numeric header entry throws before any row is
     * added and ends in the error dialog.
     */
    public void CargarListaProductos() {
        try {

            List<Iva> listaIva;

            this.listaProductos = ProductosController.ObtenerPorCodigoYAlterno(this,this.mCodProducto,true,false);
            //Obtener Iva
            listaIva = IvaController.Obtener(this);
            //Obtener elementos del layout
            LinearLayout layoutItems = (LinearLayout) this.findViewById(R.id.productos_relacionados_layout_items);
            // Old rows are always removed first, so an empty result leaves the list blank instead
            // of showing stale rows.
            layoutItems.removeAllViews();
            if (this.listaProductos.size() <= 0) {
                return;
            }
            double cantidad_descuento = 0;
            EditText editText_espesificacion;
            editText_descuento=(EditText)this.findViewById(R.id.editText_descuento);
            if (this.editText_descuento.getText().toString().trim().length() > 0) {
                // A header discount such as "5" becomes 5.0; an empty field leaves 0.
                cantidad_descuento = Double.parseDouble(editText_descuento.getText().toString().trim());
            }

            // Kept apart because cantidad_descuento is overwritten per row inside the loop.
            final double descuento_encabezado = cantidad_descuento;

            int cantidad_productos = 0;
            editText_cantidad=(EditText)this.findViewById(R.id.editText_cantidad);
            if (editText_cantidad.getText().toString().trim().length() > 0) {
                // The header quantity is parsed as an integer, so "2.5" throws here, while the row
                // field accepts decimals when it is read back.
                cantidad_productos = Integer.parseInt(this.editText_cantidad.getText().toString().trim());
            }

            boolean producto_gratis=false;
            this.checkBox_producto_gratis=(CheckBox)this.findViewById(R.id.checkBox_producto_gratis);
            producto_gratis=this.checkBox_producto_gratis.isChecked();

            for (Producto producto : this.listaProductos) {
                // Products with lot/size/color balance handling are not listed here
                if (!(parametrosMovil != null && producto.ManejaLote == 1 && (parametrosMovil.LoteSaldo || parametrosMovil.TallaSaldo || parametrosMovil.ColorSaldo))) {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View itemView = layoutInflater.inflate(R.layout.layout_list_item_productos_documento_editar, null);
                    TextView dynText;
                    dynText = (TextView) itemView.findViewById(R.id.lista_textview_codigo);
                    dynText.setTypeface(this.mFontOpenRegular);
                    dynText.setText(producto.Codigo.trim());
                    dynText = (TextView) itemView.findViewById(R.id.lista_textview_nombre);
                    dynText.setTypeface(this.mFontOpenSemiBold);
                    dynText.setText(producto.Descripcion.trim());

                    double vrlUnitario=0D;
                    // The unit price shown is for display only; ObtenerValores recomputes it with
                    // the same arguments when saving, instead of reading this text back.
                    vrlUnitario = ProductosController.ObtenerPrecioUnitario(this, producto, documentoActual.tercero, documentoActual.vinculado, documentoActual.tipoTercero, documentoActual.bodega);
                    dynText = (TextView) itemView.findViewById(R.id.lista_textview_vlrunitario);
                    dynText.setTypeface(this.mFontOpenRegular);
                    dynText.setText(String.format("%s",this.currencyFormatter.format(vrlUnitario)));

                    EditText editText_cantidad_item = (EditText) itemView.findViewById(R.id.editText_cantidad);
                    editText_cantidad_item.setTypeface(this.mFontOpenRegular);

                    // A header quantity of 0 or empty leaves the row quantity blank, and
                    // ObtenerValores then skips that row.
                    if(cantidad_productos > 0){
                        editText_cantidad_item.setText(String.valueOf(cantidad_productos));
                    }else {
                        editText_cantidad_item.setText("");
                    }


                    editText_espesificacion = (EditText) itemView.findViewById(R.id.editText_descuento);
                    editText_espesificacion.setTypeface(this.mFontOpenRegular);

                    // Despite its name, this is the row's free-product checkbox.
                    CheckBox editText_iva = (CheckBox) itemView.findViewById(R.id.checkBox_producto_gratis);
                    if (!documentoActual.transaccion.ManejaProductoGratis) {
                        LinearLayout linearlayout_producto_gratis = (LinearLayout) itemView.findViewById(R.id.linearlayout_producto_gratis);
                        linearlayout_producto_gratis.setVisibility(View.GONE);
                        editText_iva.setChecked(false);
                    }else{
                        // When free products are supported, each row starts with the header
                        // checkbox's state.
                        editText_iva.setChecked(producto_gratis);
                    }

                    // When discounts aren't captured, the row field is disabled and
                    // cantidad_descuento keeps the header value or the previous row's value, which
                    // still decides whether the field is cleared below.
                    if (!documentoActual.transaccion.CapturaPorDescuento) {
                        editText_espesificacion.setEnabled(false);
                    } else {
                        editText_espesificacion.setEnabled(true);
                        // A header discount above 0 is applied to every row. Otherwise a
                        // document-level discount of 0 means no override, so the product's own
                        // discount is looked up. Any other value is applied to every row.
                        if(descuento_encabezado > 0){
                            cantidad_descuento = descuento_encabezado;
                        }else if(documentoActual.documento.TmpPorcentajeDescuentoDetalle==0){
                            cantidad_descuento = ProductosController.ObtenerDescuentoProducto(this, this.usuario, producto, documentoActual.tercero, documentoActual.vinculado);
                            editText_espesificacion.setText(String.valueOf(cantidad_descuento));
                        }else{
                            cantidad_descuento=documentoActual.documento.TmpPorcentajeDescuentoDetalle;
                        }
                        editText_espesificacion.setText(String.valueOf(cantidad_descuento));
                    }

                    // A discount of 0 or less is shown as an empty field rather than "0.0", which
                    // ObtenerValores reads back as 0.
                    if (cantidad_descuento <= 0) {
                        editText_espesificacion.setText("");
                    }

                    // Shows the product's VAT rate as a percentage; a Valor of 0.25 shows "25.0".
                    // With no matching code the label keeps its layout text.
                    for (Iva iva : listaIva) {
                        if (iva.Codigo.equals(producto.CodigoTarifaIVA)) {
                            dynText = (TextView) itemView.findViewById(R.id.lista_textview_iva);
                            dynText.setText(String.valueOf(iva.Valor * 100).trim());
                            break;
                        }
                    }

                    TextView textViewSaldo = (TextView) itemView.findViewById(R.id.lista_textview_saldo);
                    // The balance defaults to "0" and stays so when the warehouse has a null code.
                    textViewSaldo.setText("0");
                    if (this.bodega == null)
                    {
                        LinearLayout layaoutSaldo = (LinearLayout) itemView.findViewById(R.id.lista_linearlayout_saldo);
                        layaoutSaldo.setVisibility(View.GONE);
                    }else {
                        if (this.bodega.Codigo == null) {}else{
                            int saldo = 0;
                            List<Saldo> listaSaldos = new ArrayList<>();
                            listaSaldos = ProductoSaldosController.Obtener(this, producto.Codigo, this.bodega.Codigo);
                            // Sums every balance record for the product in the document's
                            // warehouse.
                            for (Saldo saldoProducto : listaSaldos) {
                                saldo += saldoProducto.Cantidad;
                            }
                            // Subtract the quantity already used in document details
                            int saldoActual= saldo - (int) DocumentoDetalleController.ObtenerCantidadDetalle(this, producto.Codigo, "*", documentoActual.documento.Empresa, "*", "*", "*", 0);
                            String saldoString = Integer.toString(saldoActual);
                            // Negative results are shown as 0; for example, balances 5 and 3 minus
                            // 10 already used gives -2, which is displayed as "0".
                            if (saldoActual > 0) {
                                textViewSaldo.setText(saldoString);
                            } else {
                                textViewSaldo.setText("0");
                            }

                        }
                    }

                    // Only rows that passed the lot/size/color filter reach the layout, so the
                    // layout can hold fewer rows than listaProductos has products.
                    layoutItems.addView(itemView);
                }
            }

        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            Popups.getDialogPersonalizado(
                    this,
                    getResources().getString(R.string.dialog_title_error),ex.getMessage()).show();
        }
    }

    /**
     * Reads every row back, creates a document detail for each row with a positive quantity,
     * reports how many were added and returns to the document screen. If any parse or creation
     * step throws, the error dialog is shown and the screen stays open.
     */
    private void ObtenerValores(){

        try{

            EditText editText_cantidad_utilizados;
            EditText editText_descuento;
            CheckBox checkBox_producto_gratis;

            LinearLayout layoutItems = (LinearLayout) this.findViewById(R.id.productos_relacionados_layout_items);

            List<Iva> listaIva;
            List<TarifaImpuesto1> listaTarifaImpuesto;

            listaIva = IvaController.Obtener(this);
            listaTarifaImpuesto = TarifaImpuesto1Controller.Obtener(this);

            int total_productos_agregados=0;
            for(int i = 0; i < layoutItems.getChildCount();  i++){
                View itemView = layoutItems.getChildAt(i);
                // The code text is the only link from a row back to its Producto.
                String codigo_producto = ((TextView)itemView.findViewById(R.id.lista_textview_codigo)).getText().toString().trim();

                double cantidad_productos_utilizados_pedidos=0D;
                editText_cantidad_utilizados = (EditText)itemView.findViewById(R.id.editText_cantidad);
                if(editText_cantidad_utilizados.getText().toString().trim().length() > 0){
                    cantidad_productos_utilizados_pedidos = Double.parseDouble(editText_cantidad_utilizados.getText().toString().trim());
                }else{
                    // An empty quantity skips the row with no detail and no error.
                    continue;
                }

                // A quantity of 0 or less is also skipped silently.
                if(cantidad_productos_utilizados_pedidos > 0){

                    Producto producto = null;

                    for( Producto productoItem : this.listaProductos ) {

                        // The row shows a trimmed code, so the product code is trimmed before
                        // comparing.
                        if(productoItem.Codigo.trim().equals(codigo_producto) ){
                            producto = productoItem;
                            break;
                        }

                    }

                    if(producto != null){

                        //obtener precio unitario:
                        double vrlUnitario=0D;
                        vrlUnitario = ProductosController.ObtenerPrecioUnitario(this,producto,documentoActual.tercero,documentoActual.vinculado,documentoActual.tipoTercero,documentoActual.bodega);

                        // If no VAT or tax-rate code matches, tmpIva or tmpInc stays null and is
                        // passed to Crear as null.
                        Iva tmpIva = null;
                        for (Iva itemIva : listaIva) {
                            if (itemIva.Codigo.equals(producto.CodigoTarifaIVA)) {
                                tmpIva = itemIva;
                                break;
                            }
                        }

                        TarifaImpuesto1 tmpInc = null;
                        for (TarifaImpuesto1 itemImpuesto : listaTarifaImpuesto) {
                            if (itemImpuesto.Codigo.equals(producto.CodigoTarifaImpuesto1)) {
                                tmpInc = itemImpuesto;
                                break;
                            }
                        }

                        double cantidad_descuento = 0D;
                        // This looks up the row's discount field, not the header field with the
                        // same id, because the search starts at itemView.
                        editText_descuento = (EditText)itemView.findViewById(R.id.editText_descuento);
                        if(editText_descuento.getText().toString().trim().length() > 0){
                            cantidad_descuento = Double.parseDouble(editText_descuento.getText().toString().trim());
                        }

                        checkBox_producto_gratis = (CheckBox)itemView.findViewById(R.id.checkBox_producto_gratis);
                        boolean producto_gratis=false;
                        producto_gratis=checkBox_producto_gratis.isChecked();

                        DocumentoDetalle documentoDetalle = DocumentoDetalleController.Crear(this, documento, this.transaccion, this.tercero, this.tipoTercero, producto, tmpIva, tmpInc, this.bodega, cantidad_productos_utilizados_pedidos, cantidad_descuento,vrlUnitario,1,"","0","0","0","0","0","0","0",producto_gratis);
                        // Only details that Crear returns as non-null count toward the total in
                        // the message.
                        if(documentoDetalle!= null){
                            total_productos_agregados++;
                        }
                    }

                }
            }

            if(total_productos_agregados>0){
                Toast.makeText(this,"Se agregaron "+total_productos_agregados+" productos.", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this,"No se agregaron productos.", Toast.LENGTH_LONG).show();
            }

            /*Cerrar este activity y abrir la de detalle*/
            final Intent intent = new Intent().setClass(this, GestionDocumentoActivity.class);
            intent.putExtra("DocumentoId", this.mIdDocumento);
            // CLEAR_TOP reuses the document screen already on the stack when there is one,
            // removing this activity above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            Popups.getDialogPersonalizado(
                    this,
                    "Detalle Documento"
                    ,ex.getMessage()).show();
        }

    }

    /**
     * No action for taps on list items.
     */
    @Override
    public void onClickedObject(Producto producto) {}

    /**
     * No action for long presses on list items.
     */
    @Override
    public void onClickedLong(Integer position, Producto producto) {}

    @Override
    public void onBackPressed() {
        // Back goes to the document screen with the document, tercero and price list of the
        // tercero type instead of popping the stack. The price list is sent only when tipoTercero
        // was loaded.
        final Intent intent =  new Intent().setClass(this, GestionDocumentoActivity.class);
        // mIdTercero here is the loaded tercero's id when CargarDatosGenerales succeeded,
        // otherwise the intent value.
        intent.putExtra("DocumentoId", this.mIdDocumento);
        intent.putExtra("TerceroId", this.mIdTercero);
        if (this.tipoTercero != null) {
            intent.putExtra("ListaPrecioId", this.tipoTercero.ListaPrecio);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu with the accept and back items handled below.
        getMenuInflater().inflate(R.menu.menu_productos_relacionados, menu); return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){
            // Accept saves the rows and navigates away through ObtenerValores.
            case R.id.opcion_aceptar:
                ObtenerValores();
                return true;

            case R.id.back_settings:
                // The back item follows the same path as the hardware back button.
                this.onBackPressed();
                return true;

            default:
                break;
        }

        // Items not handled above, such as the home/drawer toggle, go to the superclass.
        return super.onOptionsItemSelected(item);

    }

  /* MENUS*/
    /* DRAWER LAYOUT MENU */
    private void getItemsDrawerLayoutMenu() {
        // Adds the drawer entries to the inherited TITLES and ICONS lists; the touch listener in
        // getDrawerLayoutConfiguration treats adapter position 1 as back.
        TITLES.add("Atrás"); TITLES.add("FOOTER");

        ICONS.add(R.drawable.ic_menu_atras);
        ICONS.add(R.drawable.logo_empresa_hgi_azul);
    }

    /* ACTION BAR CONFIGURATION */
    private void getActionBarConfiguration() {
        /*Toolbar*/
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be set as the support action bar before getSupportActionBar() is called
        // below.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_pedidoctivity));
    }

    /* DRAWER LAYOUT CONFIGURATION */
    private void getDrawerLayoutConfiguration(){
        // Drawer header texts are built from the inherited empresa and usuario objects each time
        // the drawer is configured.
        NIT_TEXT = String.format("%s %s", getResources().getString(R.string.label_nit_empresa),empresa.Nit);
        ENTERPRISE_TEXT = empresa.Nombre; NAME_TEXT = usuario.Nombre;
        COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name),getResources().getString(R.string.version));
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);
        MyAdapter mAdapter = new MyAdapter(this, TITLES, ICONS, NAME_TEXT, ENTERPRISE_IMAGE, NIT_TEXT, ENTERPRISE_TEXT, FOOTER_IMAGE, COMPANY_TEXT);
        mRecyclerView.setAdapter(mAdapter);
        // Returning true from onSingleTapUp makes onTouchEvent report only single taps, so drags
        // and flings over the drawer list are not treated as selections.
        final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        // onResume calls this on every resume; removing the old listener first keeps taps from
        // being handled more than once.
        if (mDrawerTouchListener != null)
            mRecyclerView.removeOnItemTouchListener(mDrawerTouchListener);
        mRecyclerView.addOnItemTouchListener(mDrawerTouchListener = new RecyclerView.OnItemTouchListener() {

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
                View recyclerView = rv.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (recyclerView != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    int recyclerViewPosition = rv.getChildAdapterPosition(recyclerView);
                    // A tap at adapter position 1 runs onBackPressed; a tap on any other row
                    // closes the drawer.
                    if (recyclerViewPosition != 1) {
                        Drawer.closeDrawers();
                    }else{
                        onBackPressed();
                    }
                    // Returning true consumes the tap so the RecyclerView doesn't handle it
                    // further.
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
            }
        });

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
        /*toggle*/
        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, mToolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // Registers the toggle so the drawer's open and close events reach it, and syncState
        // matches the toolbar icon to the drawer's current state.
        Drawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

}
