package com.obvera.client.httpmanager;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The converter HttpManagerService puts on every request: it turns the body of a successful
 * answer into what the caller asked for. String.class (or no type at all) gives the body text,
 * which most screens parse themselves; any other class or type is read from the JSON with Gson
 * (Convert), e.g. a bean with code, msg and data.
 *
 * The envelope's code is not looked at here: a "log in again" answer (code 1000) or any other
 * error code reaches the caller's onNext like a success, and the screens that get it open the
 * forced re-login popup (OutLoginPopwindow). Only transport failures (no answer, HTTP errors,
 * unreadable JSON) go to onError. An empty body read as a bean gives null, which the Rx adapter
 * reports as an error.
 */
public class JsonConvert<T> implements Converter<T> {

    private Type type;
    private Class<T> clazz;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        Type target = type != null ? type : clazz;
        if (target == null || target == String.class) {
            return (T) body.string();
        }
        JsonReader reader = new JsonReader(body.charStream());
        try {
            return Convert.fromJson(reader, target);
        } finally {
            response.close();
        }
    }
}
