/*
 * Lists Opciones entries with a description and an icon and forwards taps and long presses to an
 * IListAdapter delegate. The constructor copies the given list into the adapter's storage. getView
 * fills a reused or newly inflated row, picks the icon from the option's id, and replaces both
 * listeners so they report the option now shown in that row.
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
import co.com.calnonia.hginetmovil.model.Opciones;

import java.util.List;

public class OpcionesAdapter extends ArrayAdapter<Opciones> {
    private int mLayout;
    private Context mContext;
    private Typeface mFontOpenSemiBold;
    private Typeface mFontOpenRegular;

    private IListAdapter iListAdapter;
    public IListAdapter getDelegate() {
        return iListAdapter;
    }

    public void setDelegate(IListAdapter value) {
        iListAdapter = value;
    }

    /**
     * super gets no list; a null list leaves the adapter empty, and duplicates become separate
     * rows.
     */
    public OpcionesAdapter(Context context, int resource, List<Opciones> opciones) {
        super(context, resource);

        mContext = context;
        mLayout = resource;
        this.clear();

        if (opciones != null) {
            for (Opciones opcionesDB : opciones) {
                this.add(opcionesDB);
            }
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the semibold font is applied below; both are reloaded from assets on every call.
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(),"Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(),"Fonts/OpenSans-Semibold.ttf");

        Holder holder;
        // A new row is inflated and its views cached in a Holder; a reused row takes the Holder
        // from its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayout, parent, false);

            holder = new Holder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.lista_textview_items1);
            holder.imageViewCheck =(ImageView) convertView.findViewById(R.id.lista_imageview_check);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        final Opciones opcion = getItem(position);

        holder.txtTitle.setTypeface(mFontOpenSemiBold);
        // String.valueOf turns a null Descripcion into the text "null" rather than throwing.
        holder.txtTitle.setText(String.valueOf(opcion.Descripcion));


        // Options with id 2 or 3 get the cart icon, and every other id gets the information icon;
        // for example, id 5 shows the information icon.
        if (opcion.id  == 2 || opcion.id == 3)
        {
            holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cart));
        }else
        {
            holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_menu_informacion));
        }

        // The long press always passes 0 as the id. Returning true consumes it, so the tap
        // listener does not also fire.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onClickedLong(0, opcion);
                }
                return true;            }
        });
        // The listeners capture this position's option, so a reused row reports the option it now
        // shows. Without a delegate, a tap only marks the row selected.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onClickedObject(opcion);
                }
            }
        });

        return convertView;
    }

    /**
     * Cached in the row's tag to skip view lookups on reuse.
     */
    static class Holder {
        TextView txtTitle;
        ImageView imageViewCheck;
    }

}
