/*
 * Gson adapter for the model Error. deserialize parses the element with a separate Gson that uses
 * the pattern yyyy-MM-dd'T'HH:mm:ssZ and DateDeserializer. On any exception it returns an Error
 * coded ERROR_NO_CONTROLADO, with an empty message and the current date. serialize does not read
 * src: it always builds an Error coded NINGUNO, with an empty message and the current date, and
 * writes that.
 */
package co.com.calnonia.hginetmovil.model;

import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.model.enums.CodigoError;
import co.com.calnonia.hginetmovil.services.deserializer.DateDeserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;

public class ErrorDeserializer implements JsonDeserializer<Error>,JsonSerializer<Error> {

    @Override
    public Error deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        Error error = new Error();

        try{
            // A new Gson is built on each call without this adapter registered, so the nested
            // fromJson does not loop back into deserialize.
            error = new GsonBuilder().setPrettyPrinting().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .registerTypeAdapter(Date.class, new DateDeserializer()).create().
                        fromJson(element, new TypeToken<Error>() {}.getType());

        } catch(Exception ex ){
            // Fills the initial empty Error with a fixed ERROR_NO_CONTROLADO result stamped with
            // the current system date.
            ex.printStackTrace();
            error.Codigo = CodigoError.ERROR_NO_CONTROLADO;
            error.Mensaje = "";
            error.Fecha = ExtDateTime.ObtenerFechaActualSistema();
        }

        return error;
    }

    @Override
    public JsonElement serialize(Error src, Type typeOfSrc, JsonSerializationContext context) {
        try{
            Error error = new Error();
            error.Codigo = CodigoError.NINGUNO;
            error.Mensaje = "";
            error.Fecha = ExtDateTime.ObtenerFechaActualSistema();

            // A plain Gson without this adapter, so toJsonTree does not call back into serialize.
            return new Gson().toJsonTree(error, Error.class);
        } catch(Exception ex ){
            ex.printStackTrace();
            // Prints the stack trace and returns null.
            return null;
        }
    }

}
