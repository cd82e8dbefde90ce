/*
 * Shows TerceroVinculado entries as rows, with the code and name on the title line and the
 * address, zone and phone on three subtitle lines. Every element of the given list is kept, with
 * no filtering, and every row gets the same plain party icon. Rows reuse their views through a
 * Holder in the tag. A tap passes the label "TerceroVinculado" and the entity to an optional
 * delegate.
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
import co.com.calnonia.hginetmovil.model.TerceroVinculado;

import java.util.List;

public class TercerosVinculadosDropAdapter  extends ArrayAdapter<TerceroVinculado> {
    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenRegular;
    private Typeface mFontOpenSemiBold;
    private IDropAdapter iListAdapter;
    public IDropAdapter getDelegate() {return iListAdapter;}
    public void setDelegate(IDropAdapter iListAdapter) {this.iListAdapter = iListAdapter;}
    /**
     * A null list gives an empty adapter; clear runs first, so the adapter holds only what this
     * loop adds.
     */
    public TercerosVinculadosDropAdapter(Context context, int resource, List<TerceroVinculado> lista) {
        super(context, resource);
        mContext = context;
        mLayout = resource;
        this.clear();
        if(lista!=null) for (TerceroVinculado entidad: lista) {
            add(entidad);
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");
        Holder holder = null;
        // The layout is inflated, and its three views looked up, only for a new row; recycled rows
        // read the Holder back from the tag.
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

        final TerceroVinculado vinculado = getItem(position);
        holder.txtTitle.setTypeface(mFontOpenSemiBold);
        // For Codigo 15 and Nombre "Norte", the title reads "Cód:15 Norte".
        holder.txtTitle.setText(String.format("Cód:%s %s",vinculado.Codigo,vinculado.Nombre));
        holder.txtTitle2.setTypeface(mFontOpenRegular);
        holder.txtTitle2.setText(String.format("%s\nZona:%s\nTel:%s",vinculado.Direccion,vinculado.CodigoZona,vinculado.Telefono));
        // The icon is set on each bind whatever the entity, so every row shows the same image.
        holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lista_tercero));
        // Replaced on each bind so a recycled row hands the delegate the entity it now displays,
        // not the earlier one.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onEntityClickedObject("TerceroVinculado",vinculado);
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
