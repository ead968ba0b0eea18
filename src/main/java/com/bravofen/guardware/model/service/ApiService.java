/*
 * Retrofit interface with one POST call that sends a RequestDevice as the request body and yields
 * an ApiResponse wrapping FirebaseAuthentication.
 */
package com.bravofen.guardware.model.service;

import com.bravofen.guardware.model.entity.FirebaseAuthentication;
import com.bravofen.guardware.model.entity.RequestDevice;
import com.bravofen.guardware.sdk.rest.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * The path is relative to the Retrofit base URL; the returned Call does nothing until it is
     * executed or enqueued.
     */
    @POST("TokenService/requestDeviceLogin")
    Call<ApiResponse<FirebaseAuthentication>> checkAuthentication(@Body RequestDevice requestLogin);

}
