/*
 * Sends one POST through HttpManagerService with a recording interceptor and checks what went on
 * the wire. The user id, type and token stored in preferences must appear as the uid, utype and
 * token headers. The form body must carry a timestamp and a verifyMsg signature over the other
 * fields.
 */
package com.obvera.client.httpmanager;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.utils.Md5Util;
import com.obvera.client.utils.SPUtils;
import com.talsavel.gha_ble.Online;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerServiceTest {

    @Test
    public void requestsAreSignedAndCarryTheUser() throws Exception {
        Online.connect();
        Context ctx = RuntimeEnvironment.getApplication();
        SPUtils.put(ctx, "uid", "10001");
        SPUtils.put(ctx, "userType", "2");
        SPUtils.put(ctx, "token", "t-1");
        final Request[] sent = {null};
        // The interceptor keeps the request it saw and passes it on unchanged, so the call still
        // reaches the backend.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            sent[0] = chain.request();
            return chain.proceed(chain.request());
        }).build());
        HttpParams params = new HttpParams();
        params.put("mobile", "13800000001");
        String reply = HttpManagerService.request(ctx, HttpMethod.POST, "http://group-api.example:9003/user/sendCode", String.class, params).blockingFirst();

        assertEquals(0, new JSONObject(reply).getInt("code"));
        Request r = sent[0];
        assertEquals("10001", r.header("uid"));
        assertEquals("2", r.header("utype"));
        assertEquals("t-1", r.header("token"));
        FormBody body = (FormBody) r.body();
        // A TreeMap sorts the fields by name and the signature string is rebuilt in that order.
        // For example, fields mobile and timestamp give "mobile=13800000001&timestamp=<seconds>",
        // and the salt is appended after one more &.
        TreeMap<String, String> fields = new TreeMap<>();
        for (int i = 0; i < body.size(); i++) {
            fields.put(body.name(i), body.value(i));
        }
        String verify = fields.remove("verifyMsg");
        StringBuilder sign = new StringBuilder();
        for (String k : fields.keySet()) {
            sign.append(sign.length() == 0 ? "" : "&").append(k).append('=').append(fields.get(k));
        }
        assertEquals(Md5Util.getMD5(sign + "&SIGN_SALT_PLACEHOLDER"), verify);
        // The timestamp is in seconds and may be up to 60 seconds off the test's clock.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(fields.get("timestamp")), 60);
    }
}
