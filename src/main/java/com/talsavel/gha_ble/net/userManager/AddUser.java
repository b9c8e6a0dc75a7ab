/*
 * Retrofit interface that POSTs a UserInfoParam body to info/add and returns either a raw or a
 * typed ResponseResult call.
 */
package com.talsavel.gha_ble.net.userManager;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AddUser {
    @POST("info/add")
    Call<ResponseResult> getPostDataBody(@Body UserInfoParam param);
    @POST("info/add")
    Call<ResponseResult<AddUserResult>> getPostDataBody1( @Body UserInfoParam param);
}
