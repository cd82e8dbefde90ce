package co.com.calnonia.hginetmovil.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TypefaceSpan;

import co.com.calnonia.hginetmovil.R;

/**
 * Each instance holds at most one progress dialog at a time.
 */
public class ProgressMessage {

    public ProgressDialog mProgressDialog = null;

    /**
     * Muestra un progreso de carga con el nombre personalizado del servicio a ejecutar.
     * @param context contexto
     * @param serviceTitle titulo del servicio a ejecutar
     * @param serviceMethod nombre del servicio a ejecutar
     */
    public void progressDialogLoadingShow(Context context, String serviceTitle, String serviceMethod) {

        // Closes any previous dialog first, so two never stack up.
        if (mProgressDialog != null)
            progressDialogClose();

        // R.string.wait_loading_method must have two placeholders, filled with the title and then
        // the method name.
        final String txt = String.format(context.getString(R.string.wait_loading_method), serviceTitle, serviceMethod);
        SpannableStringBuilder ssb = ProgressMessage.wrapInSpan(txt);
        mProgressDialog = new ProgressDialog(context, 4);
        // Indeterminate and not cancelable, so it only goes away through progressDialogClose().
        mProgressDialog = ProgressDialog.show(context, "", ssb, true, false);
    }


    /**
     * Cambia el mensaje mostrado en un progreso de carga ya iniciado.
     * @param context contexto
     * @param serviceTitle titulo del servicio a ejecutar
     * @param serviceMethod nombre del servicio a ejecutar
     */
    public void progressDialogLoadingChangeMessage(Context context, String serviceTitle, String serviceMethod) {

        final String txt = String.format(context.getString(R.string.wait_loading_method), serviceTitle, serviceMethod);
        SpannableStringBuilder ssb = ProgressMessage.wrapInSpan(txt);

        // If nothing is showing yet, it opens one, so this method also works as a show.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context, 4);
            mProgressDialog = ProgressDialog.show(context, "", ssb, true, false);
        }

        mProgressDialog.setMessage(ssb);
    }

    /**
     * Cierra el progreso de carga mostrado para un servicio de respuesta web.
     */
    public void progressDialogClose() {
        // Dismisses only while showing, but the field is cleared either way so the next show
        // starts fresh.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog.cancel();
        }
        mProgressDialog = null;
    }

    public static SpannableStringBuilder wrapInSpan(String txt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(txt);
        // The span covers the whole text, so an empty string gets a zero-length span.
        ssb.setSpan(new TypefaceSpan("OpenSans-Regular.ttf"), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

}
