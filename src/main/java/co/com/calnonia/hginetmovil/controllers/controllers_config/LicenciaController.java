/*
 * Keeps the application license as a single stored row with id 1 and builds that row from a
 * licensing response. Both Guardar overloads force id 1 and refuse an empty Serial, so each save
 * replaces the same record that ObtenerActual reads back. The response-based overload also
 * computes the next validation date and a display message. It reports any failure by logging it
 * and returning false instead of throwing.
 */
package co.com.calnonia.hginetmovil.controllers.controllers_config;

import android.content.Context;

import co.com.calnonia.hginetmovil.controllers.Controller;
import co.com.calnonia.hginetmovil.data.repository_config.LicenciaRepository;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.license.response.RespuestaLicenciamiento;
import co.com.calnonia.hginetmovil.model.configuration.Licencia;

import java.util.Calendar;

public class LicenciaController extends Controller {

    public static Licencia ObtenerActual(Context context) {
        LicenciaRepository licenciaRepository = new LicenciaRepository(context);
        // Reads the fixed row "1" that both Guardar overloads write.
        return licenciaRepository.Obtener("1");
    }

    public static boolean Guardar(Context context, Licencia licencia) throws Exception {
        if (licencia == null)
            throw new Exception("No se encontró información para almacenar la licencia.");
        // The id is set before the Serial check, so the caller's object is changed even when the
        // method then throws.
        licencia.id = 1;
        if (licencia.Serial.isEmpty())
            throw new Exception("No se encontró información para almacenar la licencia.");
        LicenciaRepository repository = new LicenciaRepository(context);
        return repository.Guardar(licencia);
    }

    public static boolean Eliminar(Context context, int id) {
        LicenciaRepository licenciaRepository = new LicenciaRepository(context);
        return licenciaRepository.Eliminar(id);
    }

    /**
     * Maps the response onto a new Licencia; a null response returns false. Any exception, such as
     * a non-numeric CodigoAplicativo reaching parseInt, is logged through ExcepcionController and
     * also yields false.
     */
    public static boolean Guardar(Context context, RespuestaLicenciamiento respuestaLicenciamiento) {
        boolean guardado = false;
        try {
            if (respuestaLicenciamiento != null) {
                Licencia licencia = new Licencia();
                licencia.IdAplicativo = Integer.parseInt(respuestaLicenciamiento.CodigoAplicativo);
                licencia.NombreAplicativo = respuestaLicenciamiento.DatosAdicionales.DescripcionAplicativo;
                licencia.IdEdicionAplicativo = respuestaLicenciamiento.EdicionAplicativo;
                licencia.NombreEdicionAplicativo = respuestaLicenciamiento.DatosAdicionales.DescripcionEdicion;
                licencia.Serial = respuestaLicenciamiento.DatosAdicionales.SerialAplicativo;
                licencia.CantidadCompanias = respuestaLicenciamiento.DatosAdicionales.NumeroCompaniasApp;
                licencia.CantidadEmpresas = respuestaLicenciamiento.DatosAdicionales.NumeroEmpresasApp;
                licencia.TipoDocumento = respuestaLicenciamiento.DatosAdicionales.TipoIdTercero;
                licencia.Nit = respuestaLicenciamiento.IdentificacionEmpresa;
                licencia.Dv = String.valueOf(respuestaLicenciamiento.DatosAdicionales.DvTercero);
                licencia.RazonSocial = respuestaLicenciamiento.DatosAdicionales.RazonSocialTercero;
                licencia.ContratoServicioVencimiento = respuestaLicenciamiento.DatosAdicionales.FechaContrato;

                // Calculamos un mes después de hoy y nos vamos al primer día de ese mes
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(ExtDateTime.ObtenerFechaActual(FormatoFecha.Fecha));
                // add rolls the year over after December and clamps the day when the next month is
                // shorter. Setting day 1 afterwards makes the result the first of the next month
                // in every case, whether today is the 15th or the 31st.
                calendar.add(Calendar.MONTH, 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                licencia.ContratoServicioValidacion = ExtDateTime.ConvertirFechaFormato(calendar.getTime(), FormatoFecha.Fecha);

                // Mensaje de la notificación seguido de la fecha del contrato
                licencia.Mensaje = (respuestaLicenciamiento.Notificacion == null ? "Licencia válidada con éxito" : respuestaLicenciamiento.Notificacion.Mensaje)
                        + " " + ExtDateTime.ConvertirFechaFormato(respuestaLicenciamiento.DatosAdicionales.FechaContrato, FormatoFecha.FechaHoraMin);

                // Same single-row id and Serial rule as the other Guardar; the throw here is
                // caught below, so the method returns false instead of propagating it.
                licencia.id = 1;
                if (licencia.Serial.isEmpty())
                    throw new Exception("No se encontró información para almacenar la licencia.");
                LicenciaRepository repository = new LicenciaRepository(context);
                guardado = repository.Guardar(licencia);
            }
        } catch (Exception ex) {
            ExcepcionController.CrearLog(context, ex);
            ex.printStackTrace();
        }
        return guardado;
    }

}
