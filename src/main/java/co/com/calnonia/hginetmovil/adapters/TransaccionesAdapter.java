/*
 * Lists TransaccionOpcionExtra options, keeping only those with Tipo 1. Each row shows the
 * description as its title, the code and type name as its subtitle, and an icon chosen by Tipo.
 * Each row's views are cached in a Holder kept in the tag. Short taps go to the delegate's
 * onClickedObject and long presses to onClickedLong, each with the option, and only when a
 * delegate is set.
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
import co.com.calnonia.hginetmovil.model.TransaccionOpcionExtra;

import java.util.List;

public class TransaccionesAdapter  extends ArrayAdapter<TransaccionOpcionExtra> {
    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenRegular;
    private Typeface mFontOpenSemiBold;
    private IListAdapter iListAdapter;
    public IListAdapter getDelegate() {return iListAdapter;}
    public void setDelegate(IListAdapter iListAdapter) {this.iListAdapter = iListAdapter;}
    public TransaccionesAdapter(Context context, int resource, List<TransaccionOpcionExtra> lista) {
        super(context, resource);
        mContext = context;
        mLayout = resource;
        this.clear();
        // A null list leaves the adapter empty, and options whose Tipo is 2 or any value other
        // than 1 are left out.
        if(lista!=null) for (TransaccionOpcionExtra entidad: lista) {
            //no podemos ver pagos
            if(entidad.Tipo == 1)
                add(entidad);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");
        Holder holder = null;
        // Inflation and view lookup happen only for new rows; recycled rows reuse the Holder
        // stored in their tag.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayout, parent, false);
            holder = new Holder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.lista_textview_items1);
            holder.txtTitle2 = (TextView) convertView.findViewById(R.id.lista_textview_log_subtitulo1);
            holder.imageViewCheck = (ImageView) convertView.findViewById(R.id.lista_imageview_check);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final TransaccionOpcionExtra transaccion = getItem(position);
        holder.txtTitle.setTypeface(mFontOpenSemiBold);
        holder.txtTitle.setText(transaccion.Descripcion);
        holder.txtTitle2.setTypeface(mFontOpenRegular);
        // For Codigo "FV" and TipoNombre "Documento", the subtitle becomes "Transacción FV"
        // followed by "Tipo: Documento" on a second line.
        holder.txtTitle2.setText(String.format("Transacción %s\nTipo: %s", transaccion.Codigo,transaccion.TipoNombre));
        // Tipo 1 maps to the document icon and Tipo 2 to the payment icon; since the constructor
        // keeps only Tipo 1, rows built by this adapter take the first branch.
        if(transaccion.Tipo==1){
            holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_transaccion_documento));
        }else if(transaccion.Tipo==2){
            holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_transaccion_pago));
        }

        // A long press sends index 0 rather than the position, along with the option, and returns
        // true, so the event is consumed and no plain click follows.
        convertView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onClickedLong(0,transaccion);
                }
                return true;
            }
        });
        // Rebound every time so the captured option matches the row this recycled view now shows.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onClickedObject(transaccion);
                }
            }
        });
        return convertView;
    }
    static class Holder {
        TextView txtTitle;
        TextView txtTitle2;
        ImageView imageViewCheck;
    }
}
