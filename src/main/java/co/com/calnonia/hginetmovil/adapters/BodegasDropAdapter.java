/*
 * Builds a selectable list of Bodega entries whose Estado is 0, each row showing the description,
 * the code and a fixed warehouse icon. Taps are sent to an IDropAdapter delegate along with the
 * entity label "Bodega". Rows are recycled through a Holder kept in the view tag, and listeners
 * are replaced on every bind so they refer to the current item.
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
import co.com.calnonia.hginetmovil.model.Bodega;

import java.util.List;

public class BodegasDropAdapter extends ArrayAdapter<Bodega> {
    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenSemiBold, mFontOpenRegular;
    private IDropAdapter iListAdapter;

    public IDropAdapter getDelegate() {
        return iListAdapter;
    }

    public void setDelegate(IDropAdapter iListAdapter) {
        this.iListAdapter = iListAdapter;

    }

    public BodegasDropAdapter(Context context, int layout, List<Bodega> items) {
        super(context, layout);

        this.mContext = context;
        this.mLayout = layout;
        clear();
        if (items != null) {
            for (Bodega bodega : items) {
                // Only entries with Estado 0 are kept, so getItem positions count the filtered
                // list. For example, three items with Estado 0, 1 and 0 leave two rows.
                if (bodega.Estado == 0)
                    add(bodega);
            }
        }
    }

    static class Holder {
        TextView txtTitle;
        TextView txtTitle2;
        ImageView imageViewCheck;
    }

    @Override
    public View getView(final int position, View listView, ViewGroup parent) {
        // Both typefaces are loaded from assets on every bind. They are applied below to each row,
        // whether it was just inflated or recycled.
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");


        Holder holder;
        if (listView == null) {
            listView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
            holder = new Holder();
            holder.txtTitle = (TextView) listView.findViewById(R.id.lista_textview_items1);
            holder.txtTitle2 = (TextView) listView.findViewById(R.id.lista_textview_log_subtitulo1);
            holder.imageViewCheck = (ImageView) listView.findViewById(R.id.lista_imageview_check);
            listView.setTag(holder);

        } else {
            holder = (Holder) listView.getTag();

        }

        final Bodega bodega = getItem(position);

        holder.txtTitle.setTypeface(mFontOpenSemiBold);
        holder.txtTitle.setText(String.format("%s", bodega.Descripcion));
        holder.txtTitle2.setTypeface(mFontOpenRegular);
        // The code is prefixed with "Cód:", so code 15 shows as "Cód:15".
        holder.txtTitle2.setText(String.format("Cód:%s", bodega.Codigo));
        holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_bodega));

        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                // The delegate receives the label "Bodega" with the item, identifying the entity
                // type of the object passed.
                if (iListAdapter != null)
                    iListAdapter.onEntityClickedObject("Bodega", bodega);
            }
        });


        return listView;
    }


}
