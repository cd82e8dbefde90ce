/*
 * Shows one stored sales document with its header, line items and totals. It lets the user edit a
 * few header fields, apply a document-wide discount, add, edit or delete items, finalize,
 * synchronize, delete, email, or print the document on a Bluetooth receipt printer. onCreate loads
 * the document and its related records into documentoActual. Each onResume then reloads company
 * and user, rebuilds the drawer, fills the header (CargarDatosGenerales), rebuilds the item views
 * and totals (CargarListaDetalles) and connects to the printer (CargarConfiguracion). Most actions
 * first check that Sincronizado is 0, ask for confirmation through a Yes/No dialog whose Runnable
 * does the work, and save the screen fields through ActualizarDocumento.
 */
package co.com.calnonia.hginetmovil.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.IListAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.controllers.BodegaController;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.DocumentoDetalleController;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.ParametrosMovilController;
import co.com.calnonia.hginetmovil.controllers.ProductoSaldosController;
import co.com.calnonia.hginetmovil.controllers.ProductosController;
import co.com.calnonia.hginetmovil.controllers.TerceroController;
import co.com.calnonia.hginetmovil.controllers.TerceroTiposController;
import co.com.calnonia.hginetmovil.controllers.TerceroVinculadoController;
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.DatePickerFragment;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.helpers.TextHelper;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoActual;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;
import co.com.calnonia.hginetmovil.model.ParametrosMovil;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;
import co.com.calnonia.hginetmovil.print.Command;
import co.com.calnonia.hginetmovil.print.PrinterCommand;

import com.squareup.picasso.Picasso;
import co.com.calnonia.hginetmovil.resources.BluetoothData;
import com.zj.btsdk.BluetoothService;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The IListAdapter callbacks at the end are empty; taps on item rows are wired directly on the
 * inflated views in CargarListaDetalles. onClick dispatches clicks that reach this activity by
 * view id.
 */
public class GestionDocumentoFinalizarActivity extends BaseActionBarActivity
		implements IListAdapter<DocumentoDetalle>, View.OnClickListener {

	/**
	 * Created in onStart, or in onActivityResult once the user agrees to turn Bluetooth on, and
	 * only when the company has a printer address. It stays null otherwise, and the Imprimir
	 * methods write every printer command through it.
	 */
	private BluetoothService mService = null;
	/**
	 * Kept so getDrawerLayoutConfiguration, which runs on every onResume, can remove the listener
	 * it added last time before adding a new one. Without this, each resume would stack one more
	 * listener and a single drawer tap would run its action several times.
	 */
	private RecyclerView.OnItemTouchListener mDrawerTouchListener;
	/**
	 * Assigned in CargarConfiguracion just before connecting. The handler reads its name for the
	 * "Conectado con" toast, because the device-name message itself carries no name that is used
	 * here.
	 */
	private BluetoothDevice dispositivo_seleccionado = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Built during field initialisation on the main thread, so the no-argument Handler is bound to
	 * the main looper and can show toasts directly. BluetoothService posts its connection events
	 * here, and each known message code becomes a short toast. Codes not listed are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BluetoothData.MESSAGE_STATE_CHANGE: // Cambio de estado de la conexion
				Log.i("Config_Activity", "MESSAGE_STATE_CHANGE: " + msg.arg1);
				// For a state-change message, arg1 carries the new BluetoothService state, and
				// each state gets its own toast text.
				switch (msg.arg1) {
				case BluetoothService.STATE_CONNECTED:
					Toast.makeText(GestionDocumentoFinalizarActivity.this, "Conectado", Toast.LENGTH_SHORT).show();
					break;
				case BluetoothService.STATE_CONNECTING:
					Toast.makeText(GestionDocumentoFinalizarActivity.this, "Conectando...", Toast.LENGTH_SHORT).show();
					break;
				case BluetoothService.STATE_LISTEN:
					Toast.makeText(GestionDocumentoFinalizarActivity.this, "Escuchando...", Toast.LENGTH_SHORT).show();
					break;
				case BluetoothService.STATE_NONE:
					Toast.makeText(GestionDocumentoFinalizarActivity.this, "No conectado", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case BluetoothData.MESSAGE_DEVICE_NAME: // Nombre del dispositivo conectado
				// Guarded because the device-name message may arrive when no device was chosen
				// through CargarConfiguracion, in which case no toast is shown.
				if (dispositivo_seleccionado != null) {
					Toast.makeText(getApplicationContext(),
							"Conectado con " + dispositivo_seleccionado.getName(), Toast.LENGTH_SHORT).show();
				}
				break;
			case BluetoothData.MESSAGE_TOAST: // Mensaje enviado por el servicio
				// The service puts the toast text into the message's Bundle under the
				// BluetoothData.TOAST key.
				Toast.makeText(getApplicationContext(), msg.getData().getString(BluetoothData.TOAST), Toast.LENGTH_SHORT)
						.show();
				break;
			case BluetoothData.MESSAGE_CONNECTION_LOST: // Conexion perdida
				Toast.makeText(getApplicationContext(), "Perdió conexión", Toast.LENGTH_SHORT).show();
				break;
			case BluetoothData.MESSAGE_UNABLE_CONNECT: // No fue posible conectar
				Toast.makeText(getApplicationContext(), "No se puede conectar el dispositivo", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	/**
	 * Shows "Cargando..." while data loads. CargarListaDetalles hides it when there are items, or
	 * shows the empty text when there are none.
	 */
	private TextView mTextEmpty;
	/**
	 * Displays Fecha plus Plazo days. ActualizarDocumento turns whatever date is in it back into
	 * Plazo.
	 */
	private EditText txtFechaVencimiento;
	/**
	 * mIdDocumento comes from the intent and is used to delete the document and open the size
	 * screen. mIdTercero starts from the intent but is replaced with the loaded tercero's id.
	 * mIdTipoTercero is set only from the loaded tipoTercero.
	 */
	private int mIdDocumento, mIdTercero, mIdTipoTercero;
	/**
	 * Starts as the "BodegaId" extra and is replaced by the loaded bodega's Codigo. It is passed
	 * on when adding products.
	 */
	private String mIdBodega;
	/**
	 * Loaded in CargarDatosGenerales. Its lot, size and colour flags decide whether lot-managed
	 * products are grouped into one card per lot and colour, and its descriptions label those
	 * cards.
	 */
	private ParametrosMovil parametrosMovil;
	/**
	 * The document's items as last read by CargarListaDetalles or SincronizarDocumento. They feed
	 * the empty checks, ActualizarTotales and the printed item list.
	 */
	private List<DocumentoDetalle> listaDetalles;

	/**
	 * Two try blocks separate concerns. A failure while loading the related records is only
	 * logged, so the screen still opens with whatever parts of documentoActual were set. Any other
	 * failure, such as a missing extra or a missing view, shows an error dialog. documentoActual,
	 * empresa, usuario and the drawer fields are inherited from BaseActionBarActivity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gestion_documento_finalizar);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		try {
			getActionBarConfiguration();
			// Fills TITLES and ICONS once, before onResume builds the drawer adapter from them.
			getItemsDrawerLayoutMenu();
			OcultarTeclado();
			// getExtras() returns null when the intent has no extras, which lands in the outer
			// catch. A missing key gives 0 for getInt and null for getString.
			mIdDocumento = getIntent().getExtras().getInt("DocumentoId");
			mIdTercero = getIntent().getExtras().getInt("TerceroId");
			mIdBodega = getIntent().getExtras().getString("BodegaId");
			mTextEmpty = (TextView) findViewById(R.id.lblview_empty);
			mTextEmpty.setText("Cargando...");
			txtFechaVencimiento = (EditText) findViewById(R.id.txtedit_fechaVenc);
			// Opens a DatePickerFragment that writes the chosen date back into this field by its
			// id. setValidarFecha(true) turns on the picker's own date check.
			txtFechaVencimiento.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DatePickerFragment newFragment = new DatePickerFragment();
					newFragment.setControlText(R.id.txtedit_fechaVenc);
					newFragment.setValidarFecha(true);

					newFragment.show(getSupportFragmentManager(), "datePicker");
				}
			});
			// Get local Bluetooth adapter
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// Order matters: the document must load first, because every later lookup uses its
			// keys. The tercero must load before vinculado and tipoTercero, which need tercero.id
			// and tercero.CodigoTipoTercero. The transaction is looked up by both its code and the
			// document's company.
			try {
				// Obtenemos los datos del documento actual
				documentoActual = new DocumentoActual();
				documentoActual.documento = DocumentoController.Obtener(this, mIdDocumento);
				documentoActual.tercero = TerceroController.Obtener(this, documentoActual.documento.Tercero);
				documentoActual.vinculado = TerceroVinculadoController.Obtener(this,
						documentoActual.documento.Vinculado, documentoActual.tercero.id);
				documentoActual.bodega = BodegaController.Obtener(this, documentoActual.documento.Bodega);
				documentoActual.tipoTercero = TerceroTiposController.Obtener(this,
						documentoActual.tercero.CodigoTipoTercero);
				documentoActual.transaccion = TransaccionController.Obtener(this,
						documentoActual.documento.Transaccion, documentoActual.documento.Empresa);

			} catch (Exception ex) {
				ExcepcionController.CrearLog(this, ex);
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			Popups.getDialogPersonalizado(this, "Error Cargando Actividad", ex.getMessage()).show();
			Log.e("Error", "Cargar Actividad - " + ex.getMessage());
			ExcepcionController.CrearLog(this, ex);
		}
	}

	/**
	 * If Bluetooth is off, this asks the system to enable it, and onActivityResult creates the
	 * service when the user agrees. If Bluetooth is on, the service is created once and reused on
	 * later starts thanks to the null check. empresa must already be set here, since this runs
	 * before onResume reloads it.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Determine if the device is configured with a printer, or disable features
		if (empresa.ImpresoraAddress != null && mBluetoothAdapter != null) {
			// Determine if Bluetooth is enabled
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, BluetoothData.REQUEST_ENABLE_BT);
			} else {
				if (mService == null)
					mService = new BluetoothService(this, mHandler);
			}
		}
	}

	/**
	 * Restarts the service's listening mode when it has dropped back to STATE_NONE. Order matters:
	 * empresa and usuario are loaded before the drawer, which reads empresa.Nit and
	 * usuario.Nombre. CargarDatosGenerales runs before CargarListaDetalles because it sets
	 * parametrosMovil, which decides how items are drawn.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
			if (empresa.ImpresoraAddress != null) {
				if (mService != null) {
					if (mService.getState() == BluetoothService.STATE_NONE) {
						mService.start();
					}
				}
			}

			// cargamos datos empresa
			if (empresa == null)
				empresa = EmpresaController.ObtenerActual(this, usuario);
			// cargamos datos usuario
			if (usuario == null)
				usuario = UsuarioController.ObtenerActual(this);
			// Keeps the empty and finalize checks from failing before the first detail load.
			if (listaDetalles == null)
				listaDetalles = new ArrayList<>();
			// Cargamos drawerlayout
			getDrawerLayoutConfiguration();
			mTextEmpty = (TextView) findViewById(R.id.lblview_empty);
			mTextEmpty.setText("Cargando...");
			CargarDatosGenerales();
			CargarListaDetalles();
			// Connects to the printer last, after the screen is filled, so a connection error
			// dialog does not block data loading.
			CargarConfiguracion();
		} catch (Exception e) {
			ExcepcionController.CrearLog(this, e);
			e.printStackTrace();
		}
	}

	/**
	 * Stops the Bluetooth service so its connection and threads are released when the activity is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop the Bluetooth services
		if (mService != null)
			mService.stop();
	}

	/**
	 * Fills the header controls and decides which ones can be edited. Fields start disabled and
	 * are enabled only for a Pendiente document, or for one whose Error code reports an error. If
	 * the tercero or its type is missing, the throws below jump to the catch, so bodega, due date
	 * and seller stay unfilled and an error dialog is shown.
	 */
	private void CargarDatosGenerales() {
		try {

			// Reloaded on every call, so configuration changes take effect the next time the
			// screen resumes.
			parametrosMovil = ParametrosMovilController.Obtener(this, usuario);
			if (documentoActual.documento != null) {
				TextView txtv_fecha_documento = (TextView) findViewById(R.id.lblview_fecha);
				txtv_fecha_documento.setText(
						ExtDateTime.ConvertirFechaFormato(documentoActual.documento.Fecha, FormatoFecha.Fecha));

				EditText ettArticulo = (EditText) findViewById(R.id.txtedit_terceroAux);
				ettArticulo.setText(documentoActual.documento.TerceroAuxiliar);
				ettArticulo.setEnabled(false);

				// Quotes are stripped from the stored observations before display because
				// ActualizarDocumento and AplicarDescuentoDocumento refuse text that contains ' or
				// ". For example, a stored value of 'urgente' is shown as urgente. The change
				// stays in memory until the next save.
				if (documentoActual.documento.Observaciones.toString().contains("'")
						|| documentoActual.documento.Observaciones.toString().contains("\""))
					documentoActual.documento.Observaciones = documentoActual.documento.Observaciones
							.replace("'", "").replace("\"", "");

				EditText ettObservacion = (EditText) findViewById(R.id.txtedit_observaciones);
				ettObservacion.setText(documentoActual.documento.Observaciones);
				ettObservacion.setEnabled(false);

				// The discount button is disabled by default. It is re-enabled below only in an
				// editable state whose transaction has CapturaPorDescuento.
				ImageView img_aplicar_descuento = (ImageView) findViewById(R.id.btn_aplicar_descuento);
				img_aplicar_descuento.setEnabled(false);

				// Datos transaccion
				TextView txtv_numero = (TextView) findViewById(R.id.lblview_numero);
				// String.format is static, so the call works on the label_numero_documento text
				// passed as its first argument. It fills that pattern with the transaction code
				// and the document number.
				txtv_numero.setText(getResources().getString(R.string.label_numero_documento).format(
						getResources().getString(R.string.label_numero_documento), documentoActual.transaccion.Codigo,
						String.valueOf(documentoActual.documento.Numero)).toString());
				TextView txtv_descripcion = (TextView) findViewById(R.id.lblview_nombre_transaccion);
				txtv_descripcion.setText(documentoActual.transaccion.Descripcion);

				// When TerceroRefCia is set, the auxiliary-party section stays visible and is
				// relabelled with NombreTerceroRef if that name is not blank. Otherwise the whole
				// section is hidden.
				if (documentoActual.transaccion.TerceroRefCia) {
					if (documentoActual.transaccion.NombreTerceroRef != null) {
						if (!documentoActual.transaccion.NombreTerceroRef.trim().isEmpty()) {
							TextView txvTerceroAux = (TextView) findViewById(R.id.lblView_tercero_aux);
							txvTerceroAux.setText(documentoActual.transaccion.NombreTerceroRef);
						}
					}
				} else {
					LinearLayout lytTerceroAux = (LinearLayout) findViewById(R.id.layout_tercero_auxiliar);
					lytTerceroAux.setVisibility(View.GONE);
				}
				// The discount row is hidden and disabled first, and shown again only in the
				// editable cases below. Its field still receives the stored
				// TmpPorcentajeDescuentoDetalle, so ActualizarDocumento can read it back.
				LinearLayout lytDescuento = (LinearLayout) findViewById(R.id.layout_txt_descuento);
				lytDescuento.setVisibility(View.GONE);
				EditText txtDescuento = (EditText) findViewById(R.id.txtedit_descuento);
				txtDescuento.setText(String.valueOf(documentoActual.documento.TmpPorcentajeDescuentoDetalle));
				txtDescuento.setEnabled(false);
				// Imagen estado
				ImageView imgv_estado = (ImageView) findViewById(R.id.image_view_estado);
				// The add-product button is made visible on every call, so it reappears after a
				// state change. Only a finalized and synchronized document hides it.
				ImageView img_agregarProd = (ImageView) findViewById(R.id.btn_agregar_producto);
				img_agregarProd.setVisibility(View.VISIBLE);
				// A finalized and synchronized document gets the done icon. A finalized one not
				// yet synchronized gets the orange icon. A pending one gets the pending icon and
				// editable fields. Other states keep every field disabled and leave the icon as it
				// is.
				if (documentoActual.documento.Estado == EstadoDocumento.Finalizado.getId()
						&& documentoActual.documento.Sincronizado == 1) {
					Picasso.with(this).load(R.drawable.ic_lista_realizado).into(imgv_estado);
					img_agregarProd.setVisibility(View.GONE);
				} else if (documentoActual.documento.Estado == EstadoDocumento.Finalizado.getId()
						&& documentoActual.documento.Sincronizado == 0) {
					Picasso.with(this).load(R.drawable.ic_lista_naranja).into(imgv_estado);
				}else if (documentoActual.documento.Estado == EstadoDocumento.Pendiente.getId()) {
					Picasso.with(this).load(R.drawable.ic_lista_pendiente).into(imgv_estado);
					ettObservacion.setEnabled(true);
					ettArticulo.setEnabled(true);
					if(documentoActual.transaccion.CapturaPorDescuento) {
					txtDescuento.setEnabled(true);
					img_aplicar_descuento.setEnabled(true);
					lytDescuento.setVisibility(View.VISIBLE);
					}
				}
				// Checked after the state, so an error icon replaces any state icon and re-enables
				// the fields even on a finalized document. The log dialog appears every time this
				// method runs, which includes each onResume.
				if (documentoActual.documento.Error != null)
					if (documentoActual.documento.Error.Codigo.esError()) {
						ettObservacion.setEnabled(true);
						ettArticulo.setEnabled(true);
						if(documentoActual.transaccion.CapturaPorDescuento) {
						txtDescuento.setEnabled(true);
						img_aplicar_descuento.setEnabled(true);
						lytDescuento.setVisibility(View.VISIBLE);
						}
						Picasso.with(this).load(R.drawable.ic_lista_error).into(imgv_estado);
						// Mostramos el mensaje en un dialogo.
						Popups.getDialogPersonalizado(this, "Documento Log", documentoActual.documento.Error.toView())
								.show();
					}

				if (documentoActual.tercero != null) {
					// The loaded tercero's id replaces the one from the intent. It is what the
					// edit screens and the client menu receive.
					mIdTercero = documentoActual.tercero.id;

					TextView txtv_nit_tercero = (TextView) findViewById(R.id.lblview_nombre_tercero);
					txtv_nit_tercero.setText(documentoActual.tercero.Nombre);

					TextView txtv_vinculado = (TextView) findViewById(R.id.lblview_nombre_vinculado);
					if (documentoActual.vinculado != null) {
						txtv_vinculado.setText(String.format("%s - %s", documentoActual.vinculado.Codigo,
								documentoActual.vinculado.Nombre));

					}
				} else
					throw new Exception(
							"No se encontró el tercero con número de identificación " + documentoActual.documento.Tercero);
				// tipoTercero was looked up from tercero.CodigoTipoTercero in onCreate. Without it
				// the header fill stops here, because mIdTipoTercero is needed to open the size
				// screen.
				if (documentoActual.tipoTercero != null)
					mIdTipoTercero = documentoActual.tipoTercero.id;
				else
					throw new Exception("No se encontró el tipo de tercero " + documentoActual.tercero.CodigoTipoTercero);

				if (documentoActual.bodega != null) {
					mIdBodega = documentoActual.bodega.Codigo;
					TextView txtv_bodega = (TextView) findViewById(R.id.lblview_bodega);
					txtv_bodega.setText(String.format("Bodega: %s", documentoActual.bodega.Descripcion));
				}

				// The due date is Fecha plus Plazo days, and Calendar carries over months and
				// years. With Plazo 30 it shows the day thirty days after Fecha; with Plazo 0 it
				// shows Fecha itself.
				Calendar c = Calendar.getInstance();
				c.setTime(documentoActual.documento.Fecha);
				c.add(Calendar.DATE, documentoActual.documento.Plazo);
				txtFechaVencimiento.setText(String.valueOf(ExtDateTime.ConvertirFechaFormato(c.getTime(), FormatoFecha.Fecha)));
				// The field is always filled but its row is hidden unless the transaction's
				// PlazoDocumento equals 1.
				if (documentoActual.transaccion.PlazoDocumento != 1) {
					LinearLayout lytFechaVencimiento = (LinearLayout) findViewById(R.id.layout_fecha_vencimiento);
					lytFechaVencimiento.setVisibility(View.GONE);
				}

				// Validamos si es vendedor por usuario (Se tiene en cuenta el codigo vendedor del
				// usuario una vez logueado)
				// o por tercero (Se tiene en cuenta el codigo vendedor asociado al tercero al que se le
				// realiza el documento)
				EditText etCodVendedor = (EditText) findViewById(R.id.txtedit_cod_vendedor);
				// When the seller is not tied to the user, the field is editable and prefilled
				// with the document's stored seller, falling back to the tercero's default only
				// when that is null; an empty stored string stays empty. When it is tied to the
				// user, the field is locked to the logged-in user's code. ActualizarDocumento
				// saves whatever the field holds.
				if (documentoActual.transaccion.DocVendedorUsuario == false) {
					etCodVendedor.setEnabled(true);
					if (documentoActual.documento.Vendedor == null)
						etCodVendedor.setText(documentoActual.tercero.CodigoVendedor);
					else
						etCodVendedor.setText(documentoActual.documento.Vendedor);
				} else {
					etCodVendedor.setEnabled(false);
					etCodVendedor.setText(usuario.CodigoVendedor);
				}
			}

		} catch (Exception e) {
			// This also catches the not-found exceptions thrown above, so their messages reach the
			// user in the error dialog.
			ExcepcionController.CrearLog(this, e);
			e.printStackTrace();
			Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Error al cargar",
					e.getMessage()).show();
		}
	}

	/**
	 * Reads the items and the stored document totals again and clears the item container and total
	 * labels. It then adds one view per item, or one per lot and colour group, and, while the
	 * document is unsynchronized, wires tap-to-edit and long-press-to-delete. It runs on resume
	 * and after a delete or a discount.
	 */
	public void CargarListaDetalles() {
		try {

			listaDetalles = DocumentoDetalleController.ObtenerDetalles(this, documentoActual.documento.id, true);
			// Reiniciamos el layout donde cargamos los items
			LinearLayout layout = (LinearLayout) findViewById(R.id.productos_layout);
			// Needed because this method runs many times; without it every refresh would append a
			// second copy of each row.
			layout.removeAllViews();
			TextView txtv_valor = (TextView) findViewById(R.id.lblview_valor);
			// The totals are reset to "0" first, so if the document reload below returns null the
			// labels do not keep stale values.
			txtv_valor.setText("0");
			TextView txtv_total = (TextView) findViewById(R.id.lblview_total);
			txtv_total.setText("0");
			TextView txtv_vlrsubtotal = (TextView) findViewById(R.id.lblview_vlrSubtotal);
			txtv_vlrsubtotal.setText("0");
			TextView txtv_vlrdcto = (TextView) findViewById(R.id.lblview_vlrDescuento);
			txtv_vlrdcto.setText("0");
			TextView txtv_vlriva = (TextView) findViewById(R.id.lblview_vlrIva);
			txtv_vlriva.setText("0");

			// Cargamos el documento con los totales calculados con los productos
			documentoActual.documento = DocumentoController.Obtener(this, documentoActual.documento.id);

			if (documentoActual.documento != null) {
				Double value = new Double(documentoActual.documento.Valor);
				// This sets the inherited currencyFormatter to whole units, so later uses such as
				// unit prices in the rows also drop decimals. A value of 1234.6 prints as 1235 in
				// the formatter's locale style.
				currencyFormatter.setMaximumFractionDigits(0);
				txtv_valor.setText(String.format("%s", currencyFormatter.format(value)));

				value = new Double(documentoActual.documento.Total);
				currencyFormatter.setMaximumFractionDigits(0);
				txtv_total.setText(String.format("%s", currencyFormatter.format(value)));

				value = new Double(documentoActual.documento.Subtotal);
				currencyFormatter.setMaximumFractionDigits(0);
				txtv_vlrsubtotal.setText(String.format("%s", currencyFormatter.format(value)));

				value = new Double(documentoActual.documento.DescuentoTotalDocumento);
				currencyFormatter.setMaximumFractionDigits(0);
				txtv_vlrdcto.setText(String.format("%s", currencyFormatter.format(value)));

				value = new Double(documentoActual.documento.Iva);
				currencyFormatter.setMaximumFractionDigits(0);
				txtv_vlriva.setText(String.format("%s", currencyFormatter.format(value)));
			}

			if (listaDetalles.size() > 0) {
				// Modificamos el contador de items del documento
				TextView txtv_contador = (TextView) findViewById(R.id.finalizardocumento_textview_contador);
				txtv_contador.setText(String.format("(%s items)", listaDetalles.size()));

				mTextEmpty.setText("");
				mTextEmpty.setVisibility(View.GONE);

				// Holds "product|lot|colour" keys already drawn. For grouped lot products only the
				// first detail of each key builds a card, because CargarItemDetalleTalla draws
				// every size of that group inside it. With three details P/L1/C in sizes S, M and
				// L, the key "P|L1|C" is added once and one card lists all three sizes; the other
				// two details leave itemLayout null and add nothing.
				List<String> lista_productos_lote_cargados = new ArrayList<>();

				for (final DocumentoDetalle detalle : listaDetalles) {
					View itemLayout = null;
					boolean aplicarSetOnClick = false;

					// obtenemos producto
					final Producto producto = ProductosController.Obtener(this, detalle.Producto);

					if (detalle.ProductoNombre == null)
						detalle.ProductoNombre = producto.Descripcion;

					// Grouping applies only when parameters exist, the product manages lots, and
					// at least one of the lot, size or colour flags is on. Every other case gets a
					// plain single-item row.
					if (parametrosMovil != null && producto.ManejaLote == 1) {
						if (parametrosMovil.LoteSaldo || parametrosMovil.TallaSaldo || parametrosMovil.ColorSaldo) {
							// Buscamos si el lote ya esta agregado.
							String lote_rollo = String.format("%s|%s|%s", producto.Codigo, detalle.Lote, detalle.Color);
							aplicarSetOnClick = true;
							if (!lista_productos_lote_cargados.contains(lote_rollo)) {
								lista_productos_lote_cargados.add(lote_rollo);
								itemLayout = CargarItemDetalleTalla(detalle);
							}
						} else {
							itemLayout = CargarItemDetalle(detalle);
							aplicarSetOnClick = true;
						}
					} else {
						itemLayout = CargarItemDetalle(detalle);
						aplicarSetOnClick = true;
					}

					// itemLayout is null for duplicate group members, and also when
					// CargarItemDetalleTalla caught an error; either way the row is skipped.
					if (aplicarSetOnClick && itemLayout != null) {

						// Aplicamos la accion al dar click para editar el item.
						if (documentoActual.documento.Sincronizado == 0) { // No esta sincronizado
							itemLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Runnable runnable = new Runnable() {
										@Override
										public void run() {
											// The edit target follows the same rule used for
											// drawing. A grouped lot product opens the size screen
											// for its whole product, lot and colour group with
											// EditarProductoLote set. Anything else opens
											// GestionDocumentoActivity for this single detail id.
											if (parametrosMovil != null && producto.ManejaLote == 1) {
												if (parametrosMovil.LoteSaldo || parametrosMovil.TallaSaldo
														|| parametrosMovil.ColorSaldo) {
													Intent i = new Intent()
															.setClass(GestionDocumentoFinalizarActivity.this,
																	GestionDocumentoProductosTallaActivity.class);
													i.putExtra("TerceroId", mIdTercero);
													i.putExtra("TipoTerceroId", mIdTipoTercero);
													i.putExtra("DocumentoId", mIdDocumento);
													i.putExtra("ProductoId", producto.id);
													i.putExtra("ProductoCod", producto.Codigo);
													i.putExtra("LoteCod", detalle.Lote);
													i.putExtra("ColorCod", detalle.Color);
													i.putExtra("EditarProductoLote", true);
													// CLEAR_TOP brings the target back to the top: if it
													// is already in the task, the activities above it
													// are closed instead of stacking a new copy.
													i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(i);
													overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
												} else {
													Intent i = new Intent()
															.setClass(GestionDocumentoFinalizarActivity.this,
																	GestionDocumentoActivity.class);
													i.putExtra("TerceroId", mIdTercero);
													i.putExtra("TerceroVinculadoId", documentoActual.documento.Vinculado);
													i.putExtra("DocumentoId", documentoActual.documento.id);
													i.putExtra("DocumentoDetalleId", detalle.id);
													i.putExtra("ProductoCod", detalle.Producto);
													i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(i);
													overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
												}
											} else {
												Intent i = new Intent().setClass(GestionDocumentoFinalizarActivity.this,
														GestionDocumentoActivity.class);
												i.putExtra("TerceroId", mIdTercero);
												i.putExtra("TerceroVinculadoId", documentoActual.documento.Vinculado);
												i.putExtra("DocumentoId", documentoActual.documento.id);
												i.putExtra("DocumentoDetalleId", detalle.id);
												i.putExtra("ProductoCod", detalle.Producto);
												i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(i);
												overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
											}
										}
									};
									// The edit runs only after the user confirms in the Yes/No
									// dialog; the Runnable above does the navigation.
									Popups.getDialogPersonalizadoYesNo(GestionDocumentoFinalizarActivity.this, runnable,
											"Editar", "¿Desea editar el producto " + detalle.Producto
													+ " del documento con cantidad " + detalle.Cantidad)
											.show();
								}
							});
							itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									// Deletion follows the same grouping rule. A grouped card
									// deletes every detail of its document, warehouse, product,
									// lot and colour, passing "*" in the size position just as
									// CargarItemDetalleTalla does when it loads the group. Other
									// rows delete the single detail by id.
									Runnable runnable = new Runnable() {
										@Override
										public void run() {
											boolean isDeleted = false;
											if (parametrosMovil != null && producto.ManejaLote == 1) {
												if (parametrosMovil.LoteSaldo || parametrosMovil.TallaSaldo
														|| parametrosMovil.ColorSaldo) {
													try {
														// This overload's return value is not used, so
														// success is assumed before the call and reset to
														// false if it throws.
														isDeleted = true;
														DocumentoDetalleController.Eliminar(
																GestionDocumentoFinalizarActivity.this,
																documentoActual.documento.id,
																documentoActual.bodega.Codigo, producto.Codigo,
																detalle.Lote, detalle.Color, "*");
													} catch (Exception ex) {
														ExcepcionController.CrearLog(GestionDocumentoFinalizarActivity.this, ex);
														ex.printStackTrace();
														Toast.makeText(GestionDocumentoFinalizarActivity.this,
																"Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
														isDeleted = false;
													}
												} else {
													isDeleted = DocumentoDetalleController.Eliminar(
															GestionDocumentoFinalizarActivity.this, detalle.id);
												}
											} else {
												isDeleted = DocumentoDetalleController
														.Eliminar(GestionDocumentoFinalizarActivity.this, detalle.id);
											}
											// A successful delete rebuilds the whole list, which
											// also reloads the stored totals.
											if (isDeleted) {
												Toast.makeText(GestionDocumentoFinalizarActivity.this,
														"Se eliminó correctamente.", Toast.LENGTH_SHORT).show();
												CargarListaDetalles();
											}
										}
									};
									Popups.getDialogPersonalizadoYesNo(GestionDocumentoFinalizarActivity.this, runnable,
											"Eliminar", "¿Desea eliminar el producto " + detalle.Producto
													+ " del documento con cantidad " + detalle.Cantidad)
											.show();
									// Returning true consumes the long press, so the edit dialog
									// from the ordinary click does not also open.
									return true;
								}
							});
						}
						layout.addView(itemLayout);
					}
				}
			} else {
				mTextEmpty.setText(R.string.empty);
				mTextEmpty.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			ExcepcionController.CrearLog(this, e);
			e.printStackTrace();
			Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this,
					getResources().getString(R.string.dialog_title_error), e.getMessage()).show();
		}
	}

	/**
	 * Builds the row for a single detail: name, code, quantity (plus the factor when the
	 * transaction enables it), unit price, discount percentage and value, IVA, and the line total.
	 */
	protected View CargarItemDetalle(final DocumentoDetalle detalle) {
		// creamos el item
		View itemLayout = getLayoutInflater().inflate(R.layout.layout_list_item_productos_documento, null);

		// nombre prducto
		TextView txtNombre = (TextView) itemLayout.findViewById(R.id.lista_textview_nombre);
		txtNombre.setTypeface(mFontOpenSemiBold);
		txtNombre.setText(String.valueOf(detalle.ProductoNombre));

		// codigo producto
		TextView txtCodigo = (TextView) itemLayout.findViewById(R.id.lista_textview_codigo);
		txtCodigo.setTypeface(mFontOpenSemiBold);
		txtCodigo.setText(String.format("Cód. %s", String.valueOf(detalle.Producto)));

		// cantidad
		Double cantidad = new Double(detalle.Cantidad);
		TextView txtCantidad = (TextView) itemLayout.findViewById(R.id.lista_textview_cantidad);
		txtCantidad.setTypeface(mFontOpenSemiBold);
		txtCantidad.setText(String.format("Cant. %s", numberFormat.format(cantidad)));
		// With FactorHabilita, a second line shows the transaction's factor label and this
		// detail's factor.
		if (documentoActual.transaccion != null)
			if (documentoActual.transaccion.FactorHabilita)
				txtCantidad.setText(
						String.format("Cant. %s\n%s %s", numberFormat.format(cantidad),
								documentoActual.transaccion.FactorDescripcion, String.valueOf(detalle.Factor)));

		// vlrunitario
		Double valorunitario = new Double(detalle.ValorUnitario);
		TextView txtvlrunitario = (TextView) itemLayout.findViewById(R.id.lista_textview_vlrunitario);
		txtvlrunitario.setTypeface(mFontOpenRegular);
		txtvlrunitario.setText(String.format("%s", currencyFormatter.format(valorunitario)));

		// descuento
		Double descuento = new Double(detalle.PorcentajeDescuento * 100);
		TextView txtdescuento = (TextView) itemLayout.findViewById(R.id.lista_textview_descuento);
		txtdescuento.setTypeface(mFontOpenRegular);
		txtdescuento.setText(String.format("%s", numberFormat.format(descuento)));

		// vlrdcto
		TextView txtvlrdcto = (TextView) itemLayout.findViewById(R.id.lista_textview_vlrdcto);
		txtvlrdcto.setTypeface(mFontOpenRegular);
		txtvlrdcto.setText(String.format("%s", currencyFormatter.format(detalle.ValorDescuento)));

		// vlriva
		Double vlriva2 = new Double(detalle.ValorIva);
		TextView txtvlriva = (TextView) itemLayout.findViewById(R.id.lista_textview_iva);
		txtvlriva.setTypeface(mFontOpenRegular);
		txtvlriva.setText(String.format("%s", currencyFormatter.format(vlriva2)));

		// Free products show a total of 0. With IvaIncluido the total is Cantidad × ValorUnitario
		// − ValorDescuento; otherwise ValorIva is added. For 3 × 1000 with a 300 discount and 513
		// IVA, that gives 2700 included or 3213 added.
		Double vlrtotal = new Double(0);
		if (!detalle.ProductoGratis)
			if (documentoActual.transaccion.IvaIncluido) // Iva incluido
				vlrtotal = new Double((detalle.Cantidad * detalle.ValorUnitario) - detalle.ValorDescuento);
			else
				vlrtotal = new Double((detalle.Cantidad * detalle.ValorUnitario) - detalle.ValorDescuento
						+ detalle.ValorIva);

		TextView txtvlrtotal = (TextView) itemLayout.findViewById(R.id.lista_textview_vlrtotal);
		txtvlrtotal.setTypeface(mFontOpenRegular);
		txtvlrtotal.setText(String.format("%s", currencyFormatter.format(vlrtotal)));

		// The free-product checkbox row appears only when the transaction allows free products,
		// and then mirrors the detail's flag.
		if (documentoActual.transaccion.ManejaProductoGratis == false) {
			LinearLayout layoutProductoGratis = (LinearLayout) itemLayout
					.findViewById(R.id.linearlayout_producto_gratis);
			layoutProductoGratis.setVisibility(View.GONE);
		} else {
			CheckBox checkBoxProductoGratis = (CheckBox) itemLayout.findViewById(R.id.checkBox_producto_gratis);
			checkBoxProductoGratis.setChecked(detalle.ProductoGratis);
		}
		return itemLayout;
	}

	/**
	 * Builds one card for a product, lot and colour group. It loads every detail of that group,
	 * adds one size sub-row per detail, and adds up quantity, discount, IVA and totals for the
	 * card header. Any exception is logged and null is returned, which the caller treats as "draw
	 * nothing".
	 */
	protected View CargarItemDetalleTalla(final DocumentoDetalle detalle) {
		try {
			// creamos el item
			View itemLayout = getLayoutInflater().inflate(R.layout.layout_list_item_productos_lote_documento, null);

			// Carga nombre del producto.
			((TextView) itemLayout.findViewById(R.id.lista_textview_nombre)).setText(String.valueOf(detalle.ProductoNombre));
			((TextView) itemLayout.findViewById(R.id.lista_textview_codigo))
					.setText(String.format("Cód. %s", String.valueOf(detalle.Producto)));

			// Obtenemos componente lote
			TextView lblLote = (TextView) itemLayout.findViewById(R.id.lbl_lote);
			lblLote.setText(String.valueOf(detalle.Lote));
			// This replaces the plain lot text set just above with the configured lot label
			// followed by the lot code.
			lblLote.setText(String.format("%s: %s", parametrosMovil.LoteDescripcion, detalle.Lote));
			// Mostramos el color
			((TextView) itemLayout.findViewById(R.id.lbl_color))
					.setText(String.format("%s: %s", parametrosMovil.ColorDescripcion, detalle.Color));

			// Obtenemos el contenedor de las tallas
			LinearLayout layoutItemsLotes = (LinearLayout) itemLayout.findViewById(R.id.layout_items_lotes);

			// Obtenemos los items a mostrar.
			List<DocumentoDetalle> listaItemsLotes = DocumentoDetalleController.ObtenerDetalles(this,
					documentoActual.documento.id, documentoActual.bodega.Codigo, detalle.Producto, detalle.Lote,
					detalle.Color, "*");

			// Running totals for the card header, built from every size row of the group in the
			// loop below.
			Double totalCantidad = new Double(0), totalVlrIva = new Double(0), totalVlrDescuento = new Double(0), totalVlrTotal = new Double(
					0), totalVlrSubtotal = new Double(0), totalValor = new Double(0), totalPagar = new Double(0);
			for (DocumentoDetalle detalleItemLoteTalla : listaItemsLotes) {
				Double vlrtotal = new Double(0);
				// A sub-row's total is Cantidad × ValorUnitario − ValorDescuento + ValorIva, or 0
				// when the item is free. For 2 × 500 with a 100 discount and 171 IVA, that gives
				// 1071.
				if (!detalleItemLoteTalla.ProductoGratis)
					vlrtotal = new Double((detalleItemLoteTalla.Cantidad * detalleItemLoteTalla.ValorUnitario)
							- detalleItemLoteTalla.ValorDescuento + detalleItemLoteTalla.ValorIva);

				totalCantidad += detalleItemLoteTalla.Cantidad;
				totalVlrIva += detalleItemLoteTalla.ValorIva;
				totalVlrDescuento += detalleItemLoteTalla.ValorDescuento;
				totalVlrTotal += vlrtotal;
				totalValor += detalleItemLoteTalla.ValorTotal;
				totalVlrSubtotal += detalleItemLoteTalla.ValorTotal;
				// Quantity times unit price before discount and IVA; the card shows it as its
				// subtotal. Sizes 2 × 500 and 1 × 500 give 1500.
				totalPagar += (detalleItemLoteTalla.Cantidad * detalleItemLoteTalla.ValorUnitario);

				// creamos el layout.
				View itemLoteTalla = getLayoutInflater().inflate(R.layout.layout_list_item_productos_talla_documento,
						null);

				((TextView) itemLoteTalla.findViewById(R.id.lista_textview_nomTalla)).setText(parametrosMovil.TallaDescripcion);
				((TextView) itemLoteTalla.findViewById(R.id.lista_textview_codTalla)).setText(detalleItemLoteTalla.Talla);
				String descTalla = "";
				// Turns the size code into the description shown next to it.
				descTalla = ProductoSaldosController.ObtenerTalla(this, detalleItemLoteTalla.Talla);
				((TextView) itemLoteTalla.findViewById(R.id.lista_textview_descTalla)).setText(descTalla);
				((TextView) itemLoteTalla.findViewById(R.id.lista_lbview_cantidad))
						.setText(numberFormat.format(detalleItemLoteTalla.Cantidad));
				((TextView) itemLoteTalla.findViewById(R.id.lista_lbview_descuento))
						.setText(numberFormat.format(detalleItemLoteTalla.PorcentajeDescuento * 100));
				((TextView) itemLoteTalla.findViewById(R.id.lista_lbview_vlrdescuento)).setText(
						String.format("%s", currencyFormatter.format(detalleItemLoteTalla.ValorDescuento)));
				((TextView) itemLoteTalla.findViewById(R.id.lista_lbview_vlrunitario)).setText(
						String.format("%s", currencyFormatter.format(detalleItemLoteTalla.ValorUnitario)));
				((TextView) itemLoteTalla.findViewById(R.id.lista_lbview_iva))
						.setText(String.format("%s", currencyFormatter.format(detalleItemLoteTalla.ValorIva)));
				((TextView) itemLoteTalla.findViewById(R.id.lista_lbview_total))
						.setText(String.format("%s", currencyFormatter.format(vlrtotal)));
				((TextView) itemLoteTalla.findViewById(R.id.lista_lbview_descripcion))
						.setText(detalleItemLoteTalla.Descripcion1);
				// Each optional field is hidden by its own transaction flag. Where the
				// configuration gives a non-empty label (factor or series names), that label
				// replaces the layout's default text.
				if (documentoActual.transaccion.DetDescripcion1 == false) {
					LinearLayout layoutDescripcion = (LinearLayout) itemLoteTalla.findViewById(R.id.layout_descripcion);
					layoutDescripcion.setVisibility(View.GONE);
				}

				// factor
				((TextView) itemLoteTalla.findViewById(R.id.lista_lbview_factor))
						.setText(numberFormat.format(detalleItemLoteTalla.Factor));
				if (!documentoActual.transaccion.FactorHabilita) {
					LinearLayout layoutFactor = (LinearLayout) itemLoteTalla.findViewById(R.id.lista_layout_factor);
					layoutFactor.setVisibility(View.GONE);
				}
				if (documentoActual.transaccion.FactorDescripcion != null
						&& !documentoActual.transaccion.FactorDescripcion.equals(""))
					((TextView) itemLoteTalla.findViewById(R.id.lista_textView_factor))
							.setText(documentoActual.transaccion.FactorDescripcion);

				// serie
				((TextView) itemLoteTalla.findViewById(R.id.lista_lbview_serie)).setText(detalleItemLoteTalla.Serie);
				if (documentoActual.transaccion.DetSerie == false) {
					LinearLayout layoutSerie = (LinearLayout) itemLoteTalla.findViewById(R.id.lista_layout_serie);
					layoutSerie.setVisibility(View.GONE);
				}
				if (parametrosMovil.SerieDescripcion != null
						&& !parametrosMovil.SerieDescripcion.equals(""))
					((TextView) itemLoteTalla.findViewById(R.id.lista_textView_serie))
							.setText(parametrosMovil.SerieDescripcion);

				// serie1
				((TextView) itemLoteTalla.findViewById(R.id.lista_lbview_serie1)).setText(detalleItemLoteTalla.Serie1);
				if (documentoActual.transaccion.DetSerie1 == false) {
					LinearLayout layoutSerie1 = (LinearLayout) itemLoteTalla.findViewById(R.id.lista_layout_serie1);
					layoutSerie1.setVisibility(View.GONE);
				}
				if (parametrosMovil.Serie1Descripcion != null
						&& !parametrosMovil.Serie1Descripcion.equals(""))
					((TextView) itemLoteTalla.findViewById(R.id.lista_textView_serie1))
							.setText(parametrosMovil.Serie1Descripcion);

				// serie2
				((TextView) itemLoteTalla.findViewById(R.id.lista_lbview_serie2)).setText(detalleItemLoteTalla.Serie2);
				if (documentoActual.transaccion.DetSerie2 == false) {
					LinearLayout layoutSerie2 = (LinearLayout) itemLoteTalla.findViewById(R.id.lista_layout_serie2);
					layoutSerie2.setVisibility(View.GONE);
				}
				if (parametrosMovil.Serie2Descripcion != null
						&& !parametrosMovil.Serie2Descripcion.equals(""))
					((TextView) itemLoteTalla.findViewById(R.id.lista_textView_serie2))
							.setText(parametrosMovil.Serie2Descripcion);

				// serie3
				((TextView) itemLoteTalla.findViewById(R.id.lista_lbview_serie3)).setText(detalleItemLoteTalla.Serie3);
				if (documentoActual.transaccion.DetSerie3 == false) {
					LinearLayout layoutSerie3 = (LinearLayout) itemLoteTalla.findViewById(R.id.lista_layout_serie3);
					layoutSerie3.setVisibility(View.GONE);
				}
				if (parametrosMovil.Serie3Descripcion != null
						&& !parametrosMovil.Serie3Descripcion.equals(""))
					((TextView) itemLoteTalla.findViewById(R.id.lista_textView_serie3))
							.setText(parametrosMovil.Serie3Descripcion);

				// Ocultamos la capa de series y factor si en caso tal se encuentran todas ocultas.
				if (documentoActual.transaccion.FactorHabilita == false && documentoActual.transaccion.DetSerie == false
						&& documentoActual.transaccion.DetSerie1 == false
						&& documentoActual.transaccion.DetSerie2 == false
						&& documentoActual.transaccion.DetSerie3 == false) {
					LinearLayout layoutSeries = (LinearLayout) itemLoteTalla.findViewById(R.id.layout_series);
					layoutSeries.setVisibility(View.GONE);
				}

				// Obtenemos los componentes "CheckBox" de los productos gratis.
				if (documentoActual.transaccion.ManejaProductoGratis == false) {
					LinearLayout layoutProductoGratis = (LinearLayout) itemLoteTalla
							.findViewById(R.id.linearlayout_producto_gratis);
					layoutProductoGratis.setVisibility(View.GONE);
				} else {
					CheckBox checkBoxProductoGratis = (CheckBox) itemLoteTalla
							.findViewById(R.id.checkBox_producto_gratis);
					checkBoxProductoGratis.setChecked(detalleItemLoteTalla.ProductoGratis);
				}

				// Agregamos el componente al layout general para el lote.
				layoutItemsLotes.addView(itemLoteTalla);
			}

			// The header quantity is the sum over all sizes. The factor shown next to it is the
			// one on the detail that opened the group.
			TextView txtCantidad = (TextView) itemLayout.findViewById(R.id.lista_textview_cantidad);
			txtCantidad.setTypeface(mFontOpenSemiBold);
			txtCantidad.setText(String.format("Cant. %s", numberFormat.format(totalCantidad)));
			if (documentoActual.transaccion != null)
				if (documentoActual.transaccion.FactorHabilita)
					txtCantidad.setText(
							String.format("Cant. %s\n%s %s", numberFormat.format(totalCantidad),
									documentoActual.transaccion.FactorDescripcion, String.valueOf(detalle.Factor)));

			((TextView) itemLayout.findViewById(R.id.lista_textview_vlrsubtotal)).setText(
					String.format("%s", currencyFormatter.format(totalPagar)));
			((TextView) itemLayout.findViewById(R.id.lista_textview_descuento)).setText(
					String.format("%s", currencyFormatter.format(totalVlrDescuento)));
			((TextView) itemLayout.findViewById(R.id.lista_textview_iva))
					.setText(String.format("%s", currencyFormatter.format(totalVlrIva)));
			((TextView) itemLayout.findViewById(R.id.lista_textview_vlrtotal))
					.setText(String.format("%s", currencyFormatter.format(totalVlrTotal)));

			// This uses the checkbox state of the detail that opened the group; each size row
			// above shows its own state.
			if (documentoActual.transaccion.ManejaProductoGratis == false) {
				LinearLayout layoutProductoGratis = (LinearLayout) itemLayout
						.findViewById(R.id.linearlayout_producto_gratis);
				layoutProductoGratis.setVisibility(View.GONE);
			} else {
				CheckBox checkBoxProductoGratis = (CheckBox) itemLayout.findViewById(R.id.checkBox_producto_gratis);
				checkBoxProductoGratis.setChecked(detalle.ProductoGratis);
			}

			return itemLayout;
		} catch (Exception e) {
			ExcepcionController.CrearLog(this, e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Checks in order: a synchronized document is refused, one with no items is refused, and one
	 * that is not pending only shows its state; otherwise the user is asked to confirm. On
	 * confirm, ActualizarDocumento saves the screen fields and asks DocumentoController to compute
	 * and validate totals. Only a true result shows the success toast and returns to the client
	 * menu.
	 */
	public void FinalizarDocumento() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (ActualizarDocumento(true, true)) {
						Toast.makeText(GestionDocumentoFinalizarActivity.this, "Se finalizó correctamente el documento.",
								Toast.LENGTH_SHORT).show();

						Intent i = new Intent().setClass(GestionDocumentoFinalizarActivity.this,
								MenuClienteActivity.class);
						i.putExtra("TerceroId", mIdTercero);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
					}
				} catch (Exception ex) {
					ExcepcionController.CrearLog(GestionDocumentoFinalizarActivity.this, ex);
					ex.printStackTrace();
					// The header is refilled so the fields match documentoActual after a failed
					// save.
					CargarDatosGenerales();
					Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Finalizar Documento",
							"Error: " + ex.getMessage()).show();

				}
			}
		};

		if (documentoActual.documento.Sincronizado == 0) {// No esta sincronizado
			// listaDetalles holds the count from the last CargarListaDetalles, so deletes made
			// here are already reflected.
			if (listaDetalles.size() == 0) {
				Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Finalizar Documento",
						"No se encontraron detalles en el documento para finalizarlo.").show();
			} else {
				if (documentoActual.documento.Estado == EstadoDocumento.Pendiente.getId()) {
					Popups.getDialogPersonalizadoYesNo(GestionDocumentoFinalizarActivity.this, runnable,
							"Finalizar Documento",
							"¿Desea finalizar el documento " + documentoActual.documento.Transaccion + " # " + documentoActual.documento.Numero + " ?")
							.show();

				} else {
					Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Finalizar Documento",
							"El documento " + documentoActual.documento.Transaccion + " # " + documentoActual.documento.Numero + " se encuentra "
			+ EstadoDocumento.toString(documentoActual.documento.Estado)).show();
				}
			}
		} else {
			Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Finalizar Documento",
					"No es posible finalizar el documento " + documentoActual.documento.Transaccion + " # " + documentoActual.documento.Numero + " se encuentra sincronizado").show();
		}
	}

	/**
	 * Refuses when there are no items or the document is already synchronized, and needs an
	 * internet connection before asking to confirm. The Runnable reloads the details, saves
	 * through ActualizarDocumento, and uploads only if the document is then finalized and
	 * unsynchronized. The save's boolean is not checked; the state test decides, and a document
	 * still pending uploads nothing.
	 */
	public void SincronizarDocumento() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					listaDetalles = DocumentoDetalleController.ObtenerDetalles(GestionDocumentoFinalizarActivity.this, documentoActual.documento.id,
							true);
					ActualizarDocumento(true, true);

					if (documentoActual.documento.Estado == EstadoDocumento.Finalizado.getId()
							&& documentoActual.documento.Sincronizado == 0) {
						Toast.makeText(GestionDocumentoFinalizarActivity.this, "Se finalizó correctamente el documento.",
								Toast.LENGTH_SHORT).show();
						// The details are attached to the document because the upload sends each
						// document together with its items.
						documentoActual.documento.DocumentoDetalle = listaDetalles;
						// Cargamos lista de documentos.
						List<Documento> lista_documentos = new ArrayList<>(1);
						lista_documentos.add(documentoActual.documento);

						// mostrar progress mensaje
						mProgressMessage.progressDialogLoadingShow(GestionDocumentoFinalizarActivity.this,
								getString(R.string.ws_action_sync), getString(R.string.info));

						// The created instance is discarded; the call runs only for what the
						// constructor does with usuario.
						new DocumentoController(usuario);
						SincronizarDocumentos(lista_documentos);
					}

				} catch (Exception ex) {
					ExcepcionController.CrearLog(GestionDocumentoFinalizarActivity.this, ex);
					ex.printStackTrace();
					CargarDatosGenerales();
					Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Error",
							ex.getMessage()).show();
				}
			}
		};

		if (listaDetalles.size() == 0) {
			Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Finalizar Documento",
					"No se encontraron detalles en el documento para finalizarlo.").show();
		} else if (documentoActual.documento.Sincronizado == 0) { // No esta sincronizado
			if (Conexion.poseeInternet(GestionDocumentoFinalizarActivity.this, true, "Sincronizar Documento")) {
				Popups.getDialogPersonalizadoYesNo(GestionDocumentoFinalizarActivity.this, runnable,
						"Sincronizar Documento",
						"¿Desea sincronizar el documento " + documentoActual.transaccion.Descripcion + " " + documentoActual.documento.Transaccion + " # " + documentoActual.documento.Numero + " en estado "
						+ EstadoDocumento.toString(documentoActual.documento.Estado) + " ?")
						.show();
			}
		} else {	
			Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Sincronizar Documento",
					"El documento " + documentoActual.documento.Transaccion + " # " + documentoActual.documento.Numero + " ya se encuentra sincronizado").show();
		}
	}

	/**
	 * Uploads on a plain background Thread. The inputs go into DocumentosUpload's static context
	 * and lista_documentos fields, so they must be set before execute(). get() then blocks that
	 * worker, not the UI thread, until the task returns the processed documents. The result is
	 * handled back on the UI thread through runOnUiThread.
	 */
	public void SincronizarDocumentos(final List<Documento> documentos_envio) throws Exception {
		try {
			mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_loading),
					getString(R.string.info));
			new Thread() {
				@Override
				public void run() {
					List<Documento> tmp_documentos = null;
					DocumentoController.DocumentosUpload documentosUpload = new DocumentoController.DocumentosUpload();

					DocumentoController.DocumentosUpload.context = GestionDocumentoFinalizarActivity.this;
					DocumentoController.DocumentosUpload.lista_documentos = documentos_envio;
					try {
						// Any failure leaves tmp_documentos null and closes the dialog. The UI
						// step then reports the error stored in DocumentosUpload.exception.
						tmp_documentos = documentosUpload.execute().get();
					} catch (InterruptedException e) {

						mProgressMessage.progressDialogClose();
						e.printStackTrace();
					} catch (ExecutionException e) {

						mProgressMessage.progressDialogClose();
						e.printStackTrace();
					} catch (Exception ex) {
						ExcepcionController.CrearLog(GestionDocumentoFinalizarActivity.this, ex);
						mProgressMessage.progressDialogClose();
						ex.printStackTrace();
					}

					// A final copy is needed so the anonymous Runnable can capture the result.
					final List<Documento> receivedJSONObject = tmp_documentos;

					GestionDocumentoFinalizarActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (receivedJSONObject != null) {

								// A non-null but empty list does nothing here except the final
								// dialog close below.
								if (receivedJSONObject.size() > 0) {

									try {

										boolean mostrar_toast = false;
										// documentoActual.documento ends up as the last returned
										// document. If any returned document has Sincronizado 1,
										// the success toast shows and the app returns to the
										// client menu; otherwise the header is refilled to show
										// the new state or error.
										Iterator it = receivedJSONObject.iterator();
										while (it.hasNext()) {
											Documento documento = (Documento) it.next();

											if (documento.Sincronizado == 1)
												mostrar_toast = true;
											documentoActual.documento = documento;
										}

										if (mostrar_toast) {
											Toast.makeText(GestionDocumentoFinalizarActivity.this,
													"Sincronizó el documento " + documentoActual.documento.Transaccion + " # "
															+ documentoActual.documento.Numero,
													Toast.LENGTH_SHORT).show();

											Intent i = new Intent().setClass(GestionDocumentoFinalizarActivity.this,
													MenuClienteActivity.class);
											i.putExtra("TerceroId", mIdTercero);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
											overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

										} else
											CargarDatosGenerales();

										mProgressMessage.progressDialogClose();

									} catch (Exception ex) {
										ExcepcionController.CrearLog(GestionDocumentoFinalizarActivity.this, ex);
										ex.printStackTrace();
									}
								}
							} else {
								// A null result means the upload failed. The stored exception's
								// message is shown when there is one, otherwise a generic sync
								// error, and the header is refilled either way.
								if (DocumentoController.DocumentosUpload.exception != null) {
									mProgressMessage.progressDialogClose();
									Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this,
											getResources().getString(R.string.error_sync_documentos),
											DocumentoController.DocumentosUpload.exception.getMessage()).show();
									CargarDatosGenerales();
								} else {
									mProgressMessage.progressDialogClose();
									Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this,
											getResources().getString(R.string.error_sync_documentos),
											getResources().getString(R.string.error_sync_documentos)).show();
									CargarDatosGenerales();
								}
							}
							// This runs for every outcome, so the dialog is closed even on paths
							// that already closed it.
							mProgressMessage.progressDialogClose();
						}
					});
				}
			}.start();
		} catch (Exception ex) {
			ExcepcionController.CrearLog(this, ex);
			mProgressMessage.progressDialogClose();
		}
	}

	/**
	 * Only unsynchronized documents can be deleted, after confirmation. The delete uses
	 * mIdDocumento from the intent, and on success the app returns to the client menu for the same
	 * tercero.
	 */
	public void EliminarDocumento() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (DocumentoController.EliminarDocumento(GestionDocumentoFinalizarActivity.this, mIdDocumento)) {
						Toast.makeText(GestionDocumentoFinalizarActivity.this, "Se eliminó correctamente el documento.",
								Toast.LENGTH_SHORT).show();
						Intent i = new Intent().setClass(GestionDocumentoFinalizarActivity.this,
								MenuClienteActivity.class);
						i.putExtra("TerceroId", mIdTercero);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
					}
				} catch (Exception ex) {
					ExcepcionController.CrearLog(GestionDocumentoFinalizarActivity.this, ex);
					ex.printStackTrace();
					CargarDatosGenerales();
					Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Eliminar Documento",
							"Error: " + ex.getMessage()).show();
				}
			}
		};

		if (documentoActual.documento.Sincronizado == 0) {// No esta sincronizado
			Popups.getDialogPersonalizadoYesNo(GestionDocumentoFinalizarActivity.this, runnable, "Eliminar Documento",
					"¿Desea eliminar el documento " + documentoActual.documento.Transaccion + " # " + documentoActual.documento.Numero + " ?")
					.show();

		} else {
			Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Eliminar Documento",
					"No es posible eliminar el documento " + documentoActual.documento.Transaccion + " # " + documentoActual.documento.Numero + " se encuentra "
							+ EstadoDocumento.toString(documentoActual.documento.Estado) + " y fué sincronizado.").show();
		}
	}

	/**
	 * Saves the header fields without computing or validating totals before opening the product
	 * screen, so edits made here are not lost. The failed-save dialog comes from
	 * ActualizarDocumento itself.
	 */
	private void AgregarProducto() {
		try {
			if (documentoActual.documento.Sincronizado == 0) {// No esta sincronizado
				if (ActualizarDocumento(false, false)) {
					Intent i = new Intent().setClass(this, GestionDocumentoActivity.class);
					i.putExtra("TerceroId", mIdTercero);
					i.putExtra("TerceroVinculadoId", documentoActual.documento.Vinculado);
					i.putExtra("DocumentoId", documentoActual.documento.id);
					i.putExtra("BodegaId", mIdBodega);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				}
			} else {
				Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Agregar Producto Documento",
						"El documento " + documentoActual.documento.Transaccion + " # " + documentoActual.documento.Numero + " se encuentra sincronizado").show();
			}
		} catch (Exception ex) {
			ExcepcionController.CrearLog(this, ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the discount only when the field is not blank and the transaction allows it; otherwise
	 * 0 is used. It then copies the auxiliary party and observations into documentoActual,
	 * refusing quotes the same way ActualizarDocumento does. After confirmation,
	 * DocumentoController.AplicarDescuento runs and the header and items are reloaded. A value
	 * that does not parse, such as "abc", is only printed to the log and no dialog opens.
	 */
	private void AplicarDescuentoDocumento() {
		try {
			EditText vDescuento = (EditText) findViewById(R.id.txtedit_descuento);
			
			double descuento = 0.00;

			// Aplicamos los descuentos en caso de que aplique.
			if (vDescuento.getText().toString().trim().length() > 0) {
				if (documentoActual.transaccion.CapturaPorDescuento) {
					descuento = Double.parseDouble( vDescuento.getText().toString().trim());
					documentoActual.documento.TmpPorcentajeDescuentoDetalle = descuento;
				}
			}
			// Aplicamos los campos de tercero auxiliar.
			EditText vTercAuxiliar = (EditText) findViewById(R.id.txtedit_terceroAux);
			documentoActual.documento.TerceroAuxiliar = vTercAuxiliar.getText().toString();

			// Aplicamos las observaciones
			EditText vObservaciones = (EditText) findViewById(R.id.txtedit_observaciones);
			if (vObservaciones.getText().toString().contains("'") || vObservaciones.getText().toString().contains("\"")) {
				throw new Exception("El campo observaciones no debe contener caracter comilla.");
			} else {
				documentoActual.documento.Observaciones = vObservaciones.getText().toString();
			}

			// A final copy so the Runnable can capture the parsed percentage.
			final double porcentajeDescuento = descuento;

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						// Aplicamos el descuento.
						DocumentoController.AplicarDescuento(GestionDocumentoFinalizarActivity.this, documentoActual.documento, porcentajeDescuento);
						// Cargamos datos del documento.
						CargarDatosGenerales();
						// Se cargan los detalles luego de aplicar el descuento.
						CargarListaDetalles();

					} catch (Exception ex) {
						ExcepcionController.CrearLog(GestionDocumentoFinalizarActivity.this, ex);
						// Mostramos errores en consola
						ex.printStackTrace();
						CargarDatosGenerales();
						// Mostramos el mensaje en un dialogo.
						Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this,
								"Aplicar Descuento Documento", "Error: " + ex.getMessage()).show();
					}
				}
			};

			// These checks run after the screen values were copied into documentoActual in memory.
			// The confirmation text prints the double as it stands, so an entry of 10 reads
			// "10.0%".
			if (documentoActual.transaccion.CapturaPorDescuento) {
				if (documentoActual.documento.Sincronizado == 0) {// No esta sincronizado
					// Aplicamos el descuento al documento
					Popups.getDialogPersonalizadoYesNo(GestionDocumentoFinalizarActivity.this, runnable,
							"Aplicar Descuento Documento",
							"¿Desea aplicar el " + descuento + "% de descuento a los productos del documento " + documentoActual.documento.Transaccion + " # " + documentoActual.documento.Numero + " ?")
							.show();
				} else {
					// Mostramos el mensaje de bloqueo al no poder aplicar descuento al documento.
					Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this,
							"Aplicar Descuento Documento", "No es posible aplicar el descuento al documento " + documentoActual.documento.Transaccion + " # "
									+ documentoActual.documento.Numero + " se encuentra "
									+ EstadoDocumento.toString(documentoActual.documento.Estado) + " y fué sincronizado.")
							.show();
				}
			} else {
				// Mostramos el mensaje de bloqueo al no poder aplicar descuento al documento.
				Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this,
						"Aplicar Descuento Documento",
						"No es posible aplicar el descuento al documento " + 
						documentoActual.documento.Transaccion + 
						" # "
						+ documentoActual.documento.Numero + 
						" debido que la transacción no tiene permisos suficientes.")
						.show();
			}
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ExcepcionController.CrearLog(GestionDocumentoFinalizarActivity.this, ex);
			// Mostramos el mensaje en un dialogo.
			Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Documento", "Error: " + ex.getMessage())
					.show();
		}
	}

	/**
	 * Copies the editable fields into documentoActual.documento: auxiliary party, observations,
	 * seller, discount when allowed, and the due date as Plazo. The document is then replaced by
	 * what ActualizarTotales returns, with both flags passed through. Any exception, or an already
	 * synchronized document, shows a dialog and returns false.
	 */
	public boolean ActualizarDocumento(boolean calcularTotales, boolean validarTotales) {
		try {
			if (documentoActual.documento.Sincronizado == 0) {// No esta sincronizado
				// Actualizamos los datos del documento con los campos de la pantalla.
				EditText vTercAuxiliar = (EditText) findViewById(R.id.txtedit_terceroAux);
				documentoActual.documento.TerceroAuxiliar = vTercAuxiliar.getText().toString();

				EditText vObservaciones = (EditText) findViewById(R.id.txtedit_observaciones);
				// Quotes are refused here, which is why CargarDatosGenerales strips them from the
				// stored text before showing it.
				if (vObservaciones.getText().toString().contains("'") || vObservaciones.getText().toString().contains("\"")) {
					throw new Exception("El campo observaciones no debe contener caracter comilla.");
				} else {
					documentoActual.documento.Observaciones = vObservaciones.getText().toString();
				}

				// Obtenemos el codigo del vendedor
				EditText etCodVendedor = (EditText) findViewById(R.id.txtedit_cod_vendedor);
				documentoActual.documento.Vendedor = etCodVendedor.getText().toString();

				// Actualizamos el descuento al total del documento.
				if (documentoActual.transaccion.CapturaPorDescuento) {
					// Actualizamos el descuento al documento
					EditText vDescuento = (EditText) findViewById(R.id.txtedit_descuento);
					// parseDouble throws on a blank or non-numeric field, so the whole save fails
					// with the error dialog and returns false.
					documentoActual.documento.TmpPorcentajeDescuentoDetalle = Double.parseDouble(vDescuento.getText().toString());
				}					
				// Plazo
				if (txtFechaVencimiento.getText().length() > 0)					
				{
					// Plazo is recomputed from the picked due date and the document date through
					// ExtDateTime.DiferenciaFechas and cut to int. An empty field keeps the
					// previous Plazo.
					Date fechaVencimiento = ExtDateTime.getDateTimeFromString(txtFechaVencimiento.getText().toString());
					documentoActual.documento.Plazo = (int) ExtDateTime.DiferenciaFechas(fechaVencimiento,documentoActual.documento.Fecha);
				}				
				// The returned document replaces the one in memory. Callers such as
				// SincronizarDocumento read Estado and Sincronizado from it afterwards.
				documentoActual.documento = DocumentoController.ActualizarTotales
						(this, documentoActual.documento, listaDetalles, calcularTotales, validarTotales);

				return true;

			} else {
				Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Actualizar Documento",
						"No es posible realizar esta acción. El documento " + documentoActual.documento.Transaccion + " # " + documentoActual.documento.Numero + " ya sincronizado.")
						.show();

				return false;
			}
		} catch (Exception ex) {
			ExcepcionController.CrearLog(this, ex);
			ex.printStackTrace();
			// Mostramos el mensaje en un dialogo.
			Popups.getDialogPersonalizado(GestionDocumentoFinalizarActivity.this, "Documento", "Error: " + ex.getMessage())
					.show();
			return false;
		}
	}

	/**
	 * Connects only when the service exists and the stored address has the uppercase,
	 * colon-separated hex form that checkBluetoothAddress requires. Connection progress is
	 * reported through mHandler as toasts.
	 */
	private void CargarConfiguracion() {
		try {
			if (empresa != null) {
				if (empresa.ImpresoraAddress != null) {

					if (mService != null)
						if (BluetoothAdapter.checkBluetoothAddress(empresa.ImpresoraAddress)) {
							dispositivo_seleccionado = mBluetoothAdapter.getRemoteDevice(empresa.ImpresoraAddress);
							// Conectamos a la impresora.
							mService.connect(dispositivo_seleccionado);
						}
				}
			}
		} catch (Exception ex) {
			ExcepcionController.CrearLog(this, ex);
			Popups.getDialogPersonalizado(this, "Error Cargar", ex.getMessage()).show();
		}
	}

	/**
	 * Chooses the ticket layout by TamanoImpresion: 50 uses Imprimir50, 58 uses Imprimir55 and 80
	 * uses Imprimir80. Another non-zero size, or an address in the wrong form, prints nothing and
	 * shows no message. A size of 0 or a missing printer raises the error dialog. With
	 * printResumen true, the item list is left out.
	 */
	private void Imprimir(boolean printResumen) {
		try {
			if (empresa != null) {
				if (empresa.ImpresoraAddress != null) {
					if (BluetoothAdapter.checkBluetoothAddress(empresa.ImpresoraAddress)) {
						if (empresa.TamanoImpresion != 0) {
							if (empresa.TamanoImpresion == 50) {
								Imprimir50(printResumen);
							} else if (empresa.TamanoImpresion == 58) {
								Imprimir55(printResumen);
							} else if (empresa.TamanoImpresion == 80) {
								Imprimir80(printResumen);
							}
						} else
							throw new Exception("No se encuentra configurado el tamaño de impresión.");
					}
				} else
					throw new Exception("No se encuentra configurado el dispositivo para impresión.");
			} else
				throw new Exception("No se encuentra configurado el dispositivo para impresión.");

		} catch (Exception ex) {
			ExcepcionController.CrearLog(this, ex);
			Popups.getDialogPersonalizado(this, "Error Imprimir", ex.getMessage()).show();
		}
	}

	/**
	 * Builds the 80 mm ticket as a stream of printer commands and bytes. First comes the centred
	 * company block, then the larger transaction title, number and date, the optional resolution,
	 * and the left-aligned customer and seller block. After that come the item table, the totals,
	 * the observations and the footer. Text is encoded with Command.Caracteres. Errors are logged
	 * and rethrown so Imprimir shows them.
	 */
	private void Imprimir80(boolean printResumen) throws UnsupportedEncodingException {
		try {
			// Generacion del formato del número.
			DecimalFormat formato = new DecimalFormat("#,###");
			formato.setMaximumFractionDigits(0);
			// ---------------------------------------------------------
			mService.write(Command.getInit()); // Inicializar la impresora
			mService.write(Command.ESC_AlignCenter); // Centramos texto
			mService.write(PrinterCommand.Set_FuenteTamano(2)); // Definimos tamaño fuente
			mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
			String str = String.format("%s\n", empresa.Nombre);
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir nombre empresa
			mService.write(PrinterCommand.Set_FuenteTamano(1)); // Definimos tamaño fuente
			mService.write(PrinterCommand.Set_FuenteNegrita(0)); // Quitamos negrita
			// Dv is cast to int because %d does not accept its stored type.
			str = String.format("%s %s-%d\n", empresa.TipoId, empresa.Nit, (int) empresa.Dv);
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir Nit
			str = String.format("TEL. %s\n", empresa.Telefono);
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir telefono
			str = String.format("%s\n", TextHelper.EliminarEspeciales(empresa.Direccion));			
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir Direccion
			str = String.format("%s\n\n", TextHelper.EliminarEspeciales(empresa.RegimenTexto));			
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir regimen
			mService.write(Command.ESC_AlignCenter); // Centramos texto
			mService.write(PrinterCommand.Set_FuenteTamano(3)); // Definimos tamaño fuente
			mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
			str = String.format("%s # \n", TextHelper.EliminarEspeciales(documentoActual.transaccion.Descripcion));			
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir documento
			str = String.format("%s %d\n",  documentoActual.transaccion.Prefijo, documentoActual.documento.Numero);
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir consecutivo
			str = String.format("Fecha:%s\n",  
				ExtDateTime.ConvertirFechaFormato(documentoActual.documento.Fecha, FormatoFecha.Fecha));
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir fecha
			mService.write(Command.ESC_AlignCenter); // Centramos texto
			mService.write(PrinterCommand.Set_FuenteTamano(1)); // Definimos tamaño fuente
			mService.write(PrinterCommand.Set_FuenteNegrita(0));
			if (documentoActual.transaccion.Resolucion.equals("") == false )
			{
				str = String.format("Resol. %s\n", documentoActual.transaccion.Resolucion);
				mService.write(str.getBytes(Command.Caracteres)); //Resolución
			}			
			mService.write(Command.ESC_Align); // Alineamos texto
			mService.write(PrinterCommand.Set_FuenteTamano(1)); // Definimos tamaño fuente
			mService.write(PrinterCommand.Set_FuenteNegrita(0));	
			
			str = String.format("\nCliente: %s %s-%d\n%s\n", 
				documentoActual.tercero.TipoIdentificacion, 
				documentoActual.tercero.NumeroIdentificacion, 
				documentoActual.tercero.DigitoVerificacion,
				TextHelper.EliminarEspeciales(documentoActual.tercero.Nombre));
			mService.write(str.getBytes(Command.Caracteres)); //Nombre del cliente
			str = String.format("TEL. %s\n", TextHelper.EliminarEspeciales(documentoActual.tercero.Telefono));
			mService.write(str.getBytes(Command.Caracteres)); //Teléfono cliente
			str = String.format("DIR. %s\n", TextHelper.EliminarEspeciales(documentoActual.tercero.Direccion));
			mService.write(str.getBytes(Command.Caracteres)); //Dirección cliente
			str = String.format("Vend:%s\n\n", TextHelper.EliminarEspeciales(usuario.NombreVendedor));
			mService.write(str.getBytes(Command.Caracteres)); // Vendedor que realiza la venta

			mService.write(Command.ESC_Align); // Alineamos texto
			mService.write(PrinterCommand.Set_FuenteTamano(1)); // Definimos tamaño fuente
			mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
			Double total_venta = new Double(0);
			// The item block and total_venta are built even for a summary print. Only the writing
			// of the block depends on printResumen, so the "Valor" line always has its sum.
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("--------------------------------------------------------------" + "\n");
			for (DocumentoDetalle detalle : listaDetalles) {
				stringBuilder.append(String.format("%s", TextHelper.EliminarEspeciales(detalle.ProductoNombre)) + "\n");
				
				// Impresión de subtotal a pagar en cada item y formateo de valores.
				String stTotal = String.format("%s",  formato.format(detalle.ValorTotal));		
				String stUnitario = String.format("%s",  formato.format(detalle.ValorUnitario));		
				String stIva = String.format("%s",  formato.format(detalle.ValorIva));		

				// Quantity first, then unit price, line total and IVA right-aligned in 15, 20 and
				// 20 characters. With a comma grouping separator, 1500 prints as 1,500.
				stringBuilder.append  (String.format("%s %15s %20s %20s", 
									  numberFormat.format(detalle.Cantidad), stUnitario, stTotal, stIva) + "\n");
				// The printed Valor adds up the items' ValorTotal. Dto, SubTotal, IVA and Total
				// come from the stored document instead.
				total_venta = total_venta + detalle.ValorTotal;
			}
			stringBuilder.append("--------------------------------------------------------------");

			if (printResumen == false) {

				str = String.format("%s\n", "Descripcion");				
				mService.write(str.getBytes(Command.Caracteres)); //Descripcion
				str = String.format("%s %12s %20s %20s\n", "Cant.", "V.Unit.", "Vlr.", "Iva");
				mService.write(str.getBytes(Command.Caracteres)); // Valor
				mService.write(PrinterCommand.Set_FuenteNegrita(0)); // Definimos tipo fuente normal
				str = String.format("%s\n", stringBuilder.toString());
				mService.write(str.getBytes(Command.Caracteres)); //Productos
				
			}

			// Formato para imprimir los totales de la factura
			String str_valor = String.format("%s", formato.format(total_venta));
			mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita

			// A 40-character label column and a 20-character value column right-align the totals
			// on the wide paper.
			str = String.format("%40s %20s\n", "Valor", str_valor);
			mService.write(str.getBytes(Command.Caracteres));		
			str = String.format("%40s %20s\n", "Dto", String.format("%s", formato.format(documentoActual.documento.DescuentoTotalDocumento)));	
			mService.write(str.getBytes(Command.Caracteres)); // Descuento total del documento
			String str_subtotal = String.format("%s",  formato.format(documentoActual.documento.Subtotal));
			mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
			str = String.format("%40s %20s\n", "SubTotal", str_subtotal);			
			mService.write(str.getBytes(Command.Caracteres)); // SubTotal
			
			str = String.format("%40s %20s\n", "IVA", String.format("%s", formato.format(documentoActual.documento.Iva)));			
			mService.write(str.getBytes(Command.Caracteres)); // Iva
			str = String.format("%40s %20s\n", "Total", String.format("%s", formato.format(documentoActual.documento.Total)));			
			mService.write(str.getBytes(Command.Caracteres)); //Total					
			
			mService.write(PrinterCommand.Set_FuenteNegrita(0)); // Quitamos negrita
			
			

			// An empty observation prints "ninguna." instead of a blank line.
			if (documentoActual.documento.Observaciones.equals("") == false) {
				str = String.format("Observaciones: %s", "\n");
				mService.write(str.getBytes(Command.Caracteres));
				str = String.format("%s\n", TextHelper.EliminarEspeciales(documentoActual.documento.Observaciones));
				mService.write(str.getBytes(Command.Caracteres));
			} else {
				str = String.format("Observaciones: ninguna.%s", "\n");
				mService.write(str.getBytes(Command.Caracteres));
			}

			str = String.format("\n");
			mService.write(str.getBytes(Command.Caracteres));

			mService.write(Command.ESC_AlignCenter); // Centramos texto
			str = String.format("Factura Impresa por %s\n", getResources().getString(R.string.enterprise_name));
			mService.write(str.getBytes(Command.Caracteres));
			str = String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version)) + "\n";
			mService.write(str.getBytes(Command.Caracteres));
			str = String.format(getResources().getString(R.string.copyright_web)) + "\n";
			mService.write(str.getBytes(Command.Caracteres));			

			// The ticket ends by sending PrinterCommand's paper command twice.
			mService.write(PrinterCommand.Set_PapelSacar());
			
			mService.write(PrinterCommand.Set_PapelSacar());
		} catch (Exception ex) {
			ExcepcionController.CrearLog(this, ex);
			throw ex;
		}
	}


	/**
	 * Same ticket as Imprimir80, used for 58 mm paper, with a shorter rule line and narrower
	 * columns: items at 9, 15 and 13 characters, totals at 20 and 20.
	 */
	private void Imprimir55(boolean printResumen) throws UnsupportedEncodingException {
		try {

			// Generacion del formato del número.
			DecimalFormat formato = new DecimalFormat("#,###");
			formato.setMaximumFractionDigits(0);
			// ---------------------------------------------------------
			mService.write(Command.getInit()); // Inicializar la impresora
			mService.write(Command.ESC_AlignCenter); // Centramos texto
			mService.write(PrinterCommand.Set_FuenteTamano(2)); // Definimos tamaño fuente
			mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
			String str = String.format("%s\n", empresa.Nombre);
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir nombre empresa
			mService.write(PrinterCommand.Set_FuenteTamano(1)); // Definimos tamaño fuente
			mService.write(PrinterCommand.Set_FuenteNegrita(0)); // Quitamos negrita
			str = String.format("%s %s-%d\n", empresa.TipoId, empresa.Nit, (int) empresa.Dv);
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir Nit
			str = String.format("TEL. %s\n", empresa.Telefono);
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir telefono
			str = String.format("%s\n", TextHelper.EliminarEspeciales(empresa.Direccion));			
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir Direccion
			str = String.format("%s\n\n", TextHelper.EliminarEspeciales(empresa.RegimenTexto));			
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir regimen
			mService.write(Command.ESC_AlignCenter); // Centramos texto
			mService.write(PrinterCommand.Set_FuenteTamano(3)); // Definimos tamaño fuente
			mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
			str = String.format("%s # \n", TextHelper.EliminarEspeciales(documentoActual.transaccion.Descripcion));			
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir documento
			str = String.format("%s %d\n",  documentoActual.transaccion.Prefijo, documentoActual.documento.Numero);
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir consecutivo
			str = String.format("Fecha:%s\n",  
				ExtDateTime.ConvertirFechaFormato(documentoActual.documento.Fecha, FormatoFecha.Fecha));
			mService.write(str.getBytes(Command.Caracteres)); //Imprimir fecha
			mService.write(Command.ESC_AlignCenter); // Centramos texto
			mService.write(PrinterCommand.Set_FuenteTamano(1)); // Definimos tamaño fuente
			mService.write(PrinterCommand.Set_FuenteNegrita(0));
			if (documentoActual.transaccion.Resolucion.equals("") == false )
			{
				str = String.format("Resol. %s\n", TextHelper.EliminarEspeciales(documentoActual.transaccion.Resolucion));
				mService.write(str.getBytes(Command.Caracteres)); //Resolución
			}			
			mService.write(Command.ESC_Align); // Alineamos texto
			mService.write(PrinterCommand.Set_FuenteTamano(1)); // Definimos tamaño fuente
			mService.write(PrinterCommand.Set_FuenteNegrita(0));				
			str = String.format("\nCliente: %s %s-%d\n%s\n", 
			documentoActual.tercero.TipoIdentificacion, 
			documentoActual.tercero.NumeroIdentificacion, 
			documentoActual.tercero.DigitoVerificacion,
			TextHelper.EliminarEspeciales(documentoActual.tercero.Nombre));
			mService.write(str.getBytes(Command.Caracteres)); //Nombre del cliente
			// The customer phone is printed as stored here, without EliminarEspeciales.
			str = String.format("TEL. %s\n", documentoActual.tercero.Telefono);
			mService.write(str.getBytes(Command.Caracteres)); //Teléfono cliente
			str = String.format("DIR. %s\n", TextHelper.EliminarEspeciales(documentoActual.tercero.Direccion));
			mService.write(str.getBytes(Command.Caracteres)); //Dirección cliente
			str = String.format("Vend:%s\n\n", TextHelper.EliminarEspeciales(usuario.NombreVendedor));
			mService.write(str.getBytes(Command.Caracteres)); // Vendedor que realiza la venta

			mService.write(Command.ESC_Align); // Alineamos texto
			mService.write(PrinterCommand.Set_FuenteTamano(1)); // Definimos tamaño fuente
			mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
			Double total_venta = new Double(0);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("------------------------------------------" + "\n");
			for (DocumentoDetalle detalle : listaDetalles) {
				stringBuilder.append(String.format("%s", TextHelper.EliminarEspeciales(detalle.ProductoNombre)) + "\n");
				
				// Impresión de subtotal a pagar en cada item y formateo de valores.
				String stTotal = String.format("%s",  formato.format(detalle.ValorTotal));
				String stUnitario = String.format("%s",  formato.format(detalle.ValorUnitario));		
				String stIva = String.format("%s",  formato.format(detalle.ValorIva));
				stringBuilder.append  (String.format("%s %9s %15s %13s", numberFormat.format(detalle.Cantidad), stUnitario, stTotal, stIva) + "\n");
				total_venta = total_venta + detalle.ValorTotal;
			}
			stringBuilder.append("------------------------------------------");

			if (printResumen == false) {

				str = String.format("%s\n", "Descripcion");				
				mService.write(str.getBytes(Command.Caracteres)); //Descripcion
				str = String.format("%s %5s %12s %12s\n", "Cant.", "V.Unit.", "Vlr.", "Iva");
				mService.write(str.getBytes(Command.Caracteres)); // Valor
				mService.write(PrinterCommand.Set_FuenteNegrita(0)); // Definimos tipo fuente normal
				str = String.format("%s\n", stringBuilder.toString());
				mService.write(str.getBytes(Command.Caracteres)); //Productos
				
			}

			// Formato para imprimir los totales de la factura
			String str_valor = String.format("%s", formato.format(total_venta));
			mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
			str = String.format("%20s %20s\n", "Valor", str_valor);				
			mService.write(str.getBytes(Command.Caracteres));
			str = String.format("%20s %20s\n", "Dto", String.format("%s", formato.format(documentoActual.documento.DescuentoTotalDocumento)));
			mService.write(str.getBytes(Command.Caracteres)); // Descuento total del documento
			String str_subtotal = String.format("%s",  formato.format(documentoActual.documento.Subtotal));
			mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
			str = String.format("%20s %20s\n", "SubTotal", str_subtotal);			
			mService.write(str.getBytes(Command.Caracteres));
			str = String.format("%20s %20s\n", "IVA", String.format("%s", formato.format(documentoActual.documento.Iva)));
			mService.write(str.getBytes(Command.Caracteres)); // Impuesto
			str = String.format("%20s %20s\n", "Total", String.format("%s", formato.format(documentoActual.documento.Total)));			
			mService.write(str.getBytes(Command.Caracteres)); //Total				
			
			mService.write(PrinterCommand.Set_FuenteNegrita(0)); // Quitamos negrita
			
			

			if (documentoActual.documento.Observaciones.equals("") == false) {
				str = String.format("Observaciones: %s", "\n");
				mService.write(str.getBytes(Command.Caracteres));
				str = String.format("%s\n", TextHelper.EliminarEspeciales(documentoActual.documento.Observaciones));
				mService.write(str.getBytes(Command.Caracteres));
			} else {
				str = String.format("Observaciones: ninguna.%s", "\n");
				mService.write(str.getBytes(Command.Caracteres));
			}

			str = String.format("\n");
			mService.write(str.getBytes(Command.Caracteres));

			mService.write(Command.ESC_AlignCenter); // Centramos texto
			str = String.format("Factura Impresa por %s\n", getResources().getString(R.string.enterprise_name));
			mService.write(str.getBytes(Command.Caracteres));
			str = TextHelper.EliminarEspeciales(String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version))) + "\n";
			mService.write(str.getBytes(Command.Caracteres));
			str = String.format(getResources().getString(R.string.copyright_web)) + "\n";
			mService.write(str.getBytes(Command.Caracteres));			

			mService.write(PrinterCommand.Set_PapelSacar());
			
			mService.write(PrinterCommand.Set_PapelSacar());
		} catch (Exception ex) {
			ExcepcionController.CrearLog(this, ex);
			throw ex;
		}
	}

	/**
	 * Same ticket as the 58 mm one, but the company name is not bold and the title, customer and
	 * item blocks use font size 0.
	 */
	private void Imprimir50(boolean printResumen) throws UnsupportedEncodingException {
		try {
					// Generacion del formato del número.
					DecimalFormat formato = new DecimalFormat("#,###");
					formato.setMaximumFractionDigits(0);
					// ---------------------------------------------------------
					mService.write(Command.getInit()); // Inicializar la impresora
					mService.write(Command.ESC_AlignCenter); // Centramos texto
					mService.write(PrinterCommand.Set_FuenteTamano(1)); // Definimos tamaño fuente
					mService.write(PrinterCommand.Set_FuenteNegrita(0)); // Quitamos negrita
					String str = String.format("%s\n", empresa.Nombre);
					mService.write(str.getBytes(Command.Caracteres)); //Imprimir nombre empresa
					mService.write(PrinterCommand.Set_FuenteTamano(1)); // Definimos tamaño fuente
					mService.write(PrinterCommand.Set_FuenteNegrita(0)); // Quitamos negrita
					str = String.format("%s %s-%d\n", empresa.TipoId, empresa.Nit, (int) empresa.Dv);
					mService.write(str.getBytes(Command.Caracteres)); //Imprimir Nit
					str = String.format("TEL. %s\n", empresa.Telefono);
					mService.write(str.getBytes(Command.Caracteres)); //Imprimir telefono
					str = String.format("%s\n", TextHelper.EliminarEspeciales(empresa.Direccion));									
					mService.write(str.getBytes(Command.Caracteres)); //Imprimir Direccion
					str = String.format("%s\n\n", TextHelper.EliminarEspeciales(empresa.RegimenTexto));			
					mService.write(str.getBytes(Command.Caracteres)); //Imprimir regimen
					mService.write(Command.ESC_AlignCenter); // Centramos texto
					mService.write(PrinterCommand.Set_FuenteTamano(0)); // Definimos tamaño fuente
					mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
					str = String.format("%s # \n", TextHelper.EliminarEspeciales(documentoActual.transaccion.Descripcion));			
					mService.write(str.getBytes(Command.Caracteres)); //Imprimir documento
					str = String.format("%s %d\n",  documentoActual.transaccion.Prefijo, documentoActual.documento.Numero);
					mService.write(str.getBytes(Command.Caracteres)); //Imprimir consecutivo
					str = String.format("Fecha:%s\n",  
						ExtDateTime.ConvertirFechaFormato(documentoActual.documento.Fecha, FormatoFecha.Fecha));
					mService.write(str.getBytes(Command.Caracteres)); //Imprimir fecha
					mService.write(Command.ESC_AlignCenter); // Centramos texto
					mService.write(PrinterCommand.Set_FuenteTamano(0)); // Definimos tamaño fuente
					mService.write(PrinterCommand.Set_FuenteNegrita(0));
					if (documentoActual.transaccion.Resolucion.equals("") == false )
					{
						str = String.format("Resol. %s\n", TextHelper.EliminarEspeciales(documentoActual.transaccion.Resolucion));
						mService.write(str.getBytes(Command.Caracteres)); //Resolución
					}			
					mService.write(Command.ESC_Align); // Alineamos texto
					mService.write(PrinterCommand.Set_FuenteTamano(0)); // Definimos tamaño fuente
					mService.write(PrinterCommand.Set_FuenteNegrita(0));	
					
					str = String.format("\nCliente: %s %s-%d\n%s\n", 
						documentoActual.tercero.TipoIdentificacion, 
						documentoActual.tercero.NumeroIdentificacion, 
						documentoActual.tercero.DigitoVerificacion,
						TextHelper.EliminarEspeciales(documentoActual.tercero.Nombre));
					mService.write(str.getBytes(Command.Caracteres)); //Nombre del cliente
					str = String.format("TEL. %s\n", documentoActual.tercero.Telefono);
					mService.write(str.getBytes(Command.Caracteres)); //Teléfono cliente
					str = String.format("DIR. %s\n", TextHelper.EliminarEspeciales(documentoActual.tercero.Direccion));
					mService.write(str.getBytes(Command.Caracteres)); //Dirección cliente
					str = String.format("Vend:%s\n\n", TextHelper.EliminarEspeciales(usuario.NombreVendedor));
					mService.write(str.getBytes(Command.Caracteres)); // Vendedor que realiza la venta
		
					mService.write(Command.ESC_Align); // Alineamos texto
					mService.write(PrinterCommand.Set_FuenteTamano(0)); // Definimos tamaño fuente
					mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
					Double total_venta = new Double(0);
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("------------------------------------------" + "\n");
					for (DocumentoDetalle detalle : listaDetalles) {
						stringBuilder.append(String.format("%s", TextHelper.EliminarEspeciales(detalle.ProductoNombre)) + "\n");
						
						// Impresión de subtotal a pagar en cada item y formateo de valores.
						String stTotal = String.format("%s",  formato.format(detalle.ValorTotal));		
						String stUnitario = String.format("%s",  formato.format(detalle.ValorUnitario));		
						String stIva = String.format("%s",  formato.format(detalle.ValorIva));
						stringBuilder.append  (String.format("%s %9s %15s %13s", 
											numberFormat.format(detalle.Cantidad), stUnitario, stTotal, stIva) + "\n");                    
						total_venta = total_venta + detalle.ValorTotal;
					}
					stringBuilder.append("------------------------------------------");
		
					if (printResumen == false) {
		
						str = String.format("%s\n", "Descripcion");				
						mService.write(str.getBytes(Command.Caracteres)); //Descripcion
						str = String.format("%s %5s %12s %12s\n", "Cant.", "V.Unit.", "Vlr.", "Iva");
						mService.write(str.getBytes(Command.Caracteres)); // Valor
						mService.write(PrinterCommand.Set_FuenteNegrita(0)); // Definimos tipo fuente normal
						str = String.format("%s\n", stringBuilder.toString());
						mService.write(str.getBytes(Command.Caracteres)); //Productos
						
					}
		
					// Formato para imprimir los totales de la factura
					String str_valor = String.format("%s", formato.format(total_venta));
					mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
					str = String.format("%20s %20s\n", "Valor", str_valor);				
					mService.write(str.getBytes(Command.Caracteres));
					str = String.format("%20s %20s\n", "Dto", String.format("%s", formato.format(documentoActual.documento.DescuentoTotalDocumento)));
					mService.write(str.getBytes(Command.Caracteres)); // Descuento total del documento
					String str_subtotal = String.format("%s",  formato.format(documentoActual.documento.Subtotal));
					mService.write(PrinterCommand.Set_FuenteNegrita(1)); // Definimos negrita
					str = String.format("%20s %20s\n", "SubTotal", str_subtotal);			
					mService.write(str.getBytes(Command.Caracteres));
					str = String.format("%20s %20s\n", "IVA", String.format("%s", formato.format(documentoActual.documento.Iva)));
					mService.write(str.getBytes(Command.Caracteres)); // Impuesto
					str = String.format("%20s %20s\n", "Total", String.format("%s", formato.format(documentoActual.documento.Total)));			
					mService.write(str.getBytes(Command.Caracteres)); //Total				
					
					mService.write(PrinterCommand.Set_FuenteNegrita(0)); // Quitamos negrita
					
					
		
					if (documentoActual.documento.Observaciones.equals("") == false) {
						str = String.format("Observaciones: %s", "\n");
						mService.write(str.getBytes(Command.Caracteres));
						str = String.format("%s\n", TextHelper.EliminarEspeciales(documentoActual.documento.Observaciones));
						mService.write(str.getBytes(Command.Caracteres));
					} else {
						str = String.format("Observaciones: ninguna.%s", "\n");
						mService.write(str.getBytes(Command.Caracteres));
					}
		
					str = String.format("\n");
					mService.write(str.getBytes(Command.Caracteres));
		
					mService.write(Command.ESC_AlignCenter); // Centramos texto
					str = String.format("Factura Impresa por %s\n", getResources().getString(R.string.enterprise_name));
					mService.write(str.getBytes(Command.Caracteres));
					str = TextHelper.EliminarEspeciales(String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version))) + "\n";
					mService.write(str.getBytes(Command.Caracteres));
					str = String.format(getResources().getString(R.string.copyright_web)) + "\n";
					mService.write(str.getBytes(Command.Caracteres));			
		
					mService.write(PrinterCommand.Set_PapelSacar());
					
					mService.write(PrinterCommand.Set_PapelSacar());
				} catch (Exception ex) {
					ExcepcionController.CrearLog(this, ex);
					throw ex;
				}

	}

	/**
	 * Email is offered only for synchronized documents. The target screen receives the transaction
	 * code, and the document Numero (not its local id) under "DocumentoId".
	 */
	private void EnviarMailDocumento() {
		// Validamos si el documento ya fue sincronizado
		if (documentoActual.documento.Sincronizado == 0) {// No esta sincronizado
			Popups.getDialogPersonalizado(this, "Enviar E-mail Documento",
					"El documento " + documentoActual.documento.Transaccion + " # " + documentoActual.documento.Numero + " debe ser sincronizado")
					.show();
		} else {
			Intent i = new Intent().setClass(this, EnviarMailDocumentoActivity.class);
			i.putExtra("TransaccionId", documentoActual.documento.Transaccion);
			i.putExtra("DocumentoId", documentoActual.documento.Numero);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
	}

	/**
	 * After the system enable-Bluetooth dialog, a positive answer creates the service. onResume,
	 * which runs after this callback, then starts it and CargarConfiguracion connects.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == BluetoothData.REQUEST_ENABLE_BT) {

			if (resultCode == Activity.RESULT_OK)
				mService = new BluetoothService(this, mHandler);
			else
				Toast.makeText(this, R.string.label_configuracion_bluetooth_desactivado, Toast.LENGTH_SHORT)
						.show();
		}
	}

	/**
	 * Both the vinculado label and the total label open the tercero details. The status icon shows
	 * the stored error message, or a toast with the document state when there is no error.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_agregar_producto:
				AgregarProducto();
				break;
			case R.id.btn_aplicar_descuento:
				AplicarDescuentoDocumento();
				break;
			case R.id.lblview_nombre_vinculado:
				if (documentoActual.tercero != null)
					Popups.getDialogPersonalizado(this, "Información Tercero", documentoActual.tercero.toView(false))
							.show();
				break;
			case R.id.lblview_total:
				if (documentoActual.tercero != null)
					Popups.getDialogPersonalizado(this, "Información Tercero", documentoActual.tercero.toView(false))
							.show();
				break;
			case R.id.image_view_estado:
				if (documentoActual.documento.Error != null)
					Popups.getDialogPersonalizado(this, "Error", documentoActual.documento.Error.Mensaje).show();
				else
					Toast.makeText(this, "Documento en estado " + EstadoDocumento.toString(documentoActual.documento.Estado), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ExcepcionController.CrearLog(this, ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Saves an unsynchronized document without computing totals, then always opens the client menu
	 * for the tercero instead of finishing. A failed save shows its own dialog, but navigation
	 * still happens.
	 */
	@Override
	public void onBackPressed() {
		try {
			// Actualizamos el documento en caso de que alguna modificación sea guardada.
			if (documentoActual.documento != null) {
				if (documentoActual.documento.Sincronizado == 0) {// No esta sincronizado
					ActualizarDocumento(false, false);
				}
			}
			Intent i = new Intent().setClass(this, MenuClienteActivity.class);
			i.putExtra("TerceroId", mIdTercero);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		} catch (Exception ex) {
			ExcepcionController.CrearLog(this, ex);
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_gestion_documento_finalizar, menu);
		return true;
	}

	/**
	 * Menu entries call the same actions as the drawer. Unhandled ids fall through to the base
	 * class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.opcion_producto:
			AgregarProducto();
			return true;
		case R.id.opcion_finalizar:
			FinalizarDocumento();
			return true;
		case R.id.opcion_sincronizar:
			SincronizarDocumento();
			return true;

		case R.id.back_settings:
			onBackPressed();// Esta función genera el evento de finalizar la actividad actual.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * TITLES and ICONS are parallel lists. The drawer touch listener maps adapter position i+1 to
	 * entry i, so "Agregar Producto" is position 1 and "Atrás" is position 8. Reordering entries
	 * requires changing that switch too; the FOOTER entry at position 9 falls into the default
	 * branch.
	 */
	private void getItemsDrawerLayoutMenu() {
		// Cargamos los textos de los items del menu
		TITLES.add("Agregar Producto");
		TITLES.add("Finalizar documento");
		TITLES.add("Sincronizar documento");
		TITLES.add("Imprimir documento");
		TITLES.add("Imprimir resumen");
		TITLES.add("Enviar e-mail");
		TITLES.add("Eliminar documento");
		TITLES.add("Atrás");
		TITLES.add("FOOTER");

		// Cargamos lo iconos de los item del menu.
		ICONS.add(R.drawable.ic_menu_productos);
		ICONS.add(R.drawable.ic_menu_aceptar);
		ICONS.add(R.drawable.ic_menu_sync_enviar);
		ICONS.add(R.drawable.ic_menu_informacion);
		ICONS.add(R.drawable.ic_menu_informacion);
		ICONS.add(R.drawable.ic_menu_enviar);
		ICONS.add(R.drawable.ic_menu_eliminar);
		ICONS.add(R.drawable.ic_menu_atras);
		ICONS.add(R.drawable.logo_empresa_hgi_azul);
	}

	private void getActionBarConfiguration() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
		getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_pedidoctivity));
	}

	/**
	 * Rebuilt on every onResume, after empresa and usuario are loaded, because the header texts
	 * come from them.
	 */
	private void getDrawerLayoutConfiguration() {
		NIT_TEXT = String.format("%s %s", getResources().getString(R.string.label_nit_empresa), empresa.Nit);
		ENTERPRISE_TEXT = empresa.Nombre;
		NAME_TEXT = usuario.Nombre;
		COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version));
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mRecyclerView.setHasFixedSize(true);

		MyAdapter mAdapter = new MyAdapter(GestionDocumentoFinalizarActivity.this, TITLES, ICONS, NAME_TEXT, ENTERPRISE_IMAGE,
				NIT_TEXT, ENTERPRISE_TEXT, FOOTER_IMAGE, COMPANY_TEXT);
		mRecyclerView.setAdapter(mAdapter);
		// onSingleTapUp returns true only for a completed tap, so the intercept below acts on taps
		// and lets scrolls pass through.
		final GestureDetector mGestureDetector = new GestureDetector(GestionDocumentoFinalizarActivity.this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return true;
					}
				});

		// Removes the listener left by the previous resume before adding a new one.
		if (mDrawerTouchListener != null)
			mRecyclerView.removeOnItemTouchListener(mDrawerTouchListener);
		mRecyclerView.addOnItemTouchListener(mDrawerTouchListener = new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
				View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
				if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
					int position = recyclerView.getChildAdapterPosition(child);
					switch (position) {
					case 1:
						Drawer.closeDrawers();
						AgregarProducto();
						break;
					case 2:
						Drawer.closeDrawers();
						FinalizarDocumento();
						break;
					case 3:
						Drawer.closeDrawers();
						SincronizarDocumento();
						break;
					case 4:
						Drawer.closeDrawers();
						Imprimir(false);
						break;
					case 5:
						Drawer.closeDrawers();
						Imprimir(true);
						break;
					case 6:
						Drawer.closeDrawers();
						EnviarMailDocumento();
						break;
					case 7:
						Drawer.closeDrawers();
						EliminarDocumento();
						break;
					// Back is not preceded by closing the drawer because onBackPressed navigates
					// to another screen.
					case 8:
						onBackPressed();
						return true;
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
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

			}
		});

		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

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

		Drawer.setDrawerListener(mDrawerToggle);
		// Aligns the toolbar's drawer icon with the drawer's current open or closed state.
		mDrawerToggle.syncState();
	}

	@Override
	public void onClickedLong(Integer id, DocumentoDetalle item) {
	}

	@Override
	public void onClickedObject(DocumentoDetalle item) {
	}
}
