/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served here): turns a prepared request into another
 * way of running it (okrx2's ObservableBody makes an RxJava Observable of the converted body).
 */
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

public interface CallAdapter<T, R> {

    R adapt(Request<T, ?> request);
}
