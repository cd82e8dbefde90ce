/*
 * Lists the documents of one tercero, which is given to the constructor. Each row shows the linked
 * vinculado's name, the transaction description and number, the date, the total as currency and a
 * status icon. The vinculado and transaction are found by matching codes in the lists passed in. A
 * failure anywhere in binding is logged and the row is blanked with DocumentoAdapter.LimpiarFila.
 * Taps and long presses go to the IListAdapter delegate, and a long press passes the fixed
 * tercero's id.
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
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.TerceroVinculado;
import co.com.calnonia.hginetmovil.model.Transaccion;
import co.com.calnonia.hginetmovil.model.enums.EstadoDocumento;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class DocumentoTerceroAdapter extends ArrayAdapter<Documento> {

    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenRegular;
    private Typeface mFontOpenSemiBold;
    private IListAdapter iListAdapter;
    /**
     * Fixed at construction and shared by every row. Its id is read only when a long press reaches
     * a set delegate, so it must be non-null by then.
     */
    private Tercero mTercero;
    /**
     * Scanned by Codigo on every bind; a null list throws inside the try and blanks the row.
     */
    private List<TerceroVinculado> vinculados;
    private List<Transaccion> transacciones;

    public IListAdapter getDelegate() {
        return iListAdapter;
    }

    public void setDelegate(IListAdapter iListAdapter) {
        this.iListAdapter = iListAdapter;
    }

    public DocumentoTerceroAdapter(Context context, int resource, List<Documento> objects, Tercero pTercero, List<TerceroVinculado> vinculados, List<Transaccion> transacciones) {
        super(context, resource);

        mContext = context;
        mLayout = resource;
        mTercero = pTercero;
        // Both lookup lists are kept by reference, so changes to them show up on the next bind;
        // the documents themselves are copied into the adapter below.
        this.vinculados=vinculados;
        this.transacciones=transacciones;
        this.clear();
        if (objects != null) {
            for (Documento object : objects) {
                this.add(object);
            }
        }
    }

    static class Holder {

        TextView txtVinculado;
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

        // Typefaces are set once, when the row is inflated; recycled rows keep them.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayout, parent, false);

            holder = new Holder();
            holder.txtVinculado = (TextView) convertView.findViewById(R.id.lblview_nombre_vinculado);
            holder.txtVinculado.setTypeface(mFontOpenRegular);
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

        // Set before the try, so the date survives a failed bind.
        holder.txtDocumentoFecha.setText(ExtDateTime.ConvertirFechaFormato(documento.Fecha, FormatoFecha.Fecha));
        try {
            // With no matching vinculado the name is left empty.
            holder.txtVinculado.setText("");
            for (TerceroVinculado vinculado : vinculados) {
                // The first match wins. If every Codigo scanned is non-null, a document whose
                // Vinculado is null matches nothing and the name stays empty.
                if(vinculado.Codigo.equals(documento.Vinculado)){
                    holder.txtVinculado.setText(vinculado.Nombre);
                    break;
                }
            }

            // Stays null when no transaction code matches. The number line below then throws; by
            // then the vinculado name is already set, and the catch clears only the transaction,
            // number, total, icon and listeners.
            Transaccion transaccionDocumento = null;
            for (Transaccion transaccion : transacciones) {
                if (transaccion.Codigo.equals(documento.Transaccion)) {
                    holder.txtTransaccionDescripcion.setText(transaccion.Descripcion);
                    transaccionDocumento = transaccion;
                    break;
                }
            }

            // Sets the JVM-wide default locale to Spanish (Colombia), which the two formatters
            // then use for symbols and grouping.
            Locale.setDefault(new Locale("es", "co"));
            java.text.NumberFormat formatoMoneda = java.text.NumberFormat.getCurrencyInstance(Locale.getDefault());
            formatoMoneda.setMaximumFractionDigits(0);
            java.text.NumberFormat formatoNumeros = java.text.NumberFormat.getInstance(Locale.getDefault());
            holder.txtDocumentoNumero.setText(String.format(getContext().getResources().getString(R.string.label_numero_documento),
                    transaccionDocumento.Codigo, String.valueOf(documento.Numero)).toString());

            Double dTotal = new Double(documento.Total);
            // The total uses the currency formatter limited to zero fraction digits, so 1234.56 is
            // rounded to 1235 before the currency symbol and grouping are applied.
            holder.txtVlrTotal.setText(String.format("Total %s", formatoMoneda.format(dTotal)));

            // This follows the same icon rule as DocumentoAdapter: done when synced, orange when
            // unsynced but finalized, pending otherwise, with the error icon below taking
            // precedence.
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
            if (documento.Error != null && documento.Error.Codigo.esError()) {
                Picasso.with(mContext)
                        .load(R.drawable.ic_lista_error)
                        .into(holder.imageEstado);
            }

            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    v.setSelected(true);
                    if (iListAdapter != null) {
                        // mTercero.id is the constructor's tercero for every row, whichever
                        // document was pressed.
                        iListAdapter.onClickedLong(mTercero.id, documento);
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
            // Here logging happens before blanking. The returned row keeps its date and any
            // vinculado text set before the failure, but has no transaction, number, total, icon
            // or listeners.
            ExcepcionController.CrearLog(getContext(), ex);
            DocumentoAdapter.LimpiarFila(mContext, convertView, holder.txtTransaccionDescripcion, holder.txtDocumentoNumero, holder.txtVlrTotal, holder.imageEstado);
        }

        return convertView;
    }
}
