/*
 * Lists the download options in a multiple-choice list, lets the user mark some of them, and
 * downloads the marked ones behind a progress dialog. onCreate sets up the toolbar and the drawer
 * titles, reads the DescargaSugerida extra, and renders the list. onResume loads the company and
 * user and rebuilds the drawer with them. A download can start from the toolbar or from the
 * drawer. DescargarInformacion waits five seconds on mHandler, copies the selected options into
 * the inherited opciones_descarga, and calls startExecuteTaskDownload, which runs the inherited
 * Descargar task on a worker thread and re-renders the list on the UI thread when it succeeds.
 * Tapping an option shows the latest sync log for its position.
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
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.adapters.OpcionesSincronizacionAdapter;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.SincronizacionController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.resources.LogOpciones;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SyncDescargarActivity extends BaseActionBarActivity implements IListAdapter<Opciones> {
  private ListView mListView;
  private RecyclerView.OnItemTouchListener mDrawerTouchListener;
  private TextView mTextEmpty;
  /**
   * Rebuilt by renderLista. DescargarInformacion later reads the Seleccionada flags on these same
   * objects to build the download selection.
   */
  private List<Opciones> opcionesDescarga;

  /**
   * Set from the DescargaSugerida extra. When true, renderLista pre-marks the options listed in
   * Config.getSugerenciaDescarga.
   */
  private boolean mDescargaSugerida = false;

  /**
   * Created while the activity is constructed on the main thread, so its delayed runnables run on
   * the UI thread. onDestroy clears them.
   */
  private final Handler mHandler = new Handler();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sync_descargar);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

    getActionBarConfiguration();
    getItemsDrawerLayoutMenu();

    mListView = (ListView) findViewById(R.id.listarOpcionesSync_lista);
    mTextEmpty = (TextView) findViewById(R.id.lista_empty);
    mTextEmpty.setText("Cargando...");

    try {
      // With no extras at all, getExtras() returns null and the resulting exception is swallowed,
      // so the flag stays false. A missing key also yields false.
      mDescargaSugerida = getIntent().getExtras().getBoolean("DescargaSugerida");
    }
    catch (Exception exe){}

    // The list is rendered in onCreate, before onResume builds the drawer, so the options appear
    // independently of the company and user lookups.
    renderLista();
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      // Both fields are inherited and are looked up only while null. empresa is requested with
      // whatever usuario holds at this moment.
      if(empresa == null){
        empresa = EmpresaController.ObtenerActual(this,usuario);
      }
      if(usuario == null){
        usuario = UsuarioController.ObtenerActual(this);
      }

      // The drawer is rebuilt on every resume because its header shows the company and user. If
      // empresa is still null, the dereference inside throws and the exception is logged below.
      getDrawerLayoutConfiguration();
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    catch (Exception ex) {
      ExcepcionController.CrearLog(this,ex);
      ex.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    // Drops a pending five-second download runnable so that it cannot run after the activity is
    // gone.
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  /*
  Configuraciones para el ActionButton
   */
  private void getActionBarConfiguration() {
    // ToolBar y Configuraciones
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
    getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_sincronizacion));
  }

  /*
  Cargar opciones para el menu item principal
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_sincronizacion_descarga, menu);
    // Cambiar el titulo del menu
    MenuItem item = menu.findItem(R.id.sync_settings);
    item.setTitle(getResources().getString(R.string.title_activity_descargar_informacion));

    return true;
  }

  /*
  Opciones para el menu item principal
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The back item behaves like the system back button, and the sync item starts the same
    // download flow as drawer row 1.
    switch(id) {
      case R.id.back_settings:
          onBackPressed();
          return true;
      case R.id.sync_settings:
          DescargarInformacion();
          return true;
      default:
          return super.onOptionsItemSelected(item);
    }
  }

  /*
  Cargar opciones para el menu de navegacion
   */
  private void getItemsDrawerLayoutMenu() {
    // TITLES and ICONS are parallel lists, so they must be appended in the same order. The touch
    // handler maps rows 1, 2 and 3 to the first three titles here, which leaves row 0 for the
    // header.
    TITLES.add("Descargar información");
    TITLES.add("Ver Auditoria");
    TITLES.add("Atrás");
    TITLES.add("FOOTER");
    ICONS.add(R.drawable.ic_menu_sync_recibir);
    ICONS.add(R.drawable.ic_titulo_auditoria);
    ICONS.add(R.drawable.ic_menu_atras);
    ICONS.add(R.drawable.logo_empresa_hgi_azul);
  }
  /*
  Configurar items para el Drawer layout
   */
  private void getDrawerLayoutConfiguration(){
    // Requires a non-null empresa, because Nit and Nombre are read directly. NAME_TEXT is updated
    // only when a user is loaded.
    NIT_TEXT = String.format("%s %s",getResources().getString(R.string.label_nit_empresa),empresa.Nit);
    ENTERPRISE_TEXT = empresa.Nombre;
    if(usuario != null){
      NAME_TEXT = usuario.Nombre;
    }

    COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name),
            getResources().getString(R.string.version));

    mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    mRecyclerView.setHasFixedSize(true);
    RecyclerView.Adapter mRecyclerViewAdapter = new MyAdapter(SyncDescargarActivity.this, TITLES, ICONS, NAME_TEXT, ENTERPRISE_IMAGE, NIT_TEXT, ENTERPRISE_TEXT, FOOTER_IMAGE, COMPANY_TEXT);
    mRecyclerView.setAdapter(mRecyclerViewAdapter);
    // Its listener returns true only on a single tap-up, so the interceptor below reacts to taps
    // and lets drags and scrolls through.
    final GestureDetector mGestureDetector = new GestureDetector(SyncDescargarActivity.this, new GestureDetector.SimpleOnGestureListener() {

      @Override
      public boolean onSingleTapUp(MotionEvent e) {

        return true;
      }
    });

    // This method runs on every onResume. Removing the previous listener keeps each tap from being
    // handled once per resume.
    if (mDrawerTouchListener != null)
      mRecyclerView.removeOnItemTouchListener(mDrawerTouchListener);
    mRecyclerView.addOnItemTouchListener(mDrawerTouchListener = new RecyclerView.OnItemTouchListener() {
      @Override
      public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
          // Row 1 downloads, row 2 opens the sync audit log, and row 3 goes back. Every other row,
          // such as the header, only closes the drawer.
          switch (recyclerView.getChildAdapterPosition(child)) {
            case 1:
                  Drawer.closeDrawers();
                  DescargarInformacion();
                  return true;

            case 2:
              Drawer.closeDrawers();
              Intent logs = new Intent().setClass(SyncDescargarActivity.this, LogSincronizacionActivity.class);
              logs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(logs);
              overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
              return true;

            case 3:
                Drawer.closeDrawers();
                onBackPressed();
                return true;

            default:
              Drawer.closeDrawers();
              return true;
          }
        }

        // Returning false lets the RecyclerView keep the event for scrolling.
        return false;
      }

      @Override
      public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

      }

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean b) {

      }
    });

    mLayoutManager = new LinearLayoutManager(SyncDescargarActivity.this);

    mRecyclerView.setLayoutManager(mLayoutManager);

    Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

    // Links the toolbar's navigation icon to the drawer. The syncState call below sets the icon to
    // match the drawer's current open or closed state.
    mDrawerToggle = new ActionBarDrawerToggle(SyncDescargarActivity.this, Drawer, mToolbar, R.string.drawer_open, R.string.drawer_close) {

      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
      }

      @Override
      public void onDrawerClosed(View drawerView) {
        // code here will execute once the drawer is closed
        super.onDrawerClosed(drawerView);
      }
    }; // Drawer Toggle Object Made
    Drawer.setDrawerListener(mDrawerToggle); // Drawer Listener set to the Drawer toggle
    mDrawerToggle.syncState();               // Finally we set the drawer toggle sync State

  }


  /**
   * Renderizar los tipos de descarga de informacion.
   */
  public void renderLista(){
    opcionesDescarga = SincronizacionController.ObtenerOpcionesDescarga(false);

    //Marcando las descargas sugeridas
    if(mDescargaSugerida)
    {
      // Each suggested option is compared with each download option by Descripcion. For example, 2
      // suggestions against 8 options make 16 comparisons. Matching options are only ever set to
      // true, so none is unmarked here.
      for (Opciones opcionSugerida :Config.getSugerenciaDescarga()) {

        for (Opciones opcionDescarga : opcionesDescarga) {
          if(opcionDescarga.Descripcion.equals(opcionSugerida.Descripcion))
          {
            opcionDescarga.Seleccionada = true;
          }
        }
      }
    }
    OpcionesSincronizacionAdapter adapter = new OpcionesSincronizacionAdapter(this,R.layout.layout_list_item_sync,opcionesDescarga);
    adapter.setDelegate(this);
    // With an empty list no adapter is attached, and the "Cargando..." placeholder is replaced by
    // the empty-list text.
    if(opcionesDescarga.size() > 0) {
      adapter.notifyDataSetChanged();
      mListView.setAdapter(adapter);
      mListView.setEmptyView(findViewById(R.id.lista_empty));
      mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
      adapter.notifyDataSetChanged();
    }
    else
    {
      mTextEmpty.setText(R.string.empty);
    }
  }

  @Override
  public void onClickedObject(Opciones object) {
    // The option's Posicion, turned into a string, is the key for its latest log. With no log,
    // nothing is shown.
    LogSincronizacion log = SincronizacionController.ObtenerUltimo(this,String.valueOf(object.Posicion));

    if(log != null){
      Popups.getDialogPersonalizado(this,"Descarga Log",log.toView(false)).show();
    }

  }

  @Override
  public void onClickedLong(Integer index, Opciones object) {
    // Same lookup as a short tap, but the log text is built with toView(true) instead of
    // toView(false).
    LogSincronizacion log = SincronizacionController.ObtenerUltimo(this,String.valueOf(object.Posicion));

    if(log != null){
      Popups.getDialogPersonalizado(this,"Descarga Log",log.toView(true)).show();
    }
  }

  /**
   * Alterna la seleccion de la opcion de descarga en la lista.
   * @param opcion_descarga Opcion de descarga seleccionada.
   */
  private void OpcionDescargaSeleccionada(Opciones opcion_descarga){
    // Every option with the same Descripcion receives the opposite of the given option's flag. If
    // the given object is one of the list's own items, this toggles it: for example, false becomes
    // true.
    for(Opciones opcion : opcionesDescarga){
      if(opcion.Descripcion.equals(opcion_descarga.Descripcion)){
        opcion.Seleccionada = !opcion_descarga.Seleccionada;
      }
    }
  }

  /**
   * Ejecuta la accion de descargar informacion utilizando un ProgressDialog e iniciando un Thread.
   */
  public void startExecuteTaskDownload() {

    // The dialog is shown again here even though DescargarInformacion already showed one. The
    // worker thread blocks on get() until the Descargar task finishes.
    try {
      mProgressMessage.progressDialogLoadingShow(SyncDescargarActivity.this, this.getString(R.string.ws_action_loading),
              this.getString(R.string.info));
      
      new Thread() {
        @Override
        public void run() {
          BaseActionBarActivity.Descargar task = new BaseActionBarActivity.Descargar();
          boolean recibirJSONTask = false;

          try {
            // Any exception closes the dialog and leaves the result false.
            recibirJSONTask = task.execute().get();

          } catch (InterruptedException e1) {
            mProgressMessage.progressDialogClose();
            e1.printStackTrace();

          } catch (ExecutionException e1) {
            mProgressMessage.progressDialogClose();
            e1.printStackTrace();

          } catch (Exception e1) {
            mProgressMessage.progressDialogClose();
            e1.printStackTrace();
          }

          // Copied into a final local so that the UI runnable can capture it.
          final boolean receivedJSONObject = recibirJSONTask;

          runOnUiThread(new Runnable() {
            public void run() {
              // Only a true result closes the dialog in this runnable and re-renders the list with
              // refreshed options.
              if (receivedJSONObject) {
                try {
                  mProgressMessage.progressDialogClose();
                  //Actualizar la lista de opciones de descarga
                  renderLista();

                } catch (Exception ex) {
                  ex.printStackTrace();
                }
              }
            }
          });
        }
      }.start();
    } catch (Exception e) {
      this.mProgressMessage.progressDialogClose();
      e.printStackTrace();
    }
  }

  /**
   * Descarga la informacion seleccionada.
   */
  private void DescargarInformacion(){

    // The dialog appears at once. The selection is read only after the 5000 ms delay on the main
    // thread, so any changes made during the wait are included.
    mProgressMessage.progressDialogLoadingShow(SyncDescargarActivity.this, this.getString(R.string.ws_action_loading),
            this.getString(R.string.info));

    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        List<Opciones> opciones_seleccionadas = new ArrayList<Opciones>();
        for(Opciones opcion: opcionesDescarga){
          if(opcion.Seleccionada){
            opciones_seleccionadas.add(opcion);
          }
        }

        if(opciones_seleccionadas.size() > 0){
          try {
            // The selection is stored in the inherited opciones_descarga before the download
            // starts, and the current user is reloaded while the worker thread runs.
            opciones_descarga = opciones_seleccionadas;
            startExecuteTaskDownload();
            usuario = UsuarioController.ObtenerActual(SyncDescargarActivity.this);
          } catch (Exception e) {
            ExcepcionController.CrearLog(SyncDescargarActivity.this, e);
            e.printStackTrace();
            Popups.getDialogPersonalizado(SyncDescargarActivity.this,
                    "Error", "Mensaje: " + e.getMessage()).show();
          }
        }
        else{
          // With nothing selected, an alert is shown and the progress dialog opened above is
          // closed.
          Popups.getDialogPersonalizado(SyncDescargarActivity.this, "Alerta",
                  "Debe seleccionar al menos una opción.").show();
          mProgressMessage.progressDialogClose();
        }
      }
    }, 5000);
  }

  /**
   * Ejecuta la sincronizacion de seguimiento GPS.
   */
  private void SyncGPS(){
    try {
      // Nothing happens without an internet connection. The last logged sync for the GPS tracking
      // option gives the reference date.
      if (Conexion.poseeInternet(SyncDescargarActivity.this, false, "")) {
        Opciones opcion_seguimiento_gps = LogOpciones.seguimiento_gps;

        Date fecha_actual = Calendar.getInstance().getTime();
        Date ultima_sincronizacion_gps;

        LogSincronizacion logSincronizacion =
                SincronizacionController.ObtenerUltimoAccion(SyncDescargarActivity.this,
                        getString(R.string.ws_action_sync), String.valueOf(opcion_seguimiento_gps.Posicion));

        if (logSincronizacion != null) {
          ultima_sincronizacion_gps = logSincronizacion.Fecha;
        } else {
          // With no previous log, both dates are the same instant, so a first call compares a zero
          // interval and does not sync.
          ultima_sincronizacion_gps = fecha_actual;
        }

        long diferencia_minutos = ExtDateTime.DiferenciaFechasMinutos(fecha_actual, ultima_sincronizacion_gps);
        // The task starts only when the minute difference exceeds Config.tiempo_sync_gps. For
        // example, with a limit of 30, a last sync 45 minutes ago triggers it.
        if(diferencia_minutos > Config.tiempo_sync_gps){
          new Thread() {
            @Override
            public void run() {
              SyncAutomaticaSeguimientoGPS task = new SyncAutomaticaSeguimientoGPS();
              boolean recibirJSONTask = false;

              try {
                recibirJSONTask = task.execute().get();

              } catch (InterruptedException e1) {
                e1.printStackTrace();
              } catch (ExecutionException e1) {
                e1.printStackTrace();
              } catch (Exception e1) {
                ExcepcionController.CrearLog(SyncDescargarActivity.this, e1);
                e1.printStackTrace();
              }

              final boolean receivedJSONObject = recibirJSONTask;

              runOnUiThread(new Runnable() {
                public void run() {
                  // Only a successful send is logged and closes the progress dialog. A failure
                  // leaves the dialog state unchanged.
                  if (receivedJSONObject) {
                    Log.v("WS", "Enviar Seguimiento GPS OK");
                    mProgressMessage.progressDialogClose();
                  }
                }
              });
            }
          }.start();
        }

      }
    } catch (Exception e) {
      ExcepcionController.CrearLog(SyncDescargarActivity.this, e);
    }
  }
}
