/*
 * Wraps three Retrofit services behind callback methods: UserManager and Update resolve against
 * BaseUrl, and ALBUpdateInterface resolves against Netconstant.ALBBaseUrl. Both Retrofit instances
 * share one OkHttp client, whose interceptor can log requests. Each public method builds or
 * forwards its request and enqueues it. Firmware upgrade has an order: a register method signs
 * with the product secret, and the matching check method needs deviceId and deviceSecret entries
 * that the caller passes in auth.
 */
package com.talsavel.gha_ble.net;

import android.util.Log;

import com.talsavel.gha_ble.net.update.ALBUpdateInterface;
import com.talsavel.gha_ble.net.update.CheckResponseResult;
import com.talsavel.gha_ble.net.update.CheckVersionParam;
import com.talsavel.gha_ble.net.update.Netconstant;
import com.talsavel.gha_ble.net.update.RegisterParam;
import com.talsavel.gha_ble.net.update.RegisterResponseResult;
import com.talsavel.gha_ble.net.update.ResponseResultUpdate;
import com.talsavel.gha_ble.net.userManager.AccountInfoResult;
import com.talsavel.gha_ble.net.userManager.AddUserResult;
import com.talsavel.gha_ble.net.userManager.BindPhoneNumberParam;
import com.talsavel.gha_ble.net.userManager.CheckTokenResult;
import com.talsavel.gha_ble.net.userManager.CreateUserInfoParam;
import com.talsavel.gha_ble.net.userManager.GetHistoricalRecordParam;
import com.talsavel.gha_ble.net.userManager.GetHistoricalRecordResult;
import com.talsavel.gha_ble.net.userManager.RefreshTokenResult;
import com.talsavel.gha_ble.net.userManager.ResponseResult;
import com.talsavel.gha_ble.net.userManager.Update;
import com.talsavel.gha_ble.net.userManager.UpdateSelfTestParam;
import com.talsavel.gha_ble.net.userManager.UpdateUserInfoParam;
import com.talsavel.gha_ble.net.userManager.UserInfoParam;
import com.talsavel.gha_ble.net.userManager.UserLoginParam;
import com.talsavel.gha_ble.net.userManager.UserLoginResult;
import com.talsavel.gha_ble.net.userManager.UserManager;
import com.talsavel.gha_ble.net.userManager.UserTestResultParam;
import com.talsavel.gha_ble.util.Hmacmd5Util;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Network access of the glucose SDK: the user server (accounts, users, test records and
 * calibration values) and the firmware upgrade server (register, version check, MCU
 * authentication, downloads). Every call is asynchronous and answers through its callback.
 */
public class NetUtil {

    /**
     * Retrofit resolves each service's relative paths against this value, and Retrofit requires a
     * base URL ending in a slash, as this one does.
     */
    public static final String BaseUrl = "http://gha.talsavel.com/api/";
    private static final String TAG = "NetUtil";

    /**
     * Sent as networkType with every register and check request.
     */
    private final String networkType;
    private final UserManager userManager;
    private final Update update;
    private final ALBUpdateInterface albUpdate;
    /**
     * Read by the interceptor on OkHttp's call threads, so changing it through setDebug affects
     * requests made afterwards.
     */
    private boolean debug;

    public NetUtil(String networkType) {
        this.networkType = networkType;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    if (debug) {
                        Log.d(TAG, chain.request().method() + " " + chain.request().url());
                    }
                    return chain.proceed(chain.request());
                })
                .build();
        // Both Retrofit instances parse JSON replies with Gson into each callback's generic type,
        // such as ResponseResult<UserLoginResult>.
        Retrofit user = new Retrofit.Builder().baseUrl(BaseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
        Retrofit alb = new Retrofit.Builder().baseUrl(Netconstant.ALBBaseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
        // UserManager and Update share the user server's Retrofit, and only the upgrade interface
        // is built on the other one.
        userManager = user.create(UserManager.class);
        update = user.create(Update.class);
        albUpdate = alb.create(ALBUpdateInterface.class);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    // ---------------- 用户服务器 ----------------

    public void sendSms(String phoneNumber, Callback<ResponseResult> callback) {
        // enqueue runs the call off the calling thread, and on Android Retrofit delivers
        // onResponse or onFailure on the main thread.
        userManager.sendSmsDataBody(phoneNumber).enqueue(callback);
    }

    public void login(UserLoginParam param, Callback<ResponseResult<UserLoginResult>> callback) {
        userManager.loginDataBody(param).enqueue(callback);
    }

    public void checkToken(String token, Callback<ResponseResult<CheckTokenResult>> callback) {
        userManager.checkTokenDataBody(token).enqueue(callback);
    }

    public void refreshToken(String refreshToken, Callback<ResponseResult<RefreshTokenResult>> callback) {
        userManager.refreshTokenDataBody(refreshToken).enqueue(callback);
    }

    public void bindPhoneNumber(String accessToken, BindPhoneNumberParam param, Callback<ResponseResult<AccountInfoResult>> callback) {
        userManager.bindPhoneNumberDataBody(accessToken, param).enqueue(callback);
    }

    public void getAccountInfo(String accessToken, String accId, Callback<ResponseResult<AccountInfoResult>> callback) {
        userManager.getAccountInfoDataBody(accessToken, accId).enqueue(callback);
    }

    /**
     * Unlike the other account calls, the access token comes last here, after the two ids.
     */
    public void relateUserAndAcc(int accId, int userId, String accessToken, Callback<ResponseResult<AddUserResult>> callback) {
        userManager.relateUserAndAccDataBody(accId, userId, accessToken).enqueue(callback);
    }

    /**
     * Token-bearing overload of createUserDataBody taking CreateUserInfoParam, while createUser
     * below uses the overload without a token.
     */
    public void createUserNew(String accessToken, CreateUserInfoParam param, Callback<ResponseResult> callback) {
        userManager.createUserDataBody(accessToken, param).enqueue(callback);
    }

    public void createUser(UserInfoParam param, Callback<ResponseResult> callback) {
        userManager.createUserDataBody(param).enqueue(callback);
    }

    /**
     * Uses a different endpoint method from createUser and types the reply, so the callback's
     * ResponseResult carries AddUserResult.
     */
    public void createUser1(UserInfoParam param, Callback<ResponseResult<AddUserResult>> callback) {
        userManager.createUserInfoDataBody(param).enqueue(callback);
    }

    public void getUserInfo(String accessToken, int userId, Callback<ResponseResult<AddUserResult>> callback) {
        userManager.getUserInfoDataBody(accessToken, userId).enqueue(callback);
    }

    public void updateUserInfo(String accessToken, UpdateUserInfoParam param, Callback<ResponseResult> callback) {
        userManager.updateUserInfoDataBody(accessToken, param).enqueue(callback);
    }

    /**
     * Overload without an access token, calling the token-free updateUserInfoDataBody.
     */
    public void updateUserInfo(UpdateUserInfoParam param, Callback<ResponseResult> callback) {
        userManager.updateUserInfoDataBody(param).enqueue(callback);
    }

    public void getHistoricalRecord(String accessToken, GetHistoricalRecordParam param, Callback<ResponseResult<GetHistoricalRecordResult>> callback) {
        userManager.getHistoricalRecordDataBody(accessToken, param).enqueue(callback);
    }

    public void updateSelfTest(String accessToken, UpdateSelfTestParam param, Callback<ResponseResult> callback) {
        userManager.updateSelfTestDataBody(accessToken, param).enqueue(callback);
    }

    public void getAllCorrected(long userId, Callback<ResponseResult> callback) {
        userManager.getAllCorrectedDataBody(userId).enqueue(callback);
    }

    /** The calibration value of one user for a meal status (testType) and meal (mealType). */
    public void getFingerGlu(long userId, int testType, int mealType, Callback<ResponseResult> callback) {
        // Goes through the Update service rather than UserManager, though both use the same base
        // URL.
        update.getcorrected(userId, testType, mealType).enqueue(callback);
    }

    public void UpdateData(UserTestResultParam param, Callback<ResponseResult> callback) {
        update.getPostDataBody(param).enqueue(callback);
    }

    /**
     * Together with cancelFingerGlu, this acts on one stored record by its id rather than by user.
     */
    public void UpdateFingerGluData(long id, Double fingerGlu, Callback<ResponseResult> callback) {
        update.getFingerGluDataBody(id, fingerGlu).enqueue(callback);
    }

    public void cancelFingerGlu(long id, Callback<ResponseResult> callback) {
        update.cancelCorrected(id).enqueue(callback);
    }

    // ---------------- 升级服务器 ----------------

    public void A03MCURegister(String deviceId, Callback<ResponseResultUpdate<RegisterResponseResult>> callback) {
        // The five register methods differ only in the product id, secret, models and platform
        // constants taken from Netconstant, and PicRegister passes the A03 platform value.
        register(deviceId, Netconstant.A03MCUproductId, Netconstant.A03MCUproductSecret, Netconstant.A03MCUmodels, Netconstant.A03platform, callback);
    }

    public void A03BluetoothRegister(String deviceId, Callback<ResponseResultUpdate<RegisterResponseResult>> callback) {
        register(deviceId, Netconstant.A03BluetoothproductId, Netconstant.A03BlutoothproductSecret, Netconstant.A03Bluetoothmodels, Netconstant.A03platform, callback);
    }

    public void B03MCURegister(String deviceId, Callback<ResponseResultUpdate<RegisterResponseResult>> callback) {
        register(deviceId, Netconstant.B03MCUproductId, Netconstant.B03MCUproductSecret, Netconstant.B03MCUmodels, Netconstant.B03platform, callback);
    }

    public void B03BluetoothRegister(String deviceId, Callback<ResponseResultUpdate<RegisterResponseResult>> callback) {
        register(deviceId, Netconstant.B03BluetoothproductId, Netconstant.B03BlutoothproductSecret, Netconstant.B03Bluetoothmodels, Netconstant.B03platform, callback);
    }

    public void PicRegister(String deviceId, Callback<ResponseResultUpdate<RegisterResponseResult>> callback) {
        register(deviceId, Netconstant.PicproductId, Netconstant.PicproductSecret, Netconstant.Picmodels, Netconstant.A03platform, callback);
    }

    /**
     * Each check method uses the same product id as its register method, and auth must hold the
     * deviceId and deviceSecret keys that check reads.
     */
    public void A03MCUCheck(String deviceId, String version, Map<String, String> auth, Callback<ResponseResultUpdate<CheckResponseResult>> callback) {
        check(Netconstant.A03MCUproductId, deviceId, version, auth, callback);
    }

    public void A03BluetoothCheck(String deviceId, String version, Map<String, String> auth, Callback<ResponseResultUpdate<CheckResponseResult>> callback) {
        check(Netconstant.A03BluetoothproductId, deviceId, version, auth, callback);
    }

    public void B03MCUCheck(String deviceId, String version, Map<String, String> auth, Callback<ResponseResultUpdate<CheckResponseResult>> callback) {
        check(Netconstant.B03MCUproductId, deviceId, version, auth, callback);
    }

    public void B03BluetoothCheck(String deviceId, String version, Map<String, String> auth, Callback<ResponseResultUpdate<CheckResponseResult>> callback) {
        check(Netconstant.B03BluetoothproductId, deviceId, version, auth, callback);
    }

    public void PicCheck(String deviceId, String version, Map<String, String> auth, Callback<ResponseResultUpdate<CheckResponseResult>> callback) {
        check(Netconstant.PicproductId, deviceId, version, auth, callback);
    }

    /**
     * MCU authentication sends params as text parts under the product id, and only the A03 and B03
     * MCU products have this call.
     */
    public void authA03MCU(Map<String, String> params, Callback<ResponseResultUpdate> callback) {
        albUpdate.authMCUDataBody(Netconstant.A03MCUproductId, parts(params)).enqueue(callback);
    }

    public void authB03MCU(Map<String, String> params, Callback<ResponseResultUpdate> callback) {
        albUpdate.authMCUDataBody(Netconstant.B03MCUproductId, parts(params)).enqueue(callback);
    }

    /**
     * url is handed to the download method whole, and the callback gets the ResponseBody unparsed
     * for the caller to read the file bytes from.
     */
    public void FileDownload(String url, Callback<ResponseBody> callback) {
        albUpdate.downloadFileUrl(url).enqueue(callback);
    }

    /** Registers the device under a product; the request is signed with the product secret. */
    private void register(String deviceId, String productId, String productSecret, String models, String platform,
                          Callback<ResponseResultUpdate<RegisterResponseResult>> callback) {
        // One timestamp value goes both into the request and into the signed string, so the two
        // always match.
        long timestamp = System.currentTimeMillis();
        RegisterParam param = new RegisterParam();
        param.setMid(deviceId);
        param.setModels(models);
        param.setPlatform(platform);
        param.setNetworkType(networkType);
        param.setTimestamp(timestamp);
        // Signs deviceId, productId and timestamp joined in that order, keyed by the product
        // secret: device "d1", product "p1" and time 42 give the string "d1p142".
        param.setSign(Hmacmd5Util.getHmacMD5Signature(deviceId + productId + timestamp, productSecret));
        // productId goes to the interface as its own argument outside the body, and the secret is
        // used only as the signing key, never set on the request.
        albUpdate.registerDataBody(productId, param).enqueue(callback);
    }

    /** Asks for a newer version; the request is signed with the secret that registration gave. */
    private void check(String productId, String deviceId, String version, Map<String, String> auth,
                       Callback<ResponseResultUpdate<CheckResponseResult>> callback) {
        long timestamp = System.currentTimeMillis();
        // The id used for signing and sent beside productId comes from auth, not from deviceId,
        // which is sent only as mid.
        String registeredId = auth.get("deviceId");
        CheckVersionParam param = new CheckVersionParam();
        param.setMid(deviceId);
        param.setVersion(version);
        param.setNetworkType(networkType);
        param.setTimestamp(timestamp);
        // The signed string is registeredId + productId + timestamp, keyed by auth's deviceSecret:
        // "r9", "p1" and 42 give "r9p142".
        param.setSign(Hmacmd5Util.getHmacMD5Signature(registeredId + productId + timestamp, auth.get("deviceSecret")));
        albUpdate.checkDataBody(productId, registeredId, param).enqueue(callback);
    }

    /**
     * Turns each string into a text/plain RequestBody under the same key, the form a multipart
     * part map takes, and an empty map gives no parts.
     */
    private static Map<String, RequestBody> parts(Map<String, String> params) {
        Map<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            parts.put(e.getKey(), RequestBody.create(MediaType.parse("text/plain"), e.getValue()));
        }
        return parts;
    }
}
