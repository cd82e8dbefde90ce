/*
 * Lists product search results, with description, code, unit price and VAT taken straight from
 * each ProductoBusqueda and no further lookups. Rows are recycled through a tagged Holder, and
 * taps and long presses go to the IListAdapter delegate when one is set.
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
import co.com.calnonia.hginetmovil.model.ProductoBusqueda;

import java.util.List;

public class ProductoBusquedaAdapter   extends ArrayAdapter<ProductoBusqueda>{

	static class Holder {
		TextView txtNombre;
		TextView txtCodigo;
		TextView txtPrecio;
		TextView txtIva;
	}
	
	private Typeface mFontOpenRegular;
	private Typeface mFontOpenSemiBold;

    private Context mContext;
    private int mLayout;
	private int idListaPrecio;
	private IListAdapter iListAdapter;
	public IListAdapter getDelegate()
	{
		return this.iListAdapter;
	}
	public void setDelegate(IListAdapter listAdapter)
	{
		this.iListAdapter = listAdapter;
	}

	public ProductoBusquedaAdapter(Context mContext, int layout, List<ProductoBusqueda> lista) {
		super(mContext, layout);
		this.mContext = mContext;
		mLayout = layout;

		// Always 1 here, because the constructor takes no price-list argument.
		this.idListaPrecio = 1;
		
		clear();
		if (lista != null)
			for(ProductoBusqueda producto : lista){
				add(producto);
			}
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Traer las fuentes
		mFontOpenRegular = Typeface.createFromAsset(this.mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
		mFontOpenSemiBold = Typeface.createFromAsset(this.mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");

		Holder holder;
		
		// Inflates with attachToRoot false so the ListView attaches the row itself, and keeps the
		// Holder as the tag for later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);

			holder = new Holder();
			holder.txtNombre = (TextView) convertView.findViewById(R.id.lista_textview_nombre);
			holder.txtCodigo = (TextView) convertView.findViewById(R.id.lista_textview_codigo);
			holder.txtPrecio = (TextView) convertView.findViewById(R.id.lista_textview_vlrunitario);
			holder.txtIva = (TextView) convertView.findViewById(R.id.lista_textview_iva);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		final ProductoBusqueda producto = getItem(position);
		
		holder.txtNombre.setTypeface(mFontOpenSemiBold);
		holder.txtNombre.setText(String.valueOf(producto.Descripcion));

		holder.txtCodigo.setTypeface(mFontOpenRegular);
		holder.txtCodigo.setText(producto.Codigo);

		holder.txtPrecio.setTypeface(mFontOpenRegular);
		// Printed with String.valueOf and no locale formatting, so 1500.0 shows as "1500.0".
		holder.txtPrecio.setText(String.valueOf(producto.PrecioUnitario));
		
		holder.txtIva.setTypeface(mFontOpenRegular);
		// The stored value is scaled by 100 for display; 0.25 shows as "25.0".
		holder.txtIva.setText(String.valueOf(producto.IvaValor*100.0));
		
		// Long press reports 0 as the first argument along with the product, and returns true so
		// no click follows.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				v.setSelected(true);
				if(iListAdapter != null) {
					iListAdapter.onClickedLong(0, producto);
				}
				return true;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				if(iListAdapter != null) {
					iListAdapter.onClickedObject(producto);
				}
				
			}
		});
		
		return convertView;
	}
	
}
