/*
 * Lists the documents stored on the device, opens a chosen one by its state, and uploads pending
 * documents to the server. Loading is deferred: onResume cancels and replaces the shared Timer,
 * shows a progress dialog and schedules a task that, two seconds later, posts
 * CargarListaDocumentos to a Handler on the main thread. Sync can start from the menu or from
 * drawer position 1. It collects pending documents, uploads them on a worker thread and, if any
 * were sent, reloads the list and schedules another delayed load. Taps and long presses come back
 * from DocumentoAdapter through the IListAdapter callbacks.
 */
package co.com.calnonia.hginetmovil.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.DocumentoAdapter;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.TransaccionRepository;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.helpers.ProgressMessage;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.Transaccion;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * Activity que maneja el listado de documentos en el dispositivo.
 */
public class ListarDocumentosActivity extends BaseActionBarActivity implements IListAdapter<Documento> {

    /**
     * Placeholder for the list: it reads "Cargando..." until a load finishes and is set to the
     * empty-string resource when no documents exist.
     */
    private TextView mTextEmpty;
    /**
     * Gets a fresh DocumentoAdapter on every load that returns at least one document.
     */
    private ListView mListView;

    //the timer object
    protected Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_documentos);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        // The drawer setup reads empresa.Nit and empresa.Nombre with no null check, so empresa
        // must already be set when onCreate runs; usuario is checked there.
        getActionBarConfiguration();
        // Runs before the drawer setup because MyAdapter is built from TITLES and ICONS, so both
        // lists must be filled first.
        getItemsDrawerLayoutMenu();
        getDrawerLayoutConfiguration();

        mListView = (ListView) findViewById(R.id.listview_documentos);
        mTextEmpty = (TextView) findViewById(R.id.lista_empty);
        // Only a placeholder; the real load is scheduled from onResume, which runs after onCreate.
        mTextEmpty.setText("Cargando...");
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            if (empresa == null) {
                empresa = EmpresaController.ObtenerActual(this, usuario);
            }
            if (usuario == null) {
                usuario = UsuarioController.ObtenerActual(this);
            }

            OcultarTeclado();

            // A cancelled java.util.Timer cannot schedule new tasks, so the old one is cancelled
            // and a new one is created. This also drops a load still pending from an earlier
            // resume, so two loads don't overlap.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // The placeholder is reset on every resume because a previous load may have set it to
            // the empty text.
            mTextEmpty = (TextView) findViewById(R.id.lista_empty);
            mTextEmpty.setText("Cargando...");
            timerListarDocumentos();

        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Cancelling here keeps the delayed load from running while the activity is not in the
        // foreground; onResume creates a new Timer.
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    private void getActionBarConfiguration() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_listar_documentos));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_listar_documentos, menu);
        menu.findItem(R.id.back_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.opcion_sincronizar: {
                // Cancelling drops any pending delayed load before the upload. The new Timer is
                // the one timerListarDocumentos schedules on after a successful sync.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timerSincronizarDocumentos();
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
        // Three titles and three icons are added in matching order; the touch listener below acts
        // on adapter positions 1 and 2.
        TITLES.add("Enviar información");
        TITLES.add("Atrás");
        TITLES.add("FOOTER");

        ICONS.add(R.drawable.ic_menu_sync_enviar);
        ICONS.add(R.drawable.ic_menu_atras);
        ICONS.add(R.drawable.logo_empresa_hgi_azul);
    }

    private void getDrawerLayoutConfiguration() {
        NIT_TEXT = String.format("%s %s", getResources().getString(R.string.label_nit_empresa), empresa.Nit);
        ENTERPRISE_TEXT = empresa.Nombre;
        // The user name is optional here, unlike empresa, which is dereferenced above without a
        // check.
        if (usuario != null) {
            NAME_TEXT = usuario.Nombre;
        }

        COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name),
                getResources().getString(R.string.version));

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        mRecyclerView.setHasFixedSize(true);

        MyAdapter mAdapter = new MyAdapter(this, TITLES, ICONS, NAME_TEXT, ENTERPRISE_IMAGE, NIT_TEXT, ENTERPRISE_TEXT,
                FOOTER_IMAGE, COMPANY_TEXT);
        mRecyclerView.setAdapter(mAdapter);

        // onSingleTapUp returns true, so onTouchEvent reports true only when a tap completes. The
        // listener below then intercepts only taps and lets scrolls and flings reach the
        // RecyclerView.
        final GestureDetector mGestureDetector = new GestureDetector(ListarDocumentosActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    // Adapter position 1 starts a sync after replacing the timer, the same way the
                    // menu does, and position 2 goes back. Any other tapped row, position 0 for
                    // example, only closes the drawer.
                    switch (recyclerView.getChildAdapterPosition(child)) {
                        case 1:
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            timerSincronizarDocumentos();
                            break;
                        case 2:
                            onBackPressed();
                            return true;

                        default:
                            Drawer.closeDrawers();
                            break;

                    }
                    // Returning true after a handled tap takes the event, so the RecyclerView does
                    // not process it as well.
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
        });


        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

        // The toggle ties the drawer to the toolbar's navigation button; syncState below aligns
        // the toolbar icon with the drawer's current open or closed state.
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

        mDrawerToggle.syncState();
    }

    /**
     * Reuses the existing progress dialog by changing its message, or creates and shows one. It
     * then schedules a single list load on the timer field, which must hold a Timer that has not
     * been cancelled.
     */
    public void timerListarDocumentos() {
        try {
            if (mProgressMessage != null) {
                mProgressMessage.progressDialogLoadingChangeMessage(this, getString(R.string.ws_action_loading), getString(R.string.info));
            } else {
                mProgressMessage = new ProgressMessage();
                mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_loading), getString(R.string.info));
            }
            // A no-argument Handler binds to the calling thread's Looper. Callers here run on the
            // main thread, so CargarListaDocumentos touches the views on that thread.
            final Handler handler = new Handler();
            final Runnable runnableHandler = new Runnable() {
                public void run() {
                    try {
                        CargarListaDocumentos();
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            };

            // Runs on the Timer's own background thread. It only posts the load to the Handler and
            // closes the dialog; it does not wait for the load to finish.
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(runnableHandler);
                    mProgressMessage.progressDialogClose();
                }
            };
            // The delay is 2000 ms. For example, a resume at t = 0 fills the list at about t = 2
            // s, unless onPause or a sync cancels the timer first.
            timer.schedule(doAsynchronousTask, 2000L);
        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            mProgressMessage.progressDialogClose();
        }
    }

    /**
     * Carga la lista de documentos.
     */
    public void CargarListaDocumentos() {
        // This call is outside the try, so its failures reach the caller. On the delayed path, the
        // Runnable's catch of Throwable only prints them.
        List<Documento> documentos = DocumentoController.Obtener(this);
        try {
            TransaccionRepository repoTrans = new TransaccionRepository(this);
            // Every one of the five filter arguments is null.
            List<Transaccion> transacciones = repoTrans.Obtener(null, null, null, null, null);

            DocumentoAdapter mAdapter = new DocumentoAdapter(
                    this,
                    R.layout.layout_list_item_documentos,
                    documentos,
                    transacciones
            );
            mAdapter.setDelegate(this);
            // Only a non-empty result installs the adapter. With zero documents, only the
            // placeholder text changes.
            if (documentos.size() > 0) {
                mAdapter.notifyDataSetChanged();
                mListView.setAdapter(mAdapter);
                // With an empty view registered, ListView shows the placeholder by itself whenever
                // the adapter has no rows.
                mListView.setEmptyView(findViewById(R.id.lista_empty));
                mAdapter.notifyDataSetChanged();
            } else {
                mTextEmpty.setText(R.string.empty);
            }
        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            // Load errors are logged and also shown to the user in an error dialog that carries
            // the exception message.
            Popups.getDialogPersonalizado(this, getResources().getString(R.string.dialog_title_error), ex.getMessage()).show();
        }
    }

    /**
     * Envía los documentos pendientes al servidor.
     */
    public void SincronizarDocumentos() {


        // Expects mProgressMessage to be set, because every branch closes that dialog;
        // timerSincronizarDocumentos creates it before calling here.
        try {
            final List<Documento> documentos = new DocumentoController(usuario).ObtenerPendientes(this);

            if (documentos != null && documentos.size() > 0) {

                // The upload runs on a worker thread because get() blocks until the AsyncTask
                // finishes; doing that on the main thread would freeze the screen.
                new Thread() {
                    public void run() {
                        List<Documento> result = null;
                        DocumentoController.DocumentosUpload documentosUpload = new DocumentoController.DocumentosUpload();
                        // These are static fields, so they are shared by every DocumentosUpload
                        // instance. They are assigned before execute() starts the task.
                        DocumentoController.DocumentosUpload.context = ListarDocumentosActivity.this;
                        DocumentoController.DocumentosUpload.lista_documentos = documentos;
                        try {
                            // result stays null if get() throws, so the UI callback below treats a
                            // failed upload the same as an empty one.
                            result = documentosUpload.execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            ExcepcionController.CrearLog(ListarDocumentosActivity.this, e);
                            e.printStackTrace();
                        }

                        final List<Documento> resultado = result;
                        // Views, toasts and dialogs must be touched on the main thread, so the
                        // result is handed over with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressMessage.progressDialogClose();
                                // A null or empty result only closes the dialog. For example,
                                // three sent documents show "Se han sincronizado 3 documentos."
                                // and then reload the list.
                                if (resultado != null && resultado.size() > 0) {
                                    Toast.makeText(ListarDocumentosActivity.this, "Se han sincronizado " + resultado.size() + " documentos.", Toast.LENGTH_SHORT).show();
                                    CargarListaDocumentos();
                                    // The second, delayed reload uses the timer that the caller
                                    // created before starting the sync.
                                    timerListarDocumentos();
                                }
                            }
                        });
                    }
                }.start();
            } else {
                // With nothing pending, no thread starts, and the user gets an informational
                // dialog.
                mProgressMessage.progressDialogClose();
                Popups.getDialogPersonalizado(ListarDocumentosActivity.this,
                        "Sincronización",
                        "No se encontraron documentos para sincronizar.").show();
            }
        } catch (Exception ex) {
            mProgressMessage.progressDialogClose();
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            Popups.getDialogPersonalizado(ListarDocumentosActivity.this,
                    getResources().getString(R.string.dialog_title_error),
                    ex.getMessage()).show();
        }
    }

    /**
     * Shows the sync message in the progress dialog and then uploads. It does not touch the timer
     * itself; callers replace the timer first.
     */
    public void timerSincronizarDocumentos() {
        try {
            if (mProgressMessage != null) {
                mProgressMessage.progressDialogLoadingChangeMessage(this, getString(R.string.ws_action_sync), getString(R.string.info));
            } else {
                mProgressMessage = new ProgressMessage();
                mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_sync), getString(R.string.info));
            }
            SincronizarDocumentos();
        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            mProgressMessage.progressDialogClose();
            Popups.getDialogPersonalizado(ListarDocumentosActivity.this,
                    "Error",
                    ex.getMessage()).show();
        }
    }

    /**
     * Routes by item.Estado. Pendiente and Finalizado documents both open
     * GestionDocumentoFinalizarActivity with the document id, and only the toast text differs.
     */
    private void CargarDocumentoSeleccionado(Documento item) {
        try {
            if (item.Estado == EstadoDocumento.Pendiente.getId()) {
                Toast.makeText(this, "Abriendo edición de documento " + item.Transaccion + " # " + item.Numero, Toast.LENGTH_LONG).show();

                Intent iActivityFinalizarDocumento = new Intent().setClass(this, GestionDocumentoFinalizarActivity.class);
                iActivityFinalizarDocumento.putExtra("DocumentoId", item.id);
                // CLEAR_TOP: if GestionDocumentoFinalizarActivity is already in the task, the
                // activities above it are closed instead of stacking a second copy.
                iActivityFinalizarDocumento.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iActivityFinalizarDocumento);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

            } else if (item.Estado == EstadoDocumento.Finalizado.getId()) {
                Toast.makeText(this, "Ver documento " + EstadoDocumento.toString(item.Estado) + " " + item.Transaccion + " # " + item.Numero, Toast.LENGTH_LONG).show();

                Intent iActivityFinalizarDocumento = new Intent().setClass(this, GestionDocumentoFinalizarActivity.class);
                iActivityFinalizarDocumento.putExtra("DocumentoId", item.id);
                iActivityFinalizarDocumento.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iActivityFinalizarDocumento);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

            } else if (item.Estado == EstadoDocumento.Anulado.getId()) {
                // Cancelled documents only get a toast, and any state id not matched above does
                // nothing.
                Toast.makeText(ListarDocumentosActivity.this, "Documento Anulado " + item.Transaccion + " # " + item.Numero, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
        }
    }


    @Override
    public void onClickedObject(Documento item) {
        // A normal tap always tries to open the document by its state.
        CargarDocumentoSeleccionado(item);
    }

    @Override
    public void onClickedLong(Integer position, Documento item) {
        // An attached Error shows its log dialog only when its code is an error; otherwise the
        // long press does nothing. A document with no Error opens the same way as a tap.
        if (item.Error != null) {
            if (item.Error.Codigo.esError()) {
                Popups.getDialogPersonalizado(this, "Documento Log", item.Error.toView()).show();
            }
        } else {
            CargarDocumentoSeleccionado(item);
        }
    }


}
