/*
 * Lists the data-sending options and sends the ones the user has selected: finalized,
 * unsynchronized documents (option 101) and GPS tracking (option 102). onCreate builds the
 * toolbar, the drawer titles and the option list, and each onResume reloads the company and user
 * and rebuilds the drawer from them. The toolbar action and the drawer's first entry both call
 * EnviarInformacion, which runs each upload on a worker thread. Each worker thread blocks on an
 * AsyncTask and closes the shared progress dialog when it is done. A tap or long press on an
 * option shows the last sync log for that option.
 */
package co.com.calnonia.hginetmovil.activities;

import android.app.Dialog;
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
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.adapters.OpcionesSincronizacionAdapter;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.DocumentoDetalleController;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.SincronizacionController;
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;
import co.com.calnonia.hginetmovil.model.Empresa;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Acts as the delegate of OpcionesSincronizacionAdapter through IListAdapter, so taps on list rows
 * come back to onClickedObject and onClickedLong.
 */
public class SyncEnviarActivity extends BaseActionBarActivity implements IListAdapter<Opciones>  {

    private ListView mListView;
    private TextView mTextEmpty;
    /**
     * Options from SincronizacionController; their Seleccionada flags decide what
     * EnviarInformacion sends, and renderLista replaces the list on each call.
     */
    private List<Opciones> opcionesEnviar;
    /**
     * Kept so getDrawerLayoutConfiguration can remove the previous listener before adding a new
     * one, since that method runs on every onResume.
     */
    private RecyclerView.OnItemTouchListener mDrawerTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_enviar);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        getActionBarConfiguration();
        // Appends the drawer entries once per onCreate; their order must match the position
        // numbers handled in getDrawerLayoutConfiguration's touch listener.
        getItemsDrawerLayoutMenu();

        this.mListView = (ListView) findViewById(R.id.listarOpcionesSync_lista);
        this.mTextEmpty = (TextView) findViewById(R.id.lista_empty);
        // Placeholder while loading; renderLista overwrites it with R.string.empty when there are
        // no options, and otherwise registers this view as the list's empty view.
        this.mTextEmpty.setText("Cargando...");

        renderLista();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // The company is looked up with the current usuario field before that field is
            // refreshed below, so on the first resume it gets whatever usuario holds at that
            // moment.
            if (this.empresa == null)
            {
                this.empresa = EmpresaController.ObtenerActual(this,this.usuario);
            }

            if(usuario == null)
            {
                usuario = UsuarioController.ObtenerActual(this);
            }

            // Rebuilds the drawer header from empresa and usuario; a failure here, including a
            // null empresa, is logged and swallowed so the activity stays open.
            getDrawerLayoutConfiguration();
            OcultarTeclado();
        }
        catch (Exception ex)
        {
            ExcepcionController.CrearLog(this, ex);
            ex.printStackTrace();
        }
    }

    private void getActionBarConfiguration(){
        this.mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_sincronizacion));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sincronizacion_envio, menu);

        // The overflow item's title is replaced at runtime with the "send information" string, so
        // selecting it triggers EnviarInformacion below.
        MenuItem overflowItem = menu.findItem( R.id.sync_settings );
        overflowItem.setTitle(getResources().getString(R.string.title_activity_enviar_informacion));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case R.id.sync_settings:
                EnviarInformacion();
                return true;
            case R.id.back_settings:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * TITLES and ICONS are parallel lists: each title added here pairs with the icon added next to
     * it, and MyAdapter receives both.
     */
    private void getItemsDrawerLayoutMenu(){
        /* --- Implementación Menú de Opciones Drawer Layout --- */

        TITLES.add("Enviar información");
        ICONS.add(R.drawable.ic_menu_sync_enviar);

        TITLES.add("Ver Auditoria");
        ICONS.add(R.drawable.ic_titulo_auditoria);

        TITLES.add("Atrás");
        ICONS.add(R.drawable.ic_menu_atras);

        // The "FOOTER" title with the company logo forms the last row; its position falls into the
        // default branch of the touch listener and only closes the drawer.
        TITLES.add("FOOTER");
        ICONS.add(R.drawable.logo_empresa_hgi_azul);
    }

    private void getDrawerLayoutConfiguration(){

        // Dereferences empresa without a null check; onResume's catch handles the exception if the
        // company could not be loaded.
        NIT_TEXT = String.format("%s %s", getResources().getString(R.string.label_nit_empresa), this.empresa.Nit);
        ENTERPRISE_TEXT = this.empresa.Nombre;

        if (this.usuario != null)
        {
            // NAME_TEXT keeps its previous value when there is no current user.
            NAME_TEXT = this.usuario.Nombre;
        }

        COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version));

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);

        MyAdapter adapter = new MyAdapter(this, TITLES, ICONS, NAME_TEXT, ENTERPRISE_IMAGE, NIT_TEXT, ENTERPRISE_TEXT, FOOTER_IMAGE, COMPANY_TEXT);

        mRecyclerView.setAdapter(adapter);

        // Only onSingleTapUp is overridden to return true; the other callbacks of
        // SimpleOnGestureListener return false, so the intercept below acts on a completed tap and
        // ignores scrolls and flings.
        final GestureDetector mGestureDetector = new GestureDetector(SyncEnviarActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });

        // Without this removal every resume would stack another listener, and one tap would run
        // the chosen action once per stacked listener.
        if (mDrawerTouchListener != null)
            mRecyclerView.removeOnItemTouchListener(mDrawerTouchListener);
        mRecyclerView.addOnItemTouchListener(mDrawerTouchListener = new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                // Finds the row under the touch point; a touch between rows gives null and the
                // event is left to the RecyclerView.
                View child = recyclerView.findChildViewUnder(motionEvent.getX(),motionEvent.getY());

                if(child!=null && mGestureDetector.onTouchEvent(motionEvent)){
                    // Position 1 sends, 2 opens the sync audit log and 3 goes back; any other
                    // position, such as the header or the footer, only closes the drawer.
                    switch (recyclerView.getChildAdapterPosition(child)){

                        case 1: // Enviar información
                            Drawer.closeDrawers();
                            EnviarInformacion();
                            break;
                        case 2 : // Ver Log de Sincronización
                            Drawer.closeDrawers();
                            Intent intentAuditoria = new Intent().setClass(SyncEnviarActivity.this, LogSincronizacionActivity.class);
                            // With CLEAR_TOP, if the audit activity is already in the task, the
                            // activities above it are finished and it is brought to the front
                            // instead of a second copy being stacked.
                            intentAuditoria.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentAuditoria);
                            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                            break;
                        case 3 : // Atrás
                            Drawer.closeDrawers();
                            onBackPressed();
                            break;
                        default:
                            Drawer.closeDrawers();
                    }
                    // Returning true consumes the tap so the RecyclerView does not handle it too.
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {}

        });

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

        // The overrides only call super, so the toggle keeps its default open and close behavior.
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

        // Replaces any drawer listener set on a previous resume; syncState then aligns the toolbar
        // indicator with the drawer's current open or closed state.
        Drawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Reloads the options and attaches a new adapter each time, so the list shows whatever
     * SincronizacionController returns at that moment.
     */
    public void renderLista(){

        this.opcionesEnviar = SincronizacionController.ObtenerOpcionesEnvio();
        OpcionesSincronizacionAdapter listAdapter = new OpcionesSincronizacionAdapter(this, R.layout.layout_list_item_sync, opcionesEnviar);
        listAdapter.setDelegate(this);

        // With no options the adapter is never attached, and the placeholder text changes from
        // "Cargando..." to the empty message.
        if(opcionesEnviar.size()>0)
        {
            listAdapter.notifyDataSetChanged();
            mListView.setAdapter(listAdapter);
            mListView.setEmptyView(findViewById(R.id.lista_empty));
            // Multiple choice lets the user mark several rows, and EnviarInformacion sends every
            // option whose Seleccionada flag is set.
            mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            listAdapter.notifyDataSetChanged();
        }
        else
        {
            mTextEmpty.setText(R.string.empty);
        }
    }

    @Override
    public void onClickedLong(Integer position, Opciones objeto) {
        LogSincronizacion log = SincronizacionController.ObtenerUltimo(this, String.valueOf(objeto.Posicion));
        if(log != null) {
            Dialog dialog = Popups.getDialogPersonalizado(this, "Descarga Log", log.toView(true));
            dialog.show();
        }
    }

    @Override
    public void onClickedObject(Opciones objeto) {
        LogSincronizacion log = SincronizacionController.ObtenerUltimo(this, String.valueOf(objeto.Posicion));
        if(log != null) {
            Dialog dialog = Popups.getDialogPersonalizado(this, "Descarga Log", log.toView(false));
            dialog.show();
        }
    }

    /**
     * Flips Seleccionada on every option whose Descripcion equals the given one's, based on the
     * given option's flag: if objeto.Seleccionada is true, each match becomes false, otherwise
     * true.
     */
    private void OpcionDescargaSeleccionada(Opciones objeto){

        for(Opciones opcion : this.opcionesEnviar){
            if(opcion.Descripcion.equals(objeto.Descripcion)){
                if(objeto.Seleccionada == true)
                    opcion.Seleccionada = false;
                else
                    opcion.Seleccionada = true;
            }
        }
    }

    private void EnviarInformacion(){
        // The progress dialog opened here is closed on each early exit below: no option selected,
        // no connection, no current user or company, or an exception.
        this.mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_sync), getString(R.string.info));
        // Only the selected options are sent; if none is selected, the alert below is shown and
        // nothing is uploaded.
        List<Opciones> opciones = new ArrayList<>();
        for(Opciones opcion : this.opcionesEnviar){
            if(opcion.Seleccionada)
                opciones.add(opcion);
        }

        if(opciones.size() > 0){

            // Checks network access before any database or server work, so an offline device gets
            // the connection dialog and sends nothing.
            if(Conexion.ValidarConexion(this,"",false,"Sincronización de documentos"))
            {
                try {
                    // The company is found by the code on the usuario field, while the local
                    // usuario is reloaded; if the field is null, the exception falls to the catch
                    // below and its message is shown in a dialog.
                    Empresa empresa = EmpresaController.Obtener(this,this.usuario.CodigoEmpresa);
                    Usuario usuario = UsuarioController.ObtenerActual(this);

                    if(usuario != null && empresa != null)
                    {
                        for(Opciones opcion : opciones)
                        {
                            if(opcion.Seleccionada)
                            {
                                /*-- Enviar Documento --*/
                                if(opcion.Posicion == 101){ // Enviar Documentos
                                    this.mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_sync), getString(R.string.info));
                                    // Loads every local document; the filter below keeps only
                                    // those ready to send.
                                    final List<Documento> lista_docs = DocumentoController.Obtener(SyncEnviarActivity.this);
                                    final List<Documento> documentosSync = new ArrayList<>();

                                    for (Documento documento : lista_docs) {
                                        // Each document has its own try, so one failing document
                                        // is logged and skipped while the others are still
                                        // collected.
                                        try {

                                            // Solo documentos finalizados y aún no sincronizados
                                            if(documento.Estado == EstadoDocumento.Finalizado.getId() && documento.Sincronizado == 0)
                                            {
                                                List<DocumentoDetalle> detalles = DocumentoDetalleController.ObtenerDetalles(this, documento.id, true);
                                                // Totals are recomputed from the current details,
                                                // and the details are attached so each uploaded
                                                // document carries its lines.
                                                Documento documentoActualizado = DocumentoController.ActualizarTotales(this, documento, detalles, true, true);
                                                documentoActualizado.DocumentoDetalle = detalles;
                                                documentosSync.add(documentoActualizado);
                                            }

                                        } catch (Exception e) {
                                            ExcepcionController.CrearLog(this, e);
                                            Log.e("Error Sync Auto Docs", String.valueOf(e.getMessage()));
                                        }
                                    }

                                    if(documentosSync.size()>0){
                                        // The upload runs on a new thread because get() blocks
                                        // until the AsyncTask finishes, and blocking the UI thread
                                        // would freeze the screen.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                DocumentoController.DocumentosUpload upload = new DocumentoController.DocumentosUpload();
                                                // The upload reads its context and document list
                                                // from static fields, so both must be set before
                                                // execute(); any other upload started at the same
                                                // time would share them.
                                                DocumentoController.DocumentosUpload.context = SyncEnviarActivity.this;
                                                DocumentoController.DocumentosUpload.lista_documentos = documentosSync;
                                                List<Documento> docs = null;
                                                try {
                                                    docs = upload.execute().get();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                } catch (ExecutionException e) {
                                                    e.printStackTrace();
                                                } catch (Exception e) {
                                                    ExcepcionController.CrearLog(SyncEnviarActivity.this, e);
                                                    e.printStackTrace();
                                                }

                                                // A null result means the upload threw or returned
                                                // nothing; the dialog must be shown through
                                                // runOnUiThread because this code runs on the worker
                                                // thread.
                                                if (docs == null) {
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            Dialog dialog = Popups.getDialogPersonalizado(SyncEnviarActivity.this, "Sincronización", "No se pudieron enviar los documentos.");
                                                            dialog.show();
                                                        }
                                                    });
                                                }

                                                // Transactions are downloaded only after at least
                                                // one document was sent; an empty but non-null
                                                // result skips them and only closes the progress
                                                // dialog.
                                                if (docs != null && docs.size() > 0) {
                                                    Log.v("WS", "Enviar Documentos OK");
                                                    // validar transacciones
                                                    TransaccionController controllerTransaccion = new TransaccionController(usuario);
                                                    try {
                                                        // A failure in the extra-option download is logged
                                                        // and does not stop the main transaction download
                                                        // that follows.
                                                        if (controllerTransaccion.DownloadTransaccionOpcionExtra(SyncEnviarActivity.this)) {
                                                            Log.v("WS", "Descargar Transacciones Opciones Extra por Usuario OK");
                                                        }
                                                    }
                                                    catch (Exception ex)
                                                    {
                                                        ExcepcionController.CrearLog(SyncEnviarActivity.this, ex);
                                                        ex.printStackTrace();
                                                    }
                                                    if (controllerTransaccion.DownloadTransaccion(SyncEnviarActivity.this)) {
                                                        Log.v("WS", "Descargar Transacciones por Usuario OK");
                                                    }
                                                }
                                                mProgressMessage.progressDialogClose();
                                            }
                                        }.start();
                                    }
                                    else{
                                        // Nothing qualified for sending, so the dialog opened for
                                        // this option is closed before the message is shown.
                                        mProgressMessage.progressDialogClose();
                                        Dialog dialog = Popups.getDialogPersonalizado(this, "Sincronización", "No se encontraron documentos para sincronizar.");
                                        dialog.show();
                                    }

                                }
                                /*-- Enviar Seguimientos GPS --*/
                                else if(opcion.Posicion == 102){ // Seguimiento GPS
                                    this.mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_sync), getString(R.string.info));
                                    // If options 101 and 102 are both selected, two worker threads
                                    // run at once, both using mProgressMessage, and each closes it
                                    // when it finishes.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            SyncAutomaticaSeguimientoGPS process = new SyncAutomaticaSeguimientoGPS();
                                            boolean receivedJSONObject = false;
                                            try {
                                                receivedJSONObject = process.execute().get();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            } catch (ExecutionException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                ExcepcionController.CrearLog(SyncEnviarActivity.this, e);
                                                e.printStackTrace();
                                            }

                                            // Copied to a final local so the UI-thread Runnable
                                            // can read it; it stays false when the task threw.
                                            final boolean result = receivedJSONObject;
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (result) {
                                                        Log.v("WS", "Enviar Seguimiento GPS OK");
                                                    }
                                                    mProgressMessage.progressDialogClose();
                                                }
                                            });
                                        }
                                    }.start();
                                }
                            }
                        }
                    }
                    else
                    {
                        this.mProgressMessage.progressDialogClose();
                        Dialog dialog = Popups.getDialogPersonalizado(this, "Error", "No se encontró el usuario o la empresa actual.");
                        dialog.show();
                    }

                    // Runs on the UI thread right after the worker threads start, so the list is
                    // rebuilt without waiting for the uploads to finish.
                    renderLista();
                }
                catch (final Exception e){
                    // Any exception from the lookups or from preparing the documents ends the
                    // whole send; the dialog is closed and the exception's message is shown to the
                    // user.
                    this.mProgressMessage.progressDialogClose();
                    ExcepcionController.CrearLog(SyncEnviarActivity.this, e);
                    Dialog dialog = Popups.getDialogPersonalizado(SyncEnviarActivity.this, "Error", e.getMessage());
                    dialog.show();
                    Log.e("Error SyncEnviar", "Sincronizando Información "+ e.getMessage());
                }
            }else{
                this.mProgressMessage.progressDialogClose();
                Dialog dialog = Popups.getDialogPersonalizado(this, "Validación de Conexión", getString(R.string.error_conexion));
                dialog.show();
            }

        }else{
            this.mProgressMessage.progressDialogClose();
            Dialog dialog = Popups.getDialogPersonalizado(this, "Alerta", "Debe seleccionar al menos una opción.");
            dialog.show();
        }
    }

}
