/*
 * Renders Cartera records as rows with a transaction code and description, the document number,
 * document and due dates, the final balance, the installment and an age in days. The transaction
 * description is looked up through TransaccionController on every bind. Amounts are formatted with
 * the Colombian Spanish locale. The age is measured from the document date or from the due date,
 * depending on the flag given at construction. Rows are recycled through a Holder, and taps go to
 * the IListAdapter delegate.
 */
package co.com.calnonia.hginetmovil.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class CarteraAdapter extends ArrayAdapter<Cartera> {
    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenSemiBold, mFontOpenRegular;
    private IListAdapter iListAdapter;
    /**
     * When true, the age is counted from the document date; when false, it is counted from the due
     * date.
     */
    private boolean mEdadPorFechaDocumento;

    public IListAdapter getDelegate() {
        return iListAdapter;
    }

    public void setDelegate(IListAdapter iListAdapter) {
        this.iListAdapter = iListAdapter;

    }

    public CarteraAdapter(Context context, int layout, List<Cartera> items, boolean edadPorFechaDocumento) {
        super(context, layout);

        this.mContext = context;
        this.mLayout = layout;
        clear();
        this.mEdadPorFechaDocumento = edadPorFechaDocumento;
        // A null list leaves the adapter empty. Otherwise items keep the given order.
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
        TextView txtVlrSaldo;
        TextView lblview_edad;
        TextView lblview_cuota;
        // Layout color of the age label, restored when a recycled row is not overdue
        ColorStateList colorEdad;
    }

    @Override
    public View getView(final int position, View listView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");


        Holder holder;
        // Typefaces are set only when a row is inflated. The age label's original color is
        // captured at that point, before any bind can change it.
        if (listView == null) {
            listView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
            holder = new Holder();
            holder.txtTransaccionCodigo = (TextView) listView.findViewById(R.id.lblview_codigo_transaccion);
            holder.txtTransaccionCodigo.setTypeface(mFontOpenSemiBold);
            holder.txtTransaccionDescripcion = (TextView) listView.findViewById(R.id.lblview_nombre_transaccion);
            holder.txtTransaccionDescripcion.setTypeface(mFontOpenSemiBold);
            holder.txtDocumentoNumero = (TextView) listView.findViewById(R.id.lblview_numero);
            holder.txtDocumentoNumero.setTypeface(mFontOpenSemiBold);
            holder.txtDocumentoFecha = (TextView) listView.findViewById(R.id.lblview_fecha_documento);
            holder.txtDocumentoFecha.setTypeface(mFontOpenSemiBold);
            holder.txtDocumentoFechaVencimiento = (TextView) listView.findViewById(R.id.lblview_fechavencimiento);
            holder.txtDocumentoFechaVencimiento.setTypeface(mFontOpenRegular);
            holder.lblview_edad = (TextView) listView.findViewById(R.id.lblview_edad);
            holder.lblview_edad.setTypeface(mFontOpenRegular);
            holder.colorEdad = holder.lblview_edad.getTextColors();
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
        holder.txtDocumentoFechaVencimiento.setText(ExtDateTime.ConvertirFechaFormato(cartera.FechaVencimiento, FormatoFecha.Fecha));
        // The description is looked up again on every bind. When no matching
        // TransaccionOpcionExtra is found, the field is cleared so a recycled row shows no stale
        // text.
        TransaccionOpcionExtra transaccionOpcionExtra = TransaccionController.Obtener(mContext, cartera.Transaccion);
        if(transaccionOpcionExtra!=null)
        holder.txtTransaccionDescripcion.setText(String.valueOf(transaccionOpcionExtra.Descripcion));
        else
            holder.txtTransaccionDescripcion.setText("");

        holder.txtDocumentoNumero.setText(String.format("%s", cartera.Documento));
        holder.txtDocumentoFecha.setText(ExtDateTime.ConvertirFechaFormato(cartera.Fecha, FormatoFecha.Fecha));

        // Setting es-CO as the JVM default locale also changes formatting for any later code that
        // relies on the default locale.
        Locale col = new Locale("es", "co");
        Locale.setDefault(col);
        NumberFormat nf1 = NumberFormat.getCurrencyInstance(Locale.getDefault());
        nf1.setMaximumFractionDigits(0);
        // The plain number format groups thousands with dots and uses a comma for decimals. For
        // example, a balance of 1234567.5 shows as 1.234.567,5.
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        Double valor = new Double(cartera.SaldoFinal);
        holder.txtVlrSaldo.setText(String.format("%s", nf.format(valor)));
        int inte = new Integer(cartera.Cuota);
        holder.lblview_cuota.setText(String.format("%s", nf.format(inte)));
        int days=0;
       // The date difference from the current date-time is cast to int, and DiferenciaFechas
       // decides its sign. The result uses the same grouping, so 1200 days shows as 1.200.
       if (mEdadPorFechaDocumento)
            days = (int) ExtDateTime.DiferenciaFechas(ExtDateTime.ObtenerFechaActual(FormatoFecha.FechaHoraMinSegMils), cartera.Fecha);
        else
            days = (int) ExtDateTime.DiferenciaFechas(ExtDateTime.ObtenerFechaActual(FormatoFecha.FechaHoraMinSegMils), cartera.FechaVencimiento);

        holder.lblview_edad.setText(String.format("%s", nf.format(days)));
        // Positive ages use colorhginetcartera. Otherwise the color captured at inflation is
        // restored, because a recycled row could still carry the highlight from its previous item.
        if(days>0)
            holder.lblview_edad.setTextColor(parent.getResources().getColor(R.color.colorhginetcartera));
        else if (holder.colorEdad != null)
            holder.lblview_edad.setTextColor(holder.colorEdad);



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
