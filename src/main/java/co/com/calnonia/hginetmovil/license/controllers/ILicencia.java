/*
 * Retrofit interface for license validation: a POST to the relative path
 * Api/ValidarLicenciamiento/ with a User-Id header and a Peticion body, answered with a
 * RespuestaLicenciamiento.
 */
package co.com.calnonia.hginetmovil.license.controllers;

import co.com.calnonia.hginetmovil.license.request.Peticion;
import co.com.calnonia.hginetmovil.license.response.RespuestaLicenciamiento;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ILicencia {

    /**
     * Both fixed headers go out on every call; only User-Id changes from call to call.
     */
    @Headers({
            "Accept: application/vnd.github.v3.full+json",
            "User-Agent: HGInetMovil-App"
    })

    @POST("Api/ValidarLicenciamiento/")
    Call<RespuestaLicenciamiento> Post(@Header("User-Id")String userId, @Body Peticion body);
}
