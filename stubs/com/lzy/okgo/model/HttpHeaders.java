/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served here): the headers of one request, in put order.
 * A later put of the same name replaces the value; a null value means the header is not sent.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null) {
            headersMap.put(key, value);
        }
    }
}
