package co.com.calnonia.hginetmovil.helpers;

import java.text.Normalizer;
import java.util.UUID;

public class TextHelper {

    /**
     * New unique id. Documents and lines are matched to the server's replies by it.
     */
    public static String Guid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Text for the receipt printer: accents and tildes dropped (á gives a, ñ gives n) and control
     * characters turned into spaces. Null gives "".
     */
    public static String EliminarEspeciales(String texto) {
        if (texto == null)
            return "";
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replaceAll("\\p{Cntrl}", " ");
    }
}
