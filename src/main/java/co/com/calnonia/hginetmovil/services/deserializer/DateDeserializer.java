/*
 * Gson adapter for Date. Reading tries four patterns one after another, all in the America/Bogota
 * zone; every pattern is tried even after a success, and the last one that parses decides the
 * result. Each failed pattern is printed to standard error and leaves the previous result in
 * place, so null comes back only when none parse. Writing delegates to ExtDateTime with the
 * FechaTHoraMinSegMils format.
 */
package co.com.calnonia.hginetmovil.services.deserializer;

import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {

    /**
     * Applied to every formatter built in deserialize, so parsed text is read as Bogota local
     * time.
     */
    private TimeZone timeZoneColombia;

    public DateDeserializer() {
        timeZoneColombia = TimeZone.getTimeZone("America/Bogota");
    }

    @Override
    public Date deserialize(JsonElement element, Type arg1, JsonDeserializationContext arg2) throws JsonParseException {
        String data = element.getAsString();
        Date date = null;

        // A new formatter is built on each call, so no formatter state is shared between calls.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(timeZoneColombia);

        try {
            // parse only needs a matching prefix, so a full timestamp also succeeds here as
            // midnight of its day; a later pattern that matches more of the text overwrites it.
            date = format.parse(data);
        } catch (ParseException e) {
            System.err.println("Error conversión de fecha " + data + " en formato yyyy-MM-dd :" + e);
        }

        try {
            // The Z is a quoted literal, so the time is still read in Bogota time, not UTC.
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(timeZoneColombia);
            date = format.parse(data);
        } catch (ParseException e) {
            System.err.println("Error conversión de fecha " + data + " en formato yyyy-MM-dd'T'HH:mm:ss'Z' :" + e);
        }

        try {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            format.setTimeZone(timeZoneColombia);
            date = format.parse(data);
        } catch (ParseException e) {
            System.err.println("Error conversión de fecha " + data + " en formato yyyy-MM-dd'T'HH:mm:ss.SSS :" + e);
        }

        try {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(timeZoneColombia);
            date = format.parse(data);
        } catch (ParseException e) {
            System.err.println("Error conversión de fecha " + data + " en formato yyyy-MM-dd'T'HH:mm:ss.SSS'Z' :" + e);
        }

        // Null when no pattern parsed, for example on empty text.
        return date;
    }

    @Override
    public JsonElement serialize(Date date, Type arg1, JsonSerializationContext arg2) {
        return new JsonPrimitive(ExtDateTime.ConvertirFechaFormato(date,
                FormatoFecha.FechaTHoraMinSegMils));
    }

}
