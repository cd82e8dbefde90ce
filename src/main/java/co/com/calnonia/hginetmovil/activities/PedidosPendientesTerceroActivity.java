package co.com.calnonia.hginetmovil.activities;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.adapters.PedidosPendientesAdapter;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.PedidosPendientesController;
import co.com.calnonia.hginetmovil.controllers.TerceroVinculadoController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.TerceroRepository;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.helpers.ProgressMessage;
import co.com.calnonia.hginetmovil.model.ParametrosMovil;
import co.com.calnonia.hginetmovil.model.PedidosPendientesEncabezado;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroVinculado;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class PedidosPendientesTerceroActivity extends BaseActionBarActivity implements IListAdapter<PedidosPendientesEncabezado> {

    private int mIdTercero;
    private ListView mListView;
    private Tercero tercero;
    protected Timer timer;
    /**
     * Gate for cargarPedidosPendientes. onCreate, the sync menu item and drawer item 1 open it;
     * each load attempt and the back actions close it.
     */
    private boolean descargar = false;
    private ParametrosMovil parametrosMovil;
    private String cod_tercero_vinculado;
    private TerceroVinculado vinculado;

    private TextView mTextEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_pendientes_tercero);

        // La orientación de la pantalla sigue la preferencia del usuario
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        // REGION Menu Config
        getActionBarConfiguration();

        getItemsDrawerLayoutMenu();

        getDrawerLayoutConfiguration();
        // ENDREGION

        mListView = (ListView) findViewById(R.id.listview_pedidos_pendientes);

        mTextEmpty = (TextView) findViewById(R.id.lista_empty);
        mTextEmpty.setText("Cargando...");

        // Obtenemos los parametros de la ejecución actual del activity
        mIdTercero = getIntent().getExtras().getInt("TerceroId");
        cod_tercero_vinculado = getIntent().getExtras().getString("TerceroVinculadoCod");
        // The lines below read this record's fields with no null check, so a third party with this
        // id must exist in the repository.
        tercero = new TerceroRepository(this).Obtener(String.valueOf(mIdTercero));
        TextView registro_tipo = (TextView) this.findViewById(R.id.cartera_cliente_label_nit);
        registro_tipo.setText(tercero.TipoIdentificacion);
        TextView registro_num_id = (TextView) this.findViewById(R.id.cartera_cliente_textview_nit);
        registro_num_id.setText(String.format("%s", tercero.NumeroIdentificacion));
        TextView razon_social = (TextView) this.findViewById(R.id.cartera_cliente_textview_razon_social);
        razon_social.setText(tercero.Nombre);

        // The code "*" means no linked third party: the linked-party block is filled in only for a
        // real code and hidden otherwise. The extra must be present, since equals is called on it.
        if (!cod_tercero_vinculado.equals("*")) {
            //Obtenemos la razon social
            TerceroVinculadoController ctrTerceroVinc = new TerceroVinculadoController(usuario);
            try {
                // If the linked party cannot be loaded, the error is only logged and the screen
                // keeps loading with the layout's default texts.
                vinculado = ctrTerceroVinc.Obtener(PedidosPendientesTerceroActivity.this, cod_tercero_vinculado, tercero.id);
                TextView codigo_vinculado = (TextView) this.findViewById(R.id.textview_codigo_vinculado);
                codigo_vinculado.setText(vinculado.Codigo);
                TextView nombre_vinculado = (TextView) this.findViewById(R.id.textview_descripcion_vinculado);
                nombre_vinculado.setText(vinculado.Nombre);
            } catch (Exception e) {
                ExcepcionController.CrearLog(this, e);
                e.printStackTrace();
            }
        } else {
            LinearLayout linearCodigoVinculado = (LinearLayout) this.findViewById(R.id.LinearLayout_Vinculado);
            linearCodigoVinculado.setVisibility(View.GONE);
        }

        try {
            // Se obtiene la empresa para mostrarla en el cuerpo del drawer Layout de la actividad
            if (empresa == null)
                empresa = EmpresaController.ObtenerActual(this, usuario);

            if (usuario == null)
                usuario = UsuarioController.ObtenerActual(this);

            //Se oculta el teclado
            OcultarTeclado();

            //Se permite la descarga
            descargar = true;
            //Inicializamos timer para ejecutar la carga desde WS
            timer = new Timer();
            customTimerDialog();

        } catch (Exception ex) {
            //Validamos para crear log con excepcionController
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            Popups.getDialogPersonalizado(this,      // Contexto
                    getResources().getString(R.string.dialog_title_error),                      // Titulo de la ventana emergente
                    ex.getMessage()).show();                                                    // Mensaje
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Se obtiene la empresa para mostrarla en el cuerpo del drawer Layout de la actividad
            if (empresa == null)
                empresa = EmpresaController.ObtenerActual(this, usuario);

            if (usuario == null)
                usuario = UsuarioController.ObtenerActual(this);

            //Se oculta el teclado
            OcultarTeclado();

        } catch (Exception ex) {
            //Validamos para crear log con excepcionController
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
        }
    }

    /**
     * Called on the UI thread through the handler. Downloading happens on a separate thread, and
     * the result is posted back to the UI thread for rendering.
     */
    public void cargarPedidosPendientes() {
        //Validamos la conexion y que la descarga este habilitada para no sincronizar mas de una vez
        if (Conexion.poseeInternet(this, true, "Informe Pedidos Pendientes") && descargar) {

            try {
                //Agregando cultura para manejo de decimales
                Locale locale = new Locale("es", "co");
                // This changes the default locale for the whole process, not just this screen, so
                // every later default-locale formatting uses Colombian Spanish decimal rules.
                Locale.setDefault(locale);

                try {
                    Thread tarea = new Thread() {
                        public void run() {

                            //Listamos todos los datos de Pedidos Pendientes
                            List<PedidosPendientesEncabezado> listaInformePedidosPendientes = null;

                            // Iniciamos la descarga de los pedidos pendientes.
                            PedidosPendientesController.PedidosPendientesDownload descarga = new PedidosPendientesController.PedidosPendientesDownload();

                            //Asignamos el context, el usuario y los datos del tercero al metodo que descarga el WS de pedidos pendientes.
                            descarga.context = PedidosPendientesTerceroActivity.this;
                            descarga.usuario = PedidosPendientesTerceroActivity.this.usuario;
                            descarga.identificacion_tercero = PedidosPendientesTerceroActivity.this.tercero.NumeroIdentificacion;
                            descarga.codigo_vinculado = PedidosPendientesTerceroActivity.this.cod_tercero_vinculado;

                            //Ejecutamos el metodo que descarga el WS
                            try {
                                // get() blocks this worker thread until the download ends; any
                                // exception leaves the list null, which the UI branch below
                                // reports as an error.
                                listaInformePedidosPendientes = descarga.execute().get();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                //Validamos para crear log con excepcionController
                                ExcepcionController.CrearLog(PedidosPendientesTerceroActivity.this, e);
                                e.printStackTrace();
                            }

                            // The anonymous Runnable below can only capture an effectively final
                            // variable, and the list above is reassigned inside the try, so it is
                            // copied here.
                            final List<PedidosPendientesEncabezado> pedidosFinal = listaInformePedidosPendientes;

                            // Views may only be touched on the UI thread, so rendering and dialogs
                            // are posted there.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // null means the download failed. An empty list is still
                                    // passed to renderLista, which shows the empty text.
                                    if (pedidosFinal != null) {

                                        //Si se obtuvo el listado, se deja ejecutar el metodo para renderizar el listado de Pedidos Pendientes.
                                        if (pedidosFinal.size() >= 0) {
                                            try {

                                                //Renderizamos el listado
                                                renderLista(pedidosFinal);

                                            } catch (Exception ex) {
                                                //Validamos para crear log con excepcionController
                                                try {
                                                    ExcepcionController.CrearLog(PedidosPendientesTerceroActivity.this, ex);
                                                    mProgressMessage.progressDialogClose();
                                                    Popups.getDialogPersonalizado(PedidosPendientesTerceroActivity.this, getResources().getString(R.string.title_activity_configuracion_compania), ex.getMessage()).show();
                                                } catch (Exception e) {
                                                    ExcepcionController.CrearLog(PedidosPendientesTerceroActivity.this, e);
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } else {
                                        try {
                                            // Uses the download's own error message when one was
                                            // recorded, otherwise a generic message.
                                            if (PedidosPendientesController.PedidosPendientesDownload.exception != null)
                                                throw new Exception(descarga.exception.getMessage());
                                            else
                                                throw new Exception("Error al validar la compañía.");

                                        } catch (Exception ex) {
                                            //Validamos para crear log con excepcionController
                                            ExcepcionController.CrearLog(PedidosPendientesTerceroActivity.this, ex);
                                            // The loading dialog is closed before the error popup
                                            // so the two are not shown together.
                                            mProgressMessage.progressDialogClose();
                                            Popups.getDialogPersonalizado(PedidosPendientesTerceroActivity.this, getResources().getString(R.string.title_activity_configuracion_compania), ex.getMessage()).show();
                                        }
                                    }
                                }
                            });
                        }
                    };

                    tarea.start();

                } catch (Exception ex) {
                    //Validamos para crear log con excepcionController
                    ExcepcionController.CrearLog(this, ex);
                    ex.printStackTrace();

                    //Mostramos la excepcion
                    Popups.getDialogPersonalizado(this, getResources().getString(R.string.dialog_title_error), ex.getMessage()).show();
                }
            } catch (Exception ex) {
                mProgressMessage.progressDialogClose();
                //Validamos para crear log con excepcionController
                ExcepcionController.CrearLog(this, ex);
                ex.printStackTrace();
            }
        } else {
            // With no connection or with the gate closed, the list is cleared and the empty text
            // is shown instead.
            mListView.setAdapter(null);
            mTextEmpty.setText(R.string.empty);
        }
        //Se deshabilita la descarga hasta que se solicite de nuevo
        descargar = false;
    }

    //Crear lista para la visualizacion del registro de informe Pedidos Pendientes
    public void renderLista(List<PedidosPendientesEncabezado> InformePedidosPendientes) {
        try {

            //Si existen datos en el listado de pedidos pendientes los muestra, sino dice que no hay registros en texto.
            if (InformePedidosPendientes.size() > 0) {

                //Asignamos el tipo de cabecera que tendra el listView
                PedidosPendientesAdapter adapter = new PedidosPendientesAdapter(PedidosPendientesTerceroActivity.this, R.layout.layout_list_item_pedido_pendiente, InformePedidosPendientes);
                // Row taps go to onClickedObject and onClickedLong.
                adapter.setDelegate(PedidosPendientesTerceroActivity.this);
                adapter.notifyDataSetChanged();
                //Agregamos el adaptador a la lista que estaria en el campo de texto
                mListView.setAdapter(adapter);

                //Asignamos si el campo de texto se encontrara vacio para mostrar o no el mensaje empty.
                mListView.setEmptyView(findViewById(R.id.lista_empty));
                adapter.notifyDataSetChanged();

            } else {
                mTextEmpty.setText(R.string.empty);
            }

        } catch (Exception ex) {
            //Validamos para crear log con excepcionController
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
            Popups.getDialogPersonalizado(this,      // Contexto
                    getResources().getString(R.string.dialog_title_error),                      // Titulo de la ventana emergente
                    ex.getMessage()).show();
        }
    }

    //Este metodo se encarga de hacer un timer visual para que cargue el InformePedidosPendientes
    public void customTimerDialog() {

        try {
            //Dialogo cargando: si ya existe un progressMessage lo reutiliza, sino crea un dialogo nuevo.
            if (mProgressMessage != null)
                mProgressMessage.progressDialogLoadingChangeMessage(this, getString(R.string.ws_action_loading), getString(R.string.info));
            else {
                mProgressMessage = new ProgressMessage();
                mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_loading), getString(R.string.info));
            }

            // Handler() binds to the looper of the calling thread, so this method must be called
            // from the UI thread for Update to run there; a thread without a looper makes this
            // constructor throw.
            final Handler handler = new Handler();

            final Runnable Update = new Runnable() {
                public void run() {
                    try {
                        //Tarea a ejecutar.
                        cargarPedidosPendientes();
                        finalize();
                        handler.removeCallbacks(this);
                        // The task is one-shot; cancelling ends the timer's background thread,
                        // which is why each trigger creates a new Timer.
                        timer.cancel();

                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            };

            //Definimos un TimerTaks llamado tarea
            final TimerTask tarea = new TimerTask() {
                @Override
                public void run() {
                    //El handler Publica el Update
                    handler.post(Update);
                    mProgressMessage.progressDialogClose();
                }
            };

            //Pedimos que ejecute el timer
            timer.schedule(tarea, 1000);

        } catch (Exception ex) {
            //Cierra el dialog cargando que se colgó por el error.
            mProgressMessage.progressDialogClose();
            //Validamos para crear log con excepcionController
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
        }
    }

    private void getActionBarConfiguration() {
        // Se añade la barra de menu
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        //Permite dibujar los elementos necesarios para identificar el activity
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //Permite mostrar titulo del activity
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        //Se asigna el titulo del ActionBar
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        //Se asigna el subtitulo del actionBar
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_pedidos_pendientes));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sincronizacion_descarga, menu);

        MenuItem settings = menu.findItem(R.id.back_settings);
        MenuItem settings_sync = menu.findItem(R.id.sync_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Acciones realizadas cuando se pulsa directamente en los items de la barra de herramientas
        switch (item.getItemId()) {

            case R.id.sync_settings:
                // A fresh Timer is required here because the previous run calls timer.cancel(),
                // and a cancelled java.util.Timer throws IllegalStateException on any later
                // schedule call.
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                descargar = true;
                customTimerDialog();
                return true;
            // Closing the gate first means a load still pending on the timer only clears the list
            // instead of downloading.
            case R.id.back_settings:
                descargar = false;
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The touch handler reacts to adapter positions 1 and 2, so reordering these entries must be
     * matched there. ICONS must keep the same order as TITLES.
     */
    private void getItemsDrawerLayoutMenu() {
        //Se agregan los iconos iniciales del menu drawerLayout
        //Item para descargar informe Pedidos Pendientes
        TITLES.add("Descargar Información");
        TITLES.add("Atrás");
        TITLES.add("FOOTER");

        ICONS.add(R.drawable.ic_menu_sync_recibir);
        ICONS.add(R.drawable.ic_menu_atras);
        ICONS.add(R.drawable.logo_empresa_hgi_azul);
    }

    private void getDrawerLayoutConfiguration() {
        // REGION Entero y Cabecera
        // Se obtiene la empresa para mostrarla en el cuerpo del drawer Layout de la ventana
        NIT_TEXT = String.format("%s %s", this.getResources().getString(R.string.label_nit_empresa), empresa.Nit);

        // Se muestra el nombre de la empresa
        ENTERPRISE_TEXT = empresa.Nombre;

        //Se muestra el nombre del usuario
        NAME_TEXT = usuario.Nombre;

        // Se asigna el texto del pie de página del drawer layout
        COMPANY_TEXT = String.format(this.getResources().getString(R.string.copyright_name), this.getResources().getString(R.string.version));
        // ENDREGION

        // Se inicia el control top y se le añade el control drawerLayout
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);

        // Se instancia un adaptador para el drawerLayout
        MyAdapter adapter = new MyAdapter(this, TITLES, ICONS, NAME_TEXT, ENTERPRISE_IMAGE, NIT_TEXT, ENTERPRISE_TEXT, FOOTER_IMAGE, COMPANY_TEXT);

        mRecyclerView.setAdapter(adapter);                              // Set the adapter to RecyclerView

        // A single tap returns true, which is what makes onTouchEvent below report a selection.
        final GestureDetector mGestureDetector = new GestureDetector(PedidosPendientesTerceroActivity.this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent arg0) {
                return true;
            }

        });

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public void onTouchEvent(RecyclerView arg0, MotionEvent arg1) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean arg0) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                View child_view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                // Both conditions are needed: a row must lie under the touch, and the detector
                // must report a completed single tap, so scrolls and long presses do not select a
                // row.
                if (child_view != null && mGestureDetector.onTouchEvent(motionEvent)) {

                    // Any position other than 1 and 2, including 0, only closes the drawer.
                    switch (recyclerView.getChildAdapterPosition(child_view)) {

                        case 1:
                            // Se cierra el drawer layout
                            Drawer.closeDrawers();

                            //SE DESCARGA EL INFORME DE Pedidos Pendientes
                            if (timer != null)
                                timer.cancel();
                            timer = new Timer();
                            descargar = true;
                            customTimerDialog();
                            return true;
                        case 2:
                            // Atras
                            descargar = false;
                            onBackPressed();
                            return true;
                        default:
                            // Se cierra el drawer layout
                            Drawer.closeDrawers();

                            return true;
                    }
                }

                // Returning false leaves the event to the RecyclerView, so scrolling keeps
                // working.
                return false;
            }
        });

        mLayoutManager = new LinearLayoutManager(this);                 // Creating a layout Manager

        mRecyclerView.setLayoutManager(mLayoutManager);                 // Setting the layout Manager

        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);        // Drawer object Assigned to the view

        // The toggle ties the toolbar's drawer icon to the DrawerLayout's open and closed state.
        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, mToolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // code here will execute once the drawer is closed
                super.onDrawerClosed(drawerView);
            }
        };

        // Drawer Toggle Object Made
        Drawer.setDrawerListener(mDrawerToggle);

        // Finally we set the drawer toggle sync State
        mDrawerToggle.syncState();
    }

    @Override
    public void onClickedObject(PedidosPendientesEncabezado item) {

    }

    @Override
    public void onClickedLong(Integer RowView, PedidosPendientesEncabezado item) {

    }
}
