/*
 * Lists sync options, each with a checkbox, the date of its last sync and a status icon, and
 * forwards taps and long presses to an IListAdapter delegate. getView looks up the latest sync log
 * for each option through SincronizacionController and chooses the date text and icon from it. A
 * checkbox listener writes the checked state back into the option's Seleccionada field, so the
 * Opciones objects hold the user's selection. The click handlers resync the checkbox from that
 * field before calling the delegate.
 */
package co.com.calnonia.hginetmovil.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.SincronizacionController;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;

import com.squareup.picasso.Picasso;

import java.util.List;

public class OpcionesSincronizacionAdapter extends ArrayAdapter<Opciones> {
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
     * super gets no list; the given options are added one by one, and a null list leaves the
     * adapter empty.
     */
    public OpcionesSincronizacionAdapter(Context context, int resource, List<Opciones> opciones) {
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
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(),"Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(),"Fonts/OpenSans-Semibold.ttf");

        Holder holder;
        // Fonts are applied only when a row is first inflated, so a reused row keeps the typefaces
        // it already has.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayout, parent, false);

            holder = new Holder();
            holder.txtNombre = (TextView) convertView.findViewById(R.id.lista_textview_titulo);
            holder.txtNombre.setTypeface(mFontOpenSemiBold);

            holder.txtFecha = (TextView) convertView.findViewById(R.id.lista_textview_fecha);
            holder.txtFecha.setTypeface(mFontOpenRegular);
            holder.checkbox = (android.widget.CheckBox) convertView.findViewById(R.id.check);
            holder.imageViewIcono =(ImageView) convertView.findViewById(R.id.lista_imageview_check);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        final Opciones opcion = getItem(position);

        holder.txtNombre.setText(String.valueOf(opcion.Descripcion));

        // The option's Posicion, as a string, keys the lookup of its latest sync log; a null
        // result means the option has never been synced.
        LogSincronizacion logSincronizacion = SincronizacionController.ObtenerUltimo(mContext, String.valueOf(opcion.Posicion));

        if (logSincronizacion != null) {
            holder.txtFecha.setText(ExtDateTime.ConvertirFechaFormato(logSincronizacion.Fecha, FormatoFecha.FechaHoraMin));

            // A non-empty Error shows the error icon; a null or empty Error shows the done icon.
            if (logSincronizacion.Error != null) {
                if (!logSincronizacion.Error.isEmpty()) {
                    Picasso.with(mContext).load(R.drawable.ic_lista_error).into(holder.imageViewIcono);
                }
                else {
                    Picasso.with(mContext).load(R.drawable.ic_lista_realizado).into(holder.imageViewIcono);
                }
            }
            else {
                Picasso.with(mContext).load(R.drawable.ic_lista_realizado).into(holder.imageViewIcono);
            }
        } else {
            // With no log, the row shows the not-synced text and the pending icon.
            holder.txtFecha.setText("Sin sincronizaci\u00f3n.");
            Picasso.with(mContext).load(R.drawable.ic_lista_pendiente).into(holder.imageViewIcono);
        }

        // The listener is swapped to this row's option before setChecked. Otherwise, on a reused
        // row, setChecked would fire the previous option's listener and overwrite that option's
        // Seleccionada with this one's value.
        holder.checkbox.setOnCheckedChangeListener(onCheckedChangeListener(opcion));
        holder.checkbox.setChecked(opcion.Seleccionada);

        // Returning true consumes the long press, so the tap handler does not also run.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    // Setting the box to the option's current Seleccionada fires the checkbox
                    // listener, which writes the same value back, so the field is unchanged and
                    // the box matches it before the delegate is called. This happens only when a
                    // delegate is set.
                    if (opcion.Seleccionada) {
                        ((CheckBox) v.findViewById(R.id.check)).setChecked(true);
                    }
                    else {
                        ((CheckBox) v.findViewById(R.id.check)).setChecked(false);
                    }
                    iListAdapter.onClickedLong(0, opcion);
                }
                return true;            }
        });
        // A tap does the same resync and then passes the option to the delegate; without a
        // delegate it only marks the row selected.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                if (iListAdapter != null) {
                    if (opcion.Seleccionada) {
                        ((CheckBox) v.findViewById(R.id.check)).setChecked(true);
                    }
                    else {
                        ((CheckBox) v.findViewById(R.id.check)).setChecked(false);
                    }
                    iListAdapter.onClickedObject(opcion);
                }
            }
        });

        return convertView;
    }

    /**
     * Builds a listener bound to one option, so each checkbox change updates that option's
     * Seleccionada directly.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener(final Opciones opcion) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                opcion.Seleccionada = isChecked;
            }
        };
    }

    /**
     * Cached in the row's tag so reused rows skip the four view lookups.
     */
    static class Holder {
        TextView txtNombre;
        TextView txtFecha;
        ImageView imageViewIcono;
        CheckBox checkbox;
    }
}
