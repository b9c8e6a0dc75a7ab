/*
 * Declares the user-account HTTP endpoints as a Retrofit interface: SMS code, user creation,
 * login, profile fetch and update, test history, corrected values, self-test upload, token check
 * and refresh, and account binding. Retrofit generates the implementation, and each relative path
 * resolves against the base URL of the Retrofit instance that creates it. Each method only builds
 * a Call; nothing is sent until execute or enqueue, and a Call runs once, so retrying needs clone.
 * Protected calls take the token as an explicit Authorization header argument.
 */
package com.talsavel.gha_ble.net.userManager;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserManager {
    //  获取验证码
    //  {{baseUrl}}/vcc/sendSms/{{phoneNumber}}
    @GET("vcc/sendSms/{phoneNumber}")
    Call<ResponseResult> sendSmsDataBody(@Path("phoneNumber") String phoneNumber);

    //  创建用户
    //  {{baseUrl}}/info/add
    @POST("info/add")
    Call<ResponseResult> createUserDataBody(@Header("Authorization") String AccessToken, @Body CreateUserInfoParam createUserInfoParam);

    //  创建用户(不需登录)，返回用户ID
    //  {{baseUrl}}/info/add
    @POST("info/add")
    Call<ResponseResult> createUserDataBody(@Body UserInfoParam userInfoParam);

    //  创建用户(不需登录)，返回用户信息
    //  {{baseUrl}}/info/addUser
    @POST("info/addUser")
    Call<ResponseResult<AddUserResult>> createUserInfoDataBody(@Body UserInfoParam userInfoParam);

    //  从phone登陆
    //  {{baseUrl}}/oauth/login
    @POST("oauth/login")
    Call<ResponseResult<UserLoginResult>> loginDataBody(@Body UserLoginParam userLoginParam);

    //  获取用户的个人信息
    //  {{baseUrl}}/info/getuser/{{userId}}
    //  ACCESS_TOKEN需要放到header中
    @GET("info/getuser/{userId}")
    Call<ResponseResult<AddUserResult>> getUserInfoDataBody(@Header("Authorization") String AccessToken, @Path("userId") int userId);

    //  更新用户信息
    //  {{baseUrl}}/info/update
    @POST("info/update")
    Call<ResponseResult> updateUserInfoDataBody(@Header("Authorization") String AccessToken, @Body UpdateUserInfoParam updateUserInfoParam);
    /**
     * Same path as the overload above, without the Authorization header. Java picks this one when
     * only the body is passed, as with the two createUserDataBody overloads.
     */
    @POST("info/update")
    Call<ResponseResult> updateUserInfoDataBody(@Body UpdateUserInfoParam updateUserInfoParam);

    //  获取历史测量值
    //  {{baseUrl}}/test/queryPage
    @POST("test/queryPage")
    Call<ResponseResult<GetHistoricalRecordResult>> getHistoricalRecordDataBody(@Header("Authorization") String AccessToken, @Body GetHistoricalRecordParam getHistoricalRecordParam);

    //  获取已校正的峰值
    //  {{baseUrl}}/test/getAllCorrected
    @GET("test/getAllCorrected")
    Call<ResponseResult> getAllCorrectedDataBody(@Query("userId") long userId);

    //  更新首页检测结果
    //  {{baseUrl}}/info/device/check/upload
    @POST("info/device/check/upload")
    Call<ResponseResult> updateSelfTestDataBody(@Header("Authorization") String AccessToken, @Body UpdateSelfTestParam updateSelfTestParam);

    //  检验token的有效性
    //  {{baseUrl}}/oauth/chechToken
    @GET("oauth/chechToken")
    Call<ResponseResult<CheckTokenResult>> checkTokenDataBody(@Query("token") String token);

    //  刷新token
    //  {{baseUrl}}/oauth/refreshToken
    @GET("oauth/refreshToken")
    Call<ResponseResult<RefreshTokenResult>> refreshTokenDataBody(@Query("refresh_token") String refresh_token);

    //  获取用户认证信息
    //  {{baseUrl}}/acc-info/info/{{accId}}
    @GET("acc-info/info/{accId}")
    Call<ResponseResult<AccountInfoResult>> getAccountInfoDataBody(@Header("Authorization") String AccessToken, @Path("accId") String userId);

    //  通过身份证绑定手机号
    //  {{baseUrl}}/account/bind
    @POST("account/bind")
    Call<ResponseResult<AccountInfoResult>> bindPhoneNumberDataBody(@Header("Authorization") String AccessToken, @Body BindPhoneNumberParam param);

    //  关联用户和用户信息
    //  {{baseUrl}}/acc-info/bind/userInfoIdA03
    @GET("acc-info/bind/userInfoIdA03")
    Call<ResponseResult<AddUserResult>> relateUserAndAccDataBody(@Query("id") int id, @Query("userInfoA03Id") int userInfoA03Id,
                                                                 @Header("Authorization") String AccessToken);
}
