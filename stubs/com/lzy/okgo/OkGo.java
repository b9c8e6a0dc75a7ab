/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served here): the entry point. getInstance().init(app)
 * and setOkHttpClient(client) set it up (without a client of its own it uses a plain OkHttpClient,
 * which honours the JVM's proxy settings); get/post/put/delete/head/patch/options/trace(url) start
 * a request of that method.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.request.base.Request;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private volatile OkHttpClient okHttpClient;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Kept for the app's start-up call; nothing here needs the Application. */
    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("okHttpClient == null");
        }
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        OkHttpClient client = okHttpClient;
        if (client == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient();
                }
                client = okHttpClient;
            }
        }
        return client;
    }

    public static <T> Request<T, ?> get(String url) {
        return new Request<>(HttpMethod.GET, url);
    }

    public static <T> Request<T, ?> post(String url) {
        return new Request<>(HttpMethod.POST, url);
    }

    public static <T> Request<T, ?> put(String url) {
        return new Request<>(HttpMethod.PUT, url);
    }

    public static <T> Request<T, ?> delete(String url) {
        return new Request<>(HttpMethod.DELETE, url);
    }

    public static <T> Request<T, ?> head(String url) {
        return new Request<>(HttpMethod.HEAD, url);
    }

    public static <T> Request<T, ?> patch(String url) {
        return new Request<>(HttpMethod.PATCH, url);
    }

    public static <T> Request<T, ?> options(String url) {
        return new Request<>(HttpMethod.OPTIONS, url);
    }

    public static <T> Request<T, ?> trace(String url) {
        return new Request<>(HttpMethod.TRACE, url);
    }
}
