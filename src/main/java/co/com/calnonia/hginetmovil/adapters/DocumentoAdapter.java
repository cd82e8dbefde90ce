/*
 * Lists Documento records with the date, the tercero's name, the transaction description and
 * number, the total and a status icon. Each getView call resolves the tercero through
 * TerceroController and the transaction by matching codes in the list given to the constructor. If
 * any step throws, LimpiarFila blanks the row and the exception is logged through
 * ExcepcionController. Taps and long presses go to the IListAdapter delegate, and a long press
 * also passes the tercero id. LimpiarFila is package-visible and shared with
 * DocumentoTerceroAdapter.
 */
package co.com.calnonia.hginetmovil.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.TerceroController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.Transaccion;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class DocumentoAdapter extends ArrayAdapter<Documento> {

    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenRegular;
    private Typeface mFontOpenSemiBold;
    private IListAdapter iListAdapter;
    /**
     * Overwritten with the tercero of whichever row was bound last, so it does not describe any
     * particular row; the listeners use their own captured copy instead.
     */
    private Tercero mTercero;
    /**
     * Scanned by Codigo for every row; if it is null, iterating it throws inside the try and every
     * row is blanked.
     */
    private List<Transaccion> transacciones;

    public IListAdapter getDelegate() {
        return iListAdapter;
    }

    public void setDelegate(IListAdapter iListAdapter) {
        this.iListAdapter = iListAdapter;
    }

    public DocumentoAdapter(Context context, int resource, List<Documento> objects, List<Transaccion> transacciones) {
        super(context, resource);

        mContext = context;
        mLayout = resource;
        // Documents are copied into the adapter, while the transaction list is kept by reference,
        // so changes to it show up on the next bind.
        this.transacciones = transacciones;
        this.clear();
        if (objects != null) {
            for (Documento documento : objects) {
                this.add(documento);
            }
        }
    }

    static class Holder {

        TextView txtTerceroNombre;
        TextView txtTransaccionDescripcion;
        TextView txtDocumentoFecha;
        TextView txtDocumentoNumero;
        TextView txtVlrTotal;
        ImageView imageEstado;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");

        Holder holder;

        // Typefaces are set here only, when the row is first inflated; recycled rows keep the
        // fonts they were given then.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayout, parent, false);

            holder = new Holder();
            holder.txtTerceroNombre = (TextView) convertView.findViewById(R.id.lblview_nombre_tercero);
            holder.txtTerceroNombre.setTypeface(mFontOpenRegular);
            holder.txtTransaccionDescripcion = (TextView) convertView.findViewById(R.id.lblview_nombre_transaccion);
            holder.txtTransaccionDescripcion.setTypeface(mFontOpenSemiBold);
            holder.txtDocumentoNumero = (TextView) convertView.findViewById(R.id.lblview_numero);
            holder.txtDocumentoNumero.setTypeface(mFontOpenSemiBold);
            holder.txtDocumentoFecha = (TextView) convertView.findViewById(R.id.lblview_fecha);
            holder.txtDocumentoFecha.setTypeface(mFontOpenRegular);
            holder.txtVlrTotal = (TextView) convertView.findViewById(R.id.lblview_total);
            holder.txtVlrTotal.setTypeface(mFontOpenSemiBold);
            holder.imageEstado = (ImageView) convertView.findViewById(R.id.imageview_estado);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }


        final Documento documento = getItem(position);

        // The date is set before the try block, so it still shows when the rest of the row fails
        // and is cleared.
        holder.txtDocumentoFecha.setText(ExtDateTime.ConvertirFechaFormato(documento.Fecha, FormatoFecha.Fecha));
        try {
            // Each row keeps its own tercero for the long-click callback
            final Tercero terceroDocumento = TerceroController.Obtener(mContext, documento.Tercero);
            mTercero = terceroDocumento;
            holder.txtTerceroNombre.setText(String.valueOf(mTercero.Nombre));

            // If no Codigo matches, this stays null and the next statement throws. The number,
            // total, icon and listeners are then skipped, and the catch clears them so a recycled
            // view does not keep its old values.
            Transaccion transaccionDocumento = null;
            for (Transaccion transaccion : transacciones) {
                // The first matching code wins and its description is shown. A null Codigo on any
                // entry reached by the scan throws and blanks the row.
                if (transaccion.Codigo.equals(documento.Transaccion)) {
                    holder.txtTransaccionDescripcion.setText(transaccion.Descripcion);
                    transaccionDocumento = transaccion;
                    break;
                }
            }
            // label_numero_documento receives the transaction code and the document number as its
            // two format arguments.
            holder.txtDocumentoNumero.setText(String.format(getContext().getResources().getString(R.string.label_numero_documento),
                    transaccionDocumento.Codigo, String.valueOf(documento.Numero)).toString());

            // Sets the JVM-wide default locale to Spanish (Colombia) before building the
            // formatters, so the total's grouping and decimal marks follow that locale.
            Locale.setDefault(new Locale("es", "co"));
            final java.text.NumberFormat formatoMoneda = java.text.NumberFormat.getCurrencyInstance(Locale.getDefault());
            formatoMoneda.setMaximumFractionDigits(0);
            final java.text.NumberFormat formatoNumeros = java.text.NumberFormat.getInstance(Locale.getDefault());
            Double dTotal = new Double(documento.Total);
            // The total goes through the plain number formatter, not the currency one, so it shows
            // grouping and up to three fraction digits with no currency symbol; for example,
            // 1234.5 keeps its single decimal.
            holder.txtVlrTotal.setText(String.format("Total %s", formatoNumeros.format(dTotal)));

            // Sincronizado 1 gives the done icon, and 0 with Estado Finalizado gives the orange
            // icon. Anything else gives the pending icon, such as 0 on a document that is not
            // finalized, or any other Sincronizado value.
            if (documento.Sincronizado == 1) {
                Picasso.with(mContext)
                        .load(R.drawable.ic_lista_realizado)
                        .into(holder.imageEstado);
            } else {
                if (documento.Sincronizado == 0 && documento.Estado == EstadoDocumento.Finalizado.getId()) {
                    Picasso.with(mContext)
                            .load(R.drawable.ic_lista_naranja)
                            .into(holder.imageEstado);
                } else {
                    Picasso.with(mContext)
                            .load(R.drawable.ic_lista_pendiente)
                            .into(holder.imageEstado);
                }
            }
            // An error code that esError accepts overrides the icon chosen above. Picasso drops
            // the earlier load into the same ImageView, so a synced document with an error shows
            // the error icon.
            if (documento.Error != null && documento.Error.Codigo.esError()) {
                Picasso.with(mContext)
                        .load(R.drawable.ic_lista_error)
                        .into(holder.imageEstado);
            }

            // The long press uses the terceroDocumento captured for this row, not mTercero, so the
            // id matches the row pressed even after other rows are bound; returning true consumes
            // the press.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    v.setSelected(true);
                    if (iListAdapter != null) {
                        iListAdapter.onClickedLong(terceroDocumento.id, documento);
                    }
                    return true;
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    v.setSelected(true);
                    if (iListAdapter != null) {
                        iListAdapter.onClickedObject(documento);
                    }
                }
            });
        }catch (Exception ex){
            LimpiarFila(mContext, convertView, holder.txtTransaccionDescripcion, holder.txtDocumentoNumero, holder.txtVlrTotal, holder.imageEstado);
            ExcepcionController.CrearLog(getContext(), ex);
        }

        return convertView;
    }

    /**
     * Clears the transaction, number, total, status icon and listeners of a row that could not be
     * filled, so a recycled view does not keep another document's values. DocumentoTerceroAdapter
     * uses it too.
     */
    static void LimpiarFila(Context context, View fila, TextView transaccion, TextView numero, TextView total, ImageView estado) {
        transaccion.setText("");
        numero.setText("");
        total.setText("");
        // Cancelling first keeps a still-pending load for the previous document from landing in
        // the view after it has been cleared.
        Picasso.with(context).cancelRequest(estado);
        estado.setImageDrawable(null);
        fila.setOnLongClickListener(null);
        fila.setOnClickListener(null);
    }
}
