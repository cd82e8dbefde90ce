/*
 * Records caught exceptions as rows in the configuration store and reads them back, highest id
 * first.
 */
package co.com.calnonia.hginetmovil.controllers.controllers_config;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.repository_config.ExcepcionRepository;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.model.configuration.Excepcion;

import java.util.List;

public class ExcepcionController {

    /**
     * Assigns the next free id and saves the exception. It returns true once Guardar returns
     * without throwing, whatever value Guardar gives. It never throws; when saving fails it writes
     * both messages to Log instead.
     */
    public static boolean CrearLog(Context context, Exception ex) {
        boolean response = false;
        try {
            ExcepcionRepository excepcionRepository = new ExcepcionRepository(context);
            Excepcion excepcion = new Excepcion(ex);
            excepcion.id = excepcionRepository.ObtenerProximoId();
            excepcionRepository.Guardar(excepcion);
            response = true;
        } catch (Exception exc) {
            Log.e("Error Save: Ex", String.valueOf(ex.getMessage()));
            Log.e("Error Save: Exc", String.valueOf(exc.getMessage()));
        }
        return response;
    }

    public static List<Excepcion> Obtener(Context context) {
        ExcepcionRepository excepcionRepository = new ExcepcionRepository(context);
        // Sorted by id descending, so higher ids come first.
        return excepcionRepository.Obtener(null, null, null, "id DESC", null);
    }

    public static Excepcion ObtenerUltimo(Context context) {
        ExcepcionRepository excepcionRepository = new ExcepcionRepository(context);
        // Same ordering with a limit of "1", giving the row with the highest id, or null when
        // nothing has been logged.
        List<Excepcion> excepciones = excepcionRepository.Obtener(null, null, null, "id DESC", "1");
        if (excepciones.size() == 0)
            return null;
        else
            return excepciones.get(0);
    }

}
