/*
 * Lists products page by page, either for a plain lookup or for choosing a product for an open
 * document, and draws each product as a row inside a LinearLayout. onCreate reads the document and
 * warehouse ids from the intent, picks the price list and loads the mobile parameters. The search
 * action and the all-products menu item reset paging to page 1 and call CargarProductos.
 * CargarProductos queries the page, builds ProductoBusqueda entries with price, stock and IVA, and
 * inflates one view per entry. CargarDatosAdicionales and ParametrosAdicionales fill the four
 * configurable extra fields of each row. The page counter, the two paging buttons and the document
 * id are shared state that every reload reads, and a row tap leads to the document editor only
 * when a document id was passed.
 */
package co.com.calnonia.hginetmovil.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.DocumentoDetalleController;
import co.com.calnonia.hginetmovil.controllers.IvaController;
import co.com.calnonia.hginetmovil.controllers.ParametrosMovilController;
import co.com.calnonia.hginetmovil.controllers.ParametrosProductoController;
import co.com.calnonia.hginetmovil.controllers.ProductoSaldosController;
import co.com.calnonia.hginetmovil.controllers.ProductosController;
import co.com.calnonia.hginetmovil.controllers.TerceroController;
import co.com.calnonia.hginetmovil.controllers.TerceroTiposController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.Iva;
import co.com.calnonia.hginetmovil.model.ParametrosMovil;
import co.com.calnonia.hginetmovil.model.ParametrosProducto;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.ProductoBusqueda;
import co.com.calnonia.hginetmovil.model.Saldo;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroTipo;
import co.com.calnonia.hginetmovil.resources.ParametrosProductoMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IListAdapter, but the row listeners built in CargarProductos call onClickedObject and
 * onClickedLong directly, passing the row's ProductoBusqueda.
 */
public class BuscarProductoActivity extends BaseActionBarActivity implements IListAdapter<ProductoBusqueda> {
    private TextView mTextEmpty;
    private ListView mListView;
    /**
     * Document id from the intent. It is 0 when the extra is absent or the extras are missing,
     * which means plain lookup mode. Above 0 means choosing for that document: unit prices are
     * hidden, a row tap navigates, and a long press shows document pricing.
     */
    private int mIdDocumento;
    /**
     * Warehouse id from the intent. When it is null, stock is the product's total balance.
     * Otherwise stock is this warehouse's balance less the quantity already counted in document
     * details.
     */
    private String mIdBodega;
    /**
     * Price list used for each row's PrecioUnitario. It starts as the user's list and is replaced
     * by the customer type's list when a document is open.
     */
    private int idListaPrecio;
    /**
     * 1-based page number passed to the product queries. The paging buttons change it, and an
     * empty later page rolls it back by one.
     */
    private int pagina_resultados = 1;
    private TextView text_view_num_pag;
    private Button btn_pag_anterior;
    private Button btn_pag_siguiente;

    public BuscarProductoActivity() {
    }

    /**
     * Default instance kept if onCreate throws before the parameters load. The controller's result
     * replaces it and may be null; CargarDatosAdicionales then leaves the extra fields as laid out
     * and hides the unit price.
     */
    private ParametrosMovil parametrosMovil=new ParametrosMovil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_producto);
        setRequestedOrientation(ActivityInfo
                .SCREEN_ORIENTATION_USER);
        getActionBarConfiguration();
        mTextEmpty = (TextView) findViewById(R.id.lista_empty);
        mTextEmpty.setText("Ingrese el texto de búsqueda o presione el icono superior para obtener todos los productos.");
        text_view_num_pag=(TextView)findViewById(R.id.text_view_num_pag);
        // Fallback price list. It is kept when no document is passed or when any lookup in the
        // chain below returns null.
        idListaPrecio=usuario.ListaPrecio;

        try {
            // With no extras, getExtras() returns null and the resulting exception skips the rest
            // of this block. The document id then stays 0 and parametrosMovil keeps its default
            // instance.
            mIdDocumento = getIntent().getExtras().getInt("DocumentoId");
            mIdBodega = getIntent().getExtras().getString("BodegaId");

            Documento documento=null;
            Tercero tercero=null;
            TerceroTipo tercero_tipo=null;
            //Consultar la lista del cliente del documento para cargar el precio correspondiente.
            if(mIdDocumento>0) {
                 // Document, customer and customer type are looked up in that order, and the chain
                 // stops at the first null. For example, a document whose customer is not found
                 // keeps the user's price list.
                 documento = DocumentoController.Obtener(BuscarProductoActivity.this, mIdDocumento);
                 if(documento!=null) {
                     tercero = TerceroController.Obtener(BuscarProductoActivity.this, documento.Tercero);
                     if(tercero!=null) {
                         tercero_tipo = TerceroTiposController.Obtener(BuscarProductoActivity.this, tercero.CodigoTipoTercero);
                         if(tercero_tipo!=null)
                                idListaPrecio=tercero_tipo.ListaPrecio;
                     }
                 }
            }

             // Reached only when the steps above do not throw, so a failing document lookup also
             // leaves the default parameters in place.
             parametrosMovil=ParametrosMovilController.Obtener(BuscarProductoActivity.this,usuario);

        } catch (Exception ex) {
            // Failures here are logged and the screen still opens, without a document id or loaded
            // parameters.
            ExcepcionController.CrearLog(this,ex);

            ex.printStackTrace();
            Log.e("Error", "No recibió id de documento.");
        }
        btn_pag_anterior=(Button) findViewById(R.id.btn_pag_anterior);
        // Both paging buttons start disabled; the first load enables them as far as its results
        // allow.
        btn_pag_anterior.setEnabled(false);
        btn_pag_siguiente=(Button) findViewById(R.id.btn_pag_siguiente);
        btn_pag_siguiente.setEnabled(false);
        OcultarTeclado();
        // Keeps the soft keyboard hidden when the screen opens, even though the search box is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Installs the layout's toolbar as the action bar, with the app name as title and the product
     * lookup title as subtitle.
     */
    private void getActionBarConfiguration() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_consultar_producto_activity));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_buscar_producto, menu);
        MenuItem item_back = menu.findItem(R.id.back_settings);
        item_back.setTitle(getResources().getString(R.string.back_settings));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Loads every product from page 1. Next is enabled first, and CargarProductos disables
            // it again if that page is short.
            case R.id.all_products_settings:
                btn_pag_anterior.setEnabled(false);
                btn_pag_siguiente.setEnabled(true);
                pagina_resultados=1;
                CargarProductos("");
                return true;
            case R.id.back_settings:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads page pagina_resultados for the given text, where empty text means all products, and
     * rebuilds the row list. The paging listeners are attached again on each call, replacing the
     * previous ones. Rows are replaced only when the page has results, so an empty later page
     * keeps the earlier rows on screen. Any exception is logged and shown in a dialog.
     */
    private void CargarProductos(final String texto) {
        try {

        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.productos_layout_items);
        // Enabled before the query runs. It is disabled again below when page 1 returns fewer than
        // Config.CantidadRegistros products, or when a later page comes back empty.
        btn_pag_siguiente.setEnabled(true);
        if(pagina_resultados==1){
            btn_pag_anterior.setEnabled(false);
        }
        // The previous button never goes below page 1. It searches again with the text currently
        // in the box, which may differ from the text that produced the shown page.
        btn_pag_anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    if (pagina_resultados > 1) {
                        pagina_resultados -= 1;
                    }

                    EditText editText_buscar = (EditText) findViewById(R.id.editText_buscar);
                    String valor_buscar = editText_buscar.getText().toString() != null ? editText_buscar.getText().toString().trim() : "";
                    CargarProductos(valor_buscar);
                } catch (Exception ex) {
                    ExcepcionController.CrearLog(BuscarProductoActivity.this, ex);

                    ex.printStackTrace();
                    Log.e("Error", ex.getMessage());

                }
            }
        });

        btn_pag_siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                        // Next advances first and relies on the reload to undo the step. If the
                        // new page is empty, CargarProductos moves back one page and disables
                        // next.
                        pagina_resultados += 1;

                        if (pagina_resultados > 1) {
                            btn_pag_anterior.setEnabled(true);
                        }

                    EditText editText_buscar = (EditText) findViewById(R.id.editText_buscar);
                    String valor_buscar = editText_buscar.getText().toString() != null ? editText_buscar.getText().toString().trim() : "";
                    CargarProductos(valor_buscar);
                } catch (Exception ex) {
                    ExcepcionController.CrearLog(BuscarProductoActivity.this, ex);

                    ex.printStackTrace();
                    Log.e("Error", ex.getMessage());

                }
            }
        });

        ProductoSaldosController productoSaldosController = null;
        final ArrayList<ProductoBusqueda> productosBusqueda = new ArrayList<>();
        List<Producto> productos = null;
        // Non-empty text searches by code or description. Empty text lists all products and clears
        // the box, so the paging buttons keep paging over the full list.
        if (texto.length() > 0)
            productos = ProductosController.ObtenerPorCodigoDescripcion(this, texto,true,pagina_resultados);
        else
        {
            productos = ProductosController.Obtener(this,true,pagina_resultados);
             ((EditText) findViewById(R.id.editText_buscar)).setText("");
        }



        if (productos.size() > 0) {
            // A short first page means there is nothing to page through. For example, if
            // Config.CantidadRegistros were 20 and 7 products came back, both buttons are
            // disabled. A short later page leaves next enabled, and pressing it then reaches an
            // empty page.
            if(productos.size()<Config.CantidadRegistros && pagina_resultados==1)
            {btn_pag_siguiente.setEnabled(false);
            btn_pag_anterior.setEnabled(false);}
            // IVA rates are loaded once per page and matched to each product by code further down.
            final List<Iva> ivas = IvaController.Obtener(this);
            productoSaldosController = new ProductoSaldosController(this.usuario);
            for (final Producto producto : productos) {
                co.com.calnonia.hginetmovil.model.ProductoBusqueda productoBusqueda = new co.com.calnonia.hginetmovil.model.ProductoBusqueda();
                productoBusqueda.id = producto.id;
                productoBusqueda.Codigo = producto.Codigo;
                productoBusqueda.Descripcion = producto.Descripcion;
                productoBusqueda.Vigente = producto.Vigente;
                productoBusqueda.Ecommerce = producto.Ecommerce;
                productoBusqueda.Movil = producto.Movil;
                // The shown price comes from the price list chosen in onCreate, not from Precio1.
                productoBusqueda.PrecioUnitario = producto.getPrecio(idListaPrecio);
                //Si la bodega no llegó se muestra saldo total
                if(mIdBodega==null) {
                    Saldo saldoTotal = productoSaldosController.ObtenerSaldoTotal(this, producto.Codigo);
                    productoBusqueda.SaldoInventario = saldoTotal.Cantidad;
                }
                else{
                    //Obtener el inventario por bodega consultando saldos de producto
                    int saldoProducto=0;
                    List<Saldo> saldosP=new ArrayList<>();
                    // Per-warehouse balances for this product code are summed next.
                    saldosP=productoSaldosController.Obtener(this,producto.Codigo,mIdBodega);
                    for(Saldo saldo:saldosP)
                         saldoProducto+=saldo.Cantidad;
                    // Subtracts the detail quantity that DocumentoDetalleController reports for
                    // this code and the current document's company, cast to int. The result is
                    // then floored at 0. For example, balances 5 and 3 with 10 already in details
                    // give 8 - 10 = -2, which is shown as 0.
                    saldoProducto-= (int) DocumentoDetalleController.ObtenerCantidadDetalle(this,producto.Codigo,"*",documentoActual.documento.Empresa,"*","*","*",0);
                    if(saldoProducto>0)
                        productoBusqueda.SaldoInventario =saldoProducto;
                    else
                        productoBusqueda.SaldoInventario=0;
                }
                productoBusqueda.CodigoParametro1 = producto.CodigoParametro1;
                productoBusqueda.CodigoParametro2 = producto.CodigoParametro2;
                productoBusqueda.CodigoParametro3 = producto.CodigoParametro3;
                productoBusqueda.CodigoParametro4 = producto.CodigoParametro4;
                productoBusqueda.CodigoParametro5 = producto.CodigoParametro5;
                productoBusqueda.CodigoParametro6 = producto.CodigoParametro6;

                productoBusqueda.Precio1 = producto.Precio1;
                productoBusqueda.Precio2 = producto.Precio2;
                productoBusqueda.Precio3 = producto.Precio3;
                productoBusqueda.Precio4 = producto.Precio4;
                productoBusqueda.Precio5 = producto.Precio5;
                productoBusqueda.Precio6 = producto.Precio6;
                productoBusqueda.Precio7 = producto.Precio7;
                productoBusqueda.Precio8 = producto.Precio8;
                productoBusqueda.ParametroTexto1 = producto.ParametroTexto1;
                productoBusqueda.ParametroTexto2 = producto.ParametroTexto2;
                productoBusqueda.ParametroTexto3 = producto.ParametroTexto3;

                // The first rate whose code equals the product's IVA code wins. With no match,
                // IvaCodigo and IvaValor keep their defaults.
                for (Iva iva : ivas) {
                    if (iva.Codigo.equals(producto.CodigoTarifaIVA)) {
                        productoBusqueda.IvaCodigo = iva.Codigo;
                        productoBusqueda.IvaValor = iva.Valor;
                        break;
                    }
                }

                productosBusqueda.add(productoBusqueda);
            }

        }
        else
        {
            // Empty later page: the counter steps back so it matches the rows still displayed,
            // next is disabled and the user is told there are no more records. The layout is not
            // cleared.
            if(productos.size() == 0 && pagina_resultados>1)
            {
            btn_pag_siguiente.setEnabled(false);
            pagina_resultados-=1;
                Toast.makeText(BuscarProductoActivity.this, "No se encontraron más registros.", Toast.LENGTH_LONG).show();
            }
            else if(productos.size() == 0 && pagina_resultados==1 ) {
                // Empty first page: old rows and the page label are cleared and the empty message
                // is shown.
                mTextEmpty.setText(R.string.empty);
                linearLayout.removeAllViews();
                text_view_num_pag.setText("");
            }
            else {
                mTextEmpty.setText(R.string.empty);
            }
        }
        // The page label and rows are rebuilt only when this page produced entries.
        if (productosBusqueda.size()>0) {
            text_view_num_pag.setText("Página " + pagina_resultados);
            mTextEmpty.setText("Cargando...");
            linearLayout.removeAllViews();


        for (final ProductoBusqueda productoBusqueda : productosBusqueda) {



            View view = this.getLayoutInflater().inflate(R.layout.layout_list_item_productos, null);

            TextView txtView_codigo = (TextView) view.findViewById(R.id.lista_textview_codigo);
            txtView_codigo.setTypeface(mFontOpenRegular);
            txtView_codigo.setText(productoBusqueda.Codigo.trim());

            TextView txtView_nombre = (TextView) view.findViewById(R.id.lista_textview_nombre);
            txtView_nombre.setTypeface(mFontOpenSemiBold);
            txtView_nombre.setText(productoBusqueda.Descripcion.trim());

            // Fills the unit price, stock and the four configurable extra fields of this row.
            CargarDatosAdicionales(parametrosMovil, view,productoBusqueda);

            TextView lista_textview_iva = (TextView) view.findViewById(R.id.lista_textview_iva);
            // IVA is stored as a fraction and shown as a percentage through double-to-text
            // conversion. For example, 0.5 becomes "50.0".
            lista_textview_iva.setText(String.valueOf(productoBusqueda.IvaValor * 100).trim());

            final ProductoBusqueda tmp = productoBusqueda;

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                        view.setSelected(true);
                        // Every row passes position 0; onClickedLong uses only the object.
                        onClickedLong(0, tmp);
                        return true;
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        view.setSelected(true);
                        // In lookup mode onClickedObject does nothing, so a tap only marks the row
                        // selected.
                        onClickedObject(tmp);

                }
            });

            linearLayout.addView(view);
        }
            // Clears the "Cargando..." message once every row has been added.
            mTextEmpty.setText("");
        }

        }
        catch (Exception e) {

            ExcepcionController.CrearLog(this,e);

            e.printStackTrace();
            // The exception message is shown to the user in a custom dialog, then logged.
            Popups.getDialogPersonalizado(  BuscarProductoActivity.this,"Error Búqueda", e.getMessage()).show();
            Log.e("Error", "Búsqueda Producto - " + e.getMessage());
        }
    }


    /*
        Insertar los datos adicionales en la interfaz de usuario.
 */
    private void CargarDatosAdicionales(ParametrosMovil parametrosMovil,View view,  ProductoBusqueda producto) {

        // resultado decides whether the unit price row can stay. It is false when parametrosMovil
        // is null. It is true when no extra field is configured, when a document is open, or when
        // none of the four fields is Precio1. The price is still shown only outside document mode,
        // so a configured Precio1 field takes the price row's place instead of repeating it.
        TextView _vlrUnitario, _saldoInv;
        boolean resultado=false;

        _vlrUnitario = (TextView) view.findViewById(R.id.lista_textview_vlrunitario);

        _saldoInv = (TextView) view.findViewById(R.id.lista_textview_saldoInv);
        if (parametrosMovil !=null) {
          // With all four field ids at 0, the whole extra-fields block is hidden.
          if(parametrosMovil.MovilCampo1==0&&parametrosMovil.MovilCampo2==0&&parametrosMovil.MovilCampo3==0&&parametrosMovil.MovilCampo4==0) {
                  LinearLayout campos_adic = (LinearLayout) view.findViewById(R.id.linearlayout_campos_adicionales);
                  campos_adic.setVisibility(View.GONE);
                  resultado =true;
           }
            else{

              if(mIdDocumento!=0) {
                  // resultado becomes true here, yet the price row stays hidden by the
                  // mIdDocumento<=0 test at the end.
                  resultado = true;
              }
              else if ((parametrosMovil.MovilCampo1!=ParametrosProductoMovil.Precio1.getId() &&
                      parametrosMovil.MovilCampo2!=ParametrosProductoMovil.Precio1.getId() &&
                      parametrosMovil.MovilCampo3!=ParametrosProductoMovil.Precio1.getId() &&
                      parametrosMovil.MovilCampo4!=ParametrosProductoMovil.Precio1.getId())) {
                  resultado = true;
              }

                // A field id of 0 hides that field's label and value views but leaves its
                // surrounding layout in place.
                if(parametrosMovil.MovilCampo1==0)
                {
                    TextView campo_des = (TextView) view.findViewById(R.id.textview_campo1_des);
                    campo_des.setVisibility(View.GONE);
                    TextView campo_val = (TextView) view.findViewById(R.id.textview_campo1_val);
                    campo_val.setVisibility(View.GONE);
                }
                else
                {
                    // ParametrosAdicionales always returns a two-element list of label then value,
                    // so this null check always passes. An empty value hides the field's whole
                    // layout, such as a Dato field whose text is empty.
                    List<String> valores = ParametrosAdicionales(parametrosMovil.MovilCampo1,parametrosMovil,producto);
                    if(valores!=null)
                    {

                        TextView campo_des = (TextView) view.findViewById(R.id.textview_campo1_des);
                        campo_des.setTypeface(mFontOpenSemiBold);
                        campo_des.setText(valores.get(0));

                        TextView campo_val = (TextView) view.findViewById(R.id.textview_campo1_val);

                        String valor = valores.get(1);
                        if(valor!=null && !valor.isEmpty())
                        {
                            campo_val.setText(valores.get(1));
                        }
                        // Si no tiene valor el campo 1, se oculta
                        else
                        {
                            LinearLayout layout_campo1 = (LinearLayout) view.findViewById(R.id.layout_campo1);
                            layout_campo1.setVisibility(View.GONE);
                        }
                    }
                }

                // Second configured field, handled exactly like the first.
                if(parametrosMovil.MovilCampo2==0)
                {
                    TextView campo_des = (TextView) view.findViewById(R.id.textview_campo2_des);
                    campo_des.setVisibility(View.GONE);
                    TextView campo_val = (TextView) view.findViewById(R.id.textview_campo2_val);
                    campo_val.setVisibility(View.GONE);
                }
                else
                {
                    List<String> valores = ParametrosAdicionales(parametrosMovil.MovilCampo2,parametrosMovil,producto);
                    if(valores!=null)
                    {

                        TextView campo_des = (TextView) view.findViewById(R.id.textview_campo2_des);
                        campo_des.setTypeface(mFontOpenSemiBold);
                        campo_des.setText(valores.get(0));

                        TextView campo_val = (TextView) view.findViewById(R.id.textview_campo2_val);
                        String valor = valores.get(1);
                        if(valor!=null && !valor.isEmpty())
                        {
                            campo_val.setText(valores.get(1));
                        }
                        // Si no tiene valor el campo 2, se oculta
                        else
                        {
                            LinearLayout layout_campo2 = (LinearLayout) view.findViewById(R.id.layout_campo2);
                            layout_campo2.setVisibility(View.GONE);
                        }
                    }
                }

                // Third configured field, handled exactly like the first.
                if(parametrosMovil.MovilCampo3==0)
                {
                    TextView campo_des = (TextView) view.findViewById(R.id.textview_campo3_des);
                    campo_des.setVisibility(View.GONE);
                    TextView campo_val = (TextView) view.findViewById(R.id.textview_campo3_val);
                    campo_val.setVisibility(View.GONE);
                }
                else
                {
                    List<String> valores = ParametrosAdicionales(parametrosMovil.MovilCampo3,parametrosMovil,producto);
                    if(valores!=null)
                    {

                        TextView campo_des = (TextView) view.findViewById(R.id.textview_campo3_des);
                        campo_des.setTypeface(mFontOpenSemiBold);
                        campo_des.setText(valores.get(0));

                        TextView campo_val = (TextView) view.findViewById(R.id.textview_campo3_val);
                        String valor = valores.get(1);
                        if(valor!=null && !valor.isEmpty())
                        {
                            campo_val.setText(valores.get(1));
                        }
                        // Si no tiene valor el campo 3, se oculta
                        else
                        {
                            LinearLayout layout_campo3 = (LinearLayout) view.findViewById(R.id.layout_campo3);
                            layout_campo3.setVisibility(View.GONE);
                        }
                    }
                }

                // Fourth configured field, handled exactly like the first.
                if(parametrosMovil.MovilCampo4==0)
                {
                    TextView campo_des = (TextView) view.findViewById(R.id.textview_campo4_des);
                    campo_des.setVisibility(View.GONE);
                    TextView campo_val = (TextView) view.findViewById(R.id.textview_campo4_val);
                    campo_val.setVisibility(View.GONE);
                }
                else
                {
                    List<String> valores = ParametrosAdicionales(parametrosMovil.MovilCampo4,parametrosMovil,producto);
                    if(valores!=null)
                    {

                        TextView campo_des = (TextView) view.findViewById(R.id.textview_campo4_des);
                        campo_des.setTypeface(mFontOpenSemiBold);
                        campo_des.setText(valores.get(0));

                        TextView campo_val = (TextView) view.findViewById(R.id.textview_campo4_val);
                        String valor = valores.get(1);
                        if(valor!=null && !valor.isEmpty())
                        {
                            campo_val.setText(valores.get(1));
                        }
                        // Si no tiene valor el campo 4, se oculta
                        else
                        {
                            LinearLayout layout_campo4 = (LinearLayout) view.findViewById(R.id.layout_campo4);
                            layout_campo4.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }


        if(resultado && mIdDocumento<=0)
        {
             // Formatted with the inherited currencyFormatter.
             Double vlrUnitario = new Double(producto.PrecioUnitario);
             _vlrUnitario.setTypeface(mFontOpenRegular);
             _vlrUnitario.setText(String.format("%s", currencyFormatter.format(vlrUnitario)));
            }
            // Ocultar campo valor unitario para consultar producto, ya que el precio de consulta es el predeterminado (precio 1).
        else{
            LinearLayout _layout_valor_unitario = (LinearLayout) view.findViewById(R.id.layout_valor_unitario);
            _layout_valor_unitario.setVisibility(View.GONE);
        }
        // Stock is shown through Double text, so it always has a decimal part. For example, 8
        // becomes "8.0".
        Double saldoInv = new Double(producto.SaldoInventario);
        _saldoInv.setTypeface(mFontOpenRegular);
        _saldoInv.setText(saldoInv.toString());

    }



    /**
     * Maps one configured field id to a label and a value for one product. Price ids give a label
     * from ParametrosProductoMovil.toString plus ":" and the currency-formatted price, but only
     * when no document is open. Parametro9 to Parametro14 take the product's CodigoParametro1 to 6
     * and resolve it to a description through ParametrosProductoController. Dato1 to Dato3 give
     * the product's plain texts. An id that matches no branch yields two empty strings, and a
     * failure leaves the value empty, which makes the caller hide the field.
     */
    private List<String> ParametrosAdicionales(short campo,ParametrosMovil parametrosMovil,ProductoBusqueda producto)
    {
        List<String> valores=new ArrayList<>();


        //Variables para calcular el valor del campo adicional
        int tipo_parametro = 0;
        // Whether the parameter table is queried; it can also be set by the code check after the
        // branches.
        boolean buscar_parametro=false;

        String codigo = "";
        String descripcion_campo="";
        String valor_text_precio="";
        try{
            //Todo Tener encuenta la configuración para futuros campos adicionales de cantidad
            // Sujerencia: Utilizar parametrosMovil para obtener los valores del campo adicional

          if(campo== ParametrosProductoMovil.Precio1.getId() && mIdDocumento==0)
          {
              descripcion_campo=ParametrosProductoMovil.toString(ParametrosProductoMovil.Precio1.getId())+":";
              valor_text_precio = String.format("%s", currencyFormatter.format(producto.Precio1));
          }else if(campo== ParametrosProductoMovil.Precio2.getId() && mIdDocumento==0)
          {
              descripcion_campo=ParametrosProductoMovil.toString(ParametrosProductoMovil.Precio2.getId())+":";
              valor_text_precio = String.format("%s", currencyFormatter.format(producto.Precio2));
          }else if(campo== ParametrosProductoMovil.Precio3.getId() && mIdDocumento==0)
          {
              descripcion_campo=ParametrosProductoMovil.toString(ParametrosProductoMovil.Precio3.getId())+":";
              valor_text_precio = String.format("%s", currencyFormatter.format(producto.Precio3));
          }else if(campo== ParametrosProductoMovil.Precio4.getId() && mIdDocumento==0)
          {
              descripcion_campo=ParametrosProductoMovil.toString(ParametrosProductoMovil.Precio4.getId())+":";
              valor_text_precio = String.format("%s", currencyFormatter.format(producto.Precio4));
          }else if(campo== ParametrosProductoMovil.Precio5.getId() && mIdDocumento==0)
          {
              descripcion_campo=ParametrosProductoMovil.toString(ParametrosProductoMovil.Precio5.getId())+":";
              valor_text_precio = String.format("%s", currencyFormatter.format(producto.Precio5));
          }
          else if(campo== ParametrosProductoMovil.Precio6.getId() && mIdDocumento==0)
          {
              descripcion_campo=ParametrosProductoMovil.toString(ParametrosProductoMovil.Precio6.getId())+":";
              valor_text_precio = String.format("%s", currencyFormatter.format(producto.Precio6));
          }
          else if(campo== ParametrosProductoMovil.Precio7.getId() && mIdDocumento==0)
          {
              descripcion_campo=ParametrosProductoMovil.toString(ParametrosProductoMovil.Precio7.getId())+":";
              valor_text_precio = String.format("%s", currencyFormatter.format(producto.Precio7));
          }
          else if (campo == ParametrosProductoMovil.Precio8.getId() && mIdDocumento==0) {
              descripcion_campo=ParametrosProductoMovil.toString(ParametrosProductoMovil.Precio8.getId())+":";
              valor_text_precio = String.format("%s", currencyFormatter.format(producto.Precio8));
            //Todo Se recomienda usar switch para cada tipo de parametro adcional de producto, dependiendo de las nuevas versiones
            } else if(campo== ParametrosProductoMovil.Parametro9.getId()) {
                buscar_parametro=true;

                //Todo obtener codigo de parametro, para futuros campos adicionales
                tipo_parametro = ParametrosProductoMovil.Parametro9.getId();
                codigo=producto.CodigoParametro1;
                descripcion_campo=parametrosMovil.DescripcionParametro1+":";
            }
            else if(campo== ParametrosProductoMovil.Parametro10.getId()){

                //Todo obtener codigo de parametro, para futuros campos adicionales
                tipo_parametro = ParametrosProductoMovil.Parametro10.getId();
                codigo=producto.CodigoParametro2;
                descripcion_campo=parametrosMovil.DescripcionParametro2+":";
            }
            else if(campo== ParametrosProductoMovil.Parametro11.getId()){

                //Todo obtener codigo de parametro, para futuros campos adicionales
                tipo_parametro = ParametrosProductoMovil.Parametro11.getId();
                codigo=producto.CodigoParametro3;
                descripcion_campo=parametrosMovil.DescripcionParametro3+":";
            }
            else if(campo== ParametrosProductoMovil.Parametro12.getId()){

                //Todo obtener codigo de parametro, para futuros campos adicionales
                tipo_parametro = ParametrosProductoMovil.Parametro12.getId();
                codigo=producto.CodigoParametro4;
                descripcion_campo=parametrosMovil.DescripcionParametro4+":";
            }
            else if(campo== ParametrosProductoMovil.Parametro13.getId()){

                //Todo obtener codigo de parametro, para futuros campos adicionales
                tipo_parametro = ParametrosProductoMovil.Parametro13.getId();
                codigo=producto.CodigoParametro5;
                descripcion_campo=parametrosMovil.DescripcionParametro5+":";
            }
            else if(campo== ParametrosProductoMovil.Parametro14.getId()){
                buscar_parametro=true;

                //Todo obtener codigo de parametro, para futuros campos adicionales
                tipo_parametro = ParametrosProductoMovil.Parametro14.getId();
                codigo=producto.CodigoParametro6;
                descripcion_campo=parametrosMovil.DescripcionParametro6+":";
            }
            else if(campo== ParametrosProductoMovil.Dato1.getId()) {
                descripcion_campo=parametrosMovil.DescripcionDato1+":";
                valor_text_precio=producto.ParametroTexto1;

            }
            else if(campo== ParametrosProductoMovil.Dato2.getId()) {
                descripcion_campo=parametrosMovil.DescripcionDato2+":";
                valor_text_precio=producto.ParametroTexto2;
            }
            else  if(campo== ParametrosProductoMovil.Dato3.getId()) {
                descripcion_campo=parametrosMovil.DescripcionDato3+":";
                valor_text_precio=producto.ParametroTexto3;
            }

            // Any parameter branch with a non-null code is looked up. For Parametro9 and
            // Parametro14 the flag is already set, so they are looked up even when the code is
            // null.
            if (codigo != null && tipo_parametro > 0) {
                buscar_parametro=true;
            }

            if(buscar_parametro){
                //Buscar parametro de producto
                ParametrosProducto parametrosProducto = new ParametrosProducto();
                // A parameter that is not found leaves the value empty, so the caller hides the
                // field.
                parametrosProducto = ParametrosProductoController.Obtener(this, tipo_parametro, codigo);
                if (parametrosProducto != null) {
                    valor_text_precio =  parametrosProducto.Descripcion;
                }
            }
        }
        catch (Exception e) {

            // On failure a dialog is shown and the partly filled pair is still returned.
            ExcepcionController.CrearLog(this,e);

            e.printStackTrace();
            Popups.getDialogPersonalizado(  BuscarProductoActivity.this,"Error Búqueda", e.getMessage()).show();
            Log.e("Error", "Búsqueda Producto - " + e.getMessage());
        }

        valores.add(descripcion_campo);
        valores.add(valor_text_precio);

        return valores;
    }

    /**
     * In lookup mode, shows the row's own summary in a dialog. In document mode, reloads the
     * product by code and prices it with the current document's customer, linked party, customer
     * type and warehouse. It writes the warehouse description into CodigoParametro1 and the
     * computed price into Precio1 of the row object, and both values stay on that object after the
     * dialog closes. Errors are only logged.
     */
    @Override
    public void onClickedLong(Integer posicion, ProductoBusqueda objeto) {

        try {

            if (mIdDocumento <= 0) {
                // Consultar Producto

                Popups.getDialogPersonalizado(  this,getResources().getString(R.string.title_activity_consultar_producto_activity), objeto.toView(false)).show();
            }

            else {
                // Buscar Producto

                Producto producto = ProductosController.Obtener(this, objeto.Codigo);
                // The result replaces Precio1 on the row object, so later long presses on the same
                // row show this document price.
                double precioUnitario = ProductosController.ObtenerPrecioUnitario(this, producto,
                        documentoActual.tercero, documentoActual.vinculado, documentoActual.tipoTercero, documentoActual.bodega);
                objeto.CodigoParametro1 = documentoActual.bodega.Descripcion;

                objeto.Precio1 = precioUnitario;

                // Converts the fraction to a percentage on the row object itself while the dialog
                // is built, then restores it; the IVA label already drawn for the row does not change.
                double ivaValor = objeto.IvaValor;
                objeto.IvaValor = ivaValor * 100;

                Popups.getDialogPersonalizado(  this,getResources().getString(R.string.title_activity_consultar_producto_activity), objeto.toViewDocument(false)).show();

                objeto.IvaValor = ivaValor;

            }

        } catch (Exception e) {

            // No dialog on failure here; the long press just has no visible effect.
            ExcepcionController.CrearLog(this,e);

            e.printStackTrace();
        }

    }

    /**
     * Acts only in document mode. It opens GestionDocumentoActivity with the document, warehouse
     * and product ids. FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and closes
     * the activities above it instead of stacking a new one.
     */
    @Override
    public void onClickedObject(ProductoBusqueda item) {
        if (mIdDocumento > 0) {
            Intent itemActivity = new Intent().setClass(this, GestionDocumentoActivity.class);
            itemActivity.putExtra("DocumentoId", mIdDocumento);
            itemActivity.putExtra("BodegaId", mIdBodega);
            itemActivity.putExtra("ProductoId", item.id);
            itemActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(itemActivity);
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    /**
     * Search action: resets paging to page 1 and loads with the trimmed box text, where an empty
     * box lists all products. Next is enabled first and corrected by CargarProductos.
     */
    public void onclickBuscarProducto(View view) {
        EditText text_buscar = (EditText) findViewById(R.id.editText_buscar);
        final String texto = text_buscar.getText().toString().trim();
        btn_pag_anterior.setEnabled(false);
        btn_pag_siguiente.setEnabled(true);
       pagina_resultados=1;
        CargarProductos(texto);
    }
}
