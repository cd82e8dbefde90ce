package co.com.calnonia.hginetmovil.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.BodegaController;
import co.com.calnonia.hginetmovil.controllers.IvaController;
import co.com.calnonia.hginetmovil.controllers.ProductoSaldosController;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.model.Bodega;
import co.com.calnonia.hginetmovil.model.Iva;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.Saldo;

import java.util.List;

/**
 * Clase que se encarga de cargar los registros en una lista
 */
public class ProductoAdapter   extends ArrayAdapter<Producto>{

	static class Holder {
		TextView txtNombre;
		TextView txtCodigo;
		TextView txtInventario;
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

	/**
	 * Constructor de la instancia de la clase que se encarga de cargar en la lista los productos
	 * @param mContext - contexto que se está utilizando para cargar la lista
	 * @param layout - Layout que se va a utilizar para cargar los registros
	 * @param lista - Lista de registros a mostrar en pantalla
	 * @param idListaPrecio - Lista de precios a mostrar (1 a 8, por defecto 1)
	 */
	public ProductoAdapter(Context mContext, int layout, List<Producto> lista, int idListaPrecio) {
		super(mContext, layout);
		this.mContext = mContext;
		mLayout = layout;

		// Values outside 1 to 8 fall back to list 1, so 0 or 9 both show Precio1. Because of this
		// the switch default is only a guard.
		if(idListaPrecio > 0 && idListaPrecio <= 8) {
			this.idListaPrecio = idListaPrecio;
		} else {
			this.idListaPrecio = 1;
		}
		
		clear();
		if (lista != null)
			for(Producto producto : lista){
				add(producto);
			}
		
	}

	/**
	 * Se llenan los campos de la lista con los valores correspondientes
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Traer las fuentes
		mFontOpenRegular = Typeface.createFromAsset(this.mContext.getAssets(), "Fonts/OpenSans-Regular.ttf");
		mFontOpenSemiBold = Typeface.createFromAsset(this.mContext.getAssets(), "Fonts/OpenSans-Semibold.ttf");

		Holder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(mLayout,parent, false);

			holder = new Holder();
			holder.txtNombre = (TextView) convertView.findViewById(R.id.lista_textview_nombre);
			holder.txtCodigo = (TextView) convertView.findViewById(R.id.lista_textview_codigo);
			holder.txtInventario = (TextView) convertView.findViewById(R.id.lista_textview_cantidad);
			holder.txtPrecio = (TextView) convertView.findViewById(R.id.lista_textview_vlrunitario);
			holder.txtIva = (TextView) convertView.findViewById(R.id.lista_textview_iva);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		final Producto producto = getItem(position);

		// The typeface is applied on every bind, so recycled rows keep the same fonts.
		holder.txtNombre.setTypeface(mFontOpenSemiBold);
		holder.txtNombre.setText(String.valueOf(producto.Descripcion));

		holder.txtCodigo.setTypeface(mFontOpenRegular);
		holder.txtCodigo.setText(producto.Codigo);


		// The warehouses are read again for each row. Stock is taken only from the first warehouse
		// returned, and with no warehouses the quantity is left empty.
		holder.txtInventario.setText("");
		List<Bodega> bodegas = BodegaController.Obtener(mContext);
		if(bodegas.size() > 0) {
			// A failure while reading stock is logged, and the row still gets its price and IVA.
			try {
				Saldo saldo = ProductoSaldosController.ObtenerInventario(mContext, producto.Codigo, bodegas.get(0).Codigo);
				if(saldo != null) {
					holder.txtInventario.setTypeface(mFontOpenRegular);
					holder.txtInventario.setText(String.valueOf(saldo.Cantidad));
				}
			} catch (Exception ex) {
				ExcepcionController.CrearLog(getContext(), ex);
				ex.printStackTrace();
			}
		}

		
		holder.txtPrecio.setTypeface(mFontOpenRegular);
		// The price column is chosen by the list number fixed in the constructor.
		switch (idListaPrecio)
		{
			case 1:
				holder.txtPrecio.setText(String.valueOf(producto.Precio1));
				break;
			case 2:
				holder.txtPrecio.setText(String.valueOf(producto.Precio2));
				break;
			case 3:
				holder.txtPrecio.setText(String.valueOf(producto.Precio3));
				break;
			case 4:
				holder.txtPrecio.setText(String.valueOf(producto.Precio4));
				break;
			case 5:
				holder.txtPrecio.setText(String.valueOf(producto.Precio5));
				break;
			case 6:
				holder.txtPrecio.setText(String.valueOf(producto.Precio6));
				break;
			case 7:
				holder.txtPrecio.setText(String.valueOf(producto.Precio7));
				break;
			case 8:
				holder.txtPrecio.setText(String.valueOf(producto.Precio8));
				break;
			default:
				holder.txtPrecio.setText(String.valueOf(producto.Precio1));
				break;
		}

		try {
			// IVA is stored as a fraction and shown as a percentage. A value of 0.19 shows as
			// "19.0".
			holder.txtIva.setText("");
			Iva iva = IvaController.Obtener(mContext, producto.CodigoTarifaIVA);
			if(iva != null) {
				holder.txtIva.setTypeface(mFontOpenRegular);
				holder.txtIva.setText(String.valueOf(iva.Valor*100.0));
			}
		} catch (Exception ex) {
			ExcepcionController.CrearLog(getContext(), ex);
			ex.printStackTrace();
		}

		// Listeners are set again on every bind so they capture the current product. A long click
		// returns true and consumes the event. The first argument is always 0, not the row
		// position.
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
