/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served here): the HTTP methods a request can use.
 * The constant's name is the method sent on the wire.
 */
package com.lzy.okgo.model;

public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH, OPTIONS, TRACE
}
