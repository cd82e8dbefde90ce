/*
 * Lists Tercero records whose Estado is non-zero, showing the name, the identification number and
 * the address. Each row also gets an icon that shows whether the party has cartera entries,
 * documentos, both or neither. The icon is chosen on every bind by querying CarteraController and
 * DocumentoController with the row's NumeroIdentificacion. Any failure there is logged and the row
 * falls back to the plain icon. Rows keep their views in a Holder stored in the tag, and both
 * short and long taps pass the Tercero to an optional delegate.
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
import co.com.calnonia.hginetmovil.controllers.CarteraController;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.model.Cartera;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.Tercero;

import java.util.List;

public class TercerosAdapter  extends ArrayAdapter<Tercero> {
    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenRegular;
    private Typeface mFontOpenSemiBold;
    /**
     * Optional delegate; when it is null, taps and long presses only mark the row as selected.
     */
    private IListAdapter iListAdapter;
    public IListAdapter getDelegate() {return iListAdapter;}
    public void setDelegate(IListAdapter iListAdapter) {this.iListAdapter = iListAdapter;}
    public TercerosAdapter(Context context, int resource, List<Tercero> lista) {
        super(context, resource);
        mContext = context;
        mLayout = resource;
        this.clear();
        if(lista!=null) for (Tercero entidad: lista) {
            // Keeps any Estado other than zero, negative values included; for example, entries
            // with -1 or 2 are listed while 0 is dropped.
            if(entidad.Estado>0 || entidad.Estado<0){
                add(entidad);
            }
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");
        Holder holder = null;
        // A new row is inflated and its three views are looked up once; recycled rows get them
        // back from the tag instead.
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

        final Tercero item = getItem(position);
        holder.txtTitle.setTypeface(mFontOpenSemiBold);
        holder.txtTitle.setText(String.valueOf(item.Nombre));
        holder.txtTitle2.setTypeface(mFontOpenRegular);
        // The subtitle spans two lines, with the identification number after "Nit:" and the
        // address after "Dir:".
        holder.txtTitle2.setText(String.format("Nit:%s\nDir:%s",item.NumeroIdentificacion,item.Direccion));
        try {
            // Both lookups run each time a row is bound and are keyed by the identification
            // number; only the sizes of the returned lists are used.
            List<Cartera> carteras = CarteraController.Obtener(mContext,item.NumeroIdentificacion);
            List<Documento> documentos = DocumentoController.ObtenerPorTercero(mContext,item.NumeroIdentificacion);
            // If both lists are non-empty the row gets the gestion icon, if only carteras exist
            // the cartera icon, if only documentos exist the documento icon, and if neither the
            // plain one; for example, 2 carteras and 0 documentos select the cartera icon.
            if(carteras.size()>0 || documentos.size()>0){
                if(carteras.size()>0 && documentos.size()>0){
                    holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lista_tercero_gestion));
                }else if(carteras.size()>0){
                    holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lista_tercero_cartera));
                }else{
                    holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lista_tercero_documento));
                }
            }else{
                holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lista_tercero));
            }
        } catch (Exception e) {
            ExcepcionController.CrearLog(getContext(),e);
            holder.imageViewCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lista_tercero));
        }

        // A long press reports index 0, not the row position, together with the item; returning
        // true consumes the event, so the plain click listener does not also fire.
        convertView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onClickedLong(0 , item);
                }
                return true;
            }
        });
        // Set again on every bind so the captured item matches the position this recycled view now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    iListAdapter.onClickedObject(item);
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
