/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served here): the state of a download handed to
 * FileCallback.downloadProgress: fraction done (0..1) and totalSize in bytes (the Content-Length;
 * when the server sends none, only the final report comes, with the bytes written).
 */
package com.lzy.okgo.model;

public class Progress {

    public float fraction;
    public long totalSize;

    public Progress(float fraction, long totalSize) {
        this.fraction = fraction;
        this.totalSize = totalSize;
    }
}
