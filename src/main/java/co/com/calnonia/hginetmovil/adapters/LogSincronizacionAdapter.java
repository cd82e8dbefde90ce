/*
 * Lists sync log entries and forwards taps and long presses to an IListAdapter delegate. The
 * constructor filters the given entries, keeping only complete ones and dropping some auth-call
 * entries. getView fills each row with id, code, description, interface, method, formatted date
 * and a status icon, then attaches both click listeners. Any exception thrown while filling a row
 * is logged, and the row is returned anyway.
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
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;

import com.squareup.picasso.Picasso;

import java.util.List;

public class LogSincronizacionAdapter extends ArrayAdapter<LogSincronizacion> {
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
     * super gets no list, so only the entries that pass the filter below are stored; a null list
     * leaves the adapter empty.
     */
    public LogSincronizacionAdapter(Context context, int resource, List<LogSincronizacion> logSincronizacion) {
        super(context, resource);

        mContext = context;
        mLayout = resource;
        this.clear();

        if(logSincronizacion != null){
            for (LogSincronizacion logDB : logSincronizacion) {
                // Null entries and entries lacking Codigo, Descripcion or Clase are skipped
                // without being added.
                if (logDB != null) {
                    if (logDB.Codigo == null || logDB.Descripcion == null || logDB.Clase == null) {
                        // Entries without code, description or class are skipped
                    }
                    else {
                        // An entry whose Metodo is "/Api/Auth/" is kept only when Observaciones is
                        // not the string "true"; for example, one with "false" is shown and one
                        // with "true" is dropped. Entries with any other Metodo are kept.
                        if (!logDB.Metodo.equals("/Api/Auth/")){
                            this.add(logDB);
                        }else {
                            if(!logDB.Observaciones.equals("true")){
                                this.add(logDB);
                            }
                        }
                    }
                }
            }
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(),"Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(),"Fonts/OpenSans-Semibold.ttf");

        LogSincronizacionAdapter.Holder holder;
        // A new row is inflated and its four views cached in a Holder; a reused row takes the
        // Holder from its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayout, parent, false);

            holder = new LogSincronizacionAdapter.Holder();
            holder.lista_textview_log_titulo = (TextView) convertView.findViewById(R.id.lista_textview_log_titulo);
            holder.lista_textview_log_subtitulo1 = (TextView) convertView.findViewById(R.id.lista_textview_log_subtitulo1);
            holder.lista_textview_log_subtitulo2 = (TextView) convertView.findViewById(R.id.lista_textview_log_subtitulo2);
            holder.lista_imageview_check = (ImageView) convertView.findViewById(R.id.lista_imageview_check);
            convertView.setTag(holder);
        }
        else {
            holder = (LogSincronizacionAdapter.Holder) convertView.getTag();
        }

        final LogSincronizacion logSincronizacion = getItem(position);

        // An exception raised here goes to ExcepcionController.CrearLog, and the row is still
        // returned, possibly with only some of its fields updated.
        try {
            // For an entry with id 7, Codigo "200" and Descripcion "OK", the title reads "Id: 7 -
            // Cod: 200 - OK".
            holder.lista_textview_log_titulo.setText("Id: "+String.valueOf(logSincronizacion.id)+
                                                     " - Cod: "+logSincronizacion.Codigo+
                                                     " - "+logSincronizacion.Descripcion);
            holder.lista_textview_log_subtitulo1.setText(logSincronizacion.Interface+" - "+logSincronizacion.Metodo);
            // Fecha is formatted through ExtDateTime using the FechaHoraMin pattern.
            holder.lista_textview_log_subtitulo2.setText(ExtDateTime.ConvertirFechaFormato(logSincronizacion.Fecha, FormatoFecha.FechaHoraMin));

            // A non-empty Error shows the error icon; a null or empty Error shows the done icon.
            if (logSincronizacion.Error != null) {
                if (!logSincronizacion.Error.isEmpty()) {
                    Picasso.with(mContext).load(R.drawable.ic_lista_error).into(holder.lista_imageview_check);
                }
                else {
                    Picasso.with(mContext).load(R.drawable.ic_lista_realizado).into(holder.lista_imageview_check);
                }
            }
            else {
                Picasso.with(mContext).load(R.drawable.ic_lista_realizado).into(holder.lista_imageview_check);
            }

            // Returning true consumes the long press, so the tap listener below does not also fire
            // for it. Without a delegate, a long press only marks the row selected.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                                                   @Override
                                                   public boolean onLongClick(View v) {
                                                       v.setSelected(true);
                                                       if (iListAdapter != null) {
                                                           iListAdapter.onClickedLong(logSincronizacion.id, logSincronizacion);
                                                       }
                                                       return true;
                                                   }
                                               }
            );
            // A tap forwards the whole entry; the listeners capture this position's entry, so a
            // reused row always reports the entry it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    if (iListAdapter != null) {
                        iListAdapter.onClickedObject(logSincronizacion);
                    }
                }
            });
        }
        catch (Exception ex) {
            ExcepcionController.CrearLog(getContext(), ex);
        }

        return convertView;
    }

    /**
     * Cached in the row's tag so reused rows skip the view lookups.
     */
    static class Holder {
        TextView lista_textview_log_titulo;
        TextView lista_textview_log_subtitulo1;
        TextView lista_textview_log_subtitulo2;
        ImageView lista_imageview_check;
    }
}
