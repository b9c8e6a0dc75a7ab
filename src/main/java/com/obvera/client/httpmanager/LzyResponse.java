/*
 * Generic serializable envelope pairing a numeric code and a message with a typed payload,
 * printable over several lines through toString.
 */
package com.obvera.client.httpmanager;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public int code;
    public String msg;

    public T data;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n\tcode=" + code +
                "\n\tmsg='" + msg + '\'' +
                "\n\tdata=" + data +
                "\n}";
    }
}
