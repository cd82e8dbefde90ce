/*
 * Lists Transaccion records that have TipoTransaccion 1 and Estado set, for picking in a
 * drop-down. On each bind it looks up the matching TransaccionOpcionExtra through
 * TransaccionController by the transaction code. When one exists, the row gets a bold title and a
 * subtitle with the code and type name; otherwise the row shows only the description. Views are
 * cached in a Holder in the tag, and a tap sends the label "Transaccion" with the record to an
 * optional delegate.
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
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.model.Transaccion;
import co.com.calnonia.hginetmovil.model.TransaccionOpcionExtra;

import java.util.List;

public class TransaccionesDropAdapter  extends ArrayAdapter<Transaccion> {
    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenRegular;
    private Typeface mFontOpenSemiBold;
    private IDropAdapter iListAdapter;
    public IDropAdapter getDelegate() {return iListAdapter;}
    public void setDelegate(IDropAdapter iListAdapter) {this.iListAdapter = iListAdapter;}
    public TransaccionesDropAdapter(Context context, int resource, List<Transaccion> lista) {
        super(context, resource);
        mContext = context;
        mLayout = resource;
        this.clear();
        if(lista!=null) for (Transaccion entidad: lista) {
            // Both conditions must hold; a record with TipoTransaccion 1 but Estado false is
            // skipped, as is any record with another type.
            if(entidad.TipoTransaccion == 1 && entidad.Estado)
                add(entidad);
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");
        Holder holder = null;
        // Only new rows are inflated and searched for their views; recycled ones bring their
        // Holder in the tag.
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

        final Transaccion transaccion = getItem(position);
        // The title font and the subtitle text are reset before the lookup because a recycled row
        // may still carry the bold font and subtitle of the transaction it showed before. Without
        // this, a row with no extra option would show stale data.
        holder.txtTitle.setTypeface(mFontOpenRegular);
        holder.txtTitle.setText(transaccion.Descripcion);
        holder.txtTitle2.setText("");
        // Runs once per bind, keyed by Codigo; a null result leaves the plain title and the empty
        // subtitle just set.
        TransaccionOpcionExtra opcionExtra = TransaccionController.Obtener(mContext,transaccion.Codigo);
        if(opcionExtra!=null){
            holder.txtTitle.setTypeface(mFontOpenSemiBold);
            holder.txtTitle2.setTypeface(mFontOpenRegular);
            holder.txtTitle2.setText(String.format("Transacción %s\nTipo: %s", transaccion.Codigo,opcionExtra.TipoNombre));
        }
        
        // TipoTransaccion 1 picks the document icon and 2 the payment icon; the constructor filter
        // means listed records take the first branch.
        if(transaccion.TipoTransaccion==1){
            holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_transaccion_documento));
        }else if(transaccion.TipoTransaccion==2){
            holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_transaccion_pago));
        }

        // Replaced on every bind so the tap delivers the record now shown, labelled "Transaccion"
        // so the delegate can tell it from other entity kinds.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onEntityClickedObject("Transaccion",transaccion);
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
