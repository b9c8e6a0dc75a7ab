/*
 * Stand-in for update_app's HttpManager (the library is not served here): the network access the
 * app hands to the update library; the library downloads the apk through download().
 */
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /** Downloads url into path/fileName, reporting to callback. */
    void download(String url, String path, String fileName, FileCallback callback);

    /** Result of asyncGet/asyncPost; the app never answers through it, so it has no members here. */
    interface Callback {
    }

    /** Progress and result of download. */
    interface FileCallback {

        /** progress is the fraction done (0 to 1), total the size in bytes. */
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
