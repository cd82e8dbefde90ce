/*
 * Lists the companies stored through CompaniaController and opens the screens to create, edit or
 * delete them. On every resume the list is reloaded into a ListView through CompaniaAdapter, with
 * this activity as the adapter's delegate, so taps and long presses come back to onClickedObject
 * and onClickedLong. Each resume also re-copies the databases, first once with true and then once
 * per company, with Config.CompaniaActual set before each copy. The company count from the last
 * non-empty load is checked against licencia.CantidadCompanias before the create screen opens. An
 * empty list sends the user to the license screen instead.
 */
package co.com.calnonia.hginetmovil.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.CompaniaAdapter;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.controllers.ConfiguracionController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.CompaniaController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.Helpers;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.configuration.Compania;

import java.util.List;

public class ConfiguracionListarCompaniasActivity extends BaseActionBarActivity implements IListAdapter<Compania> {
    public static String ID_COMPANIA = "ID_COMPANIA";
    private ListView mListView;
    private int mIdCompania;
    private TextView mTextEmpty;
    /**
     * Count of companies from the last load. Only cargarCompanias changes it, and only when the
     * list has at least one entry; it starts at 0 and is read by the create menu item.
     */
    private int numeroCompanias = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion_listar_companias);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        TextView version = (TextView) findViewById(R.id.configuration_textview_copyrightversion);
        String version_copyright =
                String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version));
        version.setText(version_copyright);
        getActionBarConfiguration();
        mListView = (ListView) findViewById(R.id.listview_companias);

        // The same view is later passed to setEmptyView, so this text shows while the list has no
        // rows.
        mTextEmpty = (TextView) findViewById(R.id.lista_empty);
        mTextEmpty.setText("Cargando...");
    }

    @Override
    protected void onResume() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // onResume fetches the view again and resets the text before reloading, so changes made in
        // the company screen appear on return.
        mTextEmpty = (TextView) findViewById(R.id.lista_empty);
        mTextEmpty.setText("Cargando...");
        List<Compania> acompanias = CompaniaController.Obtener(this);
        cargarCompanias(acompanias);
        // Runs after the list is loaded, so it also runs when cargarCompanias has just started the
        // license screen.
        copiarBasesDatos();
        super.onResume();
    }

    /**
     * Configuración de la Action Bar
     */
    private void getActionBarConfiguration() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_listar_companias));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_companias_listar, menu);
        MenuItem menuItem = menu.findItem(R.id.back_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.crear_compania:
                // Example: with a limit of 3 and 3 companies loaded, the dialog is shown; with 2
                // loaded, the create screen opens.
                if (numeroCompanias < licencia.CantidadCompanias) {
                    Intent intent = new Intent().setClass(this, ConfiguracionCompaniaActivity.class);
                    // Id 0 together with the action "Crear" asks the company screen for a new
                    // record rather than an existing one.
                    intent.putExtra(ConfiguracionCompaniaActivity.ID_COMPANIA, 0);
                    intent.putExtra(ConfiguracionCompaniaActivity.ACCION, "Crear");
                    // With CLEAR_TOP, if the target activity is already in the task, the
                    // activities above it are closed instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                } else {
                    Popups.getDialogPersonalizado(this, "Validación Licencia", "Actualmente cuenta con " + numeroCompanias + " compañía(s) registrada(s); ha llegado al límite de la licencia.").show();
                }
                return true;
            case R.id.back_settings:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the databases with true first, then once per stored company with
     * Config.CompaniaActual set before each copy. After the loop the last company in the list
     * remains current. Any exception stops the remaining copies and is logged.
     */
    private void copiarBasesDatos() {
        try {
            Helpers.CopiarBaseDatos(this, true);
            List<Compania> companias = CompaniaController.Obtener(this);
            for (Compania compania : companias) {
                Config.CompaniaActual = compania;
                Helpers.CopiarBaseDatos(this, false);
            }
        } catch (Exception e) {
            ExcepcionController.CrearLog(this, e);
            e.printStackTrace();
        }
    }

    public void cargarCompanias(List<Compania> datasources) {
        try {
            // A null list throws on size(); the catch below logs it and shows its message in a
            // dialog.
            if (datasources.size() > 0) {
                numeroCompanias = datasources.size();
                CompaniaAdapter simpleAdapter = new CompaniaAdapter(this, R.layout.layout_list_item_companias, datasources);
                simpleAdapter.setDelegate(this);
                simpleAdapter.notifyDataSetChanged();
                mListView.setAdapter(simpleAdapter);
                // The view is also re-bound on each reload.
                mListView.setEmptyView(findViewById(R.id.lista_empty));
                simpleAdapter.notifyDataSetChanged();
            } else {
                // No companies: both data sets are recreated and the license screen opens.
                // numeroCompanias keeps its previous value in this branch.
                ConfiguracionController.RecrearDatos(getBaseContext());
                ConfiguracionController.RecrearDatosConfiguracion(getBaseContext());
                Intent intent = new Intent().setClass(this, ConfiguracionLicenciaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        } catch (Exception e) {
            ExcepcionController.CrearLog(this, e);
            Popups.getDialogPersonalizado(this, getResources().getString(R.string.dialog_title_error), e.getMessage()).show();
        }
    }

    /**
     * Eliminar Compañía
     *
     * @param i
     * @param entity
     */
    @Override
    public void onClickedLong(Integer i, final Compania entity) {
        Popups.getDialogPersonalizadoYesNo(this,
                new Runnable() {
                    @Override
                    public void run() {
                        Config.CompaniaActual = entity;
                        ConfiguracionController.RecrearDatos(getBaseContext());
                        if (CompaniaController.Eliminar(ConfiguracionListarCompaniasActivity.this, entity.id)) {
                            Toast.makeText(ConfiguracionListarCompaniasActivity.this, "Se eliminó correctamente.", Toast.LENGTH_SHORT).show();
                            List<Compania> companias = CompaniaController.Obtener(ConfiguracionListarCompaniasActivity.this);
                            ConfiguracionListarCompaniasActivity.this.cargarCompanias(companias);
                        }
                    }
                },
                "Eliminar Compañía",
                "¿Desea eliminar la compañía?\n" + entity.toView(false)
        ).show();
    }

    /**
     * Consultar o Modificar la Compañía
     *
     * @param entity
     */
    @Override
    public void onClickedObject(Compania entity) {
        // Opens the same company screen as create, but passes the tapped company's id with
        // "Editar".
        Intent intent = new Intent().setClass(this, ConfiguracionCompaniaActivity.class);
        intent.putExtra(ConfiguracionCompaniaActivity.ID_COMPANIA, entity.id);
        intent.putExtra(ConfiguracionCompaniaActivity.ACCION, "Editar");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
