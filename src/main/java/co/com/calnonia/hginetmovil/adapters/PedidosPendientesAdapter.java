/*
 * Shows pending orders in a list: each row carries a header (transaction code and name, document
 * number, date) and, under it, one small view per order line built by CargarItemDetalle. getView
 * binds the header through a cached Holder, then clears and rebuilds the detail container for the
 * current order. Taps and long presses are passed on to the IListAdapter delegate, which is set
 * with setDelegate after construction. While no delegate is set, a tap only marks the row as
 * selected.
 */
package co.com.calnonia.hginetmovil.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.model.PedidoPendienteReporte;
import co.com.calnonia.hginetmovil.model.PedidosPendientesEncabezado;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Clase que se encarga de cargar los registros en una lista
 */
public class PedidosPendientesAdapter   extends ArrayAdapter<PedidosPendientesEncabezado>{

	/**
	 * Holds the header TextViews, looked up once when a row is inflated and kept as the row's tag,
	 * so a recycled row skips findViewById.
	 */
	static class Holder {
		TextView txtTransaccionCodigo;
		TextView txtTransaccionDescripcion;
		TextView txtDocumentoNumero;
		TextView txtDocumentoFecha;
		ListView mListView;

	}

	private Typeface mFontOpenRegular;
	private Typeface mFontOpenSemiBold;

	private Context mContext;
	private int mLayout;
	/**
	 * Receiver of row taps. It may stay null; the listeners check for that before calling it.
	 */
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
	 * Constructor de la instancia de la clase que se encarga de cargar en la lista los pedidos pendientes
	 * @param mContext - contexto que se está utilizando para cargar la lista
	 * @param layout - Layout que se va a utilizar para cargar los registros
	 * @param listaPedidos - Lista de registros a mostrar en pantalla
	 */
	public PedidosPendientesAdapter(Context mContext, int layout, List<PedidosPendientesEncabezado> listaPedidos) {
		// The adapter starts with no items; the loop below adds them one by one, in list order.
		super(mContext, layout);
		this.mContext = mContext;
		mLayout = layout;

		// A null list leaves the adapter empty and raises no error.
		clear();
		if (listaPedidos != null)
			for(PedidosPendientesEncabezado documento : listaPedidos){
				add(documento);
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

		// A null convertView means no recycled row is available. Every row this adapter inflates
		// gets a Holder tag, so the cast in the else branch relies on the ListView handing back
		// only rows made here.
		if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(mLayout,parent, false);
	
				holder = new Holder();
				holder.txtTransaccionCodigo = (TextView) convertView.findViewById(R.id.lblview_codigo_transaccion);
				holder.txtTransaccionDescripcion = (TextView) convertView.findViewById(R.id.lblview_nombre_transaccion);
				holder.txtDocumentoNumero = (TextView) convertView.findViewById(R.id.lblview_numero);
				holder.txtDocumentoFecha = (TextView) convertView.findViewById(R.id.lblview_fecha_documento);
	
				convertView.setTag(holder);
	
		} else {
				holder = (Holder) convertView.getTag();
		}

		final PedidosPendientesEncabezado pedidosPendientesEncabezado = getItem(position);

		holder.txtTransaccionCodigo.setText(String.valueOf(pedidosPendientesEncabezado.CodigoTransaccion));

		// The empty text is set on purpose, because a recycled row still shows the previous
		// order's name otherwise.
		if (pedidosPendientesEncabezado.NombreTransaccion!=null){
			holder.txtTransaccionDescripcion.setText(String.valueOf(pedidosPendientesEncabezado.NombreTransaccion));
		}else {
			holder.txtTransaccionDescripcion.setText("");
		}

		// A null document number is printed as the text "null" by the %s format.
		holder.txtDocumentoNumero.setText(String.format("%s", pedidosPendientesEncabezado.NumeroDocumento));

		holder.txtDocumentoFecha.setText(ExtDateTime.ConvertirFechaFormato(pedidosPendientesEncabezado.FechaDocumento, FormatoFecha.Fecha));

		// The detail container is found on every bind and emptied first. Otherwise a recycled row
		// that held an order with 3 lines, rebound to an order with 1 line, would show 4 lines.
		LinearLayout layoutDetalles = (LinearLayout) convertView.findViewById(R.id.layout_detalles_pedido_pendiente);
		//Borrar info de los detalles
		layoutDetalles.removeAllViews();
		//Cargar nuevamente los items de detalle
		if (pedidosPendientesEncabezado.DetallesPedido != null)
		{
			// A failure on one line is logged and the loop goes on, so the remaining lines are
			// still shown.
			for (PedidoPendienteReporte detalle :pedidosPendientesEncabezado.DetallesPedido) {

				try {

					// Returns null only when inflating the detail layout throws. A failure while
					// filling it gives back a partly filled view, which is still added.
					View itemDetalle  = CargarItemDetalle(detalle, convertView);

					if (itemDetalle != null)
						layoutDetalles.addView(itemDetalle);

				} catch (Exception ex) {
					ExcepcionController.CrearLog(getContext(), ex);
					ex.printStackTrace();
				}

			}
		}

		// The listeners are replaced on every bind, so each closure holds the order now shown in
		// this row. Returning true consumes the long press, so no click follows it.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				v.setSelected(true);
				if(iListAdapter != null) {
					iListAdapter.onClickedLong(0, pedidosPendientesEncabezado);
				}
				return true;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				if(iListAdapter != null) {
					iListAdapter.onClickedObject(pedidosPendientesEncabezado);
				}
				
			}
		});
		
		return convertView;
	}

	/**
	 * Inflated with no parent, so the root layout parameters from the item XML are not applied
	 * when it is added to the container. Exceptions are logged here and never reach the caller.
	 */
	protected View CargarItemDetalle(PedidoPendienteReporte detalleItem, View  view ) {

		View convertView  = null;

		try {

			LayoutInflater inflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_list_item_detalles_pedido, null);

			//Se hace el llenado del item con el detalles

			//Código del producto
			TextView txtCodigoProducto = (TextView)convertView.findViewById(R.id.lblview_codigo_producto);
			txtCodigoProducto.setText(String.valueOf(detalleItem.CodigoProducto));

			//Descripción del producto
			TextView txtDescripcionProducto = (TextView)convertView.findViewById(R.id.lblview_descripcion_producto);
			txtDescripcionProducto.setText(String.valueOf(detalleItem.DescripcionProducto));

			// Uses the device locale for grouping and decimal marks; under US English, 1234.5
			// becomes "1,234.5".
			NumberFormat convertidor = NumberFormat.getInstance(Locale.getDefault());

			//Cantidad Ordenada
			TextView txtCantidadPedido = (TextView)convertView.findViewById(R.id.lblview_cantidad_pedido);
			txtCantidadPedido.setText(String.valueOf(convertidor.format(detalleItem.CantidadDocumento)));

			//Cantidad Despachada
			TextView txtCantidadDespacho = (TextView)convertView.findViewById(R.id.lblview_cantidad_despacho);
			txtCantidadDespacho.setText(String.valueOf(convertidor.format(detalleItem.Despachado)));

			//Cantidad Cancelada
			TextView txtCantidadCancelado = (TextView)convertView.findViewById(R.id.lblview_cantidad_cancelado);
			txtCantidadCancelado.setText(String.valueOf(convertidor.format(detalleItem.Cancelado)));

			//Saldo Final
			TextView txtSaldoFinal = (TextView)convertView.findViewById(R.id.lblview_saldo_final);
			txtSaldoFinal.setText(String.valueOf(convertidor.format(detalleItem.SaldoFinal)));

		} catch (Exception ex) {
			ExcepcionController.CrearLog(getContext(), ex);
			ex.printStackTrace();
		}

		return convertView;
	}
	
}
