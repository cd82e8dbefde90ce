/*
 * Shows one customer (a tercero, found by the "TerceroId" extra) with its identity, email and
 * available credit, and lists that customer's documents. Each onResume reloads linked customers
 * (vinculados), transactions and warehouses (bodegas), restores the chosen vinculado and bodega
 * from the intent ids, and loads the document list after a two-second delay behind a progress
 * dialog. Three header labels open pick-list dialogs whose adapters call back
 * onEntityClickedObject; choosing a transaction once a vinculado and bodega are set reuses or
 * creates a pending document and opens it in GestionDocumentoFinalizarActivity. The drawer and
 * options menu lead to cartera, pending orders, warehouse choice, document sync, product search
 * and the customer list, passing the stored ids as extras.
 */
package co.com.calnonia.hginetmovil.activities;

import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.BodegasDropAdapter;
import co.com.calnonia.hginetmovil.adapters.DocumentoTerceroAdapter;
import co.com.calnonia.hginetmovil.adapters.IDropAdapter;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.adapters.TercerosVinculadosDropAdapter;
import co.com.calnonia.hginetmovil.adapters.TransaccionesDropAdapter;
import co.com.calnonia.hginetmovil.controllers.BodegaController;
import co.com.calnonia.hginetmovil.controllers.CarteraController;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.TerceroTiposController;
import co.com.calnonia.hginetmovil.controllers.TerceroVinculadoController;
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.BodegaRepository;
import co.com.calnonia.hginetmovil.data.repository.TerceroRepository;
import co.com.calnonia.hginetmovil.data.repository.TerceroVinculadoRepository;
import co.com.calnonia.hginetmovil.data.repository.TransaccionRepository;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.Bodega;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroTipo;
import co.com.calnonia.hginetmovil.model.TerceroVinculado;
import co.com.calnonia.hginetmovil.model.Transaccion;
import co.com.calnonia.hginetmovil.model.TransaccionOpcionExtra;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Acts as the row delegate of the document list (IListAdapter), the click listener of the three
 * selector labels, and the delegate of the drop adapters shown in the selector dialog
 * (IDropAdapter). Fields such as usuario, empresa, the fonts, TITLES, ICONS and mProgressMessage
 * are not declared here, so they come from BaseActionBarActivity.
 */
@SuppressWarnings("unchecked")
public class MenuClienteActivity
		extends BaseActionBarActivity
		implements IListAdapter<Documento>, View.OnClickListener, IDropAdapter {

	/**
	 * Read from the "TerceroId" extra in onCreate; used to load the tercero and passed on in every
	 * intent this screen starts.
	 */
	private int mIdTercero;
	/**
	 * Kept so that getDrawerLayoutConfiguration, which runs on every onResume, can remove the
	 * previous listener before adding a new one; without that each resume would stack another
	 * listener and one tap would run the drawer action several times.
	 */
	private RecyclerView.OnItemTouchListener mDrawerTouchListener;

	/**
	 * Starts from the "TerceroVinculadoId" extra (Bundle.getInt gives 0 when the key is absent)
	 * and is replaced when a vinculado is picked in the dialog.
	 */
	private int mIdTerceroVinculado;

	/**
	 * Id of the last TransaccionOpcionExtra accepted in onEntityClickedObject; it is written there
	 * and nowhere else.
	 */
	private long mTransaccionSeleccionada;

	/**
	 * Code of the last accepted transaction, used to preselect its row in the transaction dialog;
	 * while null no row matches, so the dialog opens at position 0.
	 */
	private String mCodigoTransaccion;

	/**
	 * Held as a long but filled from an int extra; 0 means no warehouse is chosen, and
	 * onEntityClickedObject resets it to 0 before reading a new pick.
	 */
	private long mBodegaSeleccionada;

	/**
	 * Loaded by CargarTercero; onResume, the document load and document creation all read it and
	 * fail into their catch blocks if it stayed null.
	 */
	Tercero tercero;

	/**
	 * Looked up only to confirm that the customer's type exists; a missing type aborts the header
	 * fill.
	 */
	private TerceroTipo tipoTercero;

	/**
	 * Must be set before a transaction can start a document; its Codigo is matched against
	 * Documento.Vinculado, and pending orders receive "*" while it is null.
	 */
	TerceroVinculado terceroVinculado;

	private List<TerceroVinculado> vinculados;

	/**
	 * Starts empty so the size check in SincronizarDocumentos works before the first delayed load
	 * replaces the list.
	 */
	private List<Documento> documentos = new ArrayList<Documento>();

	private List<Transaccion> transacciones;

	private List<Bodega> bodegas;

	/**
	 * Rebuilt on every selector tap; onEntityClickedObject dismisses it, so picks are expected to
	 * come from a dialog opened here.
	 */
	private Dialog mCustomDialog;

	public ListView mListView;

	private TextView mTextEmpty;

	private TextView listaTransacciones;

	private TextView listaVinculados;

	private TextView listaBodegas;

	Bodega bodega_seleccionada;

	/**
	 * The order of steps matters: the session comes first, the drawer title and icon lists are
	 * filled before onResume builds the drawer adapter, and CargarTercero runs before onResume
	 * reads tercero.id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_cliente);
		// Lets the screen follow the user's rotation preference, including the sensor when
		// rotation is enabled.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

		try {
			/**
			 * Obtener el usuario y establecer la sesion
			 */
			if ( usuario == null ) {
				usuario = UsuarioController.ObtenerActual(this);
			}

			/**
			 * Obtener la empresa y establecer la sesion
			 */
			if ( empresa == null ) {
				empresa = EmpresaController.ObtenerActual(this, usuario);
			}

			// Sets up mToolbar, which the drawer toggle built later in onResume needs.
			getActionBarConfiguration();
			// Appends seven titles and seven icons in matching order; the drawer touch handler
			// reads adapter position n as title n-1, so position 4 is "Sincronizar Documentos".
			getItemsDrawerLayoutMenu();
			mListView = (ListView) findViewById(R.id.listaropciones_menu_cliente);
			mTextEmpty = (TextView) findViewById(R.id.lista_empty);
			mTextEmpty.setText("Cargando...");

			// If the intent carries no extras, getExtras() returns null and the call throws; the
			// outer catch logs it and the remaining setup is skipped.
			mIdTercero = getIntent()
					.getExtras()
					.getInt("TerceroId");

			// Failures inside CargarTercero are shown in a dialog there and do not stop the
			// selector wiring below.
			CargarTercero();

			//Transacciones
			listaTransacciones = (TextView) findViewById(R.id.menu_cliente_transacciones);
			listaTransacciones.setTypeface(mFontOpenRegular);
			listaTransacciones.setOnClickListener(this);

			//Vinculados
			listaVinculados = (TextView) findViewById(R.id.menu_tercero_vinculados);
			listaVinculados.setTypeface(mFontOpenRegular);
			listaVinculados.setOnClickListener(this);

			//Bodegas
			listaBodegas = (TextView) findViewById(R.id.menu_cliente_bodegas);
			listaBodegas.setTypeface(mFontOpenRegular);
			listaBodegas.setOnClickListener(this);

			// The int extra is widened into the long field; a missing key gives 0, which matches
			// no warehouse in onResume.
			mBodegaSeleccionada = getIntent()
					.getExtras()
					.getInt("BodegaId");

			mIdTerceroVinculado = getIntent()
					.getExtras()
					.getInt("TerceroVinculadoId");

		} catch ( Exception e ) {
			ExcepcionController.CrearLog(this, e);
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the selector lists and the drawer on every return to this screen, so data changed by
	 * other activities shows up.
	 */
	@Override
	protected void onResume() {
		try {
			/**
			 * Obtener el usuario y establecer la sesion
			 */
			if ( usuario == null ) {
				usuario = UsuarioController.ObtenerActual(this);
			}

			/**
			 * Obtener la empresa y establecer la sesion
			 */
			if ( empresa == null ) {
				empresa = EmpresaController.ObtenerActual(this, usuario);
			}

			// Rebuilds the drawer header from empresa and usuario; if either is still null this
			// throws and the outer catch skips the rest of the method.
			getDrawerLayoutConfiguration();

			mTextEmpty = (TextView) findViewById(R.id.lista_empty);
			mTextEmpty.setText("Cargando...");

			try {
				new TerceroVinculadoRepository(this);
				// Depends on tercero from CargarTercero; a null tercero throws here and is
				// reported by the dialog below instead of ending onResume.
				vinculados = TerceroVinculadoController.Obtener(this, tercero.id);
			} catch ( Exception e ) {
				ExcepcionController.CrearLog(this, e);
				Popups.getDialogPersonalizado(this, "Error", "Error al obtener la información de vinculados.").show();
				e.printStackTrace();
			}

			try {
				// All filters are null, so every stored transaction is loaded.
				transacciones = new TransaccionRepository(this).Obtener(null, null, null, null, null);
			} catch ( Exception e ) {
				ExcepcionController.CrearLog(this, e);
				Popups.getDialogPersonalizado(this, "Error", "Error al obtener la información de transacciones.").show();
				e.printStackTrace();
			}

			try {
				bodegas = new BodegaRepository(this).Obtener(null, null, null, null, null);
			} catch ( Exception e ) {
				Popups.getDialogPersonalizado(this, "Error", "Error al obtener la información de bodegas.").show();
				e.printStackTrace();
			}

			// The progress dialog is shown first; the runnable posted to the main thread loads the
			// documents after 2000 ms and then closes it.
			mProgressMessage.progressDialogLoadingShow(this,
					getString(R.string.ws_action_loading),
					getString(R.string.info));
			new Handler().postDelayed(new Runnable() {
				public void run() {
					CargarDocumentosTercero();
					mProgressMessage.progressDialogClose();
				}
			}, 2000);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// Matches the intent's vinculado id against the fresh list; with no match (for example
			// id 0) the label and terceroVinculado keep their earlier values. If the vinculado
			// load failed and the list is null, this loop throws and the warehouse match below is
			// skipped.
			for ( TerceroVinculado t : vinculados ) {
				if ( t.id == mIdTerceroVinculado ) {
					listaVinculados.setText(String.format("%s - %s", t.Codigo, t.Nombre));
					terceroVinculado = t;
					break;
				}
			}

			// Same matching for warehouses, comparing the int id with the long selected id; the
			// first match wins.
			for ( Bodega b : bodegas ){
				if (b.id == mBodegaSeleccionada){
					listaBodegas.setText(String.format("%s - %s", b.Codigo, b.Descripcion));
					bodega_seleccionada = b;
					break;
				}
			}

		} catch ( Exception e ) {
			ExcepcionController.CrearLog(this, e);
			e.printStackTrace();
		} finally {
			// The finally block makes sure super.onResume() is reached even after a failure, which
			// Android requires of every onResume override.
			super.onResume();
		}
	}

	/**
	 * Loads the customer by id (passed as a string), checks that its type exists, and fills the
	 * header labels. Any failure is logged, shown in a dialog with the exception message and
	 * written to the log, and the labels after the failing step stay unset.
	 */
	private void CargarTercero() {
		try {
			tercero = new TerceroRepository(this).Obtener(String.valueOf(mIdTercero));
			tipoTercero = TerceroTiposController.Obtener(this, tercero.CodigoTipoTercero);
			if ( tipoTercero == null ) {
				throw new Exception("No se encontró el tipo de tercero " + tercero.CodigoTipoTercero);
			}

			((TextView) findViewById(R.id.menu_cliente_textview_nit))
					.setText(String.format("%s %s", tercero.TipoIdentificacion, tercero.NumeroIdentificacion));

			((TextView) findViewById(R.id.menu_cliente_textview_razon_social))
					.setText(tercero.Nombre);

			TextView email = (TextView) findViewById(R.id.menu_cliente_textview_email);
			email.setText(tercero.Email);
			// The email label is hidden when the address is null or empty, instead of showing a
			// blank line.
			if ( tercero.Email == null || tercero.Email.length() == 0 ) {
				email.setVisibility(View.GONE);
			}

			// Available value = tercero.Cupo minus the total of the customer's cartera; for
			// example a Cupo of 1,000,000 and a cartera of 250,000 shows 750,000 through
			// currencyFormatter, and a cartera larger than the Cupo shows a negative amount.
			Double Cartera = new Double(CarteraController.ObtenerTotal(this, usuario.CodigoEmpresa, tercero.NumeroIdentificacion));
			Double ValorDisponible = new Double(tercero.Cupo - Cartera);

			((TextView) findViewById(R.id.menu_cliente_textview_valor_disponible))
					.setText(String.format("%s", currencyFormatter.format(ValorDisponible)));

		} catch ( Exception e ) {
			ExcepcionController.CrearLog(this, e);
			Popups.getDialogPersonalizado(this, "Error", e.getMessage()).show();
			Log.e("Error", "Error cargando los datos del tercero - " + e.getMessage());
		}
	}

	/**
	 * Called by the delayed runnable in onResume and after a sync. It builds a row adapter that
	 * also receives the vinculados and transactions lists, and registers this activity as its
	 * delegate so row clicks come back to onClickedLong and onClickedObject.
	 */
	public void CargarDocumentosTercero() {
		try {
			documentos = DocumentoController.ObtenerPorTercero(this, tercero.NumeroIdentificacion);

			DocumentoTerceroAdapter adapter = new DocumentoTerceroAdapter(this,
					R.layout.layout_list_item_documentos_tercero, documentos, tercero, vinculados, transacciones);

			adapter.setDelegate(this);

			// With no documents the list keeps whatever adapter it had before, and only the empty
			// text changes to R.string.empty.
			if ( documentos.size() > 0 ) {
				adapter.notifyDataSetChanged();
				mListView.setAdapter(adapter);
				mListView.setEmptyView(findViewById(R.id.lista_empty));
				adapter.notifyDataSetChanged();
			} else {
				mTextEmpty.setText(R.string.empty);
			}
		} catch ( Exception e ) {
			ExcepcionController.CrearLog(this, e);
			e.printStackTrace();
		}
	}

	/**
	 * A document whose Error code reports an error shows its log instead of opening; a document
	 * that has an Error whose code is not an error does nothing; a document with no Error opens as
	 * on a normal tap.
	 */
	@Override
	public void onClickedLong(Integer position, Documento documento) {
		if (documento.Error != null){
			if (documento.Error.Codigo.esError()){
				Popups.getDialogPersonalizado(this, "Documento Log", documento.Error.toView()).show();
			}
		} else {
			CargarDocumentoSeleccionado(documento);
		}
	}

	@Override
	public void onClickedObject(Documento obj) {
		CargarDocumentoSeleccionado(obj);
	}

	/**
	 * Branches on the stored state: pending documents open for editing; finished, unsynced
	 * documents are switched back to pending and then opened; finished, synced ones open with a
	 * "Ver" toast; cancelled ones only show a toast; any other state does nothing.
	 */
	private void CargarDocumentoSeleccionado(Documento documento) {
		try {
			// The warehouse is looked up from the document's own Bodega, and its Codigo is passed
			// on as "BodegaId"; if the lookup yields null, reading Codigo throws and the catch
			// only logs it.
			Bodega bodega = BodegaController.Obtener(this, documento.Bodega);
			TransaccionController.Obtener(this, documento.Transaccion, usuario.CodigoEmpresa);

			if ( documento.Estado == EstadoDocumento.Pendiente.getId() ) {
				Toast.makeText(this, "Editar documento " + documento.Transaccion + " # " + documento.Numero, Toast.LENGTH_LONG).show();

				Intent intent = new Intent().setClass(MenuClienteActivity.this, GestionDocumentoFinalizarActivity.class);
				intent.putExtra("TerceroId", mIdTercero);
				intent.putExtra("TerceroVinculadoId", mIdTerceroVinculado);
				intent.putExtra("DocumentoId", documento.id);
				intent.putExtra("BodegaId", bodega.Codigo);
				// CLEAR_TOP closes the activities above an existing
				// GestionDocumentoFinalizarActivity in the task, so repeated opens do not pile up
				// copies.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

			} else if ( documento.Estado == EstadoDocumento.Finalizado.getId() ) {
				if ( documento.Sincronizado == 0 ) {
					Toast.makeText(this, "Editar documento " + documento.Transaccion + " # " + documento.Numero, Toast.LENGTH_LONG).show();

					// The state is changed in storage before navigating, so the next screen loads
					// the document as pending; the in-memory documento keeps its old Estado.
					DocumentoController.ActualizarEstado(this, documento.id, EstadoDocumento.Pendiente);
				} else {
					Toast.makeText(this, "Ver documento " + EstadoDocumento.toString(documento.Estado) + " " + documento.Transaccion + " # " + documento.Numero + ", ya sincronizado.", Toast.LENGTH_LONG).show();
				}

				Intent intent = new Intent().setClass(MenuClienteActivity.this, GestionDocumentoFinalizarActivity.class);
				intent.putExtra("TerceroId", mIdTercero);
				intent.putExtra("TerceroVinculadoId", mIdTerceroVinculado);
				intent.putExtra("DocumentoId", documento.id);
				intent.putExtra("BodegaId", bodega.Codigo);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

			} else if ( documento.Estado == EstadoDocumento.Anulado.getId() ) {
				Toast.makeText(this, "Documento Anulado " + documento.Transaccion + " # " + documento.Numero, Toast.LENGTH_LONG).show();

			}

		} catch ( Exception e ) {
			ExcepcionController.CrearLog(this, e);
			e.printStackTrace();
		}
	}

	/**
	 * Opens only when ValidarFechaDispositivo accepts the device date.
	 */
	private void VerCartera() {
		if ( ValidarFechaDispositivo() ) {
			Intent i = new Intent().setClass(MenuClienteActivity.this, CarteraTerceroActivity.class);
			i.putExtra("TerceroId", mIdTercero);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
	}

	/**
	 * Also needs an internet connection; when no vinculado is chosen, "*" is sent as the vinculado
	 * code.
	 */
	private void VerPedidosPendientes() {
		if ( ValidarFechaDispositivo() ) {
			if ( Conexion.poseeInternet(this, true, "Informe Pedidos Pendientes") ) {
				Intent i = new Intent().setClass(MenuClienteActivity.this, PedidosPendientesTerceroActivity.class);
				i.putExtra("TerceroId", mIdTercero);
				i.putExtra("TerceroVinculadoCod", terceroVinculado!=null? terceroVinculado.Codigo: "*");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			}
		}
	}

	/**
	 * Unlike the cartera and pending-order actions, this one skips the device date check and only
	 * forwards the customer and vinculado ids.
	 */
	private void SeleccionarBodega() {
		Intent i = new Intent().setClass(MenuClienteActivity.this, ListarBodegasActivity.class);
		i.putExtra("TerceroId", mIdTercero);
		i.putExtra("TerceroVinculadoId", mIdTerceroVinculado);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}

	/**
	 * After the connection check, uploads the current documentos list on a worker thread and
	 * handles the result on the UI thread. A non-empty result shows the count and reloads the
	 * list; a null result shows the upload's stored exception message, or a generic sync error
	 * when there is none; an empty non-null result only closes the progress dialog.
	 */
	private void SincronizarDocumentos() {
		try {
			if ( Conexion.ValidarConexion(this, "", true, "Sincronización de documentos") ) {
				if ( documentos != null && documentos.size() > 0 ) {
					Toast.makeText(this, "Sincronizando documentos del tercero.", Toast.LENGTH_LONG).show();

					try {
						mProgressMessage.progressDialogLoadingShow(this,
								getString(R.string.ws_action_loading),
								getString(R.string.info));

						// A separate thread is used because get() blocks until the upload task
						// finishes, and blocking the main thread would freeze the screen.
						new Thread() {
							@Override
							public void run() {
								List<Documento> receivedJSONObject = null;

								DocumentoController.DocumentosUpload upload = new DocumentoController.DocumentosUpload();
								upload.context = MenuClienteActivity.this;
								// The field's list itself is handed to the upload, not a copy.
								upload.lista_documentos = documentos;

								try {
									receivedJSONObject = upload.execute().get();
								} catch ( InterruptedException e ) {
									mProgressMessage.progressDialogClose();
									e.printStackTrace();
								} catch ( ExecutionException e ) {
									mProgressMessage.progressDialogClose();
									e.printStackTrace();
								} catch ( Exception e ) {
									ExcepcionController.CrearLog(MenuClienteActivity.this, e);
									mProgressMessage.progressDialogClose();
									e.printStackTrace();
								}

								// A final copy is needed so the anonymous Runnable can read the
								// result.
								final List<Documento> finalReceivedJSONObject = receivedJSONObject;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (finalReceivedJSONObject != null) {
											if (finalReceivedJSONObject.size() > 0) {
												try {
													Toast.makeText(MenuClienteActivity.this, "Se han sincronizado " + finalReceivedJSONObject.size() + " documentos.", Toast.LENGTH_SHORT).show();
													CargarDocumentosTercero();
													getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
													mProgressMessage.progressDialogClose();
												} catch ( Exception e ) {
													ExcepcionController.CrearLog(MenuClienteActivity.this, e);
													e.printStackTrace();
												}
											}
										} else {
											// The error is read from a static field of
											// DocumentosUpload, not from this upload instance.
											if ( DocumentoController.DocumentosUpload.exception != null ) {
												mProgressMessage.progressDialogClose();
												Popups.getDialogPersonalizado(MenuClienteActivity.this, getResources().getString(R.string.error_sync_documentos),
														DocumentoController.DocumentosUpload.exception.getMessage()).show();
											} else {
												mProgressMessage.progressDialogClose();
												Popups.getDialogPersonalizado(MenuClienteActivity.this, getResources().getString(R.string.error_sync_documentos),
														getResources().getString(R.string.error_sync_documentos)).show();
											}
										}

										// Closes the progress dialog on every path, including the
										// empty-result case that no branch above handles.
										mProgressMessage.progressDialogClose();
									}
								});

							}
						}.start();

					} catch ( Exception e ) {
						ExcepcionController.CrearLog(this, e);
						mProgressMessage.progressDialogClose();
					}
				} else {
					// A null tercero makes this line throw; the outer catch then shows its message
					// in an "Alerta" dialog.
					Popups.getDialogPersonalizado(this, "Sincronización", "No se encontraron documentos para " + tercero.Nombre).show();
				}
			}
		} catch ( Exception e ) {
			ExcepcionController.CrearLog(this, e);
			mProgressMessage.progressDialogClose();
			Popups.getDialogPersonalizado(this, "Alerta", e.getMessage()).show();
		}
	}

	/**
	 * Each selector label builds a fresh dialog and drop adapter, with this activity as delegate,
	 * and scrolls to the current choice before showing it.
	 */
	@Override
	public void onClick(View v) {
		switch ( v.getId() ){
			case R.id.menu_cliente_bodegas:
				getCustomDialogCreate(R.layout.dialog_spinner_long);

				BodegasDropAdapter bodegasAdapter = new BodegasDropAdapter(this, R.layout.layout_list_items, bodegas);
				bodegasAdapter.setDelegate(this);
				bodegasAdapter.notifyDataSetChanged();
				bodegasAdapter.notifyDataSetChanged();

				int posicionBodega = 0;
				// The last row whose id equals mBodegaSeleccionada wins; for example a warehouse
				// with id 7 at row 3 opens the list at row 3, and no match keeps row 0.
				for (int p = 0; p < bodegasAdapter.getCount(); p++)
					if (bodegasAdapter.getItem(p).id == mBodegaSeleccionada) posicionBodega = p;
				getCustomDialogConfiguration(getResources().getString(R.string.bodega), bodegasAdapter, posicionBodega);
				mCustomDialog.show();
				break;
			case R.id.menu_cliente_transacciones:
				getCustomDialogCreate(R.layout.dialog_spinner_long);

				TransaccionesDropAdapter transaccionesAdapter = new TransaccionesDropAdapter(this, R.layout.layout_list_items, transacciones);
				transaccionesAdapter.setDelegate(this);
				transaccionesAdapter.notifyDataSetChanged();
				transaccionesAdapter.notifyDataSetChanged();

				int posicionTransaccion = 0;
				for (int p = 0; p < transaccionesAdapter.getCount(); p++)
					if (transaccionesAdapter.getItem(p).Codigo.equals(mCodigoTransaccion)) posicionTransaccion = p;
				getCustomDialogConfiguration(getResources().getString(R.string.transacciones), transaccionesAdapter, posicionTransaccion);
				mCustomDialog.show();
				break;
			case R.id.menu_tercero_vinculados:
				try {
					getCustomDialogCreate(R.layout.dialog_spinner_long);

					TercerosVinculadosDropAdapter tercerosVinculadosAdapter = new TercerosVinculadosDropAdapter(this, R.layout.layout_list_items, vinculados);
					tercerosVinculadosAdapter.setDelegate(this);
					tercerosVinculadosAdapter.notifyDataSetChanged();
					tercerosVinculadosAdapter.notifyDataSetChanged();

					// indexOf returns -1 when no vinculado is chosen or it is not in the list, and
					// Math.max turns that into row 0.
					getCustomDialogConfiguration(getResources().getString(R.string.vinculados), tercerosVinculadosAdapter, Math.max(0, vinculados.indexOf(terceroVinculado)));
					mCustomDialog.show();
				} catch ( Exception e ) {
					ExcepcionController.CrearLog(this, e);
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Replaces the previous dialog reference each time and must run before
	 * getCustomDialogConfiguration, which looks up its views inside mCustomDialog; with
	 * setCancelable(true) the back key closes it.
	 */
	private void getCustomDialogCreate(int customLayout) {
		mCustomDialog = new Dialog(this);
		mCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCustomDialog.setCancelable(true);
		mCustomDialog.setContentView(customLayout);
	}

	/**
	 * A null title makes the header INVISIBLE, so it still keeps its space in the layout;
	 * setSelection scrolls the list to the preselected row.
	 */
	private void getCustomDialogConfiguration(String titulo, ArrayAdapter adapter, int position) {
		TextView dialogTitle = (TextView) mCustomDialog.findViewById(R.id.dialog_textview_title);
		dialogTitle.setTypeface(mFontOpenBold);
		if ( titulo != null ) {
			dialogTitle.setText(titulo);
		} else {
			dialogTitle.setVisibility(View.INVISIBLE);
		}

		ListView dialogListView = (ListView) mCustomDialog.findViewById(R.id.dialog_listview_body);
		dialogListView.setAdapter(adapter);
		dialogListView.setSelection(position);

		TextView cancelarDialog = (TextView) mCustomDialog.findViewById(R.id.dialog_textview_cancelar);
		cancelarDialog.setTypeface(mFontOpenRegular);
		// Cancel and close both just close the dialog, so the current selection is left unchanged.
		cancelarDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.cancel();
				mCustomDialog.dismiss();
			}
		});

		TextView cerrarDialog = (TextView) mCustomDialog.findViewById(R.id.dialog_textview_close);
		cerrarDialog.setTypeface(mFontOpenBold);
		cerrarDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.cancel();
				mCustomDialog.dismiss();
			}
		});
	}

	/**
	 * The entity string from the drop adapters chooses the branch: "TerceroVinculado", "Bodega" or
	 * "Transaccion"; the dialog is closed first, and any other string only closes it.
	 */
	@Override
	public void onEntityClickedObject(String entity, Object obj) {
		mCustomDialog.cancel();
		mCustomDialog.dismiss();

		if ( entity.equals("TerceroVinculado") ) {
			try {
				TerceroVinculado selected = (TerceroVinculado) obj;
				if ( selected != null ) {
					mIdTerceroVinculado = selected.id;
					listaVinculados.setText(String.format("%s - %s", selected.Codigo, selected.Nombre));
					terceroVinculado = selected;
				}
			} catch ( Exception e ) {
				ExcepcionController.CrearLog(this, e);
				e.printStackTrace();
			}
		} else if (entity.equals("Bodega")){
			// Reset first so that a null pick leaves no warehouse id stored.
			mBodegaSeleccionada = 0;
			try {
				bodega_seleccionada = (Bodega)obj;
				if (bodega_seleccionada != null) {
					mBodegaSeleccionada = bodega_seleccionada.id;
					listaBodegas.setText(String.format("%s - %s", bodega_seleccionada.Codigo, bodega_seleccionada.Descripcion));
				}
			} catch (Exception e) {
				ExcepcionController.CrearLog(this, e);
				e.printStackTrace();
			}
		}
		else if ( entity.equals("Transaccion") ) {
			if ( terceroVinculado != null ) {
				if ( bodega_seleccionada != null ) {
					if ( ValidarFechaDispositivo() ) {
						Transaccion transaccionSeleccionada = (Transaccion) obj;

						TransaccionOpcionExtra selected = TransaccionController.Obtener(this, transaccionSeleccionada.Codigo);
						// Estado 1: transacción activa
						if ( selected != null && selected.Estado == 1 && selected.Ingresar && selected.Editar ) {
							if ( listaTransacciones != null ) {
								mTransaccionSeleccionada = selected.id;
								mCodigoTransaccion = transaccionSeleccionada.Codigo;
								listaTransacciones.setText(selected.toStringCodigoNombre());

								// Only type 1 creates or opens a document; types 2 and 3 show "En
								// desarrollo", and other values are only logged.
								switch ( selected.Tipo ) {
									case 1:
										Documento encontrado = null;
										boolean crearDocumento = true;
										try {
											// This local list shadows the field documentos, so the
											// list on screen is not affected by this lookup.
											List<Documento> documentos = DocumentoController.Obtener(this, selected.Codigo, tercero.NumeroIdentificacion);

											// Reuses the first pending document for the same
											// transaction and vinculado, so picking the same
											// transaction again does not create a duplicate.
											for ( Documento d : documentos ) {
												if ( EstadoDocumento.Pendiente.getId() == d.Estado
														&& d.Transaccion.equals(selected.Codigo)
														&& terceroVinculado.Codigo.equals(d.Vinculado) ) {
													encontrado = d;
													crearDocumento = false;
													break;
												}
											}

											// If CrearDocumento returns null, reading
											// encontrado.id throws and the user sees the
											// "Problema" dialog.
											if ( crearDocumento ) {
												encontrado = DocumentoController.CrearDocumento(this, tercero, terceroVinculado, transaccionSeleccionada, selected, bodega_seleccionada);
											}

											Intent i = new Intent().setClass(MenuClienteActivity.this, GestionDocumentoFinalizarActivity.class);
											i.putExtra("TerceroId", mIdTercero);
											i.putExtra("TerceroVinculadoId", mIdTerceroVinculado);
											i.putExtra("DocumentoId", encontrado.id);
											i.putExtra("BodegaId", bodega_seleccionada.Codigo);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
											overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
										} catch ( Exception e ) {
											ExcepcionController.CrearLog(this, e);
											Popups.getDialogPersonalizado(this, "Problema", "Se ha presentado un problema en la creación del Documento").show();
										}
										break;
									case 2:
										Toast.makeText(this, "En desarrollo", Toast.LENGTH_SHORT).show();
										break;
									case 3:
										Toast.makeText(this, "En desarrollo", Toast.LENGTH_SHORT).show();
										break;
									default:
										Log.v("Default", "Opción Incorrecta");
										break;
								}
							}
						} else {
							Popups.getDialogPersonalizado(this, getResources().getString(R.string.transacciones), getResources().getString(R.string.transacciones_permiso_invalido)).show();
						}
					}
				} else {
					Popups.getDialogPersonalizado(this, getResources().getString(R.string.title_activity_menu_cliente), getResources().getString(R.string.empty_bodega)).show();
				}
			} else {
				Popups.getDialogPersonalizado(this, getResources().getString(R.string.title_activity_menu_cliente), getResources().getString(R.string.empty_vinculado)).show();
			}
		}
	}

	/**
	 * Installs the toolbar as the action bar with the app name as title and this screen's name as
	 * subtitle.
	 */
	private void getActionBarConfiguration() {
		/**
		 * Obtener el toolbar para configurarlo
		 */
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		/**
		 * Enable the toolbar instead the original action bar
		 */
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		/**
		 * Establecer el título del action bar
		 */
		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

		/**
		 * Establecer el subtítulo del Action Bar
		 */
		getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_menu_cliente));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The titles from the menu resource are overwritten with values from the string resources.
		getMenuInflater().inflate(R.menu.menu_gestion_cliente, menu);

		menu.findItem(R.id.ver_cartera).setTitle(getResources().getString(R.string.ver_cartera));
		menu.findItem(R.id.ver_pedidos_pendientes).setTitle(getResources().getString(R.string.title_pedidos_pendientes));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch ( item.getItemId() ) {
			case R.id.ver_cartera:
				VerCartera();
				return true;
			case R.id.ver_pedidos_pendientes:
				VerPedidosPendientes();
				return true;
			// This goes through the onBackPressed override, which opens the customer list.
			case R.id.back_settings:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Only appends, so each title must stay at the same index as its icon; "FOOTER" pairs with the
	 * logo icon.
	 */
	private void getItemsDrawerLayoutMenu() {

		TITLES.add("Ver Cartera");
		TITLES.add("Pedidos Pendientes");
		TITLES.add("Seleccionar Bodega");
		TITLES.add("Sincronizar Documentos");
		TITLES.add("Consultar Producto");
		TITLES.add("Atrás");
		TITLES.add("FOOTER");

		ICONS.add(R.drawable.ic_titulo_cartera);
		ICONS.add(R.drawable.ic_menu_documentos);
		ICONS.add(R.drawable.ic_bodega);
		ICONS.add(R.drawable.ic_menu_sync_enviar);
		ICONS.add(R.drawable.ic_menu_productos);
		ICONS.add(R.drawable.ic_menu_atras);
		ICONS.add(R.drawable.logo_empresa_hgi_azul);

	}

	/**
	 * Builds the drawer header texts from empresa and usuario, sets up the RecyclerView adapter
	 * and its tap handler, and links the drawer to the toolbar toggle.
	 */
	private void getDrawerLayoutConfiguration() {

		/** Creating the NAME_TEXT, NIT_TEXT, ENTERPRISE_TEXT and COMPANY_TEXT Strings*/
		NIT_TEXT = String.format("%s %s", getResources().getString(R.string.label_nit_empresa), this.empresa.Nit);
		ENTERPRISE_TEXT = this.empresa.Nombre;
		NAME_TEXT = this.usuario.Nombre;
		COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version));

        /** Creating an instance of MyAdapter for the RecyclerView**/
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mRecyclerView.setHasFixedSize(true);
		MyAdapter mAdapter = new MyAdapter(this, TITLES, ICONS, NAME_TEXT, ENTERPRISE_IMAGE, NIT_TEXT, ENTERPRISE_TEXT, FOOTER_IMAGE, COMPANY_TEXT);
		mRecyclerView.setAdapter(mAdapter);

		// onSingleTapUp is the only callback that returns true, so the intercept below reacts only
		// to the finger-up of a tap and lets scrolls and drags pass.
		final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

			@Override public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}

		});

		if (mDrawerTouchListener != null)
			mRecyclerView.removeOnItemTouchListener(mDrawerTouchListener);
		mRecyclerView.addOnItemTouchListener(mDrawerTouchListener = new RecyclerView.OnItemTouchListener() {
			@Override public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
				View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

				// Adapter positions 1 to 6 match TITLES entries 0 to 5; taps on any other
				// position, such as 0 or the footer, are consumed with no action.
				if ( child != null && mGestureDetector.onTouchEvent(motionEvent) ) {
					int position = recyclerView.getChildAdapterPosition(child);

					Intent i;
					switch ( position ) {
						case 1:
                            Drawer.closeDrawers();
                            VerCartera();
							break;
						case 2:
                            Drawer.closeDrawers();
							VerPedidosPendientes();
							return true;
						case 3:
							Drawer.closeDrawers();
							SeleccionarBodega();
							return true;
						case 4:
                            Drawer.closeDrawers();
							SincronizarDocumentos();
							break;
						case 5:
                            Drawer.closeDrawers();
							i = new Intent().setClass(MenuClienteActivity.this, BuscarProductoActivity.class);
							i.putExtra("DocumentoId", 0);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
							break;
						// Goes back without closing the drawer first, unlike the other entries.
						case 6:
							onBackPressed();
							return true;
					}

					return true;
				}

				return false;
			}

			@Override public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
			}

			@Override public void onRequestDisallowInterceptTouchEvent(boolean b) {
			}
		});

		/** Creating a LayoutManager for the Recyclerview not to be a ListView nor GridView **/
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		/** Assigning the 'Drawer' variable to the Drawer Layout Defined in Activity Layout**/
		Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

		/** Setting the ActionBar to the DrawerToggle **/
		mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, mToolbar, R.string.drawer_open, R.string.drawer_close) {

			@Override public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

		};

		/**Setting the DrawerToggle**/
		Drawer.setDrawerListener(mDrawerToggle);

		/**Calling sync state is necessary or else your hamburger icon wont show up**/
		mDrawerToggle.syncState();

	}

	/**
	 * Does not call super; it starts the customer list with CLEAR_TOP, which closes this activity
	 * only when a ListarClientesActivity is already below it in the task.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent().setClass(MenuClienteActivity.this, ListarClientesActivity.class);
		i.putExtra("TerceroId", mIdTercero);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}
}
