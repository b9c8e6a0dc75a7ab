package com.talsavel.gha_ble.net.update;

import java.io.Serializable;

/**
 * Envelope of every upgrade-server reply: status 1000 means success, msg says why otherwise.
 */
public class ResponseResultUpdate<T> implements Serializable {

    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseResultUpdate{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
