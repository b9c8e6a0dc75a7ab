/*
 * Retrofit interface for test results: it POSTs a UserTestResultParam to test/add and sends GETs
 * whose @Query arguments become URL parameters.
 */
package com.talsavel.gha_ble.net.userManager;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Update {
    @POST("test/add")
    Call<ResponseResult> getPostDataBody(@Body UserTestResultParam param);

    @GET("test/corrected")
    Call<ResponseResult> getFingerGluDataBody(@Query("id") long id, @Query("fingerGlu") double fingerGlu);

    @GET("test/cancelCorrected")
    Call<ResponseResult> cancelCorrected(@Query("id") long id);


    /**
     * For example, userId 7, testType 1 and mealType 2 request
     * test/getCorrected?userId=7&testType=1&mealType=2.
     */
    @GET("test/getCorrected")
    Call<ResponseResult> getcorrected(@Query("userId") long userId, @Query("testType") int testType, @Query("mealType") int mealType);



}
