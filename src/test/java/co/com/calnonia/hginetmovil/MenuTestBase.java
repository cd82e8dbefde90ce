package co.com.calnonia.hginetmovil;

import co.com.calnonia.hginetmovil.activities.ListarClientesActivity;

/** What the menu job tests share: the main screen after the first download, with a battery level. */
public abstract class MenuTestBase extends JobTestBase {

    /** Logs in as the seller with the given battery level and waits until the customers are listed. */
    protected static ListarClientesActivity principal(int nivelBateria) throws Exception {
        bateria(nivelBateria);
        return principal();
    }
}
