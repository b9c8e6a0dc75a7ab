/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served here): one HTTP request, made by OkGo.get/post/...
 * It collects headers, params and a converter and is sent with the OkHttpClient of OkGo.getInstance()
 * only when it runs: through adapt(...) (e.g. okrx2's ObservableBody) or execute(Callback), which runs
 * the call on OkHttp's background threads and calls the callback on the main thread. Text params go
 * into the query string for GET, HEAD, DELETE, OPTIONS and TRACE, and into the body for POST, PUT and
 * PATCH: form-urlencoded, or multipart/form-data when there are file params. A non-2xx answer is an
 * error (IOException "HTTP <code> <reason>").
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Request<T, R extends Request> {

    private final HttpMethod method;
    private final String url;
    private HttpHeaders headers;
    private HttpParams params;
    private Converter<T> converter;

    public Request(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers = headers;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params = params;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    /**
     * Sends the request and answers the callback: onStart first, then its own conversion of the body
     * (on the call's thread), then onSuccess or onError, all but the conversion on the main thread.
     * Any callback type is taken: OkGo.get(url) without a type argument makes a Request<Object, ?>,
     * and the app hands that a FileCallback.
     */
    public void execute(Callback<?> callback) {
        run(callback);
    }

    /** The OkHttp call of this request with the client of OkGo.getInstance(), not yet sent. */
    public Call newCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(build());
    }

    /** The body of a 2xx answer as the converter makes it; any other answer is an error. */
    public T convert(okhttp3.Response response) throws Throwable {
        if (!response.isSuccessful()) {
            throw httpError(response);
        }
        if (converter == null) {
            throw new IllegalStateException("no converter set on the request to " + url);
        }
        return converter.convertResponse(response);
    }

    @SuppressWarnings("unchecked")
    private <C> void run(final Callback<C> callback) {
        final Request<C, ?> self = (Request<C, ?>) (Request) this;
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart(self);
            }
        });
        final Call call;
        try {
            call = newCall();
        } catch (RuntimeException e) {
            deliverError(callback, e, null);
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, httpError(response), response);
                        return;
                    }
                    final Response<C> success = Response.success(callback.convertResponse(response), response);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(success);
                        }
                    });
                } catch (Throwable t) {
                    deliverError(callback, t, response);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <C> void deliverError(final Callback<C> callback, Throwable t, okhttp3.Response raw) {
        final Response<C> error = Response.error(t, raw);
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static IOException httpError(okhttp3.Response response) {
        return new IOException("HTTP " + response.code() + " " + response.message());
    }

    private okhttp3.Request build() {
        HttpUrl httpUrl = HttpUrl.get(url);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.headersMap.entrySet()) {
                if (h.getValue() != null) {
                    builder.header(h.getKey(), h.getValue());
                }
            }
        }
        HttpParams p = params != null ? params : new HttpParams();
        boolean hasBody = method == HttpMethod.POST || method == HttpMethod.PUT || method == HttpMethod.PATCH;
        if (!hasBody) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, List<String>> e : p.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) {
                    urlBuilder.addQueryParameter(e.getKey(), value);
                }
            }
            return builder.url(urlBuilder.build()).method(method.name(), null).build();
        }
        RequestBody body;
        if (p.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : p.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) {
                    form.add(e.getKey(), value);
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : p.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) {
                    multipart.addFormDataPart(e.getKey(), value);
                }
            }
            for (Map.Entry<String, File> e : p.fileParamsMap.entrySet()) {
                File file = e.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            body = multipart.build();
        }
        return builder.url(httpUrl).method(method.name(), body).build();
    }
}
