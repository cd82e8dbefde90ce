/*
 * Shows Compania records in the same two-line layout as the list adapter, as a picker whose
 * selection goes to an IDropAdapter. The constructor copies the items, and getView binds a row
 * through a cached Holder. A tap hands the Compania to the delegate, tagged with the entity name
 * "Compania"; rows have no long-press handling.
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
import co.com.calnonia.hginetmovil.model.configuration.Compania;

import java.util.List;

public class CompaniasDropAdapter extends ArrayAdapter<Compania> {

    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenRegular;
    private Typeface mFontOpenSemiBold;
    /**
     * Holds an IDropAdapter despite the field name; null is allowed and is checked each time a row
     * is tapped.
     */
    private IDropAdapter iListAdapter;

    public IDropAdapter getDelegate() {
        return iListAdapter;
    }

    public void setDelegate(IDropAdapter iListAdapter) {
        this.iListAdapter = iListAdapter;
    }

    public CompaniasDropAdapter(Context context, int resource, List<Compania> objects) {
        super(context, resource);

        mContext = context;
        mLayout = resource;
        // A null list leaves the adapter empty; otherwise each Compania is added in list order.
        this.clear();
        if (objects != null) {
            for (Compania compania : objects) {
                this.add(compania);
            }
        }
    }

    static class Holder {

        TextView txtTitle;
        TextView txtTitle2;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");

        Holder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayout, parent, false);

            holder = new Holder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.lista_textview_items1);
            holder.txtTitle2 = (TextView) convertView.findViewById(R.id.lista_textview_log_subtitulo1);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }



        final Compania entity = getItem(position);

        holder.txtTitle.setTypeface(mFontOpenSemiBold);
        // The title is "Cod. " followed by the code, and the embedded newline puts the
        // identification number and business name on separate lines of the second TextView.
        holder.txtTitle.setText("Cod. " + entity.Codigo);
        holder.txtTitle2.setTypeface(mFontOpenRegular);
        holder.txtTitle2.setText(String.format("Doc. %s\n%s", entity.IdentificacionNumero, entity.RazonSocial));

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    // The string tag tells the receiver which kind of entity arrived, since
                    // onEntityClickedObject is also called by the Bluetooth drop adapter with
                    // "DispositivosBluetooth".
                    iListAdapter.onEntityClickedObject("Compania", entity);
                }
            }
        });

        return convertView;
    }
}
