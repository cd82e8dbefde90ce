package co.com.calnonia.hginetmovil.helpers;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import co.com.calnonia.hginetmovil.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Conexion {

    public static boolean poseeInternet(Context context, boolean tipo, String titulo){

        boolean internet = false;
        try {
            //Obtengo el servicio de conectividad
            ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            //Obtengo el wifi
            NetworkInfo wifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            //Valido wifi
            if(wifi != null && wifi.isConnectedOrConnecting()){
                internet = true;
            }//Finaliza el if...

            else{
                //Obtengo estado del 3G
                NetworkInfo internet3G = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                //Valida el 3G
                if(internet3G.isConnectedOrConnecting()){
                    internet = true;
                }//Finaliza el if...
            }//Finaliza el else...
        }//Finaliza el try...

        catch (Exception err){
            internet =  false;
        }//Finaliza el catch...

        if (tipo && !internet){
            Dialog alerta = Popups.getDialogPersonalizado(context, titulo, context.getString(R.string.error_conexion));
            alerta.show();
        }

        return internet;

    }//Finaliza el public boolean poseeInternet()...

    /**
     * Valida si el dispositivo tiene conexión a internet.
     * @param context Contexto para iniciar la validación
     * @param urlConexion Url de la conexión
     * @param tipo Indica si muestra alerta o no
     * @param titulo Título de la alerta
     * @return Boolean indicando si tiene internet o no.
     */
    public static boolean ValidarConexion(Context context, String urlConexion, boolean tipo, String titulo) {
        //Obtengo el servicio de conectividad
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //Obtengo el wifi
        NetworkInfo wifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        //Valido wifi o 3G
        NetworkInfo movil = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((wifi != null && wifi.isConnectedOrConnecting())
                || (movil != null && movil.isConnectedOrConnecting())) {

            connectionManager.getActiveNetworkInfo();

            boolean resultado = false;

            try {
                resultado = isNetworkAvailable(urlConexion);
            }
            catch (Exception err) {
                return false;
            }

            if (resultado) {
                return true;
            }
        } //Finaliza el if...

        if (tipo) {
            FragmentManager fragment = ((FragmentActivity)context).getSupportFragmentManager();
            Popups.MensajeInformacion(fragment, titulo, context.getString(R.string.error_conexion), 3);

        }

        return false;

    }//Finaliza el public boolean ValidarConexion()...

    /**
     * Valida si se obtuvo conexión desde una URL.
     * @param urlConexion Url de la conexión
     * @return Boolean indicando si tiene conexión.
     */
    public static boolean isNetworkAvailable(String urlConexion) throws Exception{

        boolean result = false;

        try {

            if (TextUtils.isEmpty(urlConexion)) {
                urlConexion = System.getProperty("hginet.conexion.url", "https://www.google.com");
            }

            URL url = new URL(urlConexion);

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            try {
                urlc.setConnectTimeout(5000); // milisegundos
                urlc.setReadTimeout(5000);
                urlc.connect();

                if (urlc.getResponseCode() == 200) { // Successful response
                    result = true;
                }
            } finally {
                urlc.disconnect();
            }
        }
        catch (IOException e1) {
            e1.printStackTrace();
            result = false;
        }

        return result;


    }//Finaliza el public static boolean isNetworkAvailable()...

}
