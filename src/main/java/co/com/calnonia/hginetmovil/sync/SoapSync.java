/*
 * Runs one SOAP call off the UI thread through AsyncTask, optionally behind a progress dialog. The
 * caller builds it with a context, a result class and either a parameter map or a prebuilt
 * SoapObject, then executes it with four strings. onPreExecute shows the dialog, and
 * doInBackground sends the request through BasicHttpBinding. Any failure comes back as a Throwable
 * value rather than being thrown. onPostExecute then closes the dialog and logs the result, while
 * cancellation closes the dialog and shows a toast.
 */
package co.com.calnonia.hginetmovil.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.ProgressMessage;
import co.com.calnonia.hginetmovil.services.BasicHttpBinding;

import java.util.LinkedHashMap;

import org.ksoap2.serialization.SoapObject;

public class SoapSync extends AsyncTask<String, Integer, Object> {

    private ProgressMessage progressMessage = null;
    private String tituloProgressDialog;
    private String mensajeProgressDialog;
    /**
     * Defaults to true; the constructors clear it only when both title and message are empty, so
     * one non-empty string is enough to show the dialog.
     */
    private Boolean mostrarDialog = true;
    private Context context;
    private Class<?> _class;
    private LinkedHashMap<String, Object> params;
    private SoapObject soapObject;

    /**
     * Map-based form: soapObject is left null, so doInBackground sends params. Title and message
     * must be non-null because isEmpty is called on both.
     */
    public SoapSync(Context context, Class<?> _class, LinkedHashMap<String, Object> params, String tituloProgressDialog, String mensajeProgressDialog) {

        if (context == null)
            throw new IllegalArgumentException("contexto no puede ser null");

        if (_class == null)
            throw new IllegalArgumentException("_class no puede ser null");

        if (params != null) {
            this.params = params;
        }

        if (tituloProgressDialog.isEmpty() && mensajeProgressDialog.isEmpty())
            mostrarDialog = false;

        this._class = _class;
        this.context = context;
        this.tituloProgressDialog = tituloProgressDialog;
        this.mensajeProgressDialog = mensajeProgressDialog;
        this.soapObject = null;
    }

    /**
     * SoapObject-based form: a non-null soapObject makes doInBackground send it instead of the
     * parameter map.
     */
    public SoapSync(Context _context, Class<?> _class, SoapObject soapObject, String tituloProgressDialog, String mensajeProgressDialog) {
        if (_context == null)
            throw new IllegalArgumentException("contexto no puede ser null");

        if (_class == null)
            throw new IllegalArgumentException("_class no puede ser null");

        if (this.params != null) {
            this.params = params;
        }

        if (tituloProgressDialog.isEmpty() && mensajeProgressDialog.isEmpty())
            mostrarDialog = false;

        this._class = _class;
        this.context = _context;
        this.tituloProgressDialog = tituloProgressDialog;
        this.mensajeProgressDialog = mensajeProgressDialog;
        this.soapObject = soapObject;
    }

    @Override
    protected void onPreExecute() {

        if (mostrarDialog) {
            // progressMessage starts null and is only assigned here, so the first run creates and
            // shows the dialog, and later runs reuse it with new text.
            if (progressMessage == null) {
                progressMessage = new ProgressMessage();
                progressMessage.progressDialogLoadingShow(context, tituloProgressDialog, mensajeProgressDialog);
            } else
                progressMessage.progressDialogLoadingChangeMessage(context, tituloProgressDialog, mensajeProgressDialog);
        }
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... strings) {
        // Expects at least four strings in this order: WSDL, service, method, SOAP action. They
        // are read before the try, so a shorter array throws instead of returning a Throwable.
        final String wsdl = strings[0];
        final String servicio = strings[1];
        final String metodo = strings[2];
        final String soapAction = strings[3];

        final BasicHttpBinding basicHttpBinding = new BasicHttpBinding(wsdl, servicio, metodo, soapAction, true);

        try {
            publishProgress(0);
            return soapObject == null ? basicHttpBinding.execute(_class, params) : basicHttpBinding.execute(_class, soapObject);
        } catch (final Exception ex) {
            // The exception is wrapped and returned, so it reaches onPostExecute as the result,
            // which tells failure from success with instanceof.
            return new Throwable(ex);
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Object o) {

        if (progressMessage != null) {
            progressMessage.progressDialogClose();
        }

        // Throwable results are logged at error level with their message; any other result is
        // logged verbatim through toString.
        if (o instanceof Throwable)
            Log.e("Resultado WS: ", String.format("Tarea WS Finalizada!\n%s", ((Throwable) o).getMessage()));
        else
            Log.v("Resultado WS: ", o.toString());

        super.onPostExecute(o);
    }

    @Override
    protected void onCancelled() {
        if (progressMessage != null) {
            progressMessage.progressDialogClose();
        }
        // The toast uses the context stored by the constructor.
        Toast.makeText(context, "Tarea WS Cancelada", Toast.LENGTH_LONG).show();
    }
}
