/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served here): the callback of Request.execute. It
 * converts the response itself (on the background thread running the call); the other methods are
 * called on the main thread: onStart, then downloadProgress as the body is read, then onSuccess or
 * onError.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> extends Converter<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void downloadProgress(Progress progress);
}
