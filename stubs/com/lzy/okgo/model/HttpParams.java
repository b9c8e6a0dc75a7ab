/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served here): the params of one request. Text params
 * and file params live in separate maps (the same key may be in both); keys keep their put order.
 * Text params go into the query string (GET, HEAD, DELETE, OPTIONS, TRACE) or the body (POST, PUT,
 * PATCH: form-urlencoded, or multipart/form-data when there are file params, which become file parts).
 *
 * put(key, value, isReplace...): isReplace defaults to true, i.e. the value replaces the key's
 * earlier values; put(key, value, false) adds one more value under the key (sent as key=v1&key=v2).
 * An int is sent as its decimal text, a null String as an empty value. put(key, File) replaces the
 * key's file.
 *
 * getSign() is the app's own addition (not in OkGo). Signing rule, checkable by the server from the
 * text params it receives (query string or form fields, file parts left out):
 *   1. take every text param except one named "verifyMsg", with its value as received (decoded,
 *      i.e. not URL-encoded);
 *   2. order them by key, comparing keys as Java Strings do (String.compareTo; plain byte order for
 *      ASCII keys); several values under one key stay in the order they were sent;
 *   3. write each as key=value and join them with "&" (no params: the empty string).
 * The app then sends verifyMsg = MD5(getSign() + "&" + salt) next to a "timestamp" param that is
 * itself part of the signed text, e.g. a=1, b=x, timestamp=1700000000 signs
 * "a=1&b=x&timestamp=1700000000".
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpParams {

    /** The key whose value is the signature itself, left out of getSign(). */
    private static final String SIGN_KEY = "verifyMsg";

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        if (key == null) {
            return;
        }
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        } else if (replace) {
            values.clear();
        }
        values.add(value == null ? "" : value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParamsMap.put(key, file);
        }
    }

    /** The text to sign, by the rule in the comment at the top of this file. */
    public String getSign() {
        TreeMap<String, List<String>> sorted = new TreeMap<>(urlParamsMap);
        sorted.remove(SIGN_KEY);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : sorted.entrySet()) {
            for (String value : entry.getValue()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(value);
            }
        }
        return sb.toString();
    }
}
