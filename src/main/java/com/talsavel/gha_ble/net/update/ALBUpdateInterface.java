/*
 * Declares the Retrofit calls for the update service: register a device under a product id, check
 * for a new version for a product and device id, send MCU firmware authentication as a multipart
 * form, and download a file. Path placeholders are filled from the matching @Path arguments, and
 * @Body objects are serialized by Retrofit's converter. The check call needs a deviceId, which is
 * the kind of id the registration result carries.
 */
package com.talsavel.gha_ble.net.update;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * A&L升级通信接口
 */
public interface ALBUpdateInterface {
    /**
     * 注册
     */
    @POST("register/{productId}")
    Call<ResponseResultUpdate<RegisterResponseResult>> registerDataBody(@Path("productId") String productId, @Body RegisterParam registerParam);

    /**
     * 检查升级版本
     */
    @POST("product/{productId}/{deviceId}/ota/checkVersion")
    Call<ResponseResultUpdate<CheckResponseResult>> checkDataBody(@Path("productId") String productId, @Path("deviceId") String deviceId, @Body CheckVersionParam checkVersionParam);

    /**
     * MCU固件鉴权
     */
    @Multipart
    @POST("ota/{productId}/authentication")
    Call<ResponseResultUpdate> authMCUDataBody(@Path("productId") String productId, @PartMap Map<String, RequestBody> params);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileUrl(@Url String fileUrl);

}
