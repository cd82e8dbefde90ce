package co.com.calnonia.hginetmovil;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

/** What the main-screen and GPS tests share: the ticks of the sync screens' option lists. */
public abstract class PrincipalBase extends JobTestBase {

    /** Sets the tick of each row of a sync options list: ticked[i] for row i. */
    protected static void marcar(Activity a, boolean... marcadas) {
        ListView lista = a.findViewById(R.id.listarOpcionesSync_lista);
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            ((CheckBox) fila(lista, i).findViewById(R.id.check)).setChecked(i < marcadas.length && marcadas[i]);
    }
}
