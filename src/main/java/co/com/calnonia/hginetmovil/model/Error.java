/*
 * Error record with a CodigoError code, a message and a date, convertible to and from a
 * pipe-delimited text. toString writes "Codigo=...|Mensaje=...|Fecha=..." and toObject parses that
 * same layout back into an Error. toView puts the three values on separate labelled lines, with a
 * different date format.
 */
package co.com.calnonia.hginetmovil.model;

import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.model.enums.CodigoError;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.StringTokenizer;

public class Error extends Model {
    @SerializedName("Codigo")
    public CodigoError Codigo;

    @SerializedName("Mensaje")
    public String Mensaje;

    @SerializedName("Fecha")
    public Date Fecha;

    @Override
    public String toString() {
        return
                "Codigo=" + Codigo +
                        "|Mensaje=" + Mensaje +
                        "|Fecha=" + ExtDateTime.ConvertirFechaFormato(Fecha, FormatoFecha.FechaTHoraMinSeg);
    }

    public String toView() {
        return
                "Codigo:\n" + Codigo +
                        "\n\nMensaje:\n" + Mensaje +
                        "\n\nFecha:\n" + ExtDateTime.ConvertirFechaFormato(Fecha, FormatoFecha.FechaTHoraMin);
    }

    /*
    METODO PARA CONVERTIR TEXTO/STRING EN   OBJETO ERROR
     */
    public static Error toObject(String Error) {
        // For an empty input string, returns this Error with its code, message and date all null.
        Error error = new Error();

        if(!Error.isEmpty()) {  // Validación para evitar error al no enviar nada por Error
            StringTokenizer tokens = new StringTokenizer(Error, "|");
            // The text after "=" must be an exact CodigoError constant name, or valueOf throws
            // IllegalArgumentException. Fewer than three tokens makes nextToken throw
            // NoSuchElementException.
            error.Codigo = CodigoError.valueOf(tokens.nextToken().split("=")[1].toString());

            // El mensaje puede contener '=', en ese caso se toma todo lo que sigue a "Mensaje="
            String field = tokens.nextToken();
            // "Mensaje=sin datos" splits into two parts, so part two is used. "Mensaje=a=b" splits
            // into three, so the prefix is stripped instead, giving "a=b".
            String[] arra = field.split("=");
            if(arra.length == 2)
                error.Mensaje = arra[1].toString();
            else
                error.Mensaje = field.replace("Mensaje=", "").toString();

            // The third token holds the date that toString wrote; the text after "=" goes to
            // ExtDateTime for parsing.
            error.Fecha = ExtDateTime.getDateTimeFromString(tokens.nextToken().split("=")[1].toString());
        }

        return error;
    }
}
