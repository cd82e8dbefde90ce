/*
 * Date and time helpers that read the current time, format and parse dates in the America/Bogota
 * zone with the lcColombia locale, and measure gaps between dates. Patterns come either as strings
 * or from FormatoFecha, whose toString gives the pattern text. Each call builds its own
 * SimpleDateFormat.
 */
package co.com.calnonia.hginetmovil.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ExtDateTime {
    public static final String defaultDateFormat = "yyyy-MM-dd";
    public static final String defaultDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    /**
     * getDateTimeFromString tries these in order and keeps the first that parses. The longer
     * patterns come first because parse may stop before the end of the text, so a shorter pattern
     * would accept a prefix and drop the time.
     */
    public static final String[] serverDateTimeFormats = new String[]{
            defaultDateTimeFormat,
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            defaultDateFormat
    };
    public static Locale lcColombia = new Locale("es_CO");
    public static TimeZone timeZoneColombia = TimeZone.getTimeZone("America/Bogota");
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, computed in int, which fits.
     */
    static long MILLSECS_PER_DAY = 24 * 60 * 60 * 1000;

    public static int ObtenerAnyoActual() {
        Calendar oFechaActual = ObtenerFechaActual();

        return oFechaActual.get(Calendar.YEAR);
    }

    public static int ObtenerMesActual() {
        Calendar oFechaActual = ObtenerFechaActual();
        // Calendar.MONTH counts from 0, so January comes back as 0 and the + 1 makes it 1.
        int mes = oFechaActual.get(Calendar.MONTH);
        return mes + 1;
    }

    public static String ObtenerFechaActualSistema(FormatoFecha formatoFecha) {
        return getDateTimeFormat(formatoFecha.toString()).format(ObtenerFechaActualSistema());
    }

    public static String ObtenerFechaActualSistemaStr() {
        return getDateTimeFormat(defaultDateTimeFormat).format(ObtenerFechaActualSistema());
    }

    public static Date ObtenerFechaActualSistema() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * Formats now with the given pattern in Bogota time and parses it back, which drops any field
     * the pattern lacks: with Fecha the result is midnight of the current Bogota day. If anything
     * fails, the untruncated current time is returned.
     */
    public static Date ObtenerFechaActual(FormatoFecha formatoFecha) {
        try {
            SimpleDateFormat df = new SimpleDateFormat(formatoFecha.toString(), lcColombia);
            df.setTimeZone(timeZoneColombia);
            return df.parse(ObtenerFechaActualSistema(formatoFecha));
        } catch (Exception err) {
            return Calendar.getInstance().getTime();
        }
    }

    /**
     * Calendar.getInstance uses the device's default zone and locale, so ObtenerAnyoActual and
     * ObtenerMesActual read the year and month there, not in Bogota.
     */
    public static Calendar ObtenerFechaActual() {
        Calendar calendar = Calendar.getInstance();

        return calendar;
    }

    public static Date getDateTimeFromString(String dateTime) {
        for (String format : serverDateTimeFormats) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format, lcColombia);
                dateFormat.setTimeZone(timeZoneColombia);
                return (dateFormat.parse(dateTime));
            } catch (Exception exc) {
            }
        }

        // Reached when no pattern parses. A null dateTime also ends here, because each parse
        // throws and the exception is caught.
        return null;
    }

    public static SimpleDateFormat getDateTimeFormat(String format) {
        if (format == null || format.length() == 0) {
            format = defaultDateTimeFormat;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, lcColombia);
        dateFormat.setTimeZone(timeZoneColombia);
        return dateFormat;
    }

    public static String ConvertirFechaFormato(Date dFecha, FormatoFecha formatoFecha) {
        SimpleDateFormat df = new SimpleDateFormat(formatoFecha.toString(), lcColombia);
        df.setTimeZone(timeZoneColombia);
        return df.format(dFecha);
    }

    public static Date ConvertirFecha(Date dFecha, FormatoFecha formatoFecha) {
        Date dFechaNueva;
        try {
            SimpleDateFormat df = new SimpleDateFormat(formatoFecha.toString(), lcColombia);
            df.setTimeZone(timeZoneColombia);
            // Uses the same format-then-parse round trip as ObtenerFechaActual(FormatoFecha),
            // applied to dFecha; on failure dFecha itself is returned.
            dFechaNueva = df.parse(ConvertirFechaFormato(dFecha, formatoFecha));
        } catch (Exception err) {
            dFechaNueva = dFecha;
        }

        return dFechaNueva;
    }

    public static long DiferenciaFechas(Date fechaFinal, Date fechaInicial) {
        Date dateTemp = new Date();
        dateTemp.setTime(fechaFinal.getTime() - fechaInicial.getTime());
        // Integer division truncates toward zero: 36 hours gives 1, and a final date 36 hours
        // before the initial one gives -1.
        long days = dateTemp.getTime() / MILLSECS_PER_DAY;
        return days;
    }

    public static long DiferenciaFechasMinutos(Date fechaFinal, Date fechaInicial) {
        Date dateTemp = new Date();
        dateTemp.setTime(fechaFinal.getTime() - fechaInicial.getTime());
        // This also truncates: a 90-second gap gives 0 and 150 seconds give 2.
        long minutos = dateTemp.getTime() / 60000l;
        return minutos;
    }

    /**
     * Devuelve la diferencia en dias
     */
    public static long DiferenciaFechasAyer(Date fechaFinal, Date fechaInicial) {
        // No zone is set here, so days are cut at midnight in the device's default zone. Reducing
        // both dates to yyyy-MM-dd counts calendar-day changes: 23:00 and 01:00 the next day give
        // 1, where DiferenciaFechas gives 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat(defaultDateFormat, lcColombia);
        String fechaFinalStr = dateFormat.format(fechaFinal);
        String fechaInicialStr = dateFormat.format(fechaInicial);

        Date dateTempFinal = new Date();
        Date dateTempInicial = new Date();

        try {
            dateTempFinal = dateFormat.parse(fechaFinalStr);
            dateTempInicial = dateFormat.parse(fechaInicialStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long days = (dateTempFinal.getTime() - dateTempInicial.getTime()) / MILLSECS_PER_DAY;
        return days;
    }
}
