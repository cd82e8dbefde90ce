/*
 * Lets the user search warehouses by text and pick one for a tercero. onCreate stores the tercero,
 * linked tercero and transaction ids from the Intent extras and shows a prompt. The list stays
 * empty until onclickBuscarBodega runs CargarBodegas with the trimmed search text: text filters by
 * code or description, and blank text lists every warehouse. Tapping a row asks for confirmation,
 * then opens MenuClienteActivity with both tercero ids and the chosen warehouse id. The side
 * drawer offers only a back entry.
 */
package co.com.calnonia.hginetmovil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.BodegaAdapter;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.controllers.BodegaController;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.Bodega;

import java.util.List;
import java.util.Timer;

public class ListarBodegasActivity extends BaseActionBarActivity implements IListAdapter<Bodega> {

    private int mIdTercero;
    private int mIdTerceroVinculado;
    /**
     * Filled with getInt from the "TransaccionId" extra, so it holds an int value widened to long.
     */
    private long mTransaccionSeleccionada;

    /**
     * Created in onCreate and cancelled in onDestroy so its thread does not outlive the activity.
     */
    protected Timer timer;

    private ListView mListView;
    private TextView mTextEmpty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_bodegas);

        getActionBarConfiguration();
        getItemsDrawerLayoutMenu();
        // The drawer header reads empresa and usuario here, so they must already be set before the
        // fallback loads below.
        getDrawerLayoutConfiguration();

        mListView = (ListView) findViewById(R.id.listview_bodegas);
        mTextEmpty =   (TextView)findViewById(R.id.lista_empty);

        // Prompt shown until the first search fills or empties the list.
        mTextEmpty.setText("Ingrese el texto de búsqueda.");

        mIdTercero = getIntent().getExtras().getInt("TerceroId");
        mIdTerceroVinculado = getIntent().getExtras().getInt("TerceroVinculadoId");
        mTransaccionSeleccionada = getIntent().getExtras().getInt("TransaccionId");

        try {
            // Loads the current company and user only when the fields not declared in this class
            // are still null.
            if (empresa == null)
                empresa = EmpresaController.ObtenerActual(this, usuario);

            if (usuario == null)
                usuario = UsuarioController.ObtenerActual(this);
            OcultarTeclado();

            timer = new Timer();
            OcultarTeclado();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        catch (Exception e)
        {
            ExcepcionController.CrearLog(this, e);
            e.printStackTrace();
            Popups.getDialogPersonalizado(this, getResources().getString(R.string.dialog_title_error), e.getMessage()).show();
        }
	}

    @Override
    protected void onResume() {
        // Repeats the null-field loads on every resume; failures here are logged but, unlike
        // onCreate, show no dialog.
        super.onResume();
        try {
            if (empresa == null)
                empresa = EmpresaController.ObtenerActual(this, usuario);

            if (usuario == null)
                usuario = UsuarioController.ObtenerActual(this);
            OcultarTeclado();
        }
        catch (Exception e)
        {
            ExcepcionController.CrearLog(this, e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onCreate that threw before the timer was created.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_atras, menu);
        menu.findItem(R.id.back_settings);
        menu.findItem(R.id.sync_settings);
        return  true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.back_settings) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void getActionBarConfiguration(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_listar_bodegas));
    }

    private void getItemsDrawerLayoutMenu() {

        TITLES.add("Atrás");
        TITLES.add("FOOTER");

        ICONS.add(R.drawable.ic_menu_atras);
        ICONS.add(R.drawable.logo_empresa_hgi_azul);
    }

    /**
     * Built once in onCreate, so the touch listener below is added a single time.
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
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

        // The detector reports true only when a single tap is released, so scrolls on the drawer
        // list do not select a row.
        final GestureDetector mGestureDetector = new GestureDetector(ListarBodegasActivity.this,new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                View child = recyclerView.findChildViewUnder(motionEvent.getX(),motionEvent.getY());

                if (child!=null && mGestureDetector.onTouchEvent(motionEvent)) {

                    int position = recyclerView.getChildAdapterPosition(child);

                    // Adapter position 1 goes back; a tap on any other row only closes the drawer.
                    switch (position) {
                        case 1:
                            onBackPressed();
                            break;
                        default:
                            Drawer.closeDrawers();
                            break;
                    }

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

    }

    /**
     * Metodo para cargar las bodegas que coinciden con el texto de búsqueda
     */
    public void CargarBodegas(String textoBusqueda) {
        // The caller passes trimmed text, so input of only spaces counts as blank and lists all
        // warehouses.
        try
        {
            new BodegaController(usuario);
            List<Bodega> listaBodegas;

            if (textoBusqueda.length() > 0)
                listaBodegas =  BodegaController.ObtenerPorCodigoDescripcion(this, textoBusqueda);
            else
            {
                listaBodegas =  BodegaController.Obtener(this);
                // After a blank search the box is reset to empty so it matches the full list being
                // shown.
                EditText editt = (EditText) findViewById(R.id.editText_buscar);
                editt.setText("");
            }

            // A new adapter is built only when the search returns rows; otherwise the list is cleared.
            if(listaBodegas.size() > 0)
            {
                BodegaAdapter mAdapter = new BodegaAdapter(this, R.layout.layout_list_item_bodega,listaBodegas);
                mAdapter.setDelegate(this);
                mAdapter.notifyDataSetChanged();
                mListView.setAdapter(mAdapter);
                mListView.setEmptyView(findViewById(R.id.lista_empty));
                mAdapter.notifyDataSetChanged();
                // Clears the prompt text because rows are now shown.
                mTextEmpty.setText("");
            }
            else
            {
                mListView.setAdapter(null);
                mTextEmpty.setText(R.string.empty);
            }
        }
        catch (Exception e)
        {
            ExcepcionController.CrearLog(this, e);
            Popups.getDialogPersonalizado(this, "Error Búsqueda", e.getMessage()).show();
            // The error goes to the app's Log helper as well as the exception log and the dialog.
            Log.e("Error", "Búsqueda Bodega - " + e.getMessage());
        }
    }

    /**
     * Public with a View parameter, the shape Android needs for a handler bound through
     * android:onClick in the layout.
     */
    public void onclickBuscarBodega(View v)
    {
        EditText txt = (EditText) findViewById(R.id.editText_buscar);
        CargarBodegas(txt.getText().toString().trim());
    }

    @Override
    public void onClickedLong(Integer position, Bodega entity) {
        // Long press shows the warehouse's toView(false) text in a dialog.
        Popups.getDialogPersonalizado(this, "Información Tercero", entity.toView(false)).show();
    }

    @Override
    public void onClickedObject(final Bodega entity) {

        // The Runnable is handed to the yes/no dialog along with its title and question; its body
        // performs the selection.
        Popups.getDialogPersonalizadoYesNo(this, new Runnable() {
            @Override
            public void run() {
                try {

                    Toast.makeText(ListarBodegasActivity.this, "Se ha seleccionado la bodega " + entity.Descripcion, Toast.LENGTH_SHORT).show();
                    final Intent intent = new Intent().setClass(ListarBodegasActivity.this, MenuClienteActivity.class);
                    intent.putExtra("TerceroId", mIdTercero);
                    intent.putExtra("TerceroVinculadoId", mIdTerceroVinculado);
                    // The warehouse is passed by its id field, next to the two tercero ids; the
                    // transaction id is not passed on.
                    intent.putExtra("BodegaId", entity.id);

                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing MenuClienteActivity in the task is
                    // brought back and the screens above it, this one included, are finished.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                } catch (Exception e) {
                    ExcepcionController.CrearLog(ListarBodegasActivity.this, e);
                    Popups.getDialogPersonalizado(ListarBodegasActivity.this, "Selección de Bodega", "Error: " + e.getMessage()).show();
                }

            }
        }, "Selección de Bodega", "¿Desea seleccionar la bodega " + entity.Descripcion + "?").show();
    }
}
