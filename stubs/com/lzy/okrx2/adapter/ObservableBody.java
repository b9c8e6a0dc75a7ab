/*
 * Stand-in for okrx2 2.x (com.lzy.okrx2, OkGo's RxJava 2 adapter, not served here): adapts a
 * request into an Observable that, on each subscription, sends the request on the subscribing
 * thread, converts the answer with the request's converter and emits that body once, then
 * completes. Failures (network, non-2xx answer, converter exception, null body) go to onError;
 * disposing cancels the call.
 */
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Cancellable;
import okhttp3.Call;
import okhttp3.Response;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(final Request<T, ?> request) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                T body;
                try {
                    final Call call = request.newCall();
                    emitter.setCancellable(new Cancellable() {
                        @Override
                        public void cancel() {
                            call.cancel();
                        }
                    });
                    try (Response response = call.execute()) {
                        body = request.convert(response);
                    }
                    if (body == null) {
                        throw new NullPointerException("the converter returned null");
                    }
                } catch (Throwable t) {
                    Exceptions.throwIfFatal(t);
                    emitter.tryOnError(t);
                    return;
                }
                emitter.onNext(body);
                emitter.onComplete();
            }
        });
    }
}
