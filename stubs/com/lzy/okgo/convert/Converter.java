/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served here): turns a successful OkHttp response into
 * the body a request delivers. It runs on the thread that executes the call.
 */
package com.lzy.okgo.convert;

public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
