package co.com.calnonia.hginetmovil;

import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import co.com.calnonia.hginetmovil.activities.GestionDocumentoFinalizarActivity;
import co.com.calnonia.hginetmovil.activities.MenuClienteActivity;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.controllers.DocumentoDetalleController;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.DocumentoDetalle;
import co.com.calnonia.hginetmovil.model.Tercero;

/** What the order tests share: reaching a customer's screen and its order. */
public abstract class PedidoBase extends JobTestBase {

    /** Logs in, waits for the first download to list the customers and opens the customer nit. */
    protected static MenuClienteActivity cliente(String nit) throws Exception {
        ListView lista = principal().findViewById(R.id.listarclientes_listview);
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            if (((Tercero) lista.getAdapter().getItem(i)).NumeroIdentificacion.equals(nit)) fila(lista, i).performClick();
        return follow(MenuClienteActivity.class);
    }

    /** Customer nit with branch `vinculado` and warehouse `bodega` picked in the screen's dialogs, and
     *  an order PD started from the transactions entry; returns the document screen. */
    protected static GestionDocumentoFinalizarActivity pedido(String nit, int vinculado, int bodega) throws Exception {
        return documento(cliente(nit), vinculado, bodega, 0);
    }

    protected static List<Documento> documentos() {
        return DocumentoController.Obtener(RuntimeEnvironment.getApplication());
    }

    protected static List<DocumentoDetalle> lineas(int documento) throws Exception {
        return DocumentoDetalleController.ObtenerDetalles(RuntimeEnvironment.getApplication(), documento, false);
    }
}
