/*
 * Shows one third party's receivables: its identification header, four currency totals and a list
 * of its receivable items. onCreate reads the "TerceroId" intent extra, loads that third party and
 * fills the header. onResume starts a one-second timer; the timer posts cargarCartera to the main
 * thread, which fills the totals and hands the item list to renderLista. Item 1 of the side drawer
 * runs DescargarCarteraTercero. It downloads that party's receivables on a worker thread, then
 * calls cargarCartera again on success or shows an error dialog.
 */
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
import android.widget.ListView;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.CarteraAdapter;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.controllers.CarteraController;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.ParametrosMovilController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.TerceroRepository;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.helpers.ProgressMessage;
import co.com.calnonia.hginetmovil.model.Cartera;
import co.com.calnonia.hginetmovil.model.ParametrosMovil;
import co.com.calnonia.hginetmovil.model.Tercero;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class CarteraTerceroActivity extends BaseActionBarActivity implements IListAdapter<Cartera> {
	private TextView mTextEmpty;
	private ListView mListView;
	/**
	 * Recreated on every onResume, because the posted runnable cancels it after the first load,
	 * and a cancelled java.util.Timer cannot schedule again.
	 */
	protected Timer timer;
	private ParametrosMovil parametrosMovil;
	/**
	 * Loaded once in onCreate; cargarCartera and the download read its NumeroIdentificacion and
	 * Cupo.
	 */
	private Tercero tercero;
	private int mIdTercero;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cartera_cliente);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		this.getActionBarConfiguration();
		this.getItemsDrawerLayoutMenu();
		this.getDrawerLayoutConfiguration();
		mListView = (ListView) findViewById(R.id.listview_cartera);
		mTextEmpty = (TextView) findViewById(R.id.lista_empty);
		mTextEmpty.setText("Cargando...");
		// The launching intent must carry extras, or getExtras returns null and the next line
		// fails; a missing "TerceroId" key reads as 0.
		Bundle bundle = getIntent().getExtras();
		mIdTercero = bundle.getInt("TerceroId");
		TerceroRepository model = new TerceroRepository(this);
		// The repository looks the party up by the id turned into a string.
		tercero = model.Obtener((String.valueOf(mIdTercero)));
		((TextView) findViewById(R.id.cartera_cliente_label_nit)).setText(tercero.TipoIdentificacion);
        ((TextView) findViewById(R.id.cartera_cliente_textview_nit)).setText(String.format("%s", tercero.NumeroIdentificacion));
        ((TextView) findViewById(R.id.cartera_cliente_textview_razon_social)).setText(tercero.Nombre);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Kept when already set; only null values are fetched again, so a resume after a
			// download keeps the same company and user.
			if (empresa == null)
				empresa = EmpresaController.ObtenerActual(this, usuario);
			if (usuario == null)
				usuario = UsuarioController.ObtenerActual(this);
			OcultarTeclado();
			// A fresh Timer each time, since the one from the previous resume was cancelled after
			// its single run.
			this.timer = new Timer();
			this.customTimerDialog();
		} catch (Exception e) {
			ExcepcionController.CrearLog(this, e);
            e.printStackTrace();
		}
	}

	/**
	 * Shows or reuses the loading dialog, then waits 1000 ms before loading. The delayed work is
	 * posted through a Handler created here on the main thread, so cargarCartera runs on the main
	 * thread and can touch views.
	 */
	public void customTimerDialog() {
        try {
            // An existing dialog only gets its message changed, rather than a second dialog being
            // created over it.
            if (mProgressMessage != null) {
                mProgressMessage.progressDialogLoadingChangeMessage(this, this.getString(R.string.ws_action_loading), this.getString(R.string.info));
            }
            else {
                mProgressMessage = new ProgressMessage();
                mProgressMessage.progressDialogLoadingShow(this, this.getString(R.string.ws_action_loading), this.getString(R.string.info));
            }
            final Handler handler = new Handler();
            final Runnable updateRunnable = new Runnable() {
                public void run() {
                    try {
                        cargarCartera();
                        this.finalize();
                        // Removes any pending repost of this runnable and stops the timer, so the
                        // load happens once per resume.
                        handler.removeCallbacks(this);
                        timer.cancel();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            // Runs on the Timer's background thread; it only posts the work to the handler and
            // closes the dialog.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(updateRunnable);
                    mProgressMessage.progressDialogClose();
                }
            };
            this.timer.schedule(timerTask, 1000);
        } catch (Exception e) {
            mProgressMessage.progressDialogClose();
            ExcepcionController.CrearLog(this, e);
            e.printStackTrace();
        }
    }

	private void getActionBarConfiguration() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
		getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_cartera));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_atras, menu);
		// The item is looked up but not used; selection is handled in onOptionsItemSelected.
		MenuItem back = menu.findItem(R.id.back_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.back_settings) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * TITLES and ICONS are parallel lists: each title must be added at the same index as its icon.
	 * The "FOOTER" entry is paired with the logo image.
	 */
	private void getItemsDrawerLayoutMenu() {
		TITLES.add("Descargar Cartera");
		TITLES.add("Atrás");
		TITLES.add("FOOTER"); //Footer
		ICONS.add(R.drawable.ic_menu_sync_recibir);
		ICONS.add(R.drawable.ic_menu_atras);
		ICONS.add(R.drawable.logo_empresa_hgi_azul);
	}

	/**
	 * Reads empresa and usuario directly, so both must be non-null when onCreate calls this.
	 */
	private void getDrawerLayoutConfiguration() {
		NIT_TEXT = String.format("%s %s", getResources().getString(R.string.label_nit_empresa), empresa.Nit);
		ENTERPRISE_TEXT = empresa.Nombre;
		NAME_TEXT = usuario.Nombre;
		COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version));
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mRecyclerView.setHasFixedSize(true);
		MyAdapter adapter = new MyAdapter(this, TITLES, ICONS, NAME_TEXT, ENTERPRISE_IMAGE, NIT_TEXT, ENTERPRISE_TEXT, FOOTER_IMAGE, COMPANY_TEXT);
		mRecyclerView.setAdapter(adapter);
		// onSingleTapUp returning true makes onTouchEvent report true only when a tap is released,
		// so drags and scrolls over the drawer list are not taken as selections.
		final GestureDetector mGestureDetector = new GestureDetector(CarteraTerceroActivity.this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
		mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
				View child = recyclerView.findChildViewUnder(motionEvent.getX(),motionEvent.getY());
		        if(child != null && mGestureDetector.onTouchEvent(motionEvent)){
					// Adapter position 1 starts the download and position 2 goes back; any other
					// position only closes the drawer. Reordering the titles added in
					// getItemsDrawerLayoutMenu shifts which entry sits at these positions, so both
					// must change together.
					switch(recyclerView.getChildAdapterPosition(child)){
						case 1:{
							DescargarCarteraTercero();
							break;
						}
						case 2:{
							CarteraTerceroActivity.this.onBackPressed();
							return true;
						}

						default:
							CarteraTerceroActivity.this.Drawer.closeDrawers();
							break;
					}
					// Returning true consumes the tap so the RecyclerView does not also process
					// it.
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
		mLayoutManager = new LinearLayoutManager(CarteraTerceroActivity.this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
		mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, mToolbar,R.string.drawer_open, R.string.drawer_close) {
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
		// Aligns the toolbar's drawer icon with the drawer's current open or closed state.
		mDrawerToggle.syncState();
	}

	@Override
	public void onClickedObject(Cartera obj) {

	}
	@Override
	public void onClickedLong(Integer position, Cartera obj) {

	}

	/**
	 * An empty list shows the R.string.empty text. A non-empty list also needs mobile parameters
	 * for the user, or a message is shown instead. Any exception is logged and shown in an error
	 * dialog.
	 */
	public void renderLista(List<Cartera> list){
		try {
			if (list.size() > 0) {
				parametrosMovil = ParametrosMovilController.Obtener(this, usuario);
				if (parametrosMovil != null) {
					// The adapter gets the EdadPorFechaDocumento flag from the parameters along
					// with the items, and reports clicks back through this activity as delegate.
					CarteraAdapter mAdapter = new CarteraAdapter(this,
							R.layout.layout_list_item_cartera, list, parametrosMovil.EdadPorFechaDocumento);
					mAdapter.setDelegate(CarteraTerceroActivity.this);
					mAdapter.notifyDataSetChanged();
					mListView.setAdapter(mAdapter);
					// Ties the "lista_empty" text to the list, so it is shown whenever the adapter
					// has no rows.
					mListView.setEmptyView(findViewById(R.id.lista_empty));
					mAdapter.notifyDataSetChanged();
				} else
					mTextEmpty.setText("No se encontraron Parámetros Móvil.");
			}
			else
				mTextEmpty.setText(R.string.empty);
		} catch (Exception e) {
            ExcepcionController.CrearLog(this, e);
            e.printStackTrace();
            Popups.getDialogPersonalizado(this, getResources().getString(R.string.dialog_title_error), e.getMessage()).show();
        }
	}

	public void cargarCartera() {
		// Changes the process-wide default locale to Spanish (Colombia), so the currency format
		// below and any later default-locale formatting use it.
		Locale.setDefault(new Locale("es", "co"));
		NumberFormat formatoImporte = NumberFormat.getCurrencyInstance(Locale.getDefault());
		// Amounts are shown without decimals, rounded to whole units.
		formatoImporte.setMaximumFractionDigits(0);

		Double mVlrCartertera, mVlrCartertera_vencida, mVlrCupo, mVlrDisponible;

		mVlrCartertera = new Double(CarteraController.ValorTotal(this, usuario.CodigoEmpresa, tercero.NumeroIdentificacion));
		((TextView) findViewById(R.id.cartera_cliente_textview_vlrcartera)).setText(
				String.format("%s", formatoImporte.format(mVlrCartertera)));

		mVlrCupo = new Double(tercero.Cupo);
		((TextView) findViewById(R.id.cartera_cliente_textview_vlrcupo)).setText(
				String.format("%s", formatoImporte.format(mVlrCupo)));

		// Available credit is the limit minus the total owed and can go negative: for example, a
		// limit of 1,000,000 with 1,250,000 owed shows -250,000.
		mVlrDisponible = new Double(mVlrCupo - mVlrCartertera);
		((TextView) findViewById(R.id.cartera_cliente_textview_vlrdisponible)).setText(
				String.format("%s", formatoImporte.format(mVlrDisponible)));

		mVlrCartertera_vencida = new Double(CarteraController.ValorVencido(this, usuario.CodigoEmpresa, tercero.NumeroIdentificacion));
		((TextView) findViewById(R.id.cartera_cliente_textview_vlrcarteravencida)).setText(
				String.format("%s", formatoImporte.format(mVlrCartertera_vencida)));

		// The list is fetched from the same company and identification used for the totals, so the
		// totals and the rows stay consistent.
		renderLista(CarteraController.Obtener(this, usuario.CodigoEmpresa, tercero.NumeroIdentificacion));
	}

	/**
	 * Closes the drawer and continues only when Conexion.poseeInternet returns true for this
	 * screen. It shows the loading dialog and starts the download on a new thread, since waiting
	 * on the task's result blocks.
	 */
	public void DescargarCarteraTercero() {

        try {
            Drawer.closeDrawers();
            if (Conexion.poseeInternet(this, true, "Informe Cartera")) {
                mProgressMessage.progressDialogLoadingShow(this, this.getString(R.string.ws_action_loading), this.getString(R.string.info));
                try {
                    Thread mThread = new Thread() {
						@Override
                        public void run() {
                            final CarteraController.DownloadCartera threadAsyncTask = new CarteraController.DownloadCartera();
                            // Sets the controller's shared static context before the task runs;
                            // the task's user and identification come from this activity.
                            CarteraController.context = CarteraTerceroActivity.this;
                            threadAsyncTask.usuario = CarteraTerceroActivity.this.usuario;
                            threadAsyncTask.IdentificacionTercero = CarteraTerceroActivity.this.tercero.NumeroIdentificacion;
                            boolean receivedJSONObject = false;
                            try {
                                // get() blocks this worker thread until the task finishes. Any
                                // exception leaves the result false, which leads to the error
                                // branch below.
                                receivedJSONObject = threadAsyncTask.execute().get();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Copied into a final local so the UI-thread runnable can capture it.
                            final boolean mreceivedJSONObject = receivedJSONObject;

                            // Views and dialogs are only touched from the main thread, so the
                            // result is handled there.
                            CarteraTerceroActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mreceivedJSONObject) {
                                        try {
											cargarCartera();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            // The task's own exception message is preferred;
                                            // without one, a fixed "download not finished" message
                                            // is shown under the auth_error title.
                                            if (threadAsyncTask.exception != null)
                                                throw new Exception(threadAsyncTask.exception.getMessage());
                                            else
                                                throw new Exception("La descarga no fue finalizada.");
                                        } catch (Exception e1) {
                                            mProgressMessage.progressDialogClose();
                                            Popups.getDialogPersonalizado(CarteraTerceroActivity.this, CarteraTerceroActivity.this.getResources().getString(R.string.auth_error), e1.getMessage()).show();
                                        }
                                    }
                                    // Reached after either branch, so the loading dialog is closed
                                    // whether the reload or the error dialog ran.
                                    mProgressMessage.progressDialogClose();
                                }
                            });
                        }
                    };
                    mThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            // Catches failures in the connection check or in showing the dialog; these are logged
            // and the dialog is closed.
            mProgressMessage.progressDialogClose();
            ExcepcionController.CrearLog(this, e2);
            e2.printStackTrace();
        }
    }
}
