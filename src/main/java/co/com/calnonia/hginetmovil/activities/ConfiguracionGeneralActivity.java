/*
 * Lets the user choose the active company, a paired Bluetooth printer and a print size, save those
 * choices and print a test ticket. It also deletes pending or synchronized documents after the
 * user confirms. onCreate wires the three picker labels, onStart asks to enable Bluetooth or
 * creates the BluetoothService bound to mHandler, and onResume starts an idle service and reloads
 * the user's current company through CargarDatosGenerales. Each picker tap builds a list dialog,
 * and its adapter reports the choice back through onEntityClickedObject, which updates the shared
 * selection fields and, for a printer, opens a connection. The save menu item runs
 * GuardarInformacion, which writes the printer and size into the company, prints a test ticket and
 * stores the company on the user, while mHandler shows connection state.
 */
package co.com.calnonia.hginetmovil.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.adapters.DispositivosBluetoothDropAdapter;
import co.com.calnonia.hginetmovil.adapters.EmpresasDropAdapter;
import co.com.calnonia.hginetmovil.adapters.IDropAdapter;
import co.com.calnonia.hginetmovil.adapters.MyAdapter;
import co.com.calnonia.hginetmovil.adapters.TamanoImpresionDropAdapter;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.EmpresaController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.EmpresaRepository;
import co.com.calnonia.hginetmovil.data.repository.UsuarioRepository;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.Popups;
import co.com.calnonia.hginetmovil.model.Empresa;
import co.com.calnonia.hginetmovil.model.TamanoImpresion;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;
import co.com.calnonia.hginetmovil.print.Command;
import co.com.calnonia.hginetmovil.print.PrinterCommand;

import co.com.calnonia.hginetmovil.resources.BluetoothData;
import com.zj.btsdk.BluetoothService;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Acts as the delegate for all three drop adapters, so each list selection arrives in
 * onEntityClickedObject tagged with a type string.
 */
public class ConfiguracionGeneralActivity extends BaseActionBarActivity implements View.OnClickListener, IDropAdapter {

    /**
     * These labels double as tap targets that open the company, printer and print size pickers,
     * and they show the current choice of each.
     */
    private TextView listaEmpresas;
    private TextView listaDispositivos;
    private TextView listaTamanoImpresion;

    /**
     * Stays null when the device has no Bluetooth; onStart, CargarDatosGenerales and the printer
     * picker all check for that.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Created in onStart when Bluetooth is already on, or in onActivityResult after the user
     * enables it; started in onResume and stopped in onDestroy.
     */
    private BluetoothService mService = null;
    /**
     * Set either by the printer picker or by restoring the company's saved address;
     * GuardarInformacion saves only when this is non-null.
     */
    private BluetoothDevice dispositivo_seleccionado;
    private Empresa empresaSeleccionada;

    /**
     * Mirrors empresaSeleccionada.IdEmpresa; used to scroll the company list and copied into the
     * user's CodigoEmpresa on save.
     */
    private long mEmpresaSeleccionada;
    /**
     * Holds the saved size code of the loaded company, not the code of a size picked in the
     * dialog, which goes only into TamanoImpresionSelecccionado.
     */
    private short mTamanoImpresionSelecccionado;
    private TamanoImpresion TamanoImpresionSelecccionado;
    private Dialog mCustomDialog;

    /**
     * The standard Bluetooth Serial Port Profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private String mConnectedDeviceName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup is logged, shown in a dialog and logged again, so the activity
        // stays open; steps after the failing one do not run.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_configuracion_general);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            getActionBarConfiguration();
            getItemsDrawerLayoutMenu();

            // Inicializar Bluetooth
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A null adapter means the device has no Bluetooth; only a long toast is shown and the
            // rest of the setup still runs.
            if (mBluetoothAdapter == null) {
                Toast.makeText(this,  R.string.label_configuracion_desconectado, Toast.LENGTH_LONG).show();
            }

            // Crear las listas de seleccion
            listaEmpresas = (TextView) findViewById(R.id.configuration_list_empresas);
            listaEmpresas.setTypeface(mFontOpenRegular);
            listaEmpresas.setOnClickListener(this);

            // Both delete rows mark themselves selected and then open a confirmation dialog;
            // nothing is deleted until the user accepts.
            RelativeLayout opcion_eliminar_documentos_pendientes = (RelativeLayout) findViewById(R.id.opcion_eliminar_documentos_pendientes);
            opcion_eliminar_documentos_pendientes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    eliminarDocumentos();
                }
            });

            RelativeLayout opcion_eliminar_documentos_sincronizados = (RelativeLayout) findViewById(R.id.opcion_eliminar_documentos_sincronizados);
            opcion_eliminar_documentos_sincronizados.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    eliminarDocumentosSincronizados();
                }
            });

            listaDispositivos = (TextView) findViewById(R.id.configuracion_textview_dispositivos);
            listaDispositivos.setTypeface(mFontOpenRegular);
            listaDispositivos.setOnClickListener(this);

            listaTamanoImpresion = (TextView) findViewById(R.id.configuracion_list_tamano_impresion);
            listaTamanoImpresion.setTypeface(mFontOpenRegular);
            listaTamanoImpresion.setOnClickListener(this);

        } catch (Exception exception) {
            ExcepcionController.CrearLog(this, exception);
            Popups.getDialogPersonalizado(ConfiguracionGeneralActivity.this, "Error cargar la configuración general", exception.getMessage()).show();
            Log.e("Error", "Cargar Config Global - " + exception.getMessage());
        }
    }

    @Override
    public void onStart() {
        // Runs on every return to the foreground, before onResume.
        super.onStart();

        // Sin adaptador bluetooth no hay nada que iniciar
        if (mBluetoothAdapter == null) {
            return;
        }

        // Si el adaptador bluetooth no esta activo solicitar activarlo
        if (!mBluetoothAdapter.isEnabled()) {
            // When Bluetooth is off, no service is created here; onActivityResult creates it if
            // the user accepts the request.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, BluetoothData.REQUEST_ENABLE_BT);
        } else {
            // The null check keeps an existing service, and any connection it holds, when onStart
            // runs again.
            if (mService == null) {
                // Inicializar el servicio bluetooth para controlar conexion
                mService = new BluetoothService(this, mHandler);
            }
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            /**
             * Existen dos estado principales desde onResume
             * ha iniciada la creaci'on de la actividad.
             * Si el servicio ha comenzado pero no fue conectado el
             * estad'o sera 0.
             */
            if (mService != null) {
                /**
                 * Si el estado es > 0, ya ha sido iniciado antes
                 */
                if (mService.getState() == BluetoothService.STATE_NONE) {
                    /**
                     * llamar el metodo start para que el dispositivo este listo para
                     * conexiones
                     */
                    mService.start();
                }
            }

            // The reload below runs on every resume, not only on the first one.
            OcultarTeclado();
            // Passing null makes CargarDatosGenerales read the user's current company, which also
            // restores its saved printer, reconnecting it, and its print size.
            CargarDatosGenerales(null);

        } catch (Exception e) {
            ExcepcionController.CrearLog(this,e);
            Popups.getDialogPersonalizado(ConfiguracionGeneralActivity.this, "Resumen() - Error cargar la configuración general", e.getMessage()).show();
            Log.e("Error", "Resumen() Config Global - " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelar la conexion del dispositivo Bluetooth.
        if (mService != null) {
            // Closing the service here ends the printer connection when the activity is destroyed.
            mService.stop();
        }
    }

    /**
     * Metodo para cargar los datos por defecto y seleccionados del usuario
     * si no recibe ningun parametro cargara los por defecto.
     *
     * @param empresa Empresa Usuario
     */
    private void CargarDatosGenerales(Empresa empresa) {
        try {

            // With no argument the company comes from EmpresaController.ObtenerActual; if that
            // also returns null, nothing on screen changes.
            if (empresa == null) {
                empresa = EmpresaController.ObtenerActual(this, usuario);
            }

            if (empresa != null) {
                // Cargar empresa
                this.listaEmpresas.setText(empresa.Nit + " - " + empresa.Nombre);
                this.empresaSeleccionada = empresa;
                this.mEmpresaSeleccionada = this.empresaSeleccionada.IdEmpresa;

                // Cargar Dispositivo BT si existe
                if (mBluetoothAdapter != null) {
                    // A saved address goes through onEntityClickedObject as though the user had
                    // picked it, so the label, dispositivo_seleccionado and the connection attempt
                    // are all set the same way.
                    if (empresa.ImpresoraAddress != null && !empresa.ImpresoraAddress.isEmpty()) {
                        onEntityClickedObject("DispositivosBluetooth", mBluetoothAdapter.getRemoteDevice(empresa.ImpresoraAddress));
                    }
                }

                // Cargar tamaño impresion
                List<TamanoImpresion> lista = TamanoImpresion.DatosLista();

                TamanoImpresion tamanosImpresion = null;

                // Linear search by size code with the first match winning; for example, a company
                // size code of 2 shows the Descripcion of the entry whose CodigoTamano is 2.
                for (TamanoImpresion objTamanoImpresion : lista) {
                    if (objTamanoImpresion.CodigoTamano == this.empresaSeleccionada.TamanoImpresion) {
                        tamanosImpresion = objTamanoImpresion;
                        break;
                    }
                }

                // If no size matches the company's code, the size label and both size fields keep
                // whatever they held before.
                if (tamanosImpresion != null) {
                    this.listaTamanoImpresion.setText(tamanosImpresion.Descripcion);
                    this.TamanoImpresionSelecccionado = tamanosImpresion;
                    this.mTamanoImpresionSelecccionado = this.empresaSeleccionada.TamanoImpresion;
                }
            }

        } catch (Exception exception) {
            ExcepcionController.CrearLog(this, exception);
            exception.printStackTrace();
            Popups.getDialogPersonalizado(this, "Error al cargar", exception.getMessage()).show();
        }
    }

    private void GuardarInformacion() {
        try {

            // Saving needs a chosen company with an empty-string-free Nit; both failures show the
            // same message and stop before anything is written.
            if (this.empresaSeleccionada == null) {
                Popups.getDialogPersonalizado(
                        ConfiguracionGeneralActivity.this,
                        getResources().getString(R.string.title_activity_configuracion_general),
                        getResources().getString(R.string.configuracion_general_empty_empresa)).show();
                return;
            } else if (this.empresaSeleccionada.Nit.equals("")) {
                Popups.getDialogPersonalizado(
                        ConfiguracionGeneralActivity.this,
                        getResources().getString(R.string.title_activity_configuracion_general),
                        getResources().getString(R.string.configuracion_general_empty_empresa)).show();
                return;
            }

            // The printer name, address and size are written to the company only when a printer is
            // selected, so a size picked without a printer is not saved by this step.
            if (this.dispositivo_seleccionado != null) {
                EmpresaRepository empresaRepository = new EmpresaRepository(this);
                Empresa empresa = this.empresaSeleccionada;

                empresa.ImpresoraNombre = dispositivo_seleccionado.getName();
                empresa.ImpresoraAddress = dispositivo_seleccionado.getAddress();
                // The size comes from the last dialog choice or, if none was made, from the one
                // loaded by CargarDatosGenerales.
                empresa.TamanoImpresion = this.TamanoImpresionSelecccionado.CodigoTamano;

                empresaRepository.Actualizar(empresa);
                // The test ticket is printed only after the company record has been updated.
                ImprimirTest();
            }

            // The user's company is saved whether or not a printer was chosen; the long id is
            // narrowed to int for CodigoEmpresa.
            UsuarioRepository usuarioRepository = new UsuarioRepository(this);
            this.usuario.CodigoEmpresa = (int) mEmpresaSeleccionada;
            if (!usuarioRepository.Actualizar(usuario)) {
                Popups.getDialogPersonalizado(this, "Error al guardar", "No almacenó la información, intente nuevamente.").show();
            } else {
                Popups.getDialogPersonalizado(this, "Almacenamiento correcto", "Se almacenó la información correctamente.").show();
            }

            // Actualizar objeto
            new EmpresaController(this.usuario);
            this.empresa = EmpresaController.ObtenerActual(this, usuario);

        } catch (Exception exception) {
            ExcepcionController.CrearLog(this, exception);
            exception.printStackTrace();
            Popups.getDialogPersonalizado(this, "Error al guardar", exception.getMessage()).show();
        }
    }

    /**
     * Writes a test ticket straight to the service: init, a centered bold header with company name
     * and id, the date, a separator, the printer name and address, a line of accented and special
     * characters plus a formatted amount, then centered version lines.
     */
    private void ImprimirTest() {
        try {
            // Both the service and a selected printer are required; otherwise nothing is written
            // and no message is shown.
            if (mService != null && dispositivo_seleccionado != null) {
                // Prepara para la impresión.
                mService.write(Command.getInit());

                mService.write(Command.ESC_AlignCenter);
                // Header lines use font size 2 and bold 1; these are reset to 1 and 0 before the
                // date line.
                mService.write(PrinterCommand.Set_FuenteTamano(2));
                mService.write(PrinterCommand.Set_FuenteNegrita(1));

                // Every text line is encoded with Command.Caracteres and ends with Command.BREAK.
                String nombre_empresa = this.empresaSeleccionada.Nombre + Command.BREAK;
                mService.write(nombre_empresa.getBytes(Command.Caracteres));

                // Dv is cast to int so it prints as its integer value after the Nit, for example
                // "<TipoId> <Nit> - 7" for a Dv of 7.
                String id_empresa = this.empresaSeleccionada.TipoId + " " + this.empresaSeleccionada.Nit + " - " + (int) this.empresaSeleccionada.Dv + Command.BREAK;
                mService.write(id_empresa.getBytes(Command.Caracteres));

                mService.write(PrinterCommand.Set_FuenteTamano(1));
                mService.write(PrinterCommand.Set_FuenteNegrita(0));
                String fecha = ExtDateTime.ConvertirFechaFormato(ExtDateTime.ObtenerFechaActualSistema(), FormatoFecha.FechaHoraMinSeg) + Command.BREAK;
                mService.write(fecha.getBytes(Command.Caracteres));
                String mensaje = "================================================" + Command.BREAK;
                mService.write(mensaje.getBytes(Command.Caracteres));

                // Switches from centered alignment to Command.ESC_Align for the printer details
                // and character test lines.
                mService.write(Command.ESC_Align);
                String nombre = "Impresora: " + dispositivo_seleccionado.getName() + Command.BREAK;
                mService.write(nombre.getBytes(Command.Caracteres));

                String address = dispositivo_seleccionado.getAddress() + Command.BREAK + Command.BREAK;
                mService.write(address.getBytes(Command.Caracteres));

                String caracteres = "Caracteres: " + Command.BREAK;
                mService.write(caracteres.getBytes(Command.Caracteres));

                // The accented vowels, ñ and their capitals exercise the encoding, so missing or
                // wrong glyphs show up on paper.
                String abecedario = "aáàäåeéèëiíìïoóòöuúùüñ" + " " + " " + "AÁÀÄÅEÉÈËIÍÌÏOÓÒÖUÚÙÜÑ" + Command.BREAK;
                mService.write(abecedario.getBytes(Command.Caracteres));

                String caracteres_especiales = "æøçÆØÇ$@©" + Command.BREAK;
                mService.write(caracteres_especiales.getBytes(Command.Caracteres));

                // currencyFormatter, inherited from the base activity, formats 123456789 so its
                // separators can be checked on the printed ticket.
                String prueba_decimales = currencyFormatter.format(123456789) + Command.BREAK + Command.BREAK;
                mService.write(prueba_decimales.getBytes(Command.Caracteres));

                mService.write(Command.ESC_AlignCenter);
                String version = getResources().getString(R.string.copyright_version) + Command.BREAK;
                mService.write(version.getBytes(Command.Caracteres));

                String info = String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version)) + Command.BREAK;
                mService.write(info.getBytes(Command.Caracteres));

                // Set_PapelSacar is written twice at the end of the ticket.
                mService.write(PrinterCommand.Set_PapelSacar());
                mService.write(PrinterCommand.Set_PapelSacar());

            }

        } catch (Exception exception) {
            ExcepcionController.CrearLog(this, exception);
            Popups.getDialogPersonalizado(ConfiguracionGeneralActivity.this, "Error Imprimir", exception.getMessage()).show();
            Log.e("Error", "Imprimir - " + exception.getMessage());
        }
    }

    /**
     * A string is sent only while the service reports STATE_CONNECTED; otherwise a short toast is
     * shown and nothing is written.
     */
    private void SendDataString(String data) {

        // Estado 3: conectado
        if (mService.getState() != BluetoothService.STATE_CONNECTED) {
            Toast.makeText(this, R.string.label_configuracion_desconectado, Toast.LENGTH_SHORT).show();
            return;
        }
        // Empty strings are skipped; other text is encoded as GBK, unlike ImprimirTest, which uses
        // Command.Caracteres.
        if (data.length() > 0) {
            try {
                mService.write(data.getBytes("GBK"));
            } catch (UnsupportedEncodingException e) {
                ExcepcionController.CrearLog(this, e);
                Popups.getDialogPersonalizado(ConfiguracionGeneralActivity.this, "Error Imprimir", "[SendDataString] - " + e.getMessage()).show();
                Log.e("Error", "Imprimir [SendDataString] - " + e.getMessage());
            }
        }
    }

    /**
     * Bytes are written unchanged, under the same connected-state check as SendDataString.
     */
    private void SendDataByte(byte[] data) {

        // Estado 3: conectado
        if (mService.getState() != BluetoothService.STATE_CONNECTED) {
            Toast.makeText(this, R.string.label_configuracion_desconectado, Toast.LENGTH_SHORT).show();
            return;
        }

        mService.write(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Respuesta a la solicitud de activar el bluetooth
        if (requestCode == BluetoothData.REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                // Iniciar el servicio bluetooth
                mService = new BluetoothService(this, mHandler);
            } else {
                Toast.makeText(this,R.string.label_configuracion_bluetooth_desactivado, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Each picker builds a new Dialog every time, replacing the one in mCustomDialog.
        switch (v.getId()) {

            case R.id.configuracion_textview_dispositivos:

                // Without an adapter, or with Bluetooth turned off, a dialog explains why and no
                // list opens.
                if (this.mBluetoothAdapter == null) {
                    Popups.getDialogPersonalizado(
                            ConfiguracionGeneralActivity.this,
                            "Impresora Bluetooth",
                            getResources().getString(R.string.label_configuracion_sin_bluetooth)).show();
                    return;
                }

                if (!this.mBluetoothAdapter.isEnabled()) {
                    Popups.getDialogPersonalizado(
                            ConfiguracionGeneralActivity.this,
                            "Impresora Bluetooth",
                            getResources().getString(R.string.label_configuracion_bluetooth_desactivado)
                    ).show();
                    return;
                }

                // Only devices already paired with the phone are listed; no discovery scan is
                // started.
                Set<BluetoothDevice> pairedDevices = this.mBluetoothAdapter.getBondedDevices();
                getCustomDialogCreate(R.layout.dialog_spinner_long);
                DispositivosBluetoothDropAdapter dispositivosBluetoothAdapter = new DispositivosBluetoothDropAdapter(this, R.layout.list_items_dispositivos, pairedDevices);
                dispositivosBluetoothAdapter.setDelegate(this);
                dispositivosBluetoothAdapter.notifyDataSetChanged();
                dispositivosBluetoothAdapter.notifyDataSetChanged();
                getCustomDialogConfiguration(getResources().getString(R.string.label_configuracion_dispositivos), dispositivosBluetoothAdapter, 0);
                mCustomDialog.show();
                // Any discovery scan in progress is cancelled after the dialog is shown.
                this.mBluetoothAdapter.cancelDiscovery();

                break;

            case R.id.configuration_list_empresas:
                EmpresaRepository empresaRepository = new EmpresaRepository(this);
                // All stored companies are read, with every filter passed as null.
                List<Empresa> empresas = empresaRepository.Obtener(null, null, null, null, null);
                getCustomDialogCreate(R.layout.dialog_spinner_long);
                EmpresasDropAdapter empresasDropAdapter = new EmpresasDropAdapter(this, R.layout.layout_list_item_companias, empresas);
                empresasDropAdapter.setDelegate(this);
                empresasDropAdapter.notifyDataSetChanged();
                empresasDropAdapter.notifyDataSetChanged();
                // The position of the selected company in the list is passed as the position to
                // scroll to in the dialog.
                int posicionEmpresa = 0;
                // Finds the list index of the selected company so the dialog scrolls to it; with
                // no break the last match wins, and the index stays 0 when none matches, e.g. ids
                // [5, 8, 12] with selection 8 give position 1.
                for (int i = 0; i < empresas.size(); i++) {
                    if (empresas.get(i).IdEmpresa == mEmpresaSeleccionada) {
                        posicionEmpresa = i;
                    }
                }
                this.getCustomDialogConfiguration(getResources().getString(R.string.dialog_title_empresas), empresasDropAdapter, posicionEmpresa);
                mCustomDialog.show();
                break;

            case R.id.configuracion_list_tamano_impresion:

                getCustomDialogCreate(R.layout.dialog_spinner_long);
                TamanoImpresionDropAdapter tamanoImpresionDropAdapter = new TamanoImpresionDropAdapter(this, R.layout.layout_list_item_companias);
                tamanoImpresionDropAdapter.setDelegate(this);
                tamanoImpresionDropAdapter.notifyDataSetChanged();
                tamanoImpresionDropAdapter.notifyDataSetChanged();
                // The stored size code is passed as the initial list position.
                this.getCustomDialogConfiguration(getResources().getString(R.string.dialog_title_tamano), tamanoImpresionDropAdapter, mTamanoImpresionSelecccionado);
                mCustomDialog.show();

            // The size case has no break of its own and continues into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * Metodo para crear la vista y especificar el layout
     *
     * @param layout ID del layout
     */
    private void getCustomDialogCreate(int layout) {
        // Must run before getCustomDialogConfiguration, which looks up its views inside this
        // dialog.
        mCustomDialog = new Dialog(this);
        mCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCustomDialog.setCancelable(true);
        // The dialog is cancelable and untitled; the layout supplies its own title, list and close
        // controls.
        mCustomDialog.setContentView(layout);
    }

    /**
     * Metodo para construir Dialog personalizado de seleccion de lista
     *
     * @param title         Titulo del dialogo
     * @param adaptadorList Lista con el adaptador
     * @param seleccionado  Posicion seleccionada en la lista
     */
    private void getCustomDialogConfiguration(String title, ArrayAdapter adaptadorList, int seleccionado) {

        // The layout set on mCustomDialog must contain the title, list, cancel and close ids used
        // here.
        TextView mTextTitle = (TextView) mCustomDialog.findViewById(R.id.dialog_textview_title);
        mTextTitle.setTypeface(mFontOpenBold);
        if (title != null) {
            mTextTitle.setText(title);
        } else {
            // INVISIBLE hides a null title but keeps its space in the layout.
            mTextTitle.setVisibility(View.INVISIBLE);
        }

        ListView mListViewBody = (ListView) mCustomDialog.findViewById(R.id.dialog_listview_body);
        mListViewBody.setAdapter(adaptadorList);
        // setSelection scrolls the list to the given position.
        mListViewBody.setSelection(seleccionado);

        TextView mTextCancelar = (TextView) mCustomDialog.findViewById(R.id.dialog_textview_cancelar);
        mTextCancelar.setTypeface(mFontOpenRegular);
        // The cancel and close controls behave the same: each cancels and dismisses the dialog.
        mTextCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.cancel();
                mCustomDialog.dismiss();
            }
        });

        TextView mTextClose = (TextView) mCustomDialog.findViewById(R.id.dialog_textview_close);
        mTextClose.setTypeface(mFontOpenBold);
        mTextClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.cancel();
                mCustomDialog.dismiss();
            }
        });
    }

    @Override
    public void onEntityClickedObject(String type, Object result) {
        // Any selection closes the open picker first; when CargarDatosGenerales calls this, it
        // closes whatever dialog was last built, if any.
        if (this.mCustomDialog != null) {
            this.mCustomDialog.cancel();
            this.mCustomDialog.dismiss();
        }

        if (type.equals("Empresa")) {
            try {
                Empresa empresaListItem = (Empresa) result;
                // The company is reloaded from storage by id; the label uses the reloaded copy,
                // and CargarDatosGenerales then replaces the field, first set to the list item,
                // with that reloaded copy.
                Empresa empresaSeleccionada = EmpresaController.Obtener(this, empresaListItem.IdEmpresa);
                if (this.listaEmpresas != null) {
                    // The local empresaSeleccionada shadows the field, so the field is set only
                    // through the explicit this reference.
                    this.mEmpresaSeleccionada = empresaSeleccionada.IdEmpresa;
                    this.listaEmpresas.setText(empresaSeleccionada.Nit + " - " + empresaSeleccionada.Nombre);
                    this.empresaSeleccionada = empresaListItem;
                    CargarDatosGenerales(empresaSeleccionada);
                }
            } catch (Exception exception) {
                ExcepcionController.CrearLog(this, exception);
                exception.printStackTrace();
            }
        } else if (type.equals("DispositivosBluetooth")) {
            try {
                BluetoothDevice dispositivo = (BluetoothDevice) result;
                if (dispositivo != null) {
                    // The label reads as the name followed by the address in square brackets.
                    listaDispositivos.setText(dispositivo.getName() + "[" + dispositivo.getAddress() + "]");
                    dispositivo_seleccionado = dispositivo;

                    // The address is validated before connecting, and a new device object is
                    // fetched for it before connect is called.
                    if (BluetoothAdapter.checkBluetoothAddress(dispositivo.getAddress())) {
                        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(dispositivo.getAddress());
                        mService.connect(device);
                    }
                }
            } catch (Exception exception) {
                ExcepcionController.CrearLog(this, exception);
                exception.printStackTrace();
            }
        } else if (type.equals("TamanoImpresion")) {
            try {
                // The size is kept only in memory until GuardarInformacion saves it with a
                // printer.
                TamanoImpresion tamano = (TamanoImpresion) result;
                if (tamano != null) {
                    listaTamanoImpresion.setText(tamano.Descripcion);
                    TamanoImpresionSelecccionado = tamano;
                }
            } catch (Exception exception) {
                ExcepcionController.CrearLog(this, exception);
                exception.printStackTrace();
            }
        }
    }

    // El Handler para obtener información de la actividad del BluetoothService
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {

        // The handler receives connection events from BluetoothService and updates the status
        // label or shows toasts.
        @Override
        public void handleMessage(Message msg) {

            // The status label is looked up again for each message.
            TextView configuracion_textview_impresora_estado = (TextView) findViewById(R.id.configuracion_textview_impresora_estado);

            switch (msg.what) {
                // Cambio de estado de la conexion
                case BluetoothData.MESSAGE_STATE_CHANGE:
                    Log.i("Config_Activity", "MESSAGE_STATE_CHANGE: " + msg.arg1);
                    // arg1 carries the new service state; a state not listed leaves the label
                    // unchanged.
                    switch (msg.arg1) {
                        case BluetoothService.STATE_NONE:
                            configuracion_textview_impresora_estado.setText("No conectado");
                            break;
                        case BluetoothService.STATE_LISTEN:
                            configuracion_textview_impresora_estado.setText("Escuchando...");
                            break;
                        case BluetoothService.STATE_CONNECTING:
                            configuracion_textview_impresora_estado.setText("Conectando...");
                            break;
                        case BluetoothService.STATE_CONNECTED:
                            configuracion_textview_impresora_estado.setText("Conectado");
                            break;
                    }
                    break;
                // Dispositivo conectado
                case BluetoothData.MESSAGE_DEVICE_NAME:
                    // The name shown comes from the selected device rather than from the message
                    // data.
                    mConnectedDeviceName = dispositivo_seleccionado.getName();
                    Toast.makeText(getApplicationContext(), "Conectado con " + mConnectedDeviceName, Toast.LENGTH_SHORT).show();

                    break;
                case BluetoothData.MESSAGE_TOAST:
                    // The toast text is read from the message's data bundle under
                    // BluetoothData.TOAST.
                    Toast.makeText(getApplicationContext(), msg.getData().getString(BluetoothData.TOAST), Toast.LENGTH_SHORT).show();
                    break;
                case BluetoothData.MESSAGE_CONNECTION_LOST:
                    Toast.makeText(getApplicationContext(), "Perdió conexión", Toast.LENGTH_SHORT).show();
                    break;
                case BluetoothData.MESSAGE_UNABLE_CONNECT:
                    Toast.makeText(getApplicationContext(), "No se puede conectar el dispositivo", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Funcionalidad relacionada con las casillas "Eliminar documentos pendientes" en configuración
     */
    public void eliminarDocumentos() {

        // Passed as the yes action of the confirmation dialog, so the deletion runs only after the
        // user confirms.
        final Runnable runnableYes = new Runnable() {
            @Override
            public void run() {
                try {
                    List<Integer> result = DocumentoController.EliminarDocumentosPendientes(ConfiguracionGeneralActivity.this);
                    // The list is read as index 0 total, 1 deleted and 2 not deleted; for example
                    // [10, 8, 2] gives "No se eliminaron 2 documentos. Se eliminaron correctamente
                    // 8 de 10 documentos."
                    final String TOAST_MESSAGE = "Se eliminaron correctamente " + result.get(1) + " de " + result.get(0) + " documentos.";
                    String finalmessage = result.get(2) > 0
                            ? "No se eliminaron " + result.get(2) + " documentos. " + TOAST_MESSAGE
                            : TOAST_MESSAGE;
                    Toast.makeText(ConfiguracionGeneralActivity.this, finalmessage, Toast.LENGTH_SHORT).show();
                } catch (Exception exception) {
                    ExcepcionController.CrearLog(ConfiguracionGeneralActivity.this, exception);
                    exception.printStackTrace();
                    Popups.getDialogPersonalizado(ConfiguracionGeneralActivity.this, "Eliminar Documentos Pendientes", "Error: " + exception.getMessage()).show();
                }
            }
        };

        // The state name in the question comes from EstadoDocumento.Pendiente.toString().
        String MENSAJE = "¿Desea eliminar todos los documentos en estado " + EstadoDocumento.Pendiente.toString() + "?";
        String TITULO = "Eliminar Documentos Pendientes";
        Popups.getDialogPersonalizadoYesNo(this, runnableYes, TITULO, MENSAJE).show();

    }

    /**
     * Funcionalidad relacionada con las casillas "Eliminar documentos Sincronizados" en configuración
     */
    public void eliminarDocumentosSincronizados() {

        // Same flow as eliminarDocumentos, but it calls EliminarDocumentosSincronizados and uses a
        // fixed message.
        final Runnable runnableYes = new Runnable() {
            @Override
            public void run() {
                try {
                    List<Integer> result = DocumentoController.EliminarDocumentosSincronizados(ConfiguracionGeneralActivity.this);
                    final String TOAST_MESSAGE = "Se eliminaron correctamente " + result.get(1) + " de " + result.get(0) + " documentos.";
                    String finalmessage = result.get(2) > 0
                            ? "No se eliminaron " + result.get(2) + " documentos. " + TOAST_MESSAGE
                            : TOAST_MESSAGE;
                    Toast.makeText(ConfiguracionGeneralActivity.this, finalmessage, Toast.LENGTH_SHORT).show();
                } catch (Exception exception) {
                    ExcepcionController.CrearLog(ConfiguracionGeneralActivity.this, exception);
                    exception.printStackTrace();
                    Popups.getDialogPersonalizado(ConfiguracionGeneralActivity.this, "Eliminar Documentos Sincronizados", "Error: " + exception.getMessage()).show();
                }
            }
        };

        String MENSAJE = "¿Desea eliminar todos los documentos en estado Sincronizado?";
        String TITULO = "Eliminar Documentos Sincronizados";
        Popups.getDialogPersonalizadoYesNo(this, runnableYes, TITULO, MENSAJE).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_configuracion_general, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the back and save items are handled here; any other item goes to the base class.
        int id = item.getItemId();

        // Atras
        if (id == R.id.back_settings) {
            onBackPressed();
            return true;
        }

        // Guardar
        if (id == R.id.guardar_settings) {
            GuardarInformacion();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * TITLES and ICONS are parallel lists in the base activity, so the title at each index pairs
     * with the icon at the same index.
     */
    private void getItemsDrawerLayoutMenu() {
        TITLES.add("Atrás");
        TITLES.add("FOOTER");
        ICONS.add(R.drawable.ic_menu_atras);
        ICONS.add(R.drawable.logo_empresa_hgi_azul);
    }

    private void getActionBarConfiguration() {
        // The toolbar must be set as the support action bar before getSupportActionBar can be
        // configured.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_configuracion_general));
    }

    /**
     * Builds the drawer header from the inherited empresa and usuario fields, so both must be
     * loaded before this runs.
     */
    private void getDrawerLayoutConfiguration() {

        // SET NIT AND COMPANY
        NIT_TEXT = String.format("%s %s", getResources().getString(R.string.label_nit_empresa), this.empresa.Nit);
        ENTERPRISE_TEXT = this.empresa.Nombre;

        NAME_TEXT = usuario.Nombre;
        COMPANY_TEXT = String.format(getResources().getString(R.string.copyright_name), getResources().getString(R.string.version));

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);

        MyAdapter mAdapter = new MyAdapter(this, TITLES, ICONS, NAME_TEXT, ENTERPRISE_IMAGE, NIT_TEXT, ENTERPRISE_TEXT, FOOTER_IMAGE, COMPANY_TEXT);
        mRecyclerView.setAdapter(mAdapter);

        // Reporting true only from onSingleTapUp makes taps select a row, while scrolls and other
        // gestures pass through.
        final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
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

                    int position = recyclerView.getChildAdapterPosition(child);

                    // Every tapped row goes back; rows other than position 1 close the drawer
                    // first.
                    if (position != 1) {

                        Drawer.closeDrawers();
                        onBackPressed();
                        return true;

                    } else {
                        onBackPressed();
                        return true;
                    }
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

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
        // The toggle overrides only call super, so opening and closing the drawer behave as the
        // default toggle.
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
        // syncState makes the toolbar indicator match the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }
}
