/*
 * Lists lot and color entries for a product: the lot label and code, the color label, code and
 * description, the balance formatted for the device locale, and the expiry date. Typefaces are
 * applied only when a row is inflated, and recycled rows keep them through the Holder tag. All
 * binding runs inside one try block, so any exception is logged and the row is returned as far as
 * it got. Taps go to the IListAdapter delegate when one is set.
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
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.model.items.LoteColor;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Clase que se encarga de cargar los registros en una lista
 */
public class ProductoLoteAdapter extends ArrayAdapter<LoteColor>{

	/**
	 * Caches the nine TextViews of a row, each already given its typeface, so that binding only
	 * sets text and visibility.
	 */
	static class Holder {
		TextView txtLoteNombre;
		TextView txtLoteCodigo;
		TextView txtSaldoLoteNombre;
		TextView txtSaldoLote;
		TextView txtVencimientoLoteNombre;
		TextView txtVencimientoLote;

		TextView txtColorNombre;
		TextView txtColorCodigo;
		TextView txtColorDescripcion;
	}


	private Typeface mFontOpenRegular;
	private Typeface mFontOpenSemiBold;
	private Context mContext;
	private int mLayout;
	private IListAdapter iListAdapter;
	public IListAdapter getDelegate()
	{
		return this.iListAdapter;
	}
	public void setDelegate(IListAdapter listAdapter)
	{
		this.iListAdapter = listAdapter;
	}

	/**
	 * Constructor de la instancia de la clase que se encarga de cargar en la lista los lotes
	 * @param mContext - contexto que se está utilizando para cargar la lista
	 * @param layout - Layout que se va a utilizar para cargar los registros
	 * @param lista - Lista de registros a mostrar en pantalla
	 */
	public ProductoLoteAdapter(Context mContext, int layout, List<LoteColor> lista) {
		super(mContext, layout);
		this.mContext = mContext;
		mLayout = layout;

		clear();
		// Puts the given entries into the adapter's own list, keeping their order.
		addAll(lista);
	}

	/**
	 * Se llenan los campos de la lista con los valores correspondientes
	 */
	 @SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {


		mFontOpenRegular = Typeface.createFromAsset(this.mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
		mFontOpenSemiBold = Typeface.createFromAsset(this.mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");

		// Covers both inflation and binding. After a logged failure, whatever convertView holds at
		// that point is returned.
		try {
			Holder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(mLayout,parent, false);

				holder = new Holder();

				holder.txtLoteNombre = (TextView) convertView.findViewById(R.id.lblview_nombre_lote);
				// Fonts are set only here, because a recycled view keeps its typefaces and a
				// rebind changes only text.
				holder.txtLoteNombre.setTypeface(mFontOpenSemiBold);

				holder.txtLoteCodigo = (TextView) convertView.findViewById(R.id.lblview_codigo_lote);
				holder.txtLoteCodigo.setTypeface(mFontOpenRegular);

				holder.txtColorNombre = (TextView) convertView.findViewById(R.id.lblview_nombre_color);
				holder.txtColorNombre.setTypeface(mFontOpenSemiBold);

				holder.txtColorCodigo = (TextView) convertView.findViewById(R.id.lblview_codigo_color);
				holder.txtColorCodigo.setTypeface(mFontOpenRegular);

				holder.txtColorDescripcion = (TextView) convertView.findViewById(R.id.lblview_descripcion_color);
				holder.txtColorDescripcion.setTypeface(mFontOpenRegular);


				holder.txtSaldoLoteNombre = (TextView) convertView.findViewById(R.id.lblview_text_saldo);
				holder.txtSaldoLoteNombre.setTypeface(mFontOpenSemiBold);

				holder.txtSaldoLote = (TextView) convertView.findViewById(R.id.lblview_saldo_lote);
				holder.txtSaldoLote.setTypeface(mFontOpenRegular);

				holder.txtVencimientoLoteNombre = (TextView) convertView.findViewById(R.id.lblview_text_vencimiento);
				holder.txtVencimientoLoteNombre.setTypeface(mFontOpenSemiBold);

				holder.txtVencimientoLote = (TextView) convertView.findViewById(R.id.lblview_vencimiento_lote);
				holder.txtVencimientoLote.setTypeface(mFontOpenRegular);

				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}

			final LoteColor lote = getItem(position);

			// Labels get a colon suffix; a LoteNombre of "Lote" shows as "Lote: ".
			holder.txtLoteNombre.setText(String.format("%s: ", lote.LoteNombre));
			holder.txtLoteCodigo.setText(lote.LoteCodigo);

			holder.txtColorNombre.setText(String.format("%s: ", lote.ColorNombre));
			holder.txtColorCodigo.setText(lote.ColorCodigo);

			holder.txtColorDescripcion.setText(lote.ColorDescripcion);


			NumberFormat convertidor = NumberFormat.getInstance(Locale.getDefault());
			// The balance is turned into a Double before formatting. Under US English, 1500.25
			// shows as "1,500.25".
			Double lotesConvertidos = new Double(lote.Saldo.doubleValue());

			holder.txtSaldoLote.setText(convertidor.format(lotesConvertidos));

			// The description is hidden when it matches the code once outer spaces are trimmed, so
			// "AZ" and "AZ " hide it. The match is case-sensitive.
			if (lote.ColorCodigo.trim().equals(lote.ColorDescripcion.trim()))
			{
				holder.txtColorDescripcion.setVisibility(View.GONE);
			}
			else
			{
				// La vista puede venir reciclada de una fila que ocultó la descripción
				holder.txtColorDescripcion.setVisibility(View.VISIBLE);
			}


			// The expiry date goes through the same date helper and format used for order dates.
			String fechaVencimiento = ExtDateTime.ConvertirFechaFormato(lote.VencimientoLote, FormatoFecha.Fecha);
			holder.txtVencimientoLote.setText(fechaVencimiento);

			// The listeners are bound again each time, so the closures hold the entry now shown in
			// this row.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					v.setSelected(true);
					if(iListAdapter != null) {
						iListAdapter.onClickedLong(0, lote);
					}
					return true;
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					if(iListAdapter != null) {
						iListAdapter.onClickedObject(lote);
					}
					
				}
			});
		} catch (Exception ex) {
			// The error is logged through the app's exception controller and also printed, and the
			// method still returns a view.
			ExcepcionController.CrearLog(getContext(), ex);
			ex.printStackTrace();
		}



		return convertView;
	}
	
}
