package co.com.calnonia.hginetmovil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;
import co.com.calnonia.hginetmovil.controllers.BodegaController;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.DocumentoDetalleController;
import co.com.calnonia.hginetmovil.controllers.IvaController;
import co.com.calnonia.hginetmovil.controllers.ProductosController;
import co.com.calnonia.hginetmovil.controllers.TarifaImpuesto1Controller;
import co.com.calnonia.hginetmovil.controllers.TerceroController;
import co.com.calnonia.hginetmovil.controllers.TerceroTiposController;
import co.com.calnonia.hginetmovil.controllers.TerceroVinculadoController;
import co.com.calnonia.hginetmovil.controllers.TransaccionController;
import co.com.calnonia.hginetmovil.model.Bodega;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.Producto;
import co.com.calnonia.hginetmovil.model.Tercero;
import co.com.calnonia.hginetmovil.model.Transaccion;

/** What the menu job tests share: the battery level, the main screen after the first download,
 *  taps on the drawer, and orders made with the controller calls the order screens make. */
public abstract class MenuTestBase extends JobTestBase {

    protected static void bateria(int nivel) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, nivel));
    }

    /** Logs in as the seller with the given battery level and waits until the customers are listed. */
    protected static ListarClientesActivity principal(int nivelBateria) throws Exception {
        bateria(nivelBateria);
        ListarClientesActivity main = loginAsSeller();
        ListView clientes = main.findViewById(R.id.listarclientes_listview);
        for (int i = 0; i < 300 && clientes.getAdapter() == null; i++) run(50);
        return main;
    }

    /** Taps row `position` of the activity's side drawer. */
    protected static void drawer(Activity activity, int position) {
        RecyclerView menu = activity.findViewById(R.id.recyclerview);
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 3000);
        View row = menu.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** An order (PD, warehouse 01) for the customer with two P001, as the customer and order screens
     *  make it: created, its line added and, when finalizar, finalised. */
    protected static Documento pedido(Context ctx, String cliente, boolean finalizar) throws Exception {
        Tercero tercero = TerceroController.Obtener(ctx, cliente);
        Transaccion pd = TransaccionController.Obtener(ctx, "PD", 1);
        Bodega bodega = BodegaController.Obtener(ctx, "01");
        Documento documento = DocumentoController.CrearDocumento(ctx, tercero, TerceroVinculadoController.Obtener(ctx, tercero.id).get(0),
                pd, TransaccionController.Obtener(ctx, "PD"), bodega);
        Producto p = ProductosController.Obtener(ctx, "P001");
        DocumentoDetalleController.Crear(ctx, documento, pd, tercero, TerceroTiposController.Obtener(ctx, tercero.CodigoTipoTercero), p,
                IvaController.Obtener(ctx, p.CodigoTarifaIVA), TarifaImpuesto1Controller.Obtener(ctx, p.CodigoTarifaImpuesto1), bodega,
                2, 0, p.Precio1, 1, "", "0", "0", "0", "0", "0", "0", "0", false);
        if (finalizar)
            DocumentoController.ActualizarTotales(ctx, documento.id, DocumentoDetalleController.ObtenerDetalles(ctx, documento.id, true), true, true);
        return DocumentoController.Obtener(ctx, documento.id);
    }
}
