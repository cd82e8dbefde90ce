/*
 * Performs blocking HTTP calls to the web service through Volley and returns the response body as
 * a string. Each method that sends a request builds a Volley request whose listener and error
 * listener are the same RequestFuture, adds it to the one static queue from getQueue, and then
 * waits on that future. Because Volley's default queue delivers results through the main looper,
 * these calls must run off the main thread. The Token variants first pass ValidarTokenAuth and
 * then send Config.TokenAuth as a Bearer header, while the plain variants send no Authorization
 * header; failures come back as Exception messages that include the server's error body when
 * Volley has one.
 */
package co.com.calnonia.hginetmovil.services.rest;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.AutenticationController;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Usuario;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clase WebApi para realizar request al WebService
 */

public class WebApi {

    /**
     * Fetches a URL from the services platform as text and removes its double quotes. It returns
     * an empty string when Conexion reports no connection, and also when the wait ends in
     * InterruptedException or ExecutionException, because the outer catch logs those and returns
     * url as it stands. Any other throwable, checked or not, is rethrown unchanged through
     * sneakyThrow. Unlike the other methods, it waits with no timeout.
     */
    public static String ObtenerUrlPS(Context context) {
        try {
            String url = "";
            if (Conexion.ValidarConexion(context, "", true, "Validación de Conexión")) {
                try {
                    RequestFuture<String> future = RequestFuture.newFuture();

                    RetrofitHelper.getGson();

                    // The future is both the success and the error listener, so a response
                    // completes get() with the body, and a failure makes get() throw
                    // ExecutionException wrapping the VolleyError.
                    StringRequest request = new StringRequest(Request.Method.GET,
                            Config.getUrlPlataformaServicios() + "Api/ObtenerUrl?ambiente=4&version=1",
                            future, future);
                    RequestQueue queue = getQueue(context);
                    queue.add(request);
                    try {
                        // Blocks until Volley delivers a result, with no upper bound on the wait.
                        url = future.get();
                        // Removes every double quote from the body; for example, a five-character
                        // body made of a quote, abc and a quote becomes the three characters abc.
                        url = url.replaceAll("\"","");
                        if(url == null){
                            throw new Error("Error al obtener la ruta en plataforma de Servicios.");
                        }
                        else{
                            // Pauses one second on success before returning. An interrupt during
                            // this pause reaches the outer catch with url already set, so the
                            // stripped value is still returned.
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        // Each inner catch only logs the same message and rethrows, which leaves
                        // the outer catches to decide whether to swallow the failure or pass it
                        // on.
                        Log.e("UrlLicenciaApi", "Error al obtener la ruta en plataforma de Servicios.");
                        Log.stack(e);
                        throw e;
                    } catch (ExecutionException e) {
                        Log.e("UrlLicenciaApi", "Error al obtener la ruta en plataforma de Servicios.");
                        Log.stack(e);
                        throw e;
                    } catch (Exception e) {
                        Log.e("UrlLicenciaApi", "Error al obtener la ruta en plataforma de Servicios.");
                        Log.stack(e);
                        throw e;
                    }
                } catch (InterruptedException | ExecutionException ex) {
                    // Estas fallas solo se registran y se retorna lo obtenido hasta el momento
                    Log.stack(ex);
                    ex.printStackTrace();
                } catch (Exception ex) {
                    // Any other exception, such as a runtime failure, is logged again and
                    // propagated, ending in the Throwable catch below.
                    Log.stack(ex);
                    throw ex;
                }
            }
            return url;
        } catch (Throwable throwable) {
            // sneakyThrow lets checked exceptions such as ExecutionException escape without a
            // throws clause. It never returns, and the throw keyword here only satisfies the
            // compiler.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Metodo Get Json Array que devuelve un String
     *
     * @param activity Activity
     * @param entidad entidad
     * @return string
     */
    public static String GetJsonArrayToken(Context activity, String entidad) throws Exception {
        try {
            // Same as the three-argument overload with a null Usuario; what a null authorization
            // means is left to ValidarTokenAuth.
            return GetJsonArrayToken(activity, entidad, null);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Metodo Get Json Array que devuelve un String
     *
     * @param activity   Activity
     * @param ruta_route directorio
     * @return string
     */
    public static String GetJsonArrayToken(Context activity,
                                           String ruta_route, Usuario autorizacion) throws Exception {
        AutenticationController autenticationController = new AutenticationController();
        try {
            // When ValidarTokenAuth answers false, this returns an empty string instead of
            // throwing, so callers must read "" as no data.
            if (autenticationController.ValidarTokenAuth(activity, autorizacion,
                    true)){
                try {
                    // Checked after validation because the headers below read Config.TokenAuth.
                    // The auth_error exception thrown here is not caught by the catches below,
                    // which take only interrupt, execution and timeout failures, so it reaches the
                    // caller unchanged.
                    if (Config.TokenAuth==null || Config.TokenAuth.isEmpty()) {
                        throw new Exception(activity.getString(R.string.auth_error));
                    }
                    RequestFuture<JSONArray> future = RequestFuture.newFuture();

                    // The getHeaders override reads Config.TokenAuth when Volley sends the
                    // request, not when this object is built, and it adds a JSON Content-Type
                    // header alongside the Bearer credentials.
                    JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ruta_route,
                            null, future, future) {
                        /**
                         * Retorna los headers para el request
                         */
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<String, String>();
                            String creds = "Bearer " + Config.TokenAuth;
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            headers.put("Authorization", creds);
                            return headers;
                        }
                    };

                    RequestQueue queue = getQueue(activity);
                    // Zero retries: one attempt waits at most Config.TimeOutRetryPolicyVolley, and
                    // a failure is reported at once instead of being resent. With no retries, the
                    // backoff multiplier has no effect.
                    request.setRetryPolicy(new DefaultRetryPolicy(
                            Config.TimeOutRetryPolicyVolley,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.add(request);
                    JSONArray response = null;
                    // The loop waits again only if get returns null. A wait longer than
                    // Config.TimeOutRequestFuture milliseconds throws TimeoutException and leaves
                    // the loop.
                    while (response == null) {
                        try {
                            response = future.get(Config.TimeOutRequestFuture, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException ie) {
                            // Catching InterruptedException clears the thread's interrupt flag;
                            // setting it again lets code up the stack still see the interrupt
                            // after the exception is wrapped below.
                            Thread.currentThread().interrupt();
                            throw ie;
                        }
                    }

                    return response.toString();
                } catch (InterruptedException | ExecutionException e) {
                    // When the cause is a VolleyError with a networkResponse, as for an HTTP error
                    // status, the server's body is decoded with the platform default charset and
                    // added after a newline. For example, a 401 whose body is {"m":"x"} yields the
                    // future's message, a newline, then {"m":"x"}. Without a networkResponse, only
                    // the message is kept.
                    if (e.getCause() != null && VolleyError.class.isAssignableFrom(e.getCause().getClass())) {
                        VolleyError ve = (VolleyError) e.getCause();
                        System.err.println("ve = " + ve.toString());
                        if (ve.networkResponse != null) {
                            throw new Exception("Error WebApi GetJsonArrayToken:" +
                                    e.getMessage() + "\n" + new String(ve.networkResponse.data));
                        }
                    }
                    throw new Exception("Error WebApi GetJsonArrayToken:" + e.getMessage());
                } catch (TimeoutException te) {
                    throw new Exception("Error WebApi GetJsonArrayToken:"
                            + te.getMessage());
                }
            } else {
                return "";
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Metodo Get Json Array que devuelve un String
     *
     * @param activity Activity
     * @param entidad entidad
     * @return string
     */
    public static String GetJsonArray(Context activity, String entidad, Usuario autorizacion) throws Exception {
        AutenticationController autenticationController = new AutenticationController();

        try {
            // Unlike the Token variants, this sends no Authorization header, and a missing
            // connection raises error_conexion instead of returning an empty string.
            if (Conexion.ValidarConexion(activity,"",false, "")) {
                try {
                    RequestFuture<JSONArray> future = RequestFuture.newFuture();
                    JsonArrayRequest request = new JsonArrayRequest
                            (Request.Method.GET, entidad, null, future, future);
                    RequestQueue queue = getQueue(activity);
                    request.setRetryPolicy(new DefaultRetryPolicy(
                            Config.TimeOutRetryPolicyVolley,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.add(request);
                    JSONArray response = null;
                    while (response == null) {
                        try {
                            response = future.get(Config.TimeOutRequestFuture, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            throw e;
                        }
                    }
                    return response.toString();
                } catch (InterruptedException | ExecutionException e) {
                    if (e.getCause() != null && VolleyError.class.isAssignableFrom(e.getCause().getClass())) {
                        VolleyError ve = (VolleyError) e.getCause();
                        System.err.println("ve = " + ve.toString());
                        if (ve.networkResponse != null) {
                            throw new Exception("Error WebApi GetJsonArray:" +
                                    e.getMessage() + "\n" + new String(ve.networkResponse.data));
                        }
                    }
                    throw new Exception("Error WebApi GetJsonArray:" + e.getMessage());
                }
                catch (TimeoutException te) {
                    throw new Exception("Error WebApi GetJsonArray:"
                            + te.getMessage());
                }
            } else {
                throw new Exception(activity.getString(R.string.error_conexion));
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Metodo Get JsonObject que devuelve un String
     *
     * @param activity Activity
     * @param request_url URL
     * @return string
     */
    public static String GetJsonObjectToken(Context activity, String request_url) throws Exception {
        try {
            // Same as the three-argument overload with a null Usuario passed to ValidarTokenAuth.
            return GetJsonObjectToken(activity, request_url, null);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Metodo Get JsonObject que devuelve un String
     *
     * @param activity Activity
     * @param request_url URL
     * @return string
     */
    public static String GetJsonObjectToken(Context activity,
            String request_url,Usuario autorizacion) throws Exception {
        AutenticationController autenticationController = new AutenticationController();
        try {
            // Same flow as GetJsonArrayToken, but the body is parsed as a JSON object, so a body
            // whose top level is an array fails to parse and surfaces as ExecutionException.
            if (autenticationController.ValidarTokenAuth(activity, autorizacion,
                    true)) {
                try {
                    if (Config.TokenAuth==null || Config.TokenAuth.isEmpty()) {
                        throw new Exception(activity.getString(R.string.auth_error));
                    }
                    RequestFuture<JSONObject> future = RequestFuture.newFuture();

                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, request_url,
                            null, future, future) {
                        /**
                         * Retorna los headers para el request
                         */
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<String, String>();
                            String creds = "Bearer " + Config.TokenAuth;
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            headers.put("Authorization", creds);
                            return headers;
                        }

                    };

                    RequestQueue queue = getQueue(activity);
                    request.setRetryPolicy(new DefaultRetryPolicy(
                            Config.TimeOutRetryPolicyVolley,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.add(request);
                    JSONObject response = null;

                    // Leaves the loop with a parsed object, a TimeoutException after
                    // Config.TimeOutRequestFuture milliseconds, or an ExecutionException from the
                    // error listener.
                    while (response == null) {
                        try {
                            response = future.get(Config.TimeOutRequestFuture, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            throw e;
                        }
                    }
                    return response.toString();
                } catch (InterruptedException | ExecutionException e) {
                    if (e.getCause() != null && VolleyError.class.isAssignableFrom(e.getCause().getClass())) {
                        VolleyError ve = (VolleyError) e.getCause();
                        System.err.println("ve = " + ve.toString());
                        if (ve.networkResponse != null) {
                            throw new Exception("Error WebApi GetJsonObjectToken:" +
                                e.getMessage() + new String(ve.networkResponse.data));
                        }
                    }
                    throw new Exception("Error WebApi GetJsonObjectToken:" + e.getMessage());
                } catch (TimeoutException te) {
                    throw new Exception("Error WebApi GetJsonObjectToken:"
                            + te.getMessage());
                }
            } else {
                return "";
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Metodo Get JsonObject que devuelve un String
     *
     * @param activity    Activity
     * @param request_url URL
     * @return string
     */
    public static String GetJsonObject(Context activity, String request_url,Usuario autorizacion) throws Exception {
        AutenticationController autenticationController = new AutenticationController();
        try {
            // A failed connection check throws error_conexion, while a passing one sends the
            // request without any token.
            if (Conexion.ValidarConexion(activity,"",false, "")) {
                try {
                    RequestFuture<JSONObject> future = RequestFuture.newFuture();
                    JsonObjectRequest request = new JsonObjectRequest
                            (Request.Method.GET, request_url, null, future, future);
                    RequestQueue queue = getQueue(activity);
                    request.setRetryPolicy(new DefaultRetryPolicy(
                            Config.TimeOutRetryPolicyVolley,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.add(request);
                    JSONObject response = null;
                    while (response == null) {
                        try {
                            response = future.get(Config.TimeOutRequestFuture, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            throw e;
                        }
                    }
                    return response.toString();
                } catch (InterruptedException | ExecutionException e) {
                    if (e.getCause() != null && VolleyError.class.isAssignableFrom(e.getCause().getClass())) {
                        VolleyError ve = (VolleyError) e.getCause();
                        System.err.println("ve = " + ve.toString());
                        if (ve.networkResponse != null) {
                            // Prints the server's error body to standard error before also placing
                            // it in the exception message.
                            System.err.println("ve.networkResponse.data = " + new String(ve.networkResponse.data));
                            throw new Exception("Error WebApi GetJsonObject:" +
                                    e.getMessage() + "\n" + new String(ve.networkResponse.data));
                        }
                    }
                    throw new Exception("Error WebApi GetJsonObject:" + e.getMessage());
                } catch (TimeoutException te) {
                    throw new Exception("Error WebApi GetJsonObject:" + te.getMessage());
                }
            } else {
                throw new Exception(activity.getString(R.string.error_conexion));
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Metodo Post Json Array que devuelve un String
     *
     * @param activity   Activity
     * @param request_url entidad
     * @return string
     */
    public static String PostJsonArrayToken(Context activity, String request_url,
            Usuario autorizacion, JSONArray json_post) throws Exception {
        AutenticationController autenticationController = new AutenticationController();
        try {
            if (autenticationController.ValidarTokenAuth(activity, autorizacion,
                    true)) {
                try {
                    if (Config.TokenAuth==null || Config.TokenAuth.isEmpty()) {
                        throw new Exception(activity.getString(R.string.auth_error));
                    }
                    RequestFuture<JSONArray> future = RequestFuture.newFuture();

                    // Sends json_post as the request body: Volley writes the array's toString
                    // text, and a null json_post sends no body at all.
                    JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, request_url,
                            json_post, future, future) {
                        /**
                         * Retorna los headers para el request
                         */
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<String, String>();
                            String creds = "Bearer " + Config.TokenAuth;
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            headers.put("Authorization", creds);
                            return headers;
                        }
                    };
                    RequestQueue queue = getQueue(activity);
                    // With zero retries Volley never resends the POST itself, so a timeout reaches
                    // the caller as an exception even if the server has already processed the
                    // array.
                    request.setRetryPolicy(new DefaultRetryPolicy(
                            Config.TimeOutRetryPolicyVolley,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.add(request);
                    JSONArray response = null;
                    while (response == null) {
                        try {
                            // This wait is in milliseconds, as in the other methods.
                            response = future.get(Config.TimeOutRequestFuture, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                            throw ie;
                        }
                    }
                    return response.toString();
                } catch (InterruptedException | ExecutionException e) {
                    // Same wrapping as the GET variants: the server's error body is added after a
                    // newline only when Volley received an HTTP response.
                    if (e.getCause() != null && VolleyError.class.isAssignableFrom(e.getCause().getClass())) {
                        VolleyError ve = (VolleyError) e.getCause();
                        System.err.println("ve = " + ve.toString());
                        if (ve.networkResponse != null) {
                            throw new Exception("Error WebApi PostJsonArrayToken:" +
                                    e.getMessage() + "\n" + new String(ve.networkResponse.data));
                        }
                    }
                    throw new Exception("Error WebApi PostJsonArrayToken:" + e.getMessage());
                } catch (TimeoutException te) {
                    throw new Exception("Error WebApi PostJsonArrayToken:"
                            + te.getMessage());
                }
            } else {
                return "";
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Metodo GET String
     *
     * @param activity Activity
     * @param request_url Ruta del Webservice
     * @return string
     */
    public static String GetStringToken(Context activity,
            String request_url,Usuario autorizacion) throws Exception {
        AutenticationController autenticationController = new AutenticationController();
        try {
            if (autenticationController.ValidarTokenAuth(activity, autorizacion,
                    true)){
                try {
                    if (Config.TokenAuth==null || Config.TokenAuth.isEmpty()) {
                        throw new Exception(activity.getString(R.string.auth_error));
                    }
                    RequestFuture<String> future = RequestFuture.newFuture();

                    // StringRequest hands back the body as text without parsing, so an empty or
                    // non-JSON body is returned as it is instead of failing.
                    StringRequest request = new StringRequest(Request.Method.GET,
                            request_url, future, future) {
                        /**
                         * Retorna los headers para el request
                         */
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<String, String>();
                            String creds = "Bearer " + Config.TokenAuth;
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            headers.put("Authorization", creds);
                            return headers;
                        }
                    };

                    RequestQueue queue = getQueue(activity);
                    request.setRetryPolicy(new DefaultRetryPolicy(
                            Config.TimeOutRetryPolicyVolley,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.add(request);
                    String response = null;

                    while (response == null) {
                        try {
                            response = future.get(Config.TimeOutRequestFuture,
                                    TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            throw e;
                        }
                    }
                    // Returned exactly as received, unlike the JSON variants, which rebuild their
                    // result with toString.
                    return response;
                } catch (InterruptedException | ExecutionException e) {
                    if (e.getCause() != null && VolleyError.class.isAssignableFrom(e.getCause().getClass())) {
                        VolleyError ve = (VolleyError) e.getCause();
                        System.err.println("ve = " + ve.toString());
                        if (ve.networkResponse != null) {
                            throw new Exception("Error WebApi GetJsonObjectToken:" +
                                    e.getMessage() + new String(ve.networkResponse.data));
                        }
                    }
                    throw new Exception("Error WebApi GetJsonObjectToken:" + e.getMessage());
                } catch (TimeoutException te) {
                    throw new Exception("Error WebApi GetJsonObjectToken:"
                            + te.getMessage());
                }
            } else {
                return "";
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * The single queue used by every request in this class; it is created on the first getQueue
     * call and then kept in this static field.
     */
    private static RequestQueue sQueue;

    /**
     * Retorna la cola de requests compartida por la aplicación
     */
    private static synchronized RequestQueue getQueue(Context context) {
        // synchronized ensures that two threads arriving first together cannot each create a
        // queue.
        if (sQueue == null) {
            // The application context is used because the queue outlives any single call, so it
            // keeps no reference to the Context passed in.
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    /**
     * Relanza la excepción sin declararla en la firma del método
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast is erased at run time, so the original throwable is thrown as it is;
        // at the call site T is inferred as RuntimeException, so no throws clause is needed.
        throw (T) throwable;
    }

}
