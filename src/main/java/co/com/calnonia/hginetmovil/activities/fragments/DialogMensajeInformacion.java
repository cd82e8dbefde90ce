/*
 * Shows an untitled dialog with an icon, a title and a message, along with the app version, the
 * device ID and a close button that reports back through CallbackResult. Callers pass the three
 * display values to EstablecerDatos before showing the dialog, and onCreateView reads those fields
 * to fill the layout. onSaveInstanceState and onCreate carry the same three values across
 * recreation, so a rebuilt dialog shows the same content. The close listener is the only path back
 * to the caller.
 */
package co.com.calnonia.hginetmovil.activities.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.helpers.Dispositivo;

public class DialogMensajeInformacion extends DialogFragment {
    /**
     * Listener for the close button. It is not written to the saved state, so after recreation it
     * stays null until it is set again.
     */
    public CallbackResult callbackResult;
    private int request_code = 0;
    private String Titulo;
    private String Mensaje;
    private int Icono;
    private View root_view;

    public void setOnCallbackResult(CallbackResult callbackResult) {

        this.callbackResult = callbackResult;
    }


    public void setRequestCode(int request_code) {

        this.request_code = request_code;
    }

    /**
     * Stores the texts and icon code that onCreateView reads later. Calling it after the view has
     * been built does not refresh what is already on screen.
     */
    public void EstablecerDatos(String titulo, String mensaje, int icono) {

        Titulo = titulo;
        Mensaje = mensaje;
        Icono = icono;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.dialog_mensaje_informacion, container, false);
        ((TextView) root_view.findViewById(R.id.textView_Version)).setText(Config.getVersionDescripcion());
        ((TextView) root_view.findViewById(R.id.textView_Serial)).setText("ID "+ Config.getIdDispositivo());

        ImageView image_Informacion = (ImageView) root_view.findViewById(R.id.image_Informacion);
        // Icon code 0 uses ico_mensaje_correcto, 1 uses ico_mensaje_error and 2 uses
        // ico_mensaje_informacion. Any other value leaves the image background as the layout
        // defines it.
        if (Icono == 0)
            image_Informacion.setBackgroundResource(R.drawable.ico_mensaje_correcto);
        else if (Icono == 1)
            image_Informacion.setBackgroundResource(R.drawable.ico_mensaje_error);
        else if (Icono == 2)
            image_Informacion.setBackgroundResource(R.drawable.ico_mensaje_informacion);

        ((TextView) root_view.findViewById(R.id.textView_Titulo)).setText(Titulo);
        ((TextView) root_view.findViewById(R.id.textView_Mensaje)).setText(Mensaje);

        // Replaces the serial text set above with the "ID: " form. When there is no device ID the
        // view is hidden, so an empty ID shows no label at all.
        if (!TextUtils.isEmpty(Config.getIdDispositivo())) {
            ((TextView) root_view.findViewById(R.id.textView_Serial)).setText("ID: " + Config.getIdDispositivo());
        } else
            ((TextView) root_view.findViewById(R.id.textView_Serial)).setVisibility(View.GONE);


        ((TextView) root_view.findViewById(R.id.textView_Version)).setText("Versión "+ Dispositivo.getVersionName() + " de " + getString(R.string.app_version_fecha));

        FloatingActionButton cerrar = (FloatingActionButton) root_view.findViewById(R.id.cerrar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button always reports code 1 with the string "cerrar", then dismisses
                // the dialog even when no listener is set.
                if (callbackResult != null)
                    callbackResult.sendResult(1, "cerrar");
                dismiss();
            }
        });

        return root_view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title bar so only the inflated layout shows. The feature has to be
        // requested before the dialog receives its content, which is why it is done right after
        // the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated. Restoring here, before
        // onCreateView runs, refills the fields that EstablecerDatos set on the first instance.
        if (savedInstanceState != null) {
            Titulo = savedInstanceState.getString("Titulo");
            Mensaje = savedInstanceState.getString("Mensaje");
            Icono = savedInstanceState.getInt("Icono");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Titulo", Titulo);
        outState.putString("Mensaje", Mensaje);
        outState.putInt("Icono", Icono);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Receives the dialog's outcome as a request code and a result object, both chosen by whoever
     * calls sendResult.
     */
    public interface CallbackResult {
        void sendResult(int requestCode, Object result);
    }
}
