/*
 * Shows a list of Empresa records, one row per record, and reports a tapped row to an IDropAdapter
 * delegate. The constructor copies the given list into the adapter's own storage. getView inflates
 * or reuses a row, fills its two text views from the record at that position, and installs a click
 * listener. The listener marks the row selected and forwards the record under the tag "Empresa".
 * Until a delegate is set, a tap only marks the row selected.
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
import co.com.calnonia.hginetmovil.model.Empresa;

import java.util.List;

public class EmpresasDropAdapter extends ArrayAdapter<Empresa> {
    private int mLayout;
    private Context mContext;
    private Typeface mFontOpenSemiBold;
    private Typeface mFontOpenRegular;

    private IDropAdapter iListAdapter;
    public IDropAdapter getDelegate() {
        return iListAdapter;
    }

    public void setDelegate(IDropAdapter value) {
        iListAdapter = value;
    }

    /**
     * super gets no list, so rows live only in the adapter's own storage; a null list leaves it
     * empty, and duplicate entries become duplicate rows.
     */
    public EmpresasDropAdapter(Context context, int resource, List<Empresa> empresa) {
        super(context, resource);

        mContext = context;
        mLayout = resource;
        this.clear();

        if (empresa != null) {
            for (Empresa empresaDB : empresa) {
                this.add(empresaDB);
            }
        }
    }

    /**
     * Both fonts are loaded from assets again on every call and then applied to this row's text
     * views.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(),"Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(),"Fonts/OpenSans-Semibold.ttf");

        Holder holder;
        // A null convertView means a new row is inflated and its views cached in a Holder;
        // otherwise the Holder stored in the tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayout, parent, false);

            holder = new Holder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.lista_textview_items1);
            holder.txtTitle2 = (TextView) convertView.findViewById(R.id.lista_textview_log_subtitulo1);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        // For a record with TipoId "NIT" and Nit "123", the title reads "NIT: 123"; the subtitle
        // puts Nombre and Direccion on two lines.
        final Empresa empresa = getItem(position);
        holder.txtTitle.setTypeface(mFontOpenSemiBold);
        holder.txtTitle.setText(String.format("%s: %s", empresa.TipoId, empresa.Nit));
        holder.txtTitle2.setTypeface(mFontOpenRegular);
        holder.txtTitle2.setText(String.format("%s\n%s", empresa.Nombre, empresa.Direccion));

        // The listener is replaced on every call and captures this position's record, so a reused
        // row always reports the record it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onEntityClickedObject("Empresa", empresa);
                }
            }
        });

        return convertView;
    }

    /**
     * Stored in the row's tag so a reused row skips the findViewById lookups.
     */
    static class Holder {
        TextView txtTitle;
        TextView txtTitle2;
    }
}
