/*
 * Lists Bluetooth devices as picker rows showing each device's name and hardware address with a
 * fixed check icon. The constructor copies the given Set into the adapter, so row order follows
 * the Set's iteration order. getView binds through a cached Holder, and a tap sends the device to
 * the IDropAdapter delegate tagged "DispositivosBluetooth".
 */
package co.com.calnonia.hginetmovil.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;

import com.squareup.picasso.Picasso;

import java.util.Set;

public class DispositivosBluetoothDropAdapter extends ArrayAdapter<BluetoothDevice> {

    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenRegular;
    private Typeface mFontOpenSemiBold;
    private IDropAdapter iListAdapter;

    public IDropAdapter getDelegate() {
        return iListAdapter;
    }

    public void setDelegate(IDropAdapter iListAdapter) {
        this.iListAdapter = iListAdapter;
    }

    public DispositivosBluetoothDropAdapter(Context context, int resource, Set<BluetoothDevice> objects) {
        super(context, resource);

        mContext = context;
        mLayout = resource;
        // A null set gives an empty adapter; a Set holds each device once, so no duplicate rows
        // are added here.
        this.clear();
        if (objects != null) {
            for (BluetoothDevice item : objects) {
                this.add(item);
            }
        }
    }

    static class Holder {

        TextView txtTitle;
        TextView txtTitle2;
        ImageView imageViewCheck;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");

        Holder holder;

        // A new row looks up its title, description and icon views once and keeps them in the tag
        // for reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayout, parent, false);

            holder = new Holder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.item_textview_titulo);
            holder.txtTitle2 = (TextView) convertView.findViewById(R.id.item_textview_descripcion);
            holder.imageViewCheck = (ImageView) convertView.findViewById(R.id.item_imageview_dispositivo);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }



        final BluetoothDevice item = getItem(position);

        holder.txtTitle.setTypeface(mFontOpenSemiBold);
        // getName can return null for a device whose name is not known, and the TextView then
        // shows empty text.
        holder.txtTitle.setText(item.getName());
        holder.txtTitle2.setTypeface(mFontOpenRegular);
        holder.txtTitle2.setText(item.getAddress());
        // Every row gets the same drawable. Because the load targets the recycled ImageView,
        // Picasso replaces any earlier request still pending for that view.
        Picasso.with(mContext)
                .load(R.drawable.ic_lista_realizado)
                .into(holder.imageViewCheck);

        // The listener is replaced on each bind, so it captures the device now at this position
        // rather than the one the view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onEntityClickedObject("DispositivosBluetooth", item);
                }
            }
        });

        return convertView;
    }
}
