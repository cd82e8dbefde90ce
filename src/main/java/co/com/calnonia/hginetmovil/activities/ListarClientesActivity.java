/*
 * Shows the locally stored clients (Tercero records) as a paged, searchable list, and serves as a
 * hub screen with a navigation drawer, an options menu and an exit flow. onCreate binds the views
 * and builds the toolbar and drawer. Each onResume resets to page 1, creates a fresh Timer and
 * calls startExecuteTaskDownload. That method checks whether a GPS-tracking sync is due, then
 * either runs a first full download on a worker thread or runs the start-of-day check in Descarga,
 * and in both cases loads the first page through CargarTerceros. Paging buttons, the search button
 * and the download flows all reach the list only by setting pagina_resultados and calling
 * CargarTerceros. Shared state such as usuario, empresa, mProgressMessage, mSyncInfo,
 * opciones_descarga and the drawer fields is inherited from BaseActionBarActivity.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.adapters.TercerosAdapter;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.ParametrosMovilController;
import co.com.calnonia.hginetmovil.controllers.SincronizacionController;
import co.com.calnonia.hginetmovil.controllers.TerceroController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.CoordenadasGPS;
import co.com.calnonia.hginetmovil.helpers.Dispositivo;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.Helpers;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.helpers.ProgressMessage;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.ParametrosMovil;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.enums.TipoSeguimientoGPS;
import co.com.calnonia.hginetmovil.resources.LogOpciones;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * Implements IListAdapter<Tercero> so that each TercerosAdapter built in CargarTerceros can call
 * back onClickedObject and onClickedLong after setDelegate(this).
 */
public class ListarClientesActivity extends BaseActionBarActivity implements IListAdapter<Tercero> {

    /**
     * mListView shows only the current page of clients. mTextEmpty is its empty view: it reads
     * "Cargando..." until the first load and R.string.empty when a first page comes back with no
     * rows.
     */
    private ListView mListView;
    /**
     * Registered with setEmptyView only in the branch of CargarTerceros that has rows. Its text is
     * changed directly in the branches that find nothing.
     */
    private TextView mTextEmpty;

    //paginar
    private Button btn_pag_anterior;
    private Button btn_pag_siguiente;
    private TextView text_view_num_pag;
    /**
     * 1-based page number passed to TerceroController. The previous button never takes it below 1,
     * and onResume and onclickBuscar reset it to 1. Example: next on page 2 sets it to 3, and if
     * page 3 comes back empty, CargarTerceros steps it back to 2.
     */
    private int pagina_resultados = 1;

    /**
     * Recreated on every onResume. customTimerDialog and Descargar(List) schedule one-shot tasks
     * on it, and the exit flow purges and cancels it. A cancelled java.util.Timer rejects new
     * schedules, which is why a new one is built on each resume.
     */
    protected Timer timer;
    protected LinkedHashMap<String, Object> param;
    protected LinkedHashMap<String, Object> paramsAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_clientes);
        // SCREEN_ORIENTATION_USER lets the screen rotate according to the user's own device
        // rotation preference.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        try {
            // Either field may already be set by the base class. empresa is looked up with
            // usuario, so usuario must be resolved first.
            if (usuario == null) usuario = UsuarioController.ObtenerActual(this);
            if (empresa == null) empresa = EmpresaController.ObtenerActual(this, usuario);

            //Toolbar y elementos para el DrawerLayout Menu
            getActionBarConfiguration();
            // The item lists must be filled before getDrawerLayoutConfiguration hands TITLES and
            // ICONS to MyAdapter. getActionBarConfiguration must also run first because the drawer
            // toggle needs mToolbar.
            getItemsDrawerLayoutMenu();

            // Iniciar DrawerLayout
            getDrawerLayoutConfiguration();

            // The list content is not loaded here. The first CargarTerceros call comes from
            // onResume through startExecuteTaskDownload.
            mListView = (ListView) findViewById(R.id.listarclientes_listview);
            mTextEmpty = (TextView) findViewById(R.id.lista_empty);
            mTextEmpty.setText("Cargando...");

            btn_pag_anterior = (Button) findViewById(R.id.btn_pag_anterior_cliente);
            // On page 1 there is no previous page. Next starts enabled and is switched off by
            // CargarTerceros when the first page is shorter than a full page.
            btn_pag_anterior.setEnabled(false);

            btn_pag_siguiente = (Button) findViewById(R.id.btn_pag_siguiente_cliente);
            btn_pag_siguiente.setEnabled(true);

            text_view_num_pag = (TextView) findViewById(R.id.text_view_num_pag_cliente);

        } catch (Exception ex) {
            // Any failure while building the screen is only logged, so later code can meet views
            // or drawer fields that were never assigned.
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            // super.onResume is inside the try, so a failure there is logged like the rest instead
            // of propagating.
            super.onResume();

            // Only when usuario has been lost is the user reloaded and the last login recorded for
            // the current company code and empresa.IdEmpresa.
            if (usuario == null) {
                usuario = UsuarioController.ObtenerActual(this);
                if (empresa == null) empresa = EmpresaController.ObtenerActual(this, usuario);
                UsuarioController uController = new UsuarioController(usuario);
                uController.ActualizarUltimoIngreso(this, Config.CompaniaActual.Codigo, empresa.IdEmpresa);
            }

            OcultarTeclado();

            // A new Timer is needed after an exit attempt has cancelled the previous one;
            // scheduling on a cancelled Timer throws IllegalStateException.
            timer = new Timer();

            // Reset before loading so the list, the label and the page state all start at page 1.
            pagina_resultados = 1;

            // Runs on the UI thread. Only the first-time download branch inside it moves work to a
            // background thread.
            startExecuteTaskDownload();
        } catch (Exception e) {
            ExcepcionController.CrearLog(this, e);
            e.printStackTrace();
        }
    }

    /**
     * Chooses between a blocking first download and the normal start-of-day path. The loading
     * dialog shown at the start is closed by whichever branch runs, or by the catch below.
     */
    public void startExecuteTaskDownload() {
        try {
            //Sincronización automática del seguimiento GPS cada X tiempo.
            this.SyncGPS();

            // The dialog is opened before any database work so the user sees activity during the
            // synchronous branch as well.
            mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_loading), getString(R.string.info));

            // Full list of download options (argument true). Descarga may replace it with the
            // start-of-day set.
            opciones_descarga = SincronizacionController.ObtenerOpcionesDescarga(true);

            // If the client query fails, the error is logged and terceros stays null for the check
            // that follows.
            List<Tercero> terceros = null;
            try {
                //Consulta base de datos para saber si tiene terceros
                terceros = TerceroController.Obtener(this);
            } catch (Exception e) {
                ExcepcionController.CrearLog(this, e);
                e.printStackTrace();
            }

            //Consulta base de datos para ver el último log de acción de descarga
            LogSincronizacion lastLog = SincronizacionController.ObtenerUltimoAccion(
                    ListarClientesActivity.this,
                    ListarClientesActivity.this.getString(R.string.ws_action_end),
                    String.valueOf(LogOpciones.tercero.Posicion));

            //Si consulta base anterior no devolvió terceros ni log entonces sincronele primera vez
            if ((terceros.size() == 0) && lastLog == null) {
                // execute().get() blocks, so it runs on a separate thread; calling it on the UI
                // thread would freeze the screen until the download ended.
                new Thread() {
                    public void run() {

                        // Descargar here is a task class instantiated with new, not the
                        // Descargar(List) method further down.
                        Descargar descarga = new Descargar();
                        boolean resultado = false;
                        try {
                            // resultado stays false unless the task returns true. Every catch
                            // below also closes the dialog so it does not stay on screen after a
                            // failure.
                            resultado = descarga.execute().get();
                        } catch (InterruptedException ie) {
                            mProgressMessage.progressDialogClose();
                            ie.printStackTrace();
                        } catch (ExecutionException ee) {
                            mProgressMessage.progressDialogClose();
                            ee.printStackTrace();
                        } catch (Exception ex) {
                            ExcepcionController.CrearLog(ListarClientesActivity.this, ex);
                            mProgressMessage.progressDialogClose();
                            ex.printStackTrace();
                        }

                        // Copied into a final local so the Runnable posted to the UI thread can
                        // read it.
                        final boolean puede_continuar = resultado;

                        //runOnUiThread() ejecuta en el hilo de la interfaz de usuario las tareas que la actualizan.
                        //Esto es similar a usar el método onPostExecute en un AsyncTask.
                        runOnUiThread(new Runnable() {
                            public void run() {

                                // When the download did not report success, no page is loaded and
                                // the list keeps its "Cargando..." text.
                                if (puede_continuar) {
                                    try {

                                        //Terminó la descarga inicial: cargar los terceros.
                                        CargarTerceros("");

                                        //Cerrar el progressDialog de la descarga inicial.
                                        mProgressMessage.progressDialogClose();
                                    } catch (Exception ex) {
                                        ExcepcionController.CrearLog(ListarClientesActivity.this, ex);
                                        ex.printStackTrace();
                                    }
                                }

                            }
                        });
                    }
                }.start();


            } else {
                // Both calls run synchronously on the UI thread: first the start-of-day check,
                // then page pagina_resultados (reset to 1 in onResume) with no search filter.
                Descarga();
                CargarTerceros("");

                //Cerrar el progressDialog de la descarga inicial.
                mProgressMessage.progressDialogClose();
            }


        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            mProgressMessage.progressDialogClose();
            ex.printStackTrace();
        }
    }

    /**
     * Shared by the back key, the exit menu item and the drawer's exit entry, so every exit path
     * asks for the same confirmation.
     */
    @Override
    public void onBackPressed() {

        // Everything in this Runnable runs only through the confirmation dialog's callback, titled
        // with R.string.exit_settings and worded with R.string.salir_app.
        Popups.getDialogPersonalizadoYesNo(this, new Runnable() {
            @Override
            public void run() {

                //Guardar localización y detener el GPS cuando la aplicación se cierra.
                try {
                    // inicioGPS marks that GPS tracking was started. Without it, no closing point
                    // is sent and the GPS and timer are left as they are.
                    if (inicioGPS) {
                        final CoordenadasGPS gps = new CoordenadasGPS(ListarClientesActivity.this);

                        // tipo_gps, observaciones and estadoGPS are static fields on
                        // CoordenadasGPS, so the CierreApp type and the note set here are what the
                        // following send will carry.
                        CoordenadasGPS.tipo_gps = TipoSeguimientoGPS.CierreApp;
                        gps.getLocation();

                        final Dispositivo deviceStats = new Dispositivo();

                        try {
                            // A closing point is sent only when a location (inherited field)
                            // exists and the battery level is above Config.nivelBateria. Otherwise
                            // this step is skipped and the database copy and finish below still
                            // run.
                            if (location != null && deviceStats.getNivelBateria(ListarClientesActivity.this) > Config.nivelBateria) {

                                CoordenadasGPS.observaciones = "Cierre de sesión.";

                                //Enviar la localización inmediatamente
                                new Thread() {
                                    public void run() {
                                        // The task is run on its own thread because
                                        // execute().get() waits for the send to end.
                                        TareaSeguimientoGps tarea = new TareaSeguimientoGps();

                                        // Both options of the tracking task are turned off for
                                        // this closing send.
                                        tarea.genera_traza = false;
                                        tarea.sincroniza_datos_servidor = false;

                                        try {
                                            // Blocks only this worker thread, so the GPS stop
                                            // posted below runs after the send has finished or
                                            // failed.
                                            tarea.execute().get();
                                        } catch (InterruptedException ie) {
                                            ie.printStackTrace();
                                        } catch (ExecutionException ee) {
                                            ee.printStackTrace();
                                        } catch (Exception ex) {
                                            ExcepcionController.CrearLog(ListarClientesActivity.this, ex);
                                            ex.printStackTrace();
                                        }

                                        // The GPS stop and the timer cancellation are posted to
                                        // the UI thread. Since finish() below does not wait for
                                        // this thread, they can run after the activity has begun
                                        // finishing.
                                        runOnUiThread(new Runnable() {
                                            public void run() {

                                                inicioGPS = false;
                                                CoordenadasGPS.estadoGPS = false;
                                                gps.detenerGPS();

                                                // purge drops cancelled tasks from the queue and
                                                // cancel discards the rest; afterwards this Timer
                                                // accepts no new tasks until onResume builds
                                                // another.
                                                timer.purge();
                                                timer.cancel();
                                                // No task when the battery was low as this screen opened.
                                                if (task != null) task.cancel();

                                            }
                                        });
                                    }
                                }.start();
                            }
                        } catch (Exception ex) {
                            ExcepcionController.CrearLog(ListarClientesActivity.this, ex);
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ExcepcionController.CrearLog(ListarClientesActivity.this, ex);
                    ex.printStackTrace();
                    Log.v("", "ERROR : GUARDAR GPS CIERRE : " + ex.getMessage());
                }

                //Función para copiar la base de datos
                try {
                    // The database copy is attempted on every confirmed exit, whether or not a GPS
                    // point was sent. An IOException here is logged, and finish() still runs.
                    Helpers.CopiarBaseDatos(ListarClientesActivity.this, false);

                    // A second copy, with the flag set to true, is made only when Config.DebugApp
                    // is set.
                    if (Config.DebugApp) {
                        Helpers.CopiarBaseDatos(ListarClientesActivity.this, true);
                    }
                } catch (IOException e) {
                    ExcepcionController.CrearLog(ListarClientesActivity.this, e);
                    e.printStackTrace();
                    Log.v("", "ERROR : GUARDAR COPIA DE BD : " + e.getMessage());
                }

                // Called right after the GPS thread is started, without waiting for it.
                finish();

            }
        }, getResources().getString(R.string.exit_settings), getResources().getString(R.string.salir_app)).show();

    }

    /**
     * mToolbar becomes the support action bar, with the app name as title and this screen's name
     * as subtitle. The drawer toggle built later reuses mToolbar.
     */
    private void getActionBarConfiguration() {
        //Toolbar para mostrar en el hader para mostrar el Action Menu
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_listar_clientes));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_listar_clientes, menu);

        // The history item's title is set from the string resource at runtime, overriding whatever
        // the menu XML holds.
        MenuItem opcHistorico = menu.findItem(R.id.historico_settings);
        opcHistorico.setTitle(getResources().getString(R.string.historico_settings));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Reuses the back-key flow, so leaving through the menu also asks for confirmation and
            // runs the GPS and database steps.
            case R.id.exit_settings:
                onBackPressed();
                return true;

            case R.id.historico_settings:
                // When ValidarFechaDispositivo returns false, no screen is opened, but the item
                // still counts as handled.
                if (ValidarFechaDispositivo()) {
                    Intent intent = new Intent();
                    intent.setClass(this, ListarDocumentosActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                    // ListarDocumentosActivity in the task instead of stacking another copy on
                    // top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    // The same pair of transition animations is used for every forward navigation
                    // from this screen.
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * TITLES and ICONS are parallel lists in the same order. The touch handler maps adapter
     * position n to TITLES[n-1]; for example, position 5 is "Copiar base de datos" and position 9
     * is "Salir". Adding or reordering entries requires changing that switch.
     */
    private void getItemsDrawerLayoutMenu() {
        //Agregar los Items al menú del Drawer.
        TITLES.add("Ver Gestión");
        TITLES.add("Consultar Producto");
        TITLES.add("Descargar información");
        TITLES.add("Enviar información");
        TITLES.add("Copiar base de datos");
        TITLES.add("Configuración");
        TITLES.add("Información Móvil");
        TITLES.add("Acerca de");
        TITLES.add("Salir");
        // The "FOOTER" entry, paired with the logo icon, sits at adapter position 10 and falls
        // into the default case, which only closes the drawer.
        TITLES.add("FOOTER");

        //Agregar las imagenes al menú del Drawer.
        ICONS.add(R.drawable.ic_menu_documentos);
        ICONS.add(R.drawable.ic_menu_productos);
        ICONS.add(R.drawable.ic_menu_sync_recibir);
        ICONS.add(R.drawable.ic_menu_sync_enviar);
        ICONS.add(R.drawable.ic_menu_base_datos);
        ICONS.add(R.drawable.ic_menu_configuracion);
        ICONS.add(R.drawable.ic_menu_informacion);
        ICONS.add(R.drawable.ic_menu_acercade);
        ICONS.add(R.drawable.ic_menu_salir);
        // Last icon, matching the "FOOTER" title, so both lists hold ten entries.
        ICONS.add(R.drawable.logo_empresa_hgi_azul);

    }

    /**
     * Fills the drawer header texts, attaches MyAdapter and the tap handling to the RecyclerView,
     * and links the DrawerLayout to the toolbar through ActionBarDrawerToggle. Any failure is
     * logged and leaves the drawer partly configured.
     */
    private void getDrawerLayoutConfiguration() {
        try {
            //Asignar valores del Navigation Drawer.

            NIT_TEXT = String.format("%s %s", getResources().getString(R.string.label_nit_empresa), empresa.Nit);
            // empresa must already be loaded (onCreate does this before calling here); NAME_TEXT
            // is only set when usuario exists.
            ENTERPRISE_TEXT = empresa.Nombre;
            if (usuario != null) NAME_TEXT = usuario.Nombre;
            COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version));

            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            // setHasFixedSize(true) tells the RecyclerView that item changes do not alter its own
            // size, so it can skip re-measuring.
            mRecyclerView.setHasFixedSize(true);

            // setear el adapter
            MyAdapter adapter = new MyAdapter(
                    this,
                    TITLES,
                    ICONS,
                    NAME_TEXT,
                    ENTERPRISE_IMAGE,
                    NIT_TEXT,
                    ENTERPRISE_TEXT,
                    FOOTER_IMAGE,
                    COMPANY_TEXT);

            mRecyclerView.setAdapter(adapter);

            // The detector returns true only when a single tap ends. Scrolls and long presses
            // therefore never count as a menu selection.
            final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

            });

            // Selection is done by intercepting touches rather than with click listeners on the
            // rows. Returning true consumes the tap.
            mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                    // child is null when the touch falls on empty space, which leaves the drawer
                    // alone.
                    View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                    // The date check runs for every intercepted touch event, including moves and
                    // downs, before the tap test. When it fails, no entry can be chosen.
                    if (ValidarFechaDispositivo())
                        if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                            // Position 0 matches no case and goes to default, which only closes
                            // the drawer; entries start at position 1.
                            int position = recyclerView.getChildAdapterPosition(child);

                            switch (position) {

                                case 1:

                                    // The drawer is closed before navigating so it is not left
                                    // open when the user returns to this screen.
                                    Drawer.closeDrawers();


                                    Intent intent_documentos = new Intent();
                                    intent_documentos.setClass(ListarClientesActivity.this, ListarDocumentosActivity.class);
                                    intent_documentos.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent_documentos);

                                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                                    return true;

                                case 2:

                                    Drawer.closeDrawers();

                                    Intent intent_productos = new Intent();
                                    intent_productos.setClass(ListarClientesActivity.this, BuscarProductoActivity.class);
                                    // BuscarProductoActivity receives a DocumentoId extra of 0
                                    // when opened from the drawer.
                                    intent_productos.putExtra("DocumentoId", 0);
                                    intent_productos.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent_productos);

                                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                                    return true;

                                case 3:

                                    Drawer.closeDrawers();

                                    Intent intent_sync_descargar = new Intent();
                                    intent_sync_descargar.setClass(ListarClientesActivity.this, SyncDescargarActivity.class);
                                    intent_sync_descargar.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent_sync_descargar);

                                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);


                                    return true;

                                case 4:

                                    Drawer.closeDrawers();

                                    Intent intent_sync_enviar = new Intent();
                                    intent_sync_enviar.setClass(ListarClientesActivity.this, SyncEnviarActivity.class);
                                    intent_sync_enviar.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent_sync_enviar);

                                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                                    return true;

                                case 5:

                                    Drawer.closeDrawers();

                                    // The local copy happens even without internet. Only the email
                                    // step below depends on connectivity.
                                    try {
                                        //Función para copiar la base de datos
                                        Helpers.CopiarBaseDatos(ListarClientesActivity.this, false);

                                        if (Config.DebugApp) {
                                            Helpers.CopiarBaseDatos(ListarClientesActivity.this, true);
                                        }

                                        // The database is emailed, with empresa and usuario, only
                                        // when poseeInternet succeeds.
                                        if (Conexion.poseeInternet(ListarClientesActivity.this, true, "Copiar Base de Datos")) {
                                            //Envío de Correo con la Base de Datos
                                            Helpers.EnviarEmailBaseDatos(ListarClientesActivity.this, empresa,usuario);

                                        }
                                    } catch (IOException e) {
                                        // An IOException from either copy skips the email and is
                                        // only printed and logged to Log.v; nothing is shown to
                                        // the user.
                                        e.printStackTrace();
                                        Log.v("", "ERROR : GUARDAR COPIA DE BD : " + e.getMessage());
                                    }

                                    return true;

                                case 6:

                                    Drawer.closeDrawers();

                                    Intent intent_config = new Intent();
                                    intent_config.setClass(ListarClientesActivity.this, ConfiguracionGeneralActivity.class);
                                    intent_config.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent_config);

                                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);


                                    return true;

                                case 7:

                                    Drawer.closeDrawers();

                                    // A plain information dialog whose body is the text built by
                                    // Config.ObtenerInformacionMovil for usuario.
                                    Popups.getDialogPersonalizado(ListarClientesActivity.this, getResources().getString(R.string.label_inf_device), Config.ObtenerInformacionMovil(ListarClientesActivity.this, usuario)).show();

                                    return true;

                                case 8:

                                    Drawer.closeDrawers();

                                    Intent intent_acercade = new Intent();
                                    intent_acercade.setClass(ListarClientesActivity.this, AcercaDeActivity.class);
                                    intent_acercade.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent_acercade);

                                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                                    return true;

                                case 9:

                                    Drawer.closeDrawers();

                                    // Goes through onBackPressed so the drawer's exit asks for the
                                    // same confirmation as the back key.
                                    onBackPressed();

                                    return true;

                                default:

                                    Drawer.closeDrawers();
                                    return true;

                            }

                        }

                    // Returning false leaves the event to the RecyclerView, so scrolling the
                    // drawer keeps working.
                    return false;
                }

                // Both remaining callbacks stay empty because taps are fully handled, and
                // consumed, in onInterceptTouchEvent.
                @Override
                public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean b) {

                }
            });

            mLayoutManager = new LinearLayoutManager(this);

            mRecyclerView.setLayoutManager(mLayoutManager);

            Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

            // The two overrides only call super; the toggle supplies the hamburger icon animation
            // and the open/close accessibility strings.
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
            // Puts the toolbar indicator in step with the drawer's current open or closed state.
            mDrawerToggle.syncState();
        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
        }
    }

    /**
     * Loads page pagina_resultados, filtered with ObtenerLike when textoBusqueda is non-empty and
     * unfiltered with ObtenerPaginacion otherwise. Callers pass "" for no filter; a null argument
     * would throw on isEmpty and end in the error dialog. It touches views, so it must run on the
     * UI thread.
     */
    public void CargarTerceros(String textoBusqueda) {
        try {

            //paginator

            btn_pag_siguiente.setEnabled(true);
            // Next is enabled on every call, and previous is turned off only on page 1. The
            // branches below can narrow this again.
            if (pagina_resultados == 1) {
                btn_pag_anterior.setEnabled(false);
            }

            // setOnClickListener replaces the listener from the previous call, so repeated loads
            // do not stack handlers.
            btn_pag_anterior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Keeps the page at 1 or above even if the button is tapped while on page
                        // 1.
                        if (pagina_resultados > 1) {
                            pagina_resultados -= 1;
                        }

                        EditText text = (EditText) findViewById(R.id.editText_buscar);
                        // The filter is read again from the search box, so paging uses whatever
                        // text it holds now, even text typed without pressing search.
                        String criterio = text.getText().toString() != null ? text.getText().toString().trim() : "";

                        CargarTerceros(criterio);

                    } catch (Exception ex) {

                        ExcepcionController.CrearLog(ListarClientesActivity.this, ex);
                        ex.printStackTrace();
                        Log.e("Error", ex.getMessage());

                    }
                }
            });

            btn_pag_siguiente.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The page moves forward before the query. If the new page is empty, the
                        // empty-page branch below moves it back.
                        pagina_resultados += 1;

                        // After the increment the page is always above 1, so previous is always
                        // enabled here.
                        if (pagina_resultados > 1) {
                            btn_pag_anterior.setEnabled(true);
                        }

                        EditText text = (EditText) findViewById(R.id.editText_buscar);
                        String criterio = text.getText().toString() != null ? text.getText().toString().trim() : "";

                        CargarTerceros(criterio);

                    } catch (Exception ex) {

                        ExcepcionController.CrearLog(ListarClientesActivity.this, ex);
                        ex.printStackTrace();
                        Log.e("Error", ex.getMessage());

                    }
                }
            });

            // Both queries receive the page number, so each page is a separate database read.
            List<Tercero> mTerceros = null;

            if (!textoBusqueda.isEmpty()) {
                mTerceros = TerceroController.ObtenerLike(this, textoBusqueda, pagina_resultados);
            } else {
                mTerceros = TerceroController.ObtenerPaginacion(this, pagina_resultados);
            }

            // Three cases: rows found; nothing on a later page (step back and keep the current
            // rows); nothing on page 1 (clear the list).
            if (mTerceros.size() > 0) {

                // The page label is updated only when rows were found, so it keeps the last page
                // that had data.
                text_view_num_pag.setText("Página " + pagina_resultados);

                // A short first page means no second page exists. Example: with
                // Config.CantidadRegistros at 20, 12 rows on page 1 disable both buttons. A short
                // later page leaves next enabled, and tapping it then hits the empty-page branch.
                if ((mTerceros.size() < Config.CantidadRegistros) && (pagina_resultados == 1)) {
                    btn_pag_siguiente.setEnabled(false);
                    btn_pag_anterior.setEnabled(false);
                }

                // A new adapter is built for each page rather than refilling the old one.
                TercerosAdapter adapter = new TercerosAdapter(ListarClientesActivity.this, R.layout.layout_list_items, mTerceros);
                adapter.setDelegate(this);
                adapter.notifyDataSetChanged();
                mListView.setAdapter(adapter);
                // The empty view is registered only here, after a page with rows has been shown.
                mListView.setEmptyView(findViewById(R.id.lista_empty));
                adapter.notifyDataSetChanged();
            } else if ((mTerceros.size() == 0) && (pagina_resultados > 1)) {
                btn_pag_siguiente.setEnabled(false);
                pagina_resultados -= 1;
                Toast.makeText(this, "No se encontraron más registros.", Toast.LENGTH_LONG).show();
            } else if ((mTerceros.size() == 0) && (pagina_resultados == 1)) {
                mTextEmpty.setText(R.string.empty);
                // TercerosAdapter receives null instead of an empty list in this case.
                TercerosAdapter adapter = new TercerosAdapter(ListarClientesActivity.this, R.layout.layout_list_items, null);
                adapter.setDelegate(this);
                mListView.setAdapter(adapter);
                text_view_num_pag.setText("");
            } else {
                mTextEmpty.setText(R.string.empty);
            }

            // Config.DescargaCompleta is a static flag. It is cleared only in the callback of the
            // update dialog below, so until then every call, including paging and searching, shows
            // these dialogs again.
            if (Config.DescargaCompleta) {
                try {

                    //Sugerencias de descarga de información.
                    List<Opciones> opcionesSugerencia = Config.getSugerenciaDescarga();

                    // The suggestion dialog appears only when Config.getSugerenciaDescarga returns
                    // at least one option.
                    if (opcionesSugerencia.size() > 0) {
                        String message = "Se recomienda realizar la descarga de la información de: \n";

                        for (Opciones opcion : opcionesSugerencia) {
                            // Each option's Descripcion is appended on a new line after the fixed
                            // opening sentence.
                            message = String.format("%s \n %s", message, opcion.Descripcion);
                        }

                        // Confirming opens SyncDescargarActivity with DescargaSugerida set to
                        // true.
                        Popups.getDialogPersonalizadoYesNo(ListarClientesActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Intent intent_sync_descargar = new Intent();
                                    intent_sync_descargar.setClass(ListarClientesActivity.this, SyncDescargarActivity.class);
                                    intent_sync_descargar.putExtra("DescargaSugerida", true);
                                    intent_sync_descargar.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent_sync_descargar);

                                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                                } catch (Exception ex) {
                                    ExcepcionController.CrearLog(ListarClientesActivity.this, ex);
                                }
                            }
                        }, getResources().getString(R.string.info), message).show();
                    }

                    // The required version in the message comes from formatting
                    // R.string.version_name with R.string.version.
                    String message = "Para la correcta funcionalidad de HGI Móvil, deberá actualizar su sistema HGI ERP y HGI Servicios Web a la versión " + String.format(getResources().getString(R.string.version_name), getResources().getString(R.string.version));

                    Popups.getDialogPersonalizado(ListarClientesActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Clearing the flag here stops both dialogs from appearing on
                                // later loads.
                                Config.DescargaCompleta = false;

                            } catch (Exception ex) {
                                ExcepcionController.CrearLog(ListarClientesActivity.this, ex);
                            }
                        }
                    }, "Información de Actualización", message).show();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        } catch (Exception ex) {
            // Errors are logged, shown in an "Error Búsqueda" dialog and written to Log.e; the
            // list keeps whatever it showed before the call.
            ExcepcionController.CrearLog(this, ex);
            Popups.getDialogPersonalizado(ListarClientesActivity.this, "Error Búsqueda", ex.getMessage()).show();
            Log.e("Error", "Búsqueda Tercero - " + ex.getMessage());
        }
    }

    /**
     * A long press shows the client's details as returned by item.toView(false), without leaving
     * the screen.
     */
    @Override
    public void onClickedLong(Integer position, Tercero item) {
        Popups.getDialogPersonalizado(ListarClientesActivity.this, "Información Tercero", item.toView(false)).show();
    }

    //Callbacks
    @Override
    public void onClickedObject(Tercero item) {
        // A tap opens MenuClienteActivity for this client only when ValidarFechaDispositivo
        // passes. The client is identified by item.id in the TerceroId extra.
        if (ValidarFechaDispositivo()) {
            Intent intent = new Intent();
            intent.setClass(this, MenuClienteActivity.class);
            intent.putExtra("TerceroId", item.id);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    /**
     * Public with a single View parameter, the signature an android:onClick handler needs.
     */
    public void onclickBuscar(View v) {
        EditText searchValue = (EditText) findViewById(R.id.editText_buscar);
        String searchCriteria = searchValue.getText().toString().trim();
        // A new search always starts again at page 1, so an old page number cannot point past the
        // new result set.
        pagina_resultados = 1;
        CargarTerceros(searchCriteria);
    }

    /**
     * Shows or re-labels the loading dialog, then after 1000 ms posts a reload of page
     * pagina_resultados without a filter to this thread's Handler. It must be called from the UI
     * thread and after onResume has created timer.
     */
    public void customTimerDialog(final boolean processDatos) {
        try {
            //ProgressDialog para la descarga con mensaje estático.
            if (mProgressMessage != null) {
                // An existing ProgressMessage is re-labelled instead of opening a second dialog.
                mProgressMessage.progressDialogLoadingChangeMessage(this, getString(R.string.ws_action_loading), getString(R.string.info));
            } else {
                mProgressMessage = new ProgressMessage();
                mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_loading), getString(R.string.info));
            }

            // The Handler binds to the Looper of the thread that calls this method. That is what
            // makes Update run on the UI thread even though the TimerTask runs on the Timer's own
            // thread.
            Handler handler = new Handler();

            // Update runs CargarTerceros with no filter. Any Throwable is only printed, so a
            // failed reload leaves the current list.
            final Runnable Update = new Runnable() {
                public void run() {
                    try {
                        CargarTerceros("");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };

            // The task runs on the Timer's background thread and only posts Update. The dialog
            // close is called right after posting, so it does not wait for the list to load.
            TimerTask task = new TimerTask() {
                public void run() {
                    handler.post(Update);
                    mProgressMessage.progressDialogClose();

                }
            };

            // One-shot task with a 1000 ms delay; it throws if timer has already been cancelled by
            // the exit flow.
            timer.schedule(task, 1000);
        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            if (mProgressMessage != null)
                mProgressMessage.progressDialogClose();
        }
    }

    /**
     * Works out which download options apply and sets mSyncInfo. No local clients means the full
     * set with mSyncInfo true. Clients present but no login recorded for the day means the
     * start-of-day set, an upload of older pending documents, removal of older synced ones and a
     * login update. Clients present with a login for the day means the full set with mSyncInfo
     * false. It returns null on any error.
     */
    public List<Opciones> ValidarIngreso() {
        try {
            List<Opciones> opciones = SincronizacionController.ObtenerOpcionesDescarga(true);

            List<Tercero> listaTerceros = TerceroController.Obtener(this);

            // An empty client table means everything must be downloaded, so the start-of-day
            // checks are skipped.
            if (listaTerceros.size() == 0) {
                mSyncInfo = true;
            } else {
                mUsuarioIngresoDia = UsuarioController.ValidarIngresoDia(this);

                if (!mUsuarioIngresoDia) {
                    // Replaces the full option list with the start-of-day set.
                    opciones = SincronizacionController.ObtenerOpcionesDescargaInicioDia();
                    mSyncInfo = true;

                    // Count of documents from earlier days. Only when it is above zero are pending
                    // documents uploaded and old ones removed.
                    int docsAnteriores = DocumentoController.ObtenerDocumentosAnteriores(this);

                    if (docsAnteriores > 0) {
                        //Sincronizar los documentos pendientes de días anteriores.

                        try {

                            // The sync dialog is opened before the pending documents are read so
                            // the user sees that work has begun.
                            mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_sync), getString(R.string.info));

                            // Pending documents of the current usuario; null and empty both lead
                            // to the "No se encontraron documentos" dialog.
                            final List<Documento> documentos = new DocumentoController(usuario).ObtenerPendientes(this);

                            if (documentos != null && documentos.size() > 0) {

                                Toast.makeText(this, "Sincronizando documentos del tercero.", Toast.LENGTH_LONG).show();

                                new Thread() {
                                    public void run() {
                                        // The upload task reads its context and document list from
                                        // static fields, so they are set before execute. Two
                                        // uploads running at once would share them.
                                        DocumentoController.DocumentosUpload upload_documentos = new DocumentoController.DocumentosUpload();
                                        DocumentoController.DocumentosUpload.context = ListarClientesActivity.this;
                                        DocumentoController.DocumentosUpload.lista_documentos = documentos;

                                        List<Documento> resultado = null;
                                        try {
                                            // execute().get() blocks only this worker thread.
                                            // resultado stays null if any exception is thrown.
                                            resultado = upload_documentos.execute().get();
                                        } catch (InterruptedException e) {
                                            mProgressMessage.progressDialogClose();
                                            Popups.getDialogPersonalizado(ListarClientesActivity.this, "Error", e.getMessage()).show();
                                        } catch (ExecutionException e) {
                                            mProgressMessage.progressDialogClose();
                                            Popups.getDialogPersonalizado(ListarClientesActivity.this, "Error", e.getMessage()).show();
                                        } catch (Exception e) {
                                            mProgressMessage.progressDialogClose();
                                            Popups.getDialogPersonalizado(ListarClientesActivity.this, "Error", e.getMessage()).show();
                                        }

                                        // Copied into a final local for the UI-thread Runnable. A
                                        // null value means the upload failed.
                                        final List<Documento> documentosSincronizados = resultado;

                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                // A null result falls through to the else branch,
                                                // which shows the static exception recorded by the
                                                // upload task, or a generic message when there is
                                                // none.
                                                if (documentosSincronizados != null) {
                                                    if (documentosSincronizados.size() > 0) {
                                                        try {
                                                            for (Documento d : documentosSincronizados) {
                                                                // One toast per document: the error message when its
                                                                // Error code reports an error, otherwise its
                                                                // Sincronizado value.
                                                                if (d.Error != null && d.Error.Codigo.esError()) {
                                                                    Toast.makeText(ListarClientesActivity.this, "Error al sincronizar el Documento: " + d.Transaccion + " # " + d.Numero + " Observaciones: " + d.Error.Mensaje, Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(ListarClientesActivity.this, "Documento " + d.Transaccion + " # " + d.Numero + " Sync= " + d.Sincronizado, Toast.LENGTH_SHORT).show();
                                                                }
                                                            }

                                                            // A further dialog close is scheduled 2000 ms later,
                                                            // in addition to the direct close after this block.
                                                            Handler handlerSync = new Handler();
                                                            handlerSync.postDelayed(new Runnable() {
                                                                public void run() {
                                                                    mProgressMessage.progressDialogClose();
                                                                }
                                                            }, 2000);


                                                            //Ocultar el teclado.
                                                            ListarClientesActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                                        } catch (Exception ex) {
                                                            ExcepcionController.CrearLog(ListarClientesActivity.this, ex);
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                } else {
                                                    if (DocumentoController.DocumentosUpload.exception != null) {
                                                        mProgressMessage.progressDialogClose();
                                                        Popups.getDialogPersonalizado(ListarClientesActivity.this, "Error", DocumentoController.DocumentosUpload.exception.getMessage()).show();
                                                    } else {
                                                        mProgressMessage.progressDialogClose();
                                                        Popups.getDialogPersonalizado(ListarClientesActivity.this, "Error", "Erro al sincronizar los documentos.").show();
                                                    }
                                                }
                                                // Runs for every outcome, so the dialog is closed
                                                // even when the result list is empty.
                                                mProgressMessage.progressDialogClose();

                                            }
                                        });
                                    }
                                }.start();
                            } else {
                                Popups.getDialogPersonalizado(this, "Sincronización", "No se encontraron documentos para sincronizar.").show();
                            }

                        } catch (Exception ex) {
                            ExcepcionController.CrearLog(this, ex);
                            Popups.getDialogPersonalizado(ListarClientesActivity.this, "Error B\u00faqueda", ex.getMessage()).show();
                            Log.e("Error", "Sincronizar Documentos - " + ex.getMessage());
                        }

                        // Called on this thread right after the upload thread has started, without
                        // waiting for the upload to end.
                        DocumentoController.EliminarDocumentosAnterioresSincronizados(this);
                    }

                    UsuarioController uController = new UsuarioController(usuario);
                    // The value returned by ActualizarUltimoIngreso is kept in mUsuarioIngresoDia.
                    mUsuarioIngresoDia = uController.ActualizarUltimoIngreso(this, Config.CompaniaActual.Codigo, empresa.IdEmpresa);

                } else {
                    mSyncInfo = false;
                }
            }

            // The caller gets the option list chosen above, and mSyncInfo tells it whether a
            // download is needed.
            return opciones;

        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            // On error the caller receives null, which Descargar(List) treats as nothing to
            // download.
            return null;
        }
    }

    /**
     * Downloads nothing unless mSyncInfo is set and the list is non-null. Otherwise, after 1000
     * ms, it posts a Runnable to the UI thread that downloads each option in turn and re-labels
     * the dialog with that option's Descripcion. Must be called from the UI thread after onResume
     * has created timer.
     */
    public void Descargar(final List<Opciones> opciones) {
        try {

            // Both mSyncInfo and a non-null option list are required; a null list (as returned by
            // a failed ValidarIngreso) skips the download.
            if (mSyncInfo && opciones != null) {
                //Mostrar la sincronización individual de cada una de las opciones.

                final String cargando = this.getString(R.string.ws_action_loading);

                // Bound to the calling thread's Looper so the posted downloads run on the UI
                // thread.
                Handler handler = new Handler();
                //Handler
                final Runnable Update = new Runnable() {
                    public void run() {
                        try {

                            // One SincronizacionController for usuario serves every option in the
                            // loop.
                            SincronizacionController sync = new SincronizacionController(usuario);

                            for (Opciones op : opciones) {
                                try {
                                    if (mProgressMessage != null) {
                                        mProgressMessage.progressDialogLoadingChangeMessage(ListarClientesActivity.this, cargando, op.Descripcion);
                                    } else {
                                        mProgressMessage = new ProgressMessage();
                                        mProgressMessage.progressDialogLoadingShow(ListarClientesActivity.this, cargando, op.Descripcion);
                                    }
                                } catch (Exception ex) {
                                    ExcepcionController.CrearLog(ListarClientesActivity.this, ex);
                                    ex.printStackTrace();
                                }

                                // Each option is passed alone in a one-element list so the dialog
                                // text matches the option currently downloading. Example: with
                                // three options, sync.Descargar is called three times, each after
                                // its own relabel.
                                List<Opciones> lopciones = new ArrayList<>();
                                lopciones.add(op);
                                sync.Descargar(ListarClientesActivity.this, lopciones);

                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                };

                // As in customTimerDialog, the task only posts Update and asks for the dialog to
                // close from the Timer's thread.
                TimerTask task = new TimerTask() {
                    public void run() {
                        handler.post(Update);
                        mProgressMessage.progressDialogClose();
                    }
                };

                // One-shot task with a 1000 ms delay on the Timer created in onResume.
                timer.schedule(task, 1000);

                // mSyncInfo is cleared as soon as the task is scheduled, so a second call before
                // the timer fires schedules nothing.
                mSyncInfo = false;
                // The dialog is closed right after scheduling, before the delayed downloads start;
                // the loop then re-labels mProgressMessage or creates a new one.
                mProgressMessage.progressDialogClose();
            }
        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            if (mProgressMessage != null)
                mProgressMessage.progressDialogClose();
        }
    }

    /**
     * Start-of-day check used by startExecuteTaskDownload. When ValidarIngresoDia is false, it
     * switches opciones_descarga to the start-of-day set, sets mSyncInfo and records the login;
     * otherwise it clears mSyncInfo. It performs no download itself.
     */
    public void Descarga () {
        try {
            if (!UsuarioController.ValidarIngresoDia(this)) {
                // Overrides the full list set in startExecuteTaskDownload, so options read later
                // reflect the start-of-day set.
                opciones_descarga = SincronizacionController.ObtenerOpcionesDescargaInicioDia();
                mSyncInfo = true;

                // Earlier documents only add a connection check here; they have no effect on
                // mSyncInfo or the option list.
                int docsAnteriores = DocumentoController.ObtenerDocumentosAnteriores(this);

                if (docsAnteriores > 0) {
                    try {

                        // Conexion.ValidarConexion receives the "Sincronización de documentos"
                        // label for this check.
                        if (Conexion.ValidarConexion(this, "", true, "Sincronización de documentos")) {
                            new DocumentoController(usuario);
                        }
                    } catch (Exception ex) {
                        ExcepcionController.CrearLog(this, ex);
                        Popups.getDialogPersonalizado(ListarClientesActivity.this, "Error B\u00faqueda", ex.getMessage()).show();
                        Log.e("Error", "Sincronizar Documentos - " + ex.getMessage());
                    }

                }

                // The login is recorded for the current company code and empresa.IdEmpresa whether
                // or not earlier documents were found.
                UsuarioController uController = new UsuarioController(usuario);
                uController.ActualizarUltimoIngreso(this, Config.CompaniaActual.Codigo, empresa.IdEmpresa);

            } else {
                // mSyncInfo is false when a login was already recorded for the day.
                mSyncInfo = false;
            }
        } catch (Exception ex) {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            if (mProgressMessage != null)
                mProgressMessage.progressDialogClose();
        }
    }

    /**
     * Decides whether a GPS-tracking upload is due and, if so, runs it on a worker thread.
     * Failures are only logged, so the list loading in startExecuteTaskDownload goes on either
     * way.
     */
    private void SyncGPS(){

        try{
            // With no internet the check stops here; no log is read and no upload is attempted.
            if (Conexion.poseeInternet(this,false,"")) {

                // The last finished sync log is looked up by this option's Posicion, the same kind
                // of key used for the client download log.
                Opciones opcion = LogOpciones.seguimiento_gps;
                Date dateHoy = Calendar.getInstance().getTime();
                LogSincronizacion lastLog = SincronizacionController.ObtenerUltimoAccion(this,
                        this.getString(R.string.ws_action_sync),
                        String.valueOf(opcion.Posicion));

                // With no log, the last date is set to now, so the difference is 0 and only the
                // lastLog == null test below triggers the first upload.
                Date dateUltimoLog = (lastLog != null)? lastLog.Fecha : dateHoy;

                // Minutes between now and the last GPS sync. Example: with an interval of 30, a
                // sync 45 minutes ago gives 45 >= 30 and sends; one 10 minutes ago skips.
                long diferenciaMinutos = ExtDateTime.DiferenciaFechasMinutos(dateHoy,dateUltimoLog);
                // Config.tiempo_sync_gps is the default interval; ParametrosMovil can replace it
                // below.
                long tiempo_sync = Config.tiempo_sync_gps;

                ParametrosMovil parametrosMovil = ParametrosMovilController.Obtener(this, this.usuario);

                // Only a positive TiempoSincronizacionGPS from the mobile parameters replaces the
                // default; null parameters or a value of 0 or less keep it.
                if(parametrosMovil != null && parametrosMovil.TiempoSincronizacionGPS > 0){
                    tiempo_sync = parametrosMovil.TiempoSincronizacionGPS;
                }

                // Sends when the interval has passed or when no GPS sync log exists yet.
                if( (diferenciaMinutos >= tiempo_sync) || (lastLog == null)){

                    // The upload runs on its own thread because execute().get() blocks until the
                    // task ends.
                    new Thread() {
                        public void run() {

                            SyncAutomaticaSeguimientoGPS task = new SyncAutomaticaSeguimientoGPS();
                            boolean resultado = false;
                            try {
                                // resultado stays false unless the task returns true; exceptions
                                // are printed and only the generic case is written to the error
                                // log.
                                resultado = task.execute().get();
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            } catch (ExecutionException ee) {
                                ee.printStackTrace();
                            } catch (Exception ex) {
                                ExcepcionController.CrearLog(ListarClientesActivity.this, ex);
                                ex.printStackTrace();
                            }

                            // Copied into a final local for the UI-thread Runnable.
                            final boolean puede_continuar = resultado;

                            //runOnUiThread() ejecuta en el hilo de la interfaz de usuario las tareas que la actualizan.
                            //Esto es similar a usar el método onPostExecute en un AsyncTask.
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    // The outcome only produces a log line on success; a failed
                                    // upload shows nothing to the user.
                                    if(puede_continuar){
                                        Log.v("WS","Enviar Seguimiento GPS OK");
                                    }

                                }
                            });
                        }
                    }.start();
                }
            }

        }catch(Exception ex){

            // Any error in the check is logged and swallowed, so startExecuteTaskDownload
            // continues to open the dialog and load the list.
            ExcepcionController.CrearLog(this,ex);
        }

    }
}
