/*
 * Shows the synchronization log entries stored on the device, filtered as all, correct or failed,
 * and shows one entry's detail in a dialog. onCreate sets the toolbar and drawer titles and
 * renders the full list with filter "*". onResume loads the company and user if they are missing,
 * then rebuilds the drawer adapter and its touch listener, replacing the previous listener. Menu
 * choices set the heading and re-render with "*", "1" or "0".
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
import android.widget.ListView;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.adapters.LogSincronizacionAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.SincronizacionController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;

import java.util.List;

public class LogSincronizacionActivity extends BaseActionBarActivity implements IListAdapter<LogSincronizacion> {

    private ListView mListView;
    private TextView mTextEmpty;
    private TextView mTextViewTitulo;
    /**
     * Kept so each onResume can remove the previous listener before adding a new one; without it,
     * the listeners would pile up and one tap would run several times.
     */
    private RecyclerView.OnItemTouchListener mItemTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_sincronizacion);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        getActionBarConfiguration();
        // The titles are added only in onCreate, while the MyAdapter built from them is recreated
        // on every resume.
        getItemsDrawerLayoutMenu();

        mListView = (ListView) findViewById(R.id.listview_logsincronizacion);
        mTextViewTitulo = (TextView) findViewById(R.id.title_view_text);

        mTextEmpty = (TextView) findViewById(R.id.lista_empty);
        mTextEmpty.setText("Cargando...");
        OcultarTeclado();

        // The list is rendered once at creation. onResume does not reload it, so later changes
        // appear only when a menu filter is picked.
        renderLista("*");
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (empresa == null) {
                empresa = EmpresaController.ObtenerActual(this, usuario);
            }
            if (usuario == null) {
                usuario = UsuarioController.ObtenerActual(this);
            }
            // The drawer is built here instead of in onCreate so that empresa and usuario are
            // loaded first; it dereferences both without a null check.
            getDrawerLayoutConfiguration();

            OcultarTeclado();
        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
        }
    }

    private void getActionBarConfiguration() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_log_sincronizacion));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_log_sincronizacion, menu);
        menu.findItem(R.id.back_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Each filter sets its own heading; the filter string goes to
            // SincronizacionController.ObtenerPorFiltro unchanged.
            case R.id.action_todos: {
                mTextViewTitulo.setText("Auditoría");
                renderLista("*");
                return true;
            }
            case R.id.action_correctos: {
                mTextViewTitulo.setText("Auditoría Correcta");
                renderLista("1");
                return true;
            }
            case R.id.action_errores: {
                mTextViewTitulo.setText("Auditoría con Error");
                renderLista("0");
                return true;
            }
            case R.id.back_settings: {
                onBackPressed();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    private void getItemsDrawerLayoutMenu() {
        TITLES.add("Descargar información");
        TITLES.add("FOOTER");

        ICONS.add(R.drawable.ic_menu_sync_recibir);
        ICONS.add(R.drawable.logo_empresa_hgi_azul);
    }

    private void getDrawerLayoutConfiguration() {
        NIT_TEXT = String.format("%s %s", getResources().getString(R.string.label_nit_empresa), empresa.Nit);
        ENTERPRISE_TEXT = empresa.Nombre;
        // usuario is used without a null check, so ObtenerActual must have returned a user by this
        // point.
        NAME_TEXT = usuario.Nombre;

        COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name),
                getResources().getString(R.string.version));

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);


        mRecyclerView.setHasFixedSize(true);

        MyAdapter mAdapter = new MyAdapter(this, TITLES, ICONS, NAME_TEXT, ENTERPRISE_IMAGE, NIT_TEXT, ENTERPRISE_TEXT
                , FOOTER_IMAGE, COMPANY_TEXT);
        mRecyclerView.setAdapter(mAdapter);

        // onSingleTapUp returns true, so only completed taps are intercepted below, and scrolling
        // still reaches the RecyclerView.
        final GestureDetector mGestureDetector = new GestureDetector(LogSincronizacionActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        // Since this method runs on every resume, the old listener is removed first so only one
        // handles taps.
        if (mItemTouchListener != null) {
            mRecyclerView.removeOnItemTouchListener(mItemTouchListener);
        }
        mItemTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    // Adapter position 1 goes back. Position 2 closes the drawer and opens
                    // SyncDescargarActivity with CLEAR_TOP, so an existing copy in the task is
                    // reused. Any other position only closes the drawer.
                    switch (recyclerView.getChildAdapterPosition(child)) {
                        case 1:
                            onBackPressed();
                            return true;

                        case 2:
                            Drawer.closeDrawers();
                            Intent iSyncDownloadMaster = new Intent().setClass(LogSincronizacionActivity.this, SyncDescargarActivity.class);
                            iSyncDownloadMaster.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(iSyncDownloadMaster);
                            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                            break;

                        default:
                            Drawer.closeDrawers();
                            break;
                    }
                    // A handled tap is taken here, so the RecyclerView does not process it as
                    // well.
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };
        mRecyclerView.addOnItemTouchListener(mItemTouchListener);


        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

        mDrawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, Drawer, mToolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }
        };

        Drawer.setDrawerListener(mDrawerToggle);

        // Aligns the toolbar's drawer icon with the drawer's current state after the toggle is
        // attached.
        mDrawerToggle.syncState();

    }

    /**
     * A null result leaves the view unchanged. A non-empty list installs a new adapter with the
     * placeholder as empty view. An empty list still installs the adapter and shows the empty
     * text.
     */
    public void renderLista(String filtro) {
        try {

            List<LogSincronizacion> sincronizaciones = SincronizacionController.ObtenerPorFiltro(this, filtro);

            if (sincronizaciones != null) {
                LogSincronizacionAdapter mAdapter = new LogSincronizacionAdapter(
                        this,
                        R.layout.layout_list_items_logs_sync,
                        sincronizaciones
                );
                mAdapter.setDelegate(this);
                if (sincronizaciones.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    mListView.setAdapter(mAdapter);
                    mListView.setEmptyView(findViewById(R.id.lista_empty));
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Installing the empty adapter clears rows left from a previous filter, so
                    // they aren't shown under the new heading.
                    mListView.setAdapter(mAdapter);
                    mTextEmpty.setText(R.string.empty);
                }
            }
        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            Popups.getDialogPersonalizado(LogSincronizacionActivity.this,
                    getResources().getString(R.string.dialog_title_error),
                    ex.getMessage()).show();
        }
    }

    /**
     * A long press passes true to toView and a tap passes false; null items are ignored in both
     * cases.
     */
    @Override
    public void onClickedLong(Integer position, LogSincronizacion item) {
        if (item != null) {
            Popups.getDialogPersonalizado(LogSincronizacionActivity.this,"Log Sincronización",item.toView(true)).show();
        }

    }

    @Override
    public void onClickedObject(LogSincronizacion item) {
        if (item != null) {
            Popups.getDialogPersonalizado(LogSincronizacionActivity.this,"Log Sincronización",item.toView(false)).show();
        }
    }
}
