/*
 * Static helpers that build and show the app's dialogs. The AlertDialog-based methods all go
 * through create, which checks its inputs, builds a dialog with an Aceptar button and optionally a
 * Cancelar button, and returns it for the public method to show at once. The
 * getDialogPersonalizado methods fill a custom layout and return the dialog without showing it, so
 * the caller must call show(). MensajeInformacion does not use a Dialog at all: it adds a
 * DialogMensajeInformacion fragment to the activity's content container through a fragment
 * transaction.
 */
package co.com.calnonia.hginetmovil.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.activities.fragments.DialogMensajeInformacion;

public class Popups {

    /**
     * Builds the AlertDialog shared by getMensajeSimple and getMessageYesNo. The cancelable flag
     * only decides whether a Cancelar button is added. The dialog itself is always made
     * non-cancelable, so back and outside touches never close it. If any builder or window step
     * throws, the exception is printed and null is returned.
     */
    private static AlertDialog create(Context context, final Runnable runnaTrue, String title, String mensaje,
                                      int icon, boolean cancelable) {

        // These checks run before anything is built, so a missing context or message surfaces as a
        // NullPointerException with a descriptive text and not as a failure inside the builder.
        if (context == null) {
            throw new NullPointerException("context no puede ser null");
        } else if (mensaje == null) {
            throw new NullPointerException("mensaje no puede ser null");
        } else {

            AlertDialog dialog = null;

            try {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(title);
                alertDialogBuilder.setIcon(icon);
                alertDialogBuilder.setMessage(mensaje);
                alertDialogBuilder.setCancelable(false);

                alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // With a runnable, the listener only runs it. Without one, it dismisses
                        // the dialog explicitly.
                        if (runnaTrue != null) {
                            runnaTrue.run();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                if (cancelable) {
                    alertDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    });
                }

                dialog = alertDialogBuilder.create();

                // The window exists once create() has returned, so its attribute object can be
                // edited here, before show(). Gravity is set to top and horizontally centred, with
                // no horizontal offset.
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL ;
                wlp.x = 0;

            } catch (Exception e) {
                System.out.println("Error cargando getMensajeSimple() : " + e.getMessage());
            }

            return dialog;
        }
    }

    /**
     * Muestra un mensaje y espera a que el usuario confirme.
     * @param context contexto
     * @param runnaTrue a ejecutar
     * @param mensaje a mostrar
     * @throws NullPointerException excepción
     */
    public static void getMensajeSimple(Context context, final Runnable runnaTrue, String title,String mensaje, int icon)
            throws NullPointerException {


        // One-button dialog that runs runnaTrue when Aceptar is pressed. It is shown immediately
        // and nothing is returned, so the caller cannot close it from code.
        AlertDialog dialog = Popups.create(context, runnaTrue, title,mensaje, icon, false);
        dialog.show();
    }

    public static void getMensajeSimple(Context context, String title,String mensaje, int icon)
            throws NullPointerException {

        // With a null runnable, Aceptar simply closes the dialog.
        AlertDialog dialog = Popups.create(context, null,title, mensaje, icon, false);

        dialog.show();
    }

    public static void getMessageYesNo(Context context, final Runnable runnaTrue, String title,String mensaje, int icon)
            throws NullPointerException{

        // Passing true adds the Cancelar button, which only closes the dialog. runnaTrue runs only
        // on Aceptar.
        AlertDialog dialog = Popups.create(context, runnaTrue, title, mensaje, icon, true);
        dialog.show();

    }

    /**
     * Inflates dialog_info with the window title bar removed. Every id looked up here must exist
     * in that layout, because each result is cast and used directly. Both aceptar and cerrar only
     * close the dialog.
     */
    public static Dialog getDialogPersonalizado(Context context, String title,String mensaje){
        final Dialog customDialog = new Dialog(context);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialog_info);

        ((TextView) customDialog.findViewById(R.id.dialog_tittle)).setText(title);
        ((TextView) customDialog.findViewById(R.id.dialog_content)).setText(mensaje);

        ((TextView) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
                customDialog.dismiss();
            }
        });


        ((TextView) customDialog.findViewById(R.id.cerrar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
                customDialog.dismiss();
            }
        });

        return customDialog;

    }

    /**
     * Same layout as the overload above, but aceptar runs runnaTrue before closing, while cerrar
     * closes without running it.
     */
    public static Dialog getDialogPersonalizado(Context context,final Runnable runnaTrue, String title,String mensaje){
        final Dialog customDialog = new Dialog(context);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialog_info);

        ((TextView) customDialog.findViewById(R.id.dialog_tittle)).setText(title);
        ((TextView) customDialog.findViewById(R.id.dialog_content)).setText(mensaje);

        ((TextView) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The runnable runs while the dialog is still visible. If it throws, the cancel
                // and dismiss calls after it are not reached and the dialog stays open.
                if (runnaTrue != null) {
                    runnaTrue.run();
                    customDialog.cancel();
                    customDialog.dismiss();
                } else{
                    customDialog.cancel();
                    customDialog.dismiss();
                }

            }
        });


        ((TextView) customDialog.findViewById(R.id.cerrar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
                customDialog.dismiss();
            }
        });

        return customDialog;

    }

    /**
     * Uses dialog_yes_no, which must contain dialog_button_no, dialog_button_yes and cerrar. Only
     * the yes button runs runnaTrue, and the other two only close the dialog.
     */
    public static Dialog getDialogPersonalizadoYesNo(Context context,final Runnable runnaTrue, String title,String mensaje){
        final Dialog customDialog = new Dialog(context);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.dialog_yes_no);

        ((TextView) customDialog.findViewById(R.id.dialog_tittle)).setText(title);
        ((TextView) customDialog.findViewById(R.id.dialog_content)).setText(mensaje);

        ((TextView) customDialog.findViewById(R.id.dialog_button_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
                customDialog.dismiss();
            }
        });

        ((TextView) customDialog.findViewById(R.id.dialog_button_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (runnaTrue != null) {
                    runnaTrue.run();
                    customDialog.cancel();
                    customDialog.dismiss();
                } else{
                    customDialog.cancel();
                    customDialog.dismiss();
                }

            }
        });


        ((TextView) customDialog.findViewById(R.id.cerrar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
                customDialog.dismiss();
            }
        });

        return customDialog;

    }

    /**
     * The fragment receives its title, description and tipo_respuesta before being added. The
     * activity behind fragmentManager must have a layoutContenido container, or the add fails when
     * the transaction runs.
     */
    public static void MensajeInformacion(FragmentManager fragmentManager,String titulo, String descripcion, int tipo_respuesta)
    {
        DialogMensajeInformacion dialog = new DialogMensajeInformacion();
        dialog.EstablecerDatos(titulo,descripcion, tipo_respuesta);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding to the back stack lets the back key pop this fragment off again, instead of the
        // activity handling back directly.
        fragmentTransaction.add(R.id.layoutContenido, dialog)
                .addToBackStack(null)
                .commit();
    }


}
