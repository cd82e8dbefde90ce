/*
 * Shows each Cartera record as a detailed row with the transaction code and description, the
 * document number, document and due dates, the document value, the final balance and the
 * installment in parentheses. Descriptions come from TransaccionController on every bind, and
 * amounts are formatted with the Colombian Spanish locale. Rows are recycled through a Holder in
 * the view tag. Each bind replaces the listeners, so taps reach the IListAdapter delegate with the
 * row's current item.
 */
package co.com.calnonia.hginetmovil.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.model.Cartera;
import co.com.calnonia.hginetmovil.model.TransaccionOpcionExtra;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CarteraDetalladaAdapter extends ArrayAdapter<Cartera> {
    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenSemiBold, mFontOpenRegular;
    private IListAdapter iListAdapter;

    public IListAdapter getDelegate() {
        return iListAdapter;
    }

    public void setDelegate(IListAdapter iListAdapter) {
        this.iListAdapter = iListAdapter;

    }

    /**
     * Copies the given list in order; a null list leaves the adapter empty.
     */
    public CarteraDetalladaAdapter(Context context, int layout, List<Cartera> items) {
        super(context, layout);

        this.mContext = context;
        this.mLayout = layout;
        clear();
        if (items != null) {
            for (Cartera cartera : items) {
                add(cartera);
            }
        }
    }

    static class Holder {
        TextView txtTransaccionCodigo;
        TextView txtTransaccionDescripcion;
        TextView txtDocumentoFecha;
        TextView txtDocumentoFechaVencimiento;
        TextView txtDocumentoNumero;
        TextView txtVlrTotal;
        TextView txtVlrSaldo;
        TextView lblview_cuota;
    }

    @Override
    public View getView(final int position, View listView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");


        Holder holder;
        // Views are looked up and given their typefaces only when a row is inflated. Recycled rows
        // keep those typefaces and get their views back from the tag.
        if (listView == null) {
            listView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
            holder = new Holder();
            holder.txtTransaccionCodigo = (TextView) listView.findViewById(R.id.lblview_codigo_transaccion);
            holder.txtTransaccionCodigo.setTypeface(mFontOpenSemiBold);
            holder.txtTransaccionDescripcion = (TextView) listView.findViewById(R.id.lblview_nombre_transaccion);
            holder.txtTransaccionDescripcion.setTypeface(mFontOpenSemiBold);
            holder.txtDocumentoNumero = (TextView) listView.findViewById(R.id.lblview_numero);
            holder.txtDocumentoNumero.setTypeface(mFontOpenSemiBold);
            holder.txtDocumentoFecha = (TextView) listView.findViewById(R.id.lblview_fecha);
            holder.txtDocumentoFecha.setTypeface(mFontOpenRegular);
            holder.txtDocumentoFechaVencimiento = (TextView) listView.findViewById(R.id.lblview_fechavencimiento);
            holder.txtDocumentoFechaVencimiento.setTypeface(mFontOpenRegular);
            holder.txtVlrTotal = (TextView) listView.findViewById(R.id.lblview_total);
            holder.txtVlrTotal.setTypeface(mFontOpenRegular);
            holder.txtVlrSaldo = (TextView) listView.findViewById(R.id.lblview_vlrsaldo);
            holder.txtVlrSaldo.setTypeface(mFontOpenRegular);
            holder.lblview_cuota = (TextView) listView.findViewById(R.id.lblview_cuota);
            holder.lblview_cuota.setTypeface(mFontOpenRegular);

            listView.setTag(holder);

        } else {
            holder = (Holder) listView.getTag();

        }

        final Cartera cartera = getItem(position);

        holder.txtTransaccionCodigo.setText(String.valueOf(cartera.Transaccion));
        holder.txtDocumentoFecha.setText(ExtDateTime.ConvertirFechaFormato(cartera.Fecha, FormatoFecha.Fecha));
        holder.txtDocumentoFechaVencimiento.setText(ExtDateTime.ConvertirFechaFormato(cartera.FechaVencimiento, FormatoFecha.Fecha));

        TransaccionOpcionExtra transaccionOpcionExtra = TransaccionController.Obtener(mContext, cartera.Transaccion);
        // When no transaction info is found, the description is cleared instead of keeping the
        // recycled row's old text.
        if(transaccionOpcionExtra!=null)
        holder.txtTransaccionDescripcion.setText(String.valueOf(transaccionOpcionExtra.Descripcion));
        else
            holder.txtTransaccionDescripcion.setText("");
        // Changes the process-wide default locale to es-CO on every bind. Any later formatting
        // that uses the default locale anywhere in the app is affected.
        Locale col = new Locale("es", "co");
        Locale.setDefault(col);
        NumberFormat nf1 = NumberFormat.getCurrencyInstance(Locale.getDefault());
        nf1.setMaximumFractionDigits(0);
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        // The document value and the balance both use dot grouping and comma decimals. For
        // example, 250000 shows as 250.000.
        Double valor = new Double(cartera.ValorDocumento);
        holder.txtVlrTotal.setText(String.format("%s", nf.format(valor)));
        valor = new Double(cartera.SaldoFinal);
        holder.txtVlrSaldo.setText(String.format("%s", nf.format(valor)));

        holder.txtDocumentoNumero.setText(String.format("%s", cartera.Documento));
        int inte = new Integer(cartera.Cuota);
        // The installment number is wrapped in parentheses, so 3 shows as (3).
        holder.lblview_cuota.setText(String.format("(%s)", nf.format(inte)));
        // Returning true consumes the long press, so the click listener does not also fire. The
        // delegate receives 0 together with the item.
        listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null)
                    iListAdapter.onClickedLong(0, cartera);
                return true;
            }
        });

        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null)
                    iListAdapter.onClickedObject(cartera);
            }
        });


        return listView;
    }


}
