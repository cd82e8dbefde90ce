/*
 * Gets a device position from the GPS or the network location provider, copies it into
 * process-wide static fields and records tracking entries through SeguimientoGPSController.
 * getLocation chooses the path. With both providers off, it sets a note and may offer the location
 * settings. With the battery at or below Config.nivelBateria, it skips location and shows a
 * low-battery popup. Otherwise it asks GPS first and uses the network provider only when GPS gives
 * no last known fix. Callers set tipo_gps, and documento for document tracking, before calling
 * getLocation. detenerGPS cancels the single updates this listener registered.
 */
package co.com.calnonia.hginetmovil.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.controllers.SeguimientoGPSController;
import co.com.calnonia.hginetmovil.controllers.UsuarioController;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.enums.TipoSeguimientoGPS;

public class CoordenadasGPS implements LocationListener {

    /**
     * Holds the latest fix for this instance. getLocation assigns it and onLocationChanged may
     * also replace it; detenerGPS clears it.
     */
    Location location;

    // The minimum distance to change Updates in meters
    private static long distanciaGPS = 200; // 200 metros

    // The minimum time between updates in milliseconds
    private static long tiempoGPS = 60000; // 1 minuto

    // Declaring a Location Manager
    public LocationManager locationManager;

    // flags for GPS and network status
    boolean GPS = false;
    boolean RED = false;

    boolean canGetLocation = false;

    /**
     * Static and shared by every instance. They are overwritten only when getLocation obtains a
     * non-null fix; otherwise they keep the previous values.
     */
    public static double latitud;
    public static double longitud;
    public static double altura;
    public static double velocidad;
    public static double curso;
    public static String proveedor;
    public static double precision;
    public static int numero_satelites;

    public static boolean estadoGPS;
    /**
     * Input read by getLocation. When it is SeguimientoDocumento, documento must be set, because
     * its Transaccion, Numero and id are read directly.
     */
    public static TipoSeguimientoGPS tipo_gps;
    public static String observaciones;
    public static Documento documento;


    private final Context mContext;

    // constructor
    public CoordenadasGPS(Context context) {

        this.mContext = context;

    }//Finaliza el public CoordenadasGPS()...

    /**
     * Always returns the fix held at the end, which may be null; any exception along the way is
     * printed and swallowed.
     */
    public Location getLocation() {

        try {
            locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            GPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            RED = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!GPS && !RED) {

                //Coordenadas Deshabiliadas
                location = null;

                observaciones = "Proveedores de Red y GPS deshabilitados";

                alertaGPSinactivo();

            } else {

                Dispositivo objDispositivo = new Dispositivo();
                // The level must be strictly above the threshold: with a threshold of 15, a
                // reading of 15 takes the low-battery branch, and so does the -1 that
                // getNivelBateria returns when no level is reported.
                if (objDispositivo.getNivelBateria(mContext) > Config.nivelBateria) {

                    // First get location from GPS Provider
                    if (GPS) {

                        Log.d("GPS Activo", "GPS Activo");

                        // The single update arrives later through onLocationChanged on the main
                        // looper, so the value used now comes from getLastKnownLocation, which can
                        // be stale or null.
                        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());

                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {

                            observaciones = "Coordenadas de proveedor GPS.";

                        } else {

                            observaciones = "Coordenadas de proveedor GPS null. No fueron recibidas las coordenadas del proveedor GPS.";
                        }

                    }

                    // The network provider is consulted only when GPS is off or returned no last
                    // known fix.
                    if (RED) {

                        //Se obtienen las coordenadas de la RED
                        if (location == null) {

                            Log.d("RED Activa", "RED Activa");

                            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());

                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if (location != null) {

                                observaciones = "Coordenadas de RED, proveedor GPS deshabilitado.";


                            } else {

                                observaciones = "Coordenadas de RED null. No fueron recibidas las coordenadas del proveedor de RED.";
                            }

                        }

                    }

                } else {

                    //Coordenadas bateria baja
                    location = null;

                    // Both values go through %s, and %% prints a literal percent sign; for
                    // example, level 10 with threshold 15 gives "Batería baja: 10%; Nivel mìnimo:
                    // 15%".
                    observaciones = String.format("Batería baja: %s%%; Nivel mìnimo: %s%%",
                            objDispositivo.getNivelBateria(mContext), Config.nivelBateria);

                    Dialog dialog = Popups.getDialogPersonalizado(mContext, "Batería Baja", "Por favor cargue su dispositivo");
                    dialog.show();

                }

            }

            //Seteo de variables con las coordenadas
            if (location != null) {

                latitud = location.getLatitude();
                longitud = location.getLongitude();
                altura = location.getAltitude();
                velocidad = location.getSpeed();
                curso = location.getBearing();
                proveedor = location.getProvider();
                precision = location.getAccuracy();

            }

            // Tracking records are created on every path below, including when location is null,
            // as long as nothing has thrown.
            Usuario usuario = UsuarioController.ObtenerActual(mContext);
            SeguimientoGPSController controlador = new SeguimientoGPSController(usuario);
            // Only document tracking creates an extra document-linked record; session start and
            // end just append a suffix to observaciones before the general record below is
            // created.
            if (TipoSeguimientoGPS.SeguimientoDocumento == tipo_gps) {

                controlador.CrearSeguimiento(mContext, tipo_gps, documento.Transaccion, documento.Numero, documento.id);

            } else if (TipoSeguimientoGPS.InicioApp == tipo_gps) {

                observaciones = observaciones + " - Inicio de sesión.";

            } else if (TipoSeguimientoGPS.CierreApp == tipo_gps) {

                observaciones = observaciones + " - Cierre de sesión.";

            }

            // The general Seguimiento record is always created with a "0" transaction and zero
            // numbers, whatever tipo_gps is.
            controlador.CrearSeguimiento(mContext, TipoSeguimientoGPS.Seguimiento, "0", 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;

    }//Finaliza el public Location getLocation()...

    /**
     * Detiene el uso del GPS en la aplicación
     * */
    public void detenerGPS(){

        try{

            // locationManager is set only inside getLocation, so calling this first does nothing.
            if(locationManager != null){

                locationManager.removeUpdates(CoordenadasGPS.this);
                location = null;

            }//Finaliza el if...

        }//Finaliza el try...

        catch(Exception err){
            err.printStackTrace();
        }//Finaliza el catch...

    }//Finaliza el public void detenerGPS()...

    /**
     * Function to show settings alert dialog
     * */
    public void alertaGPSinactivo(){

        // The dialog appears only on the main thread with the battery above the threshold;
        // otherwise the method returns silently.
        Dispositivo objDispositivo = new Dispositivo();

        // Only on the main thread: the tracking timer also gets the location from a background thread.
        if (Looper.myLooper() == Looper.getMainLooper() && objDispositivo.getNivelBateria(this.mContext) > Config.nivelBateria) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.mContext);

            // Setting Dialog Title
            alertDialog.setTitle("GPS Inactivo");
            // Setting Dialog Message
            alertDialog.setMessage("El GPS se encuentra inactivo, ¿desea activarlo?");
            // Setting Positive "Yes" Button
            alertDialog.setPositiveButton("Ajustes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Mostrar las configuraciones del sistema

                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Opens the system location-source settings so the user can enable a provider;
                    // the result is not awaited.
                    mContext.startActivity(intent);
                }
            });
            // Setting Negative "NO" Button
            alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialog.show();

        }//Finaliza el if...

    }//Finaliza el public void alertaGPSinactivo()...


    @Override
    public void onLocationChanged(Location location) {
        // Only the instance field changes; the static coordinates are filled solely inside
        // getLocation.
        this.location = location;
    }

    /**
     * Empty callbacks required by LocationListener; provider and status changes are ignored.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
