/*
 * Date-picker dialog that opens on the current date and writes the chosen date, formatted with
 * FormatoFecha.Fecha, into an EditText of the hosting activity. Callers set the target view id
 * with setControlText, and optionally turn on validation with setValidarFecha, before the dialog
 * is shown. When validation is on, a date that compares below today is rejected with a toast and
 * the field is left unchanged.
 */
package co.com.calnonia.hginetmovil.helpers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

    /**
     * Must be set before the date is chosen, because onDateSet looks up this view in the activity
     * and writes to it.
     */
    public int id_EditText = 0;
    public boolean validar_fecha_mayor = false;

    public void setControlText(int id_EditText){

        this.id_EditText = id_EditText;

    }//Finaliza el public void setControlText()...

    public void setValidarFecha(boolean validar_fecha_mayor) {

        this.validar_fecha_mayor = validar_fecha_mayor;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //Use current date as the default date
        final Calendar c = ExtDateTime.ObtenerFechaActual();
        int anio = c.get(Calendar.YEAR);
        // Zero-based month, as Calendar and DatePickerDialog both use.
        int mes = c.get(Calendar.MONTH);
        int dia = c.get(Calendar.DAY_OF_MONTH);

        //Create and return a new instance of DatePickerDialog
        return new DatePickerDialog(getActivity(), this, anio, mes, dia);

    }//Finaliza el public Dialog onCreateDialog()...

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        Calendar calendar = Calendar.getInstance();
        // The date is taken from the view's getters; the time of day stays at the current time.
        calendar.set(view.getYear(), view.getMonth(), view.getDayOfMonth());

        // Both dates are first reduced to the date-only format, so the time of day does not affect
        // the comparison; a negative result means the chosen date is before today.
        Integer diferencia = (int)ExtDateTime.DiferenciaFechas(ExtDateTime.ConvertirFecha(calendar.getTime(), FormatoFecha.Fecha), ExtDateTime.ObtenerFechaActual(FormatoFecha.Fecha));

        // With validation off, any date is accepted; with it on, today itself (difference 0)
        // passes.
        if (this.validar_fecha_mayor && diferencia < 0) {

            Toast.makeText(getActivity(), "La fecha seleccionada debe ser mayor a la fecha actual.", Toast.LENGTH_LONG).show();

        } else {

            //Format date
            String date = ExtDateTime.ConvertirFechaFormato(calendar.getTime(), FormatoFecha.Fecha);
            //Show date text
            EditText txtFecha = (EditText)getActivity().findViewById(id_EditText);
            // Writes the date as text, replacing any previous content of the field.
            txtFecha.setText(date);

        }

    }//Finaliza el public void onDateSet()...

}//Finaliza el public class DatePickerFragment...
