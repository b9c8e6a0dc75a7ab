package com.talsavel.gha_ble.net.userManager;

import java.io.Serializable;

/**
 * Envelope of every user-server reply: code 20000 means success, message says why otherwise, and
 * data carries the payload (a number, list or object when the call declares no type).
 */
public class ResponseResult<T> implements Serializable {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
