/*
 * Gson deserializer that turns a JSON value into a Boolean: the unquoted literals true and false
 * are read directly, and any other value must be readable as an integer.
 */
package co.com.calnonia.hginetmovil.services.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BooleanDeserializer implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement element, Type arg1, JsonDeserializationContext arg2) throws JsonParseException {
        boolean toReturn;
        String data = element.toString();

        // toString returns the raw JSON text, so only unquoted literals match here; a quoted
        // "true" carries its quotes and takes the numeric branch.
        if (data.equals("true") || data.equals("false"))
            toReturn = element.getAsBoolean();
        else {
            int val = element.getAsInt();

            // Only 1 maps to true; 0, 2 or -1 all give false.
            if (val == 0)
                toReturn = false;
            else if (val == 1)
                toReturn = true;
            else
                toReturn = false;
        }

        return toReturn;
    }

}
