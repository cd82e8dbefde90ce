/*
 * Fills a selection list with the TamanoImpresion entries returned by TamanoImpresion.DatosLista
 * and draws each row with its description and its code in two text fields. Rows reuse their
 * inflated views through a Holder kept in the view tag. Each tap goes to an optional delegate
 * along with the label "TamanoImpresion", so one listener can tell which kind of entity was
 * picked.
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
import co.com.calnonia.hginetmovil.model.TamanoImpresion;

import java.util.List;

public class TamanoImpresionDropAdapter extends ArrayAdapter<TamanoImpresion> {
    private Context mContext;
    /**
     * Layout resource inflated for each new row; it has to contain both TextView ids that getView
     * looks up, or the holder fields end up null.
     */
    private int mLayout;
    private Typeface mFontOpenRegular;
    private Typeface mFontOpenSemiBold;
    /**
     * Optional receiver of row taps; while it is null, a tap only marks the row as selected.
     */
    private IDropAdapter iListAdapter;
    public IDropAdapter getDelegate() {return iListAdapter;}
    public void setDelegate(IDropAdapter iListAdapter) {this.iListAdapter = iListAdapter;}
    public TamanoImpresionDropAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mLayout = resource;
        // The entries come from DatosLista rather than from a parameter, and a null result leaves
        // the adapter empty.
        this.clear();
        List<TamanoImpresion> items = TamanoImpresion.DatosLista();
        if(items!=null) for (TamanoImpresion item: items) {
            add(item);
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");
        TamanoImpresionDropAdapter.Holder holder = null;
        // Only a fresh row is inflated and searched for its TextViews; a recycled row already
        // carries its Holder in the tag, so holder is set on both branches.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayout, parent, false);
            holder = new TamanoImpresionDropAdapter.Holder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.lista_textview_items1);
            holder.txtTitle2 = (TextView) convertView.findViewById(R.id.lista_textview_log_subtitulo1);
            convertView.setTag(holder);
        } else {
            holder = (TamanoImpresionDropAdapter.Holder) convertView.getTag();
        }

        final TamanoImpresion item = getItem(position);
        holder.txtTitle.setTypeface(mFontOpenSemiBold);
        holder.txtTitle.setText(String.format("Descripción: %s",item.Descripcion));
        holder.txtTitle2.setTypeface(mFontOpenSemiBold);
        holder.txtTitle2.setText(String.format("Código: %s",item.CodigoTamano));

        // The listener is replaced on every bind so it captures the item at this position;
        // otherwise a recycled row would report the entry it showed before.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onEntityClickedObject("TamanoImpresion",item);
                }
            }
        });
        return convertView;
    }
    static class Holder {
        TextView txtTitle;
        TextView txtTitle2;

    }
}
