/*
 * Shows a list of Compania records, one row per item, with the code on the first line and the
 * identification number and business name on the second. The constructor copies the given list
 * into the adapter, and getView binds each row through a cached Holder. Taps and long presses are
 * forwarded to whatever IListAdapter was set with setDelegate. Without a delegate, a touched row
 * still marks itself selected but nothing else happens.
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

public class CompaniaAdapter extends ArrayAdapter<Compania> {

    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenRegular;
    private Typeface mFontOpenSemiBold;
    /**
     * Receiver of row clicks. It may stay null, and each listener reads it only at click time, so
     * a delegate set after rows are built still gets the events.
     */
    private IListAdapter iListAdapter;

    public IListAdapter getDelegate() {
        return iListAdapter;
    }

    public void setDelegate(IListAdapter iListAdapter) {
        this.iListAdapter = iListAdapter;
    }

    public CompaniaAdapter(Context context, int resource, List<Compania> objects) {
        super(context, resource);

        mContext = context;
        mLayout = resource;
        // Items are added one by one to the adapter's own storage, so a null list gives an empty
        // adapter and later changes to the caller's list are not seen.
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
        // Both typefaces are read from the app's assets on every call, before the row is bound,
        // and are applied to the row on each bind.
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");

        Holder holder;

        // Only a freshly inflated row looks up its two TextViews; the Holder is kept in the view's
        // tag so a recycled row skips findViewById.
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



        final Compania compania = getItem(position);

        holder.txtTitle.setTypeface(mFontOpenSemiBold);
        holder.txtTitle.setText("Cod. " + compania.Codigo);
        holder.txtTitle2.setTypeface(mFontOpenRegular);
        holder.txtTitle2.setText(String.format("Doc. %s\n%s", compania.IdentificacionNumero, compania.RazonSocial));

        // Listeners are replaced on every bind, so a recycled row always reports the Compania of
        // its current position. The long press passes 0 as its first argument and returns true to
        // consume the event.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onClickedLong(0, compania);
                }
                return true;
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onClickedObject(compania);
                }
            }
        });

        return convertView;
    }
}
