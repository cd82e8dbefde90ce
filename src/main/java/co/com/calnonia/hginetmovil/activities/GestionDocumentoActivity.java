/*
 * Runs the screen where a user adds or edits product lines of one document held in the inherited
 * documentoActual, whose id arrives as the DocumentoId extra. onResume first fills the header
 * through CargarDatosGenerales, which also hides form sections according to transaction flags. It
 * then loads either an existing line (DocumentoDetalleId extra) or a chosen product (ProductoId
 * extra), and starts TareaCargarDetalles to recompute and show the document total.
 * cargarDatosProducto sets producto, iva and tarifaImpuesto1, and onclickGuardarDetalle needs all
 * three before it writes the line through DocumentoDetalleController. Toolbar and drawer actions
 * lead to product search, finalizing or deleting the document.
 */
package co.com.calnonia.hginetmovil.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.DocumentoDetalleController;
import co.com.calnonia.hginetmovil.controllers.IvaController;
import co.com.calnonia.hginetmovil.controllers.ParametrosMovilController;
import co.com.calnonia.hginetmovil.controllers.ProductoSaldosController;
import co.com.calnonia.hginetmovil.controllers.ProductosController;
import co.com.calnonia.hginetmovil.controllers.TarifaImpuesto1Controller;
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.DocumentoDetalleRepository;
import co.com.calnonia.hginetmovil.data.repository.ProductoRepository;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;
import co.com.calnonia.hginetmovil.model.Iva;
import co.com.calnonia.hginetmovil.model.ParametrosMovil;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.Saldo;
import co.com.calnonia.hginetmovil.model.TarifaImpuesto1;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;

import java.util.ArrayList;
import java.util.List;

public class GestionDocumentoActivity extends BaseActionBarActivity {
    /**
     * Product currently shown in the form. It is set by a search or by cargarDatosProducto, and
     * reset to null when loading fails or after a line is saved; onclickGuardarDetalle refuses to
     * save while it is null.
     */
    private Producto producto;
    /**
     * Mobile parameters loaded in CargarDatosGenerales. cargarDatosProducto reads their lot, size
     * and color balance flags and HabilitarCampos reads their series titles, and both methods
     * allow this field to be null.
     */
    private ParametrosMovil parametrosMovil;
    /**
     * VAT rate looked up from the product's CodigoTarifaIVA in cargarDatosProducto and passed
     * unchanged to DocumentoDetalleController.Crear, so it is only valid together with the product
     * loaded alongside it.
     */
    private Iva iva;
    /**
     * Tax rate looked up from the product's CodigoTarifaImpuesto1; like iva, it belongs to the
     * product loaded with it and is passed to Crear when the line is saved.
     */
    private TarifaImpuesto1 tarifaImpuesto1;
    /**
     * Document being edited, read from the DocumentoId extra in onCreate and forwarded to the
     * loading task and to the screens opened from here.
     */
    private int mIdDocumento;
    /**
     * ProductoId extra; it is positive only when another screen sends this activity a chosen
     * product to load.
     */
    private int mIdProducto;
    /**
     * Positive while an existing line is being edited. Its record is deleted and replaced on save,
     * and while it is set onclickBuscarProducto looks the code up directly instead of searching.
     * Saving resets it to 0 unless creating the replacement fails.
     */
    private int mIdDocumentoDetalle;
    /**
     * Third party of the document, copied from documentoActual.tercero in CargarDatosGenerales and
     * forwarded as TerceroId to the lot, product list, customer menu and finalize screens.
     */
    private int mIdTercero;
    /**
     * Drawer item listener added by the previous onResume, kept so the next call can remove it
     * before adding a new one.
     */
    private RecyclerView.OnItemTouchListener mDrawerTouchListener;

    // Views del formulario
    private EditText editText_buscar;
    private EditText editText_ValorUnitario;
    private EditText editText_cantidad;
    private EditText editText_Descuento;
    private EditText editText_producto_factor;
    private EditText editText_producto_serie;
    private EditText editText_producto_serie1;
    private EditText editText_producto_serie2;
    private EditText editText_producto_serie3;
    private EditText editText_producto_descipcion1;
    private CheckBox checkBox_producto_gratis;

    //Listas
    private List<DocumentoDetalle> listaDetalles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestion_documento);
        // SCREEN_ORIENTATION_USER lets the screen follow the user's own rotation preference.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        // Inicializar los elementos ActionBar
        getActionBarConfiguration();

        // Inicializar los elementos de menu
        getItemsDrawerLayoutMenu();
        // getExtras() is used without a null check, so this screen must be started with an extras
        // bundle. Bundle.getInt yields 0 when the DocumentoId key alone is absent.
        mIdDocumento = getIntent().getExtras().getInt("DocumentoId");
        // Views are looked up once here and reused by the search, save and clear methods, which
        // all run after onCreate.
        editText_buscar=(EditText)findViewById(R.id.editText_buscar);
        editText_ValorUnitario = (EditText)findViewById(R.id.editText_ValorUnitario);
        editText_cantidad = (EditText) findViewById(R.id.editText_cantidad);
        editText_Descuento =(EditText) findViewById(R.id.editText_Descuento);
        editText_producto_factor = (EditText) findViewById(R.id.editText_producto_factor);
        editText_producto_serie = (EditText) findViewById(R.id.editText_producto_serie);
        editText_producto_serie1 = (EditText) findViewById(R.id.editText_producto_serie1);
        editText_producto_serie2 = (EditText) findViewById(R.id.editText_producto_serie2);
        editText_producto_serie3 = (EditText) findViewById(R.id.editText_producto_serie3);
        editText_producto_descipcion1 = (EditText) findViewById(R.id.editText_producto_descipcion1);
        checkBox_producto_gratis = (CheckBox) findViewById(R.id.checkBox_producto_gratis);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is loaded first because it sets parametrosMovil and mIdTercero.
        // cargarDatosProducto below reads both when deciding on lot selection and when building
        // its intent.
        CargarDatosGenerales();
        //Cargar producto si viene de la busqueda
        try
        {
            // Bundle.getInt returns 0 for a missing key, so the catch only handles a missing
            // extras bundle; in that case the field keeps the value it held before.
            mIdDocumentoDetalle = getIntent().getExtras().getInt("DocumentoDetalleId");
        } catch (Exception e) {
            ExcepcionController.CrearLog(this, e);
            Log.e("Error", "No se recibio id detalle.");
        }

        // Editing an existing line: its product code goes into the search box, and the
        // two-argument search loads the product and then overwrites the form with the stored line
        // values.
        if(mIdDocumentoDetalle > 0)
        {
            DocumentoDetalle documentoDetalle = DocumentoDetalleController.Obtener(this, mIdDocumentoDetalle);
            EditText editText_buscar = (EditText) findViewById(R.id.editText_buscar);
            editText_buscar.setText(documentoDetalle.Producto);
            onclickBuscarProducto(null, documentoDetalle);
        }
        else
        {
            try {
                // Same lookup pattern as above: 0 means no product was passed in.
                mIdProducto = getIntent().getExtras().getInt("ProductoId");
            } catch (Exception e) {
                ExcepcionController.CrearLog(this, e);
                Log.e("Error", "No se recibió id producto.");
            }

            // Cargar el producto si esta presente
            if (mIdProducto > 0) {
                // A product chosen on another screen is loaded by its id as text; a null lookup
                // leaves the form as it is.
                ProductoRepository productoRepo = new ProductoRepository(this);
                producto = productoRepo.Obtener(String.valueOf(mIdProducto));
                if (producto != null)
                    cargarDatosProducto(producto);
            }
        }

        // Crear listas
        if (listaDetalles == null)
            listaDetalles = new ArrayList<>();

        //Items Menu Drawer Layout
        getDrawerLayoutConfiguration();

        //Cargar documento y detalles:
        TareaCargarDetalles tarea1 = new TareaCargarDetalles();
        // Runs on every resume and again after each save attempt, so the total shown is
        // recalculated from the stored lines each time.
        tarea1.execute(mIdDocumento);

    }


    /**
     * Fills the form for one product and prepares the price and tax rates that a save needs. Any
     * failure in the outer try, including a missing VAT or tax rate, sets producto back to null so
     * the line cannot be saved, and shows the message in a dialog.
     */
    private void cargarDatosProducto(Producto producto)
    {
        try {
            // Cargar los datos del producto
            this.producto = producto;
            ((TextView) findViewById(R.id.editText_buscar)).setText(producto.Codigo);
            ((TextView) findViewById(R.id.nombre_producto)).setText(String.format("%s", producto.Descripcion));
            //Obtener la existencia del producto en memoria
            TextView existencia = (TextView) findViewById(R.id.existencia);
            // The balance starts at 0 and is replaced only if an inventory record exists for the
            // product code in the document's warehouse.
            existencia.setText(String.format("Saldo: %s", String.valueOf(0)));
            try{
                // Lot-managed products (ManejaLote == 1) open the lot selection screen when the
                // parameters track any of lot, size or color balances. startActivity does not stop
                // this method, so price and taxes below are still loaded.
                if(parametrosMovil != null && producto.ManejaLote == 1) {
                    if (parametrosMovil.LoteSaldo || parametrosMovil.TallaSaldo || parametrosMovil.ColorSaldo) {

                        // The selection screen receives the document, third party, third-party
                        // type and product. CLEAR_TOP removes activities above an existing
                        // instance of that screen in the task.
                        Intent intentDocumento = new Intent().setClass(GestionDocumentoActivity.this, GestionDocumentoProductosSeleccionLoteActivity.class);
                        intentDocumento.putExtra("TerceroId", mIdTercero);
                        intentDocumento.putExtra("TipoTerceroId", documentoActual.tipoTercero.id);
                        intentDocumento.putExtra("DocumentoId", mIdDocumento);
                        intentDocumento.putExtra("ProductoId", producto.id);
                        intentDocumento.putExtra("ProductoCod", producto.Codigo);
                        intentDocumento.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentDocumento);
                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    } else {
                        Saldo saldo = ProductoSaldosController.ObtenerInventario(GestionDocumentoActivity.this, producto.Codigo, documentoActual.bodega.Codigo);
                        if (saldo != null)
                            existencia.setText(String.format("Saldo: %s", String.valueOf(saldo.Cantidad)));
                    }
                }else{
                    // Products without lot control, and any product when parametrosMovil is null,
                    // show the warehouse balance directly.
                    Saldo saldo = ProductoSaldosController.ObtenerInventario(GestionDocumentoActivity.this, producto.Codigo, documentoActual.bodega.Codigo);
                    if (saldo != null)
                        existencia.setText(String.format("Saldo: %s", String.valueOf(saldo.Cantidad)));
                }
            }catch (Exception e){
                // Balance and lot errors are only logged here, so the product can still be priced
                // and saved.
                ExcepcionController.CrearLog(GestionDocumentoActivity.this, e);
                e.printStackTrace();
            }

            // A missing rate throws into the outer catch, which clears producto. For example, a
            // product whose CodigoTarifaIVA has no local VAT record shows its name but cannot be
            // added.
            iva = IvaController.Obtener(this, producto.CodigoTarifaIVA);
            if (iva == null)
                throw new Exception("No se encontró la tarifa de IVA " + producto.CodigoTarifaIVA);
            tarifaImpuesto1 = TarifaImpuesto1Controller.Obtener(this, producto.CodigoTarifaImpuesto1);
            if (tarifaImpuesto1 == null)
                throw new Exception("No se encontró la tarifa de impuestos " + producto.CodigoTarifaImpuesto1);


            // The unit price depends on the product and on the document's third party, linked
            // party, third-party type and warehouse, all taken from documentoActual.
            double valorUnitario = ProductosController.ObtenerPrecioUnitario
                    (this, producto, documentoActual.tercero, documentoActual.vinculado, documentoActual.tipoTercero, documentoActual.bodega);

            double valorIva = 0.0;
            if (!documentoActual.transaccion.IvaIncluido){
                valorIva = iva.Valor;
            }

            // TODO: hacer que cargue el impuesto consumo o el IEPS

            double valorTarifaImpuestos = 0.0;
            if (producto.ImpuestoConsumo > 0){
                valorTarifaImpuestos = producto.ImpuestoConsumo;
            }else {
                valorTarifaImpuestos = tarifaImpuesto1.Valor;
            }

            Double valorUnitario_decimal = new Double(valorUnitario);


            EditText valorUnitario_editText = ((EditText) findViewById(R.id.editText_ValorUnitario));
            // Double.toString always shows a decimal, so a price of 1500 appears as 1500.0, which
            // onclickGuardarDetalle parses back to the same value.
            valorUnitario_editText.setText(valorUnitario_decimal.toString());
            // The transaction decides whether the price may be edited. When it may not, the price
            // loaded here is the one that gets saved.
            if(!TransaccionController.ModificarPrecioUnitario(documentoActual.transaccion))
                valorUnitario_editText.setEnabled(false);

            ((EditText) findViewById(R.id.editText_cantidad)).requestFocus();

            //Obtener el descuento del producto:
            // Without discount capture the hidden field stays empty (0), as HabilitarCampos leaves it.
            if(!documentoActual.transaccion.CapturaPorDescuento)
                editText_Descuento.setText("");
            else if(documentoActual.documento.TmpPorcentajeDescuentoDetalle == 0){
                // A zero document-level discount means no default is set, so the product's own
                // discount for this user, third party and linked party is looked up. Otherwise the
                // document value is shown, e.g. 10.0 on every new line.
                double porcentajeDescuento = ProductosController.ObtenerDescuentoProducto
                        (this, usuario, producto, documentoActual.tercero, documentoActual.vinculado);
                editText_Descuento.setText(String.valueOf(porcentajeDescuento));
            }else{
                editText_Descuento.setText(String.valueOf(documentoActual.documento.TmpPorcentajeDescuentoDetalle));
            }

        } catch (Exception ex) {
            // Clearing producto is what keeps onclickGuardarDetalle from saving a product whose
            // price or taxes failed to load.
            this.producto = null;
            ExcepcionController.CrearLog(this, ex);
            Popups.getDialogPersonalizado(this, "Error", ex.getMessage()).show();
            Log.e("Error", "NO SE LOGRO MOSTRAR LA INFORMACIÓN DEL PRODUCTO - " + ex.getMessage());
        }
    }
    /**
     * Shows the document header, loads parametrosMovil, then applies field visibility. It does
     * nothing when documentoActual holds no document. Any exception, such as a missing third
     * party, is logged and shown in an 'Error al cargar' dialog, and the labels after that point
     * stay unfilled.
     */
    private void CargarDatosGenerales(){
        try {
            if (documentoActual.documento != null) {

               // Loaded on each resume before the form is configured, because HabilitarCampos
               // reads its series descriptions.
               parametrosMovil = ParametrosMovilController.Obtener(GestionDocumentoActivity.this, usuario);

                TextView lblfecha = (TextView) findViewById(R.id.lblview_fecha);
                // The document date is shown through ExtDateTime using the FormatoFecha.Fecha
                // pattern.
                lblfecha.setText(ExtDateTime.ConvertirFechaFormato(documentoActual.documento.Fecha, FormatoFecha.Fecha));

                if (documentoActual.tercero == null)
                    throw new Exception("No se encontró el tercero con número de identificación " + documentoActual.documento.Tercero);

                // Stored for the TerceroId extra sent to the screens opened from this activity.
                mIdTercero = documentoActual.tercero.id;

                TextView lblnombreTercero = (TextView) findViewById(R.id.lblview_nombre_tercero);
                lblnombreTercero.setText(documentoActual.tercero.Nombre);

                TextView lblnombreVinculado = (TextView) findViewById(R.id.lblview_nombre_vinculado);
                // When there is no linked party the label keeps its layout text.
                if (documentoActual.vinculado != null)
                    lblnombreVinculado.setText(String.format("%s - %s", documentoActual.vinculado.Codigo, documentoActual.vinculado.Nombre));


                if(documentoActual.bodega != null) {
                    TextView lblview_bodega = (TextView) findViewById(R.id.bodega);
                    lblview_bodega.setText(String.format("Bodega: %s", documentoActual.bodega.Descripcion));
                }

                TextView txtnumero = (TextView) findViewById(R.id.lblview_numero);
                String textnumero = getResources().getString(R.string.label_numero_documento);
                // The label resource is a format pattern filled with the transaction code and the
                // document number as text.
                txtnumero.setText(String.format(textnumero, documentoActual.transaccion.Codigo, String.valueOf(documentoActual.documento.Numero)).toString());


                TextView lblnombreTransaccion = (TextView) findViewById(R.id.lblview_nombre_transaccion);
                lblnombreTransaccion.setText(documentoActual.transaccion.Descripcion);

                // Called last because it depends on parametrosMovil, which is loaded above.
                HabilitarCampos();
            }
        }catch (Exception e){
            ExcepcionController.CrearLog(this, e);
            Popups.getDialogPersonalizado(this, "Error al cargar", e.getMessage()).show();
        }
    }

    /**
     * Hides the form sections the document's transaction does not use and puts the defaults the
     * save expects into the hidden inputs. Sections are only hidden here and never made visible
     * again. Errors are logged and shown in a dialog.
     */
    private void HabilitarCampos(){
        try {
            if (documentoActual.transaccion != null) {
                /*Factor*/
                if (!documentoActual.transaccion.FactorHabilita) {
                    //CAMPO FACTOR//
                    // Oculto
                    LinearLayout lista_layout_factor = (LinearLayout) findViewById(R.id.lista_layout_factor);
                    lista_layout_factor.setVisibility(View.GONE);
                    // A hidden factor holds 1, the same value onclickGuardarDetalle forces and
                    // uses as its default.
                    editText_producto_factor.setText(String.valueOf("1"));
                } else {
                    TextView textViewFactor = (TextView) findViewById(R.id.textView_factor);
                    textViewFactor.setText(String.valueOf(documentoActual.transaccion.FactorDescripcion));
                }

                /*Descuento*/
                if (!documentoActual.transaccion.CapturaPorDescuento) {
                    //CAMPO DESCUENTO//
                    // Oculto
                    LinearLayout linearlayout_producto_dcto = (LinearLayout) findViewById(R.id.linearlayout_producto_dcto);
                    linearlayout_producto_dcto.setVisibility(View.GONE);
                    // An empty discount is read as 0.0 when the line is saved.
                    editText_Descuento.setText(String.valueOf(""));
                }

                /*Producto Gratis*/
                if (!documentoActual.transaccion.ManejaProductoGratis) {
                    //CAMPO PRODUCTO GRATIS//
                    // Oculto
                    LinearLayout linearlayout_producto_gratis = (LinearLayout) findViewById(R.id.linearlayout_producto_gratis);
                    linearlayout_producto_gratis.setVisibility(View.GONE);
                    // Unchecked, so a hidden option cannot mark a line as free.
                    checkBox_producto_gratis.setChecked(false);
                }

                /*Descripcion*/
                if (!documentoActual.transaccion.DetDescripcion1) {
                    //CAMPO DESCRIPCION 1//
                    // Oculto
                    LinearLayout layout_producto_descrip = (LinearLayout) findViewById(R.id.layout_producto_descrip);
                    layout_producto_descrip.setVisibility(View.GONE);
                }

                /*Serie*/
                if (!documentoActual.transaccion.DetSerie) {
                    //serie//
                    // Oculto
                    LinearLayout layout_producto_serie = (LinearLayout) findViewById(R.id.layout_producto_serie);
                    layout_producto_serie.setVisibility(View.GONE);
                }

                /*Serie 1*/
                if (!documentoActual.transaccion.DetSerie1) {
                    //serie1//
                    // Oculto
                    LinearLayout layout_producto_serie1 = (LinearLayout) findViewById(R.id.layout_producto_serie1);
                    layout_producto_serie1.setVisibility(View.GONE);
                }

                /*Serie 2*/
                if (!documentoActual.transaccion.DetSerie2) {
                    //serie2//
                    // Oculto
                    LinearLayout layout_producto_serie2 = (LinearLayout) findViewById(R.id.layout_producto_serie2);
                    layout_producto_serie2.setVisibility(View.GONE);
                }

                /*Serie 3*/
                if (!documentoActual.transaccion.DetSerie3) {
                    //serie3//
                    // Oculto
                    LinearLayout layout_producto_serie3 = (LinearLayout) findViewById(R.id.layout_producto_serie3);
                    layout_producto_serie3.setVisibility(View.GONE);
                }


                //Series: cargar títulos:
                TextView textViewSerie = (TextView) findViewById(R.id.textView_producto_serie);
                // Default titles, replaced below by any non-empty description from
                // parametrosMovil. For example, a null or empty Serie2Descripcion keeps 'serie2'.
                textViewSerie.setText("serie");
                TextView textViewSerie1 = (TextView) findViewById(R.id.textView_producto_serie1);
                textViewSerie1.setText("serie1");
                TextView textViewSerie2= (TextView) findViewById(R.id.textView_producto_serie2);
                textViewSerie2.setText("serie2");
                TextView textViewSerie3 = (TextView) findViewById(R.id.textView_producto_serie3);
                textViewSerie3.setText("serie3");

                if(parametrosMovil !=null) {
                    if (parametrosMovil.SerieDescripcion != null && !parametrosMovil.SerieDescripcion.equals(""))
                        textViewSerie.setText(parametrosMovil.SerieDescripcion);
                    if (parametrosMovil != null && parametrosMovil.Serie1Descripcion != null && !parametrosMovil.Serie1Descripcion.equals(""))
                        textViewSerie1.setText(parametrosMovil.Serie1Descripcion);
                    if (parametrosMovil.Serie2Descripcion != null && !parametrosMovil.Serie2Descripcion.equals(""))
                        textViewSerie2.setText(parametrosMovil.Serie2Descripcion);
                    if (parametrosMovil.Serie3Descripcion != null && !parametrosMovil.Serie3Descripcion.equals(""))
                        textViewSerie3.setText(parametrosMovil.Serie3Descripcion);
                }

                // The whole series block is hidden only when the factor and all four series fields
                // are disabled; the factor is part of this check.
                if(!documentoActual.transaccion.FactorHabilita
                        && !documentoActual.transaccion.DetSerie
                        && !documentoActual.transaccion.DetSerie1
                        && !documentoActual.transaccion.DetSerie2
                        && !documentoActual.transaccion.DetSerie3) {

                    // Oculto
                    LinearLayout layout_producto_series = (LinearLayout) findViewById(R.id.layout_producto_series);
                    layout_producto_series.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ExcepcionController.CrearLog(this, e);
            Popups.getDialogPersonalizado(this, "Error habilitar campos", e.getMessage()).show();
        }
    }

    /**
     * Asks for confirmation and deletes the current document, but only while it is not
     * synchronized (Sincronizado == 0). A synchronized document gets an explanatory dialog showing
     * its state instead.
     */
    public void EliminarDocumento() {
        // The deletion is wrapped in a Runnable and handed to the yes/no dialog instead of running
        // at once.
        Runnable method =  new Runnable() {

            @Override
            public  void  run() {
                try {
                    // Eliminar el documento actual
                    boolean isEliminado = DocumentoController.EliminarDocumento(GestionDocumentoActivity.this, mIdDocumento);
                    // After a successful deletion the user goes to the customer menu for the same
                    // third party. When the controller returns false, no message is shown and the
                    // screen stays open.
                    if(isEliminado) {
                        Toast.makeText(GestionDocumentoActivity.this, "Se eliminó correctamente el documento.", Toast.LENGTH_SHORT).show();
                        Intent intentDocumento = new Intent().setClass(GestionDocumentoActivity.this, MenuClienteActivity.class);
                        intentDocumento.putExtra("TerceroId", mIdTercero);
                        intentDocumento.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentDocumento);
                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    }
                }catch (Exception e)
                {ExcepcionController.CrearLog(GestionDocumentoActivity.this, e);
                    // Deletion errors are logged and shown with the exception message.
                    Popups.getDialogPersonalizado(GestionDocumentoActivity.this, "Eliminar Documento", "Error: " + e.getMessage()).show();
                }
            }
        }    ;

        // No Sincronizado
        if (documentoActual.documento.Sincronizado == 0) {

            // Eliminar objeto off-line
            Popups.getDialogPersonalizadoYesNo(this,method, "Eliminar Documento",
                    "¿Desea eliminar el documento " +
                            documentoActual.documento.Transaccion + " # " +
                            documentoActual.documento.Numero + " ?").show();

        } else {
            // El documento ya fue sincronizado
            Popups.getDialogPersonalizado(this, "Eliminar Documento", "No es posible eliminar el documento " +
                    documentoActual.documento.Transaccion + " # " +
                    documentoActual.documento.Numero + " se encuentra " + EstadoDocumento.toString(documentoActual.documento.Estado) + " y fué sincronizado.").show();
        }
    }

    /**
     * Opens the finalize screen for the current document. It is reached from the toolbar save item
     * and from the first drawer action.
     */
    public void FinalizarDocumento() {
        Intent intentDocumento = new Intent().setClass(GestionDocumentoActivity.this, GestionDocumentoFinalizarActivity.class);
        intentDocumento.putExtra("DocumentoId", documentoActual.documento.id);
        intentDocumento.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentDocumento);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }


    /**
     * Resets every input. The search box is cleared only when limpiarBuscar is false: the search
     * passes true to keep the code just typed, while a successful save passes false to start a
     * fresh entry.
     */
    private void LimpiarCamposFormulario(boolean limpiarBuscar) {
        if(!limpiarBuscar)
            editText_buscar.setText("");
        ((TextView) findViewById(R.id.nombre_producto)).setText("Producto: ");
        TextView existencia = ((TextView) findViewById(R.id.existencia));
        existencia.setText(String.format("Saldo: %s", String.valueOf(0)));
        editText_Descuento.setText("");
        // With discount capture enabled, the document's default line discount is restored, e.g.
        // 10.0, so each new line starts with it.
        if(documentoActual.transaccion.CapturaPorDescuento)
            editText_Descuento.setText(String.valueOf(documentoActual.documento.TmpPorcentajeDescuentoDetalle));
        editText_ValorUnitario.setText("");
        editText_cantidad.setText("");
        editText_producto_factor.setText("");
        editText_producto_serie.setText("");
        editText_producto_serie1.setText("");
        editText_producto_serie2.setText("");
        editText_producto_serie3.setText("");
        editText_producto_descipcion1.setText("");
        checkBox_producto_gratis.setChecked(false);
    }
    /**
     * Reloads an existing line for editing. The plain search resets the form and loads the
     * product, then every field is overwritten with the stored values, including the old price
     * even when cargarDatosProducto proposed a new one.
     */
    public void onclickBuscarProducto(View view, DocumentoDetalle documentoDetalle){
        onclickBuscarProducto(view);
        editText_cantidad = (EditText)findViewById(R.id.editText_cantidad);
        editText_cantidad.setText(String.valueOf(documentoDetalle.Cantidad));
        // The stored percentage is multiplied by 100 for display, e.g. 0.05 becomes 5.0. This also
        // changes the DocumentoDetalle object passed in.
        documentoDetalle.PorcentajeDescuento *= 100;
        editText_Descuento.setText(String.valueOf(documentoDetalle.PorcentajeDescuento));
        editText_ValorUnitario.setText(String.valueOf(documentoDetalle.ValorUnitario));
        editText_producto_factor.setText(String.valueOf(documentoDetalle.Factor));
        editText_producto_serie.setText(String.valueOf(documentoDetalle.Serie));
        editText_producto_serie1.setText(String.valueOf(documentoDetalle.Serie1));
        editText_producto_serie2.setText(String.valueOf(documentoDetalle.Serie2));
        editText_producto_serie3.setText(String.valueOf(documentoDetalle.Serie3));
        editText_producto_descipcion1.setText(String.valueOf(documentoDetalle.Descripcion1));
        checkBox_producto_gratis.setChecked(documentoDetalle.ProductoGratis);
        // Reapplies the price lock after the stored price has been written into the field.
        if(!TransaccionController.ModificarPrecioUnitario(documentoActual.transaccion))
            editText_ValorUnitario.setEnabled(false);
    }
    /**
     * Loads the product for the code in the search box. While a line is being edited the code is
     * looked up directly. Otherwise an empty code shows a dialog, no match shows another, one
     * match loads at once, and several matches open the product list screen.
     */
    public void onclickBuscarProducto(View view){

        // true keeps the typed code in the search box while the other fields are reset.
        LimpiarCamposFormulario(true);
        String editText_codigoProducto = ((EditText) findViewById(R.id.editText_buscar)).getText().toString().trim();

        if(mIdDocumentoDetalle > 0)
        {
            // A null result makes cargarDatosProducto fail on the product fields, which clears
            // producto and shows the error.
            producto = ProductosController.Obtener(this, editText_codigoProducto);
            cargarDatosProducto(producto);
        }
        else {
            // Validamos campo de busqueda
            if (editText_codigoProducto.length() <= 0) {
                Popups.getDialogPersonalizado(this, getResources().getString(R.string.app_name),
                        getResources().getString(R.string.empty_search)).show();
            } else {
                if (editText_codigoProducto.length() > 0) {
                    try {
                        // Any exception from this lookup is logged and its message shown in a
                        // dialog.
                        List<Producto> resultBusqueda = ProductosController.ObtenerPorCodigoYAlterno(this, editText_codigoProducto, true, true);

                        if (resultBusqueda == null || resultBusqueda.size() == 0) {
                            Popups.getDialogPersonalizado(this, getResources().getString(R.string.buscar_producto), getResources().getString(R.string.busqueda_producto_empty)).show();
                        } else {
                            // Exactly one hit is loaded in place, so the user can go straight to
                            // entering the quantity.
                            if (resultBusqueda.size() == 1) {
                                producto = resultBusqueda.get(0);
                                cargarDatosProducto(producto);
                            } else {
                                // More than one hit hands the search to the product list screen,
                                // which receives the typed code, the document and the third party.
                                Intent intentDocumento = new Intent().setClass(this, GestionDocumentoProductosActivity.class);
                                intentDocumento.putExtra("TerceroId", mIdTercero);
                                intentDocumento.putExtra("DocumentoId", mIdDocumento);
                                intentDocumento.putExtra("ProductoCod", editText_codigoProducto);
                                intentDocumento.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intentDocumento);
                                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                            }

                        }

                    } catch (Exception e) {
                        ExcepcionController.CrearLog(this, e);
                        Popups.getDialogPersonalizado(this, getResources().getString(R.string.app_name), e.getMessage()).show();
                        e.printStackTrace();
                    }
                } else {
                    Popups.getDialogPersonalizado(this, getResources().getString(R.string.buscar_producto),
                            getResources().getString(R.string.empty_search)).show();
                }
            }
        }
    }

    /**
     * Validates the form and saves it as a new document line, replacing the line being edited if
     * there is one. The search text must equal producto.Codigo exactly, so changing the code after
     * loading blocks the save until it is searched again. Parse errors and quote characters end in
     * the outer catch.
     */
    public void onclickGuardarDetalle(final View view){
        try
        {
            String editText_codigoProducto = ((EditText) findViewById(R.id.editText_buscar)).getText().toString();
            if(producto == null)
            {
                Popups.getDialogPersonalizado(this, getResources().getString(R.string.app_name),
                        getResources().getString(R.string.producto_null)).show();
            }
            else {
                if(!editText_codigoProducto.equals(producto.Codigo))
                {
                    Popups.getDialogPersonalizado(this, getResources().getString(R.string.producto_agregar),
                            getResources().getString(R.string.producto_not_equals)).show();
                }
                else {
                    // Disabled while the form is read. The finally block turns it back on when
                    // this method returns, which is before the delayed save below runs.
                    view.setEnabled(false);
                    if (editText_cantidad.getText().length() > 0) {
                        // Quantity is required. Text such as '2,5' makes parseDouble throw, and
                        // the outer catch shows the error.
                        final double cantidad = Double.parseDouble(editText_cantidad.getText().toString().trim());

                        // Forces factor 1 when the transaction disables it, matching what
                        // HabilitarCampos sets.
                        if (!documentoActual.transaccion.FactorHabilita)
                            editText_producto_factor.setText("1");

                        final double valorUnitario;
                        // Empty optional numeric fields take defaults: price 0.0, discount 0.0 and
                        // factor 1.
                        if (editText_ValorUnitario.getText().length() > 0)
                            valorUnitario = Double.parseDouble(editText_ValorUnitario.getText().toString().trim());
                        else
                            valorUnitario = 0.0;

                        final double descuento;
                        if (editText_Descuento.getText().toString().trim().length() > 0)
                            descuento = Double.parseDouble(editText_Descuento.getText().toString().trim());
                        else
                            descuento = 0.0;

                        final double factor;
                        if (editText_producto_factor.getText().length() > 0)
                            factor = Double.parseDouble(editText_producto_factor.getText().toString().trim());
                        else {
                            factor = 1;
                        }


                        final String serie;
                        // An empty series is stored as an empty string, while empty series 1 to 3
                        // are stored as '0'.
                        if (editText_producto_serie.getText().length() > 0)
                            serie = editText_producto_serie.getText().toString().trim();
                        else
                            serie = "";

                        final String serie1;
                        if (editText_producto_serie1.getText().length() > 0)
                            serie1 = editText_producto_serie1.getText().toString().trim();
                        else
                            serie1 = "0";

                        final String serie2;
                        if (editText_producto_serie2.getText().length() > 0)
                            serie2 = editText_producto_serie2.getText().toString().trim();
                        else
                            serie2 = "0";

                        final String serie3;
                        if (editText_producto_serie3.getText().length() > 0)
                            serie3 = editText_producto_serie3.getText().toString().trim();
                        else
                            serie3 = "0";

                        final String descripcion;
                        if (editText_producto_descipcion1.getText().length() > 0) {
                            descripcion = editText_producto_descipcion1.getText().toString();
                            // Quote characters are refused before anything is deleted, so the line
                            // being edited stays intact.
                            if (descripcion.toString().contains("'")||descripcion.toString().contains("\""))
                                throw new Exception("El campo descripción no debe contener caracter comilla.");
                        }
                        else
                            descripcion = "";

                        //Eliminar detalle anterior
                        final DocumentoDetalle detalleAnterior = mIdDocumentoDetalle > 0 ? DocumentoDetalleController.Obtener(this, mIdDocumentoDetalle) : null;
                        // The old line is read before deletion so the catch below can write it
                        // back if creating the replacement fails. The id is reset to 0 so a later
                        // save does not delete it again.
                        if(mIdDocumentoDetalle > 0)
                        {
                            DocumentoDetalleController.Eliminar(this, mIdDocumentoDetalle);
                            mIdDocumentoDetalle = 0;
                        }

                        // Producto Gratis
                        final boolean isProductoGratis= checkBox_producto_gratis.isChecked();


                        //----------------------------------------------------------------------------------------------------------------
                        // Threads mensaje cargando
                        mProgressMessage.progressDialogLoadingShow(GestionDocumentoActivity.this, getString(R.string.ws_action_save), getString(R.string.info));
                        // The Handler is created on the main thread, so the save runs there 100 ms
                        // later, after the loading dialog has been shown.
                        final  Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try
                                    {
                                        // Builds the line from the loaded product, its VAT and tax
                                        // rates, the document context and the parsed values; the
                                        // three '0' arguments are passed as fixed values.
                                        DocumentoDetalle detalle = DocumentoDetalleController.Crear(GestionDocumentoActivity.this, documentoActual.documento,
                                                documentoActual.transaccion, documentoActual.tercero, documentoActual.tipoTercero,
                                                producto, iva, tarifaImpuesto1, documentoActual.bodega,
                                                cantidad, descuento, valorUnitario, factor, descripcion, serie, serie1, serie2, serie3,
                                                "0", "0","0", isProductoGratis);
                                        // Removing the extra stops the next onResume from loading
                                        // the edited line into the form again.
                                        getIntent().removeExtra("DocumentoDetalleId");
                                        Toast.makeText(GestionDocumentoActivity.this, "Agregó " + producto.Codigo + " - " +
                                                producto.Descripcion + "  Cant. " + detalle.Cantidad, Toast.LENGTH_LONG).show();

                                        // With producto cleared, another save needs a new search
                                        // first.
                                        producto = null;
                                        // Limpiar controles
                                        ((EditText)findViewById(R.id.editText_buscar)).requestFocus();
                                        LimpiarCamposFormulario(false);
                                    } catch (Exception e1) {
                                        // Puts back the line being edited when its replacement is refused.
                                        if (detalleAnterior != null && new DocumentoDetalleRepository(GestionDocumentoActivity.this).Guardar(detalleAnterior))
                                            mIdDocumentoDetalle = detalleAnterior.id;
                                        ExcepcionController.CrearLog(GestionDocumentoActivity.this, e1);
                                        Popups.getDialogPersonalizado(GestionDocumentoActivity.this, "Detalle Documento", e1.getMessage()).show();
                                    }

                                    // Runs whether or not the save worked, so the total is
                                    // recomputed from whatever lines are stored after this
                                    // attempt.
                                    TareaCargarDetalles tarea2 = new TareaCargarDetalles();
                                    tarea2.execute(mIdDocumento);
                                    mProgressMessage.progressDialogClose();
                                }
                            }, 100);
                        //----------------------------------------------------------------------------------------------------------------
                    } else {
                        // Without a quantity nothing is deleted or saved.
                        Popups.getDialogPersonalizado(this, getResources().getString(R.string.app_name),
                                getResources().getString(R.string.cantidad_empty)).show();
                    }
                }
            }
        }
        catch (Exception e){
            ExcepcionController.CrearLog(this, e);
            Popups.getDialogPersonalizado(this, "Detalle Documento", e.getMessage()).show();
        }finally {
            view.setEnabled(true);
        }
    }

    // Especificamos los elementos para el menu superior (ActionBar)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gestion_documento, menu);
        return true;
    }

    // Eventos para el menu superio, dependiendo del item seleccionado
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                // The product search screen receives the document id, and the warehouse code under
                // the key BodegaId.
                Intent intentProductos = new Intent().setClass(GestionDocumentoActivity.this, BuscarProductoActivity.class);
                intentProductos.putExtra("DocumentoId", documentoActual.documento.id);
                intentProductos.putExtra("BodegaId",documentoActual.bodega.Codigo);
                intentProductos.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentProductos);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                return true;
            case R.id.back_settings:
                // Back from the toolbar goes through onBackPressed, which opens the finalize
                // screen instead of closing this one.
                onBackPressed();
                return true;
            case R.id.guardar_settings:
                FinalizarDocumento();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // initialize all the items
    private void getItemsDrawerLayoutMenu()
    {
        // The order matches the actions handled at drawer positions 1, 2 and 3 in
        // getDrawerLayoutConfiguration. The last entry is named FOOTER and is paired with the
        // company logo.
        TITLES.add("Finalizar documento");
        TITLES.add("Eliminar documento");
        TITLES.add("Atrás");
        TITLES.add("FOOTER");

        // One icon per title, in the same order as TITLES.
        ICONS.add(R.drawable.ic_menu_aceptar);
        ICONS.add(R.drawable.ic_menu_eliminar);
        ICONS.add(R.drawable.ic_menu_atras);
        ICONS.add(R.drawable.logo_empresa_hgi_azul);
    }

    // Inicializar la configuración del ActionBar
    private void getActionBarConfiguration()
    {
        // ToolBar de la clase
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is installed as the action bar first, so the title and subtitle calls below
        // apply to it.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_pedidoctivity));
    }

    // Configurar el menu lateral
    private void getDrawerLayoutConfiguration()
    {
        // Header texts come from the inherited empresa and usuario objects and are rebuilt on
        // every resume.
        NIT_TEXT = String.format("%s %s", getResources().getString(R.string.label_nit_empresa), empresa.Nit);
        ENTERPRISE_TEXT = empresa.Nombre;
        NAME_TEXT = usuario.Nombre;
        COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version));

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        mRecyclerView.setHasFixedSize(true);

        // The adapter receives the titles, icons and header texts built above.
        MyAdapter mAdapter = new MyAdapter(this,TITLES, ICONS, NAME_TEXT, ENTERPRISE_IMAGE, NIT_TEXT, ENTERPRISE_TEXT, FOOTER_IMAGE, COMPANY_TEXT);

        mRecyclerView.setAdapter(mAdapter);

        // onSingleTapUp returning true makes the detector report only taps, so drags over the list
        // do not trigger an item.
        final GestureDetector mGestureDetector = new GestureDetector(GestionDocumentoActivity.this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        if (mDrawerTouchListener != null)
            mRecyclerView.removeOnItemTouchListener(mDrawerTouchListener);
        // Only one listener is attached at a time; without the removal above, each resume would
        // add another and a tap would run its action several times.
        mRecyclerView.addOnItemTouchListener(mDrawerTouchListener = new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // Positions 1, 2 and 3 run finalize, delete and back. Any other position,
                // including 0, only closes the drawer, and back is the one action that leaves the
                // drawer open.
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if(child!=null && mGestureDetector.onTouchEvent(motionEvent)){

                    switch (recyclerView.getChildAdapterPosition(child)) {

                        // Finalizar documento
                        case 1:
                            Drawer.closeDrawers();
                            FinalizarDocumento();
                            break;

                        // Eliminar documento
                        case 2:
                            Drawer.closeDrawers();
                            EliminarDocumento();
                            break;

                        // Atras
                        case 3:
                            onBackPressed();
                            break;

                        default:
                            Drawer.closeDrawers();
                            break;
                    }

                    // Consuming the event stops the list from handling the tap any further.
                    return true;

                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        Drawer = (DrawerLayout)findViewById(R.id.DrawerLayout);

        // The toggle links the drawer to the toolbar's navigation button; the overridden callbacks
        // only call the base class.
        mDrawerToggle = new ActionBarDrawerToggle(this,Drawer,mToolbar,R.string.drawer_open,R.string.drawer_close){

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        // Implementación del Drawer Layout
        Drawer.setDrawerListener(mDrawerToggle);
        // syncState aligns the toggle icon with the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }

    // Evento para el boton regresar del Drawer Layout
    @Override
    public void onBackPressed() {
        // Back never just finishes this screen. It opens the finalize screen for the current
        // document and its third party, clearing activities above an existing instance of that
        // screen.
        Intent intentDocumento = new Intent().setClass(GestionDocumentoActivity.this, GestionDocumentoFinalizarActivity.class);
        intentDocumento.putExtra("TerceroId", mIdTercero);
        intentDocumento.putExtra("DocumentoId", documentoActual.documento.id);
        intentDocumento.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentDocumento);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }



    /**
     * Reloads the document lines from storage off the main thread, recomputes the document totals
     * from them, then shows the total on the main thread.
     */
    public class TareaCargarDetalles extends AsyncTask<Integer, Void, Documento>
    {
        @Override
        protected  Documento doInBackground(Integer... params) {
            try{
                if(documentoActual.documento != null)
                {

                    // Replaces listaDetalles with the stored lines of the current document.
                    listaDetalles = DocumentoDetalleController.ObtenerDetalles(GestionDocumentoActivity.this, documentoActual.documento.id, true);
                    // Actualizar los totales del documento con los detalles cargados
                    documentoActual.documento = DocumentoController.ActualizarTotales(GestionDocumentoActivity.this,
                            documentoActual.documento, listaDetalles, false, false);
                    // The shared document object then holds both the recalculated totals and the
                    // lines they came from.
                    documentoActual.documento.DocumentoDetalle = listaDetalles;
                }
            }catch (Exception e){
                // Errors are only logged. The document is returned as it is, and onPostExecute
                // still shows its current total.
                ExcepcionController.CrearLog(GestionDocumentoActivity.this, e);
                Log.i("CargaDetalles", e.getMessage());
            }
            // Returns documentoActual.documento, which is null when no document is loaded; the
            // total lookup in onPostExecute then fails into its catch.
            return documentoActual.documento;
        }

        protected void onPreExecute() {
            android.util.Log.i("GestionDocumento", "onPreExecute");
        }

        //Cuando has finalizado ____________________________
        protected void onPostExecute(Documento result) {
            try{

                    TextView textViewTotal = (TextView)findViewById(R.id.lblview_total);
                    Double total  = new Double(documentoActual.documento.Total);

                    // Fraction digits are set to zero before formatting, so the total appears in
                    // whole units, e.g. 12345.6 is shown rounded to 12346.
                    currencyFormatter.setMaximumFractionDigits(0);
                    textViewTotal.setText(String.format("%s", currencyFormatter.format(total)));
                    android.util.Log.i("GestionDocumento", "Finalizó ejecución");
            }catch (Exception e){
                ExcepcionController.CrearLog(GestionDocumentoActivity.this, e);
                // A formatting or lookup failure is logged and shown in an error dialog.
                Popups.getDialogPersonalizado(GestionDocumentoActivity.this, getResources().getString(R.string.dialog_title_error ), e.getMessage()).show();
            }

        }

        //Cuando la tarea ha sido cancelada ____________________________
        protected void onCancelled() {
            android.util.Log.i("GestionDocumento","Canceló carga detalles");
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }



}
