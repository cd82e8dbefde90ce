/*
 * Sets up Retrofit with the app's Gson rules and turns failed HTTP responses into user-facing
 * messages. getRetrofitInstance and getError both obtain their Gson from getGson, so dates,
 * booleans and Error objects are parsed the same way for normal responses and error bodies.
 * getError can also show the message in the information fragment from Popups.
 */
package co.com.calnonia.hginetmovil.helpers;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import co.com.calnonia.hginetmovil.model.ErrorDeserializer;
import co.com.calnonia.hginetmovil.model.webapi.DataResponseError;
import co.com.calnonia.hginetmovil.services.deserializer.BooleanDeserializer;
import co.com.calnonia.hginetmovil.services.deserializer.DateDeserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {


    /**
     * Holds the instance built by the most recent getRetrofitInstance call. Every call replaces
     * it.
     */
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance(String url) {

        // The read timeout is 1000*60*10 = 600000 ms (10 minutes) and the connect timeout is
        // 1000*60*2 = 120000 ms (2 minutes).
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(1000 * 60 * 10, TimeUnit.MILLISECONDS)
                .connectTimeout(1000 * 60 * 2, TimeUnit.MILLISECONDS)
                .build();

        // The base URL is given on each call, so different services can be reached from separate
        // instances.
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .client(httpClient)
                .build();

        return retrofit;
    }

    public static Gson getGson() {
        // A fresh Gson is built on every call. BooleanDeserializer is registered for both the
        // boxed and the primitive type, because Gson looks adapters up by exact type.
        return new GsonBuilder()
                .setPrettyPrinting()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .registerTypeAdapter(co.com.calnonia.hginetmovil.model.Error.class, new ErrorDeserializer())
                //Se agrega el deserializador para convertir en true o false el valor del servidor.
                .registerTypeAdapter(Boolean.class, new BooleanDeserializer())
                .registerTypeAdapter(boolean.class, new BooleanDeserializer())
                .create();
    }

    /**
     * Maps the status code to a message: a 400 error body is parsed as DataResponseError and its
     * message is used, 404 prepends a fixed text to the raw body, and 500 and any other code give
     * fixed support texts. Any failure reading or parsing the body falls back to the generic
     * "Error <code>" text. When swmensaje is true, context must be a FragmentActivity.
     */
    public static String getError(Context context, Response<?> response, boolean swmensaje, String modulo) {

        Gson gson = RetrofitHelper.getGson();
        String error = "";

        try {

            switch (response.code()) {
                case 400:
                    // An OkHttp response body can be read only once, so a caller must not consume
                    // errorBody() before calling this.
                    error =  gson.fromJson(response.errorBody().string(), DataResponseError.class).getMessage();
                    break;
                case 404:
                    error =  "Información no encontrada. " + response.errorBody().string();
                    break;
                case 500:
                    error = "Error en el servidor web. " +
                            "Para mayor información contacte con el área de soporte.";
                    break;
                default:
                    error = "Error " + response.code() + " desconocido. " +
                            "Para mayor información contacte con el área de soporte.";
                    break;
            }

        } catch (Exception e) {
            Log.stack(e);
            error = "Error " + response.code() + " desconocido. " +
                    "Para mayor información contacte con el área de soporte.";
        }

        //Se valida si se quiere mostrar el dialogo del error, de ser así se muestra.
        if(swmensaje){
            // The message is also shown in the information fragment, with modulo as its title.
            Popups.MensajeInformacion(((FragmentActivity) context).getSupportFragmentManager(),
                    modulo,error,
                    3);
        }

        return error;
    }
}
