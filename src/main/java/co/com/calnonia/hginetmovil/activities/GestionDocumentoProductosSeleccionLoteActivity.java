/*
 * Shows the lots and colours in stock for one product in a document's warehouse, and lets the user
 * pick one to go on to the size screen. onCreate reads the document, tercero and product ids from
 * the Intent extras and calls CargarDatosGenerales once. That method loads the document,
 * warehouse, product, tercero, tercero type and transaction, and fills the header labels. onResume
 * rebuilds the drawer and reloads the lot list, which depends on the bodega field that load sets.
 * Tapping a lot opens the size screen; back returns to the document screen with the tercero type's
 * price list when it was loaded.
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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.adapters.ProductoLoteAdapter;
import co.com.calnonia.hginetmovil.controllers.BodegaController;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.IvaController;
import co.com.calnonia.hginetmovil.controllers.ProductoSaldosController;
import co.com.calnonia.hginetmovil.controllers.ProductosController;
import co.com.calnonia.hginetmovil.controllers.TarifaImpuesto1Controller;
import co.com.calnonia.hginetmovil.controllers.TerceroController;
import co.com.calnonia.hginetmovil.controllers.TerceroTiposController;
import co.com.calnonia.hginetmovil.controllers.TerceroVinculadoController;
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.ProductoRepository;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.Bodega;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.Iva;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.TarifaImpuesto1;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroTipo;
import co.com.calnonia.hginetmovil.model.TerceroVinculado;
import co.com.calnonia.hginetmovil.model.Transaccion;
import co.com.calnonia.hginetmovil.model.items.LoteColor;

import java.util.List;

/**
 * Implementing IListAdapter<LoteColor> lets ProductoLoteAdapter call back into onClickedObject and
 * onClickedLong once setDelegate(this) has been called on it.
 */
public class GestionDocumentoProductosSeleccionLoteActivity extends BaseActionBarActivity implements IListAdapter<LoteColor> {

	private ListView mListView;

    /**
     * mIdTercero starts from the "TerceroId" extra but is replaced by the loaded tercero's id;
     * both outgoing intents send the current value.
     */
    private int mIdTercero, mIdProducto, mIdDocumento;
    /**
     * The product record is looked up by mIdProducto, while this code is used for the lot query
     * and for the not-found error text.
     */
    private String mCodProducto;
    private TextView mTextEmpty;

    private Documento documento;
    private Tercero tercero;
    private TerceroTipo tipoTercero;
    private TerceroVinculado vinculado;
    private Transaccion transaccion;
    private Bodega bodega;
    private Producto producto;

    /**
     * Replaced on every CargarListaLotes call and handed straight to a new adapter.
     */
    private List<LoteColor> listaLoteColor;
    /**
     * Kept so each onResume can remove the listener it added last time; without that, every resume
     * would stack another listener and one tap on the back row would run onBackPressed several
     * times.
     */
    private RecyclerView.OnItemTouchListener mDrawerTouchListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gestion_documento_productos_seleccion_lote);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        getActionBarConfiguration();
        getItemsDrawerLayoutMenu();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // getInt yields 0 and getString yields null for an absent key, but getExtras() is null
        // when the intent carries no extras at all, so this screen expects to be started with
        // them.
        mIdDocumento = getIntent().getExtras().getInt("DocumentoId");
        mIdTercero = getIntent().getExtras().getInt("TerceroId");
        mIdProducto = getIntent().getExtras().getInt("ProductoId");
        mCodProducto = getIntent().getExtras().getString("ProductoCod");

        mListView = (ListView) findViewById(R.id.lotes_listview);
        mTextEmpty = (TextView) findViewById(R.id.lista_empty);
        // Placeholder until CargarListaLotes replaces it with the rows or the empty text.
        mTextEmpty.setText("Cargando...");

        // Runs only on creation, not on resume, so returning from the size screen keeps the header
        // and bodega as first loaded.
        CargarDatosGenerales();
	}

    @Override
    protected void onResume() {
        getDrawerLayoutConfiguration();
        CargarListaLotes();
        super.onResume();
    }

    /**
     * Loads in sequence because each lookup uses the previous result. A thrown exception skips the
     * remaining steps, so the later fields stay null; the error is logged and shown in a dialog.
     * When the document is not found nothing is loaded, and bodega stays null, so the list shows
     * the empty text.
     */
    private void CargarDatosGenerales(){
        try {
            //Buscar documento
            documento = DocumentoController.Obtener(this, mIdDocumento);
            if (documento != null) {
                //Cargar bodega
                bodega = BodegaController.Obtener(this, documento.Bodega);
                if (bodega != null) {
                    TextView textBodega = (TextView) findViewById(R.id.lista_textview_bodega);
                    textBodega.setText(String.format("Bodega: %s", bodega.Descripcion));
                }

                //Cargar producto
                producto = new ProductoRepository(this).Obtener(String.valueOf(mIdProducto));
                if (producto == null) {
                    throw new Exception(String.format("No se encontró el producto Cod. %s", mCodProducto));
                } else {
                    TextView textViewCod = (TextView) findViewById(R.id.lista_textview_codigo);
                    textViewCod.setText(producto.Codigo);
                    TextView txtViewDescripcion = (TextView) findViewById(R.id.lista_textview_nombre);
                    txtViewDescripcion.setText(producto.Descripcion);
                }

                //Obtener Tercero
                tercero = TerceroController.Obtener(this, documento.Tercero);
                if (tercero == null) {
                    throw new Exception(String.format("No se encontró el tercero con número de identificación %s", documento.Tercero));
                }

                //Obtener Tercero Vinculado
                vinculado = TerceroVinculadoController.Obtener(this, documento.Vinculado, tercero.id);
                // From here on the id sent to the next screens is the one of the tercero found for
                // the document, not the extra.
                mIdTercero = tercero.id;

                //Obtener Tipo de Tercero
                tipoTercero = TerceroTiposController.Obtener(this, tercero.CodigoTipoTercero);
                if (tipoTercero == null) {
                    throw new Exception(String.format("No se encontró el tipo de tercero %s", tercero.CodigoTipoTercero));
                }

                //Obtener la transacción
                transaccion = TransaccionController.Obtener(this, documento.Transaccion, usuario.CodigoEmpresa);

                TextView lblNumero = (TextView) findViewById(R.id.lblview_numero);
                // The label_numero_documento format receives the transaction code and the document
                // number as text.
                lblNumero.setText(String.format(getResources().getString(R.string.label_numero_documento), transaccion.Codigo, String.valueOf(documento.Numero)).toString());

                Iva iva = IvaController.Obtener(this, producto.CodigoTarifaIVA);
                if (iva == null) {
                    throw new Exception(String.format("No se encontró la tarifa de IVA %s", producto.CodigoTarifaIVA));
                }
                TarifaImpuesto1 impuesto = TarifaImpuesto1Controller.Obtener(this, producto.CodigoTarifaImpuesto1);
                if (impuesto == null) {
                    throw new Exception(String.format("No se encontró la tarifa de impuestos %s", producto.CodigoTarifaImpuesto1));
                }
                // The unit price depends on product, tercero, linked tercero, tercero type and
                // warehouse together.
                double vlrUnitario = ProductosController.ObtenerPrecioUnitario(this,producto,tercero,vinculado,tipoTercero,bodega);
                // When the transaction's prices already include IVA the per-unit IVA to add is 0;
                // otherwise it is the rate's Valor.
                double ivaUnitario = transaccion.IvaIncluido ? 0 : iva.Valor;

                // A positive ImpuestoConsumo on the product takes precedence; with ImpuestoConsumo
                // 0 the value falls back to the tax rate's Valor.
                double impuestoUnitario = 0;
                if(producto.ImpuestoConsumo > 0)
                    impuestoUnitario = producto.ImpuestoConsumo;
                else
                    impuestoUnitario = impuesto.Valor;

                // Double.toString prints the raw value, so a price of 12500 is shown as "12500.0".
                Double vlrUnitarioObj = new Double(vlrUnitario);
                TextView txtViewVlrUnitario = (TextView) findViewById(R.id.lista_textview_vlrunitario);
                txtViewVlrUnitario.setText(vlrUnitarioObj.toString());

                TextView txtViewIvaUnitario = (TextView) findViewById(R.id.lista_textview_iva);
                // The rate is multiplied by 100 for display, so a Valor of 0.25 is shown as
                // "25.0"; this ignores IvaIncluido.
                txtViewIvaUnitario.setText(String.valueOf((iva.Valor * 100)));


            }

        } catch (Exception ex) {
            // Any failure above lands here, including a missing product, tercero, tercero type,
            // IVA rate or tax rate.
            ExcepcionController.CrearLog(this, ex);
            Popups.getDialogPersonalizado(this, "Error al cargar", ex.getMessage()).show();
        }
    }

	/**
	 * Metodo que se encarga de cargar los lotes y colores en la listview
	 */
	public void CargarListaLotes() {
		try {
			// bodega is null when the document or its warehouse was not found, or when that early
			// lookup threw.
			if (bodega == null) {
				mTextEmpty.setText(R.string.empty);
				return;
			}
			// Lots are queried by product code and warehouse code; a non-empty list replaces the
			// list's adapter.
			listaLoteColor = ProductoSaldosController.ObtenerLotes(this, mCodProducto,bodega.Codigo);
			if(listaLoteColor.size() > 0)
        	{
        		// A fresh adapter on each call means every resume shows the stock as currently
        		// stored.
        		ProductoLoteAdapter mAdapter = new ProductoLoteAdapter(this, R.layout.layout_list_item_productos_lote,listaLoteColor);
        		mAdapter.setDelegate(this);
        		mAdapter.notifyDataSetChanged();
        		mListView.setAdapter(mAdapter);
                // The empty view is the same TextView that holds the "Cargando..." and empty
                // messages.
                mListView.setEmptyView(findViewById(R.id.lista_empty));
        		mAdapter.notifyDataSetChanged();
        	} else {
        		// On an empty result the previous adapter, if any, is left in place and only the
        		// message changes.
        		mTextEmpty.setText(R.string.empty);
        	}      					
		} catch (Exception ex) {
			ExcepcionController.CrearLog(this, ex);
			Popups.getDialogPersonalizado(this,getResources().getString(R.string.dialog_title_error), ex.getMessage()).show();
		}
	}

    /**
     * Muestra un popup con la información del lote y colores seleccionado por una pulsación larga en la lista
     * @param position
     * @param entity
     */
    @Override
    public void onClickedLong(Integer position, LoteColor entity) {
        // The dialog body is the lot's own text from toView(false).
        Popups.getDialogPersonalizado(this, "Información Lote", entity.toView(false)).show();
    }

    /**
     * Invoca la vista con el listado de las tallas del producto
     * @param entity
     */
    @Override
    public void onClickedObject(LoteColor entity) {
        if(entity != null){
            Intent intent = new Intent().setClass(this, GestionDocumentoProductosTallaActivity.class);
            // The size screen gets lot, colour and product codes from the tapped row, plus the
            // document and tercero ids kept here.
            intent.putExtra("LoteCod",entity.LoteCodigo);
            intent.putExtra("ColorCod",entity.ColorCodigo);
            intent.putExtra("ProductoCod",entity.ProductoCodigo);
            intent.putExtra("DocumentoId", mIdDocumento);
            intent.putExtra("TerceroId", mIdTercero);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the size screen is already in the task, the
            // activities above it are finished instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    /**
     * Invoca la vista con el detalle del documento.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; back always goes to the document screen instead. With
        // CLEAR_TOP, when that screen is already in the task, this one is finished on the way.
        Intent intent = new Intent().setClass(this, GestionDocumentoActivity.class);
        intent.putExtra("DocumentoId", mIdDocumento);
        intent.putExtra("TerceroId", mIdTercero);
        // The price list comes from the tercero type loaded in CargarDatosGenerales, not from the
        // ListaPrecioId extra. It is only sent when that load reached the tercero type lookup.
        if (tipoTercero != null)
            intent.putExtra("ListaPrecioId",tipoTercero.ListaPrecio);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_atras, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.back_settings) {
            // The back menu item uses the same route as the system back key.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds to the TITLES and ICONS lists this class does not declare; each title is paired with
     * the icon at the same index.
     */
    private void getItemsDrawerLayoutMenu() {

        TITLES.add("Atrás");
        TITLES.add("FOOTER");

        ICONS.add(R.drawable.ic_menu_atras);
        ICONS.add(R.drawable.logo_empresa_hgi_azul);
    }

    private void getActionBarConfiguration(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_pedidoctivity));
    }

    /**
     * Runs on every resume, rebuilding the drawer adapter and header text from the empresa and
     * usuario fields, which must already be set.
     */
    private void getDrawerLayoutConfiguration(){
        NIT_TEXT = String.format("%s %s", getResources().getString(R.string.label_nit_empresa), empresa.Nit);
        ENTERPRISE_TEXT = empresa.Nombre;
        NAME_TEXT = usuario.Nombre;

        COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version));

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);

        MyAdapter mAdapter = new MyAdapter(this,TITLES,ICONS,NAME_TEXT, ENTERPRISE_IMAGE,NIT_TEXT,ENTERPRISE_TEXT,FOOTER_IMAGE,COMPANY_TEXT);
        mRecyclerView.setAdapter(mAdapter);

        // With onSingleTapUp returning true, onTouchEvent reports true only when a single tap is
        // released, so scrolls and presses that move off are not treated as taps.
        final GestureDetector mGestureDetector = new GestureDetector(GestionDocumentoProductosSeleccionLoteActivity.this,new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        // Drops the listener from the previous resume before adding a new one.
        if (mDrawerTouchListener != null)
            mRecyclerView.removeOnItemTouchListener(mDrawerTouchListener);
        mDrawerTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                View child = recyclerView.findChildViewUnder(motionEvent.getX(),motionEvent.getY());

                if (child!=null && mGestureDetector.onTouchEvent(motionEvent)) {

                    int position = recyclerView.getChildAdapterPosition(child);

                    // Adapter position 1 is the row wired to go back; a tap on any other row just
                    // closes the drawer.
                    switch (position) {
                        case 1:
                            onBackPressed();
                            break;
                        default:
                            Drawer.closeDrawers();
                            break;
                    }

                    // Returning true consumes the tap so the RecyclerView does not handle it too.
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
        };
        mRecyclerView.addOnItemTouchListener(mDrawerTouchListener);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
        // The toggle links the drawer to the toolbar's navigation button; both overrides only call
        // super.
        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, mToolbar, R.string.drawer_open, R.string.drawer_close){

            @Override
            public void onDrawerOpened(View drawerView){
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView){
                super.onDrawerClosed(drawerView);
            }
        };

        // syncState makes the toolbar icon match whether the drawer is open or closed.
        Drawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }



}
