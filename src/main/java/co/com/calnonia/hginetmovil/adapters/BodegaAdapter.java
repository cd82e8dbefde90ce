/*
 * Lists Bodega items as rows showing a code and a description, and forwards taps to an
 * IListAdapter delegate. The constructor copies the given list into the adapter. getView reuses
 * rows through the Holder stored in the view tag, and it attaches new click listeners on every
 * bind so they act on the row's current item.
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
import co.com.calnonia.hginetmovil.model.Bodega;

import java.util.List;

public class BodegaAdapter extends ArrayAdapter<Bodega> {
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
     * A null list leaves the adapter empty. Otherwise items are added in the given order,
     * duplicates included.
     */
    public BodegaAdapter(Context context, int layout, List<Bodega> bodegas) {
        super(context, layout);

        this.mContext = context;
        this.mLayout = layout;
        clear();
        if (bodegas != null) {
            for (Bodega bodega : bodegas) {
                add(bodega);
            }
        }
    }

    static class Holder {
        TextView txtBodegaCodigo;
        TextView txtBodegaDescripcion;
    }

    @Override
    public View getView(final int position, View listView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");


        Holder holder;
        // Only a freshly inflated row looks up its child views. Recycled rows read them back from
        // the tag, which avoids repeated findViewById calls.
        if (listView == null) {
            listView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
            holder = new Holder();
            holder.txtBodegaCodigo = (TextView) listView.findViewById(R.id.lblview_codigo_bodega);
            holder.txtBodegaDescripcion = (TextView) listView.findViewById(R.id.lblview_descripcion_bodega);
            listView.setTag(holder);

        } else {
            holder = (Holder) listView.getTag();

        }

        final Bodega bodega = getItem(position);

        holder.txtBodegaCodigo.setText(String.valueOf(bodega.Codigo));
        // A null description clears the text, so a recycled row does not keep the previous item's
        // description.
        if (bodega.Descripcion!=null)
        holder.txtBodegaDescripcion.setText(String.valueOf(bodega.Descripcion));
        else
            holder.txtBodegaDescripcion.setText("");

        // Returning true consumes the long press, so the click listener below does not also fire.
        // The delegate receives 0 as its first argument, together with the item.
        listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null)
                    iListAdapter.onClickedLong(0, bodega);
                return true;
            }
        });

        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is marked selected before the delegate is notified, and it is marked
                // even when no delegate is set.
                v.setSelected(true);
                if (iListAdapter != null)
                    iListAdapter.onClickedObject(bodega);
            }
        });


        return listView;
    }


}
