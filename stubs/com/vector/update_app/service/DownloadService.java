/*
 * Stand-in for update_app's DownloadService (the library is not served here): only its
 * DownloadCallback, through which UpdateAppManager.download reports the apk download.
 */
package com.vector.update_app.service;

import java.io.File;

public final class DownloadService {

    private DownloadService() {
    }

    public interface DownloadCallback {

        void onStart();

        /** progress is the fraction done (0 to 1), totalSize the size in bytes. */
        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        /** Returns true to go on to installing the file. */
        boolean onFinish(File file);

        void onError(String msg);

        /** Called after onFinish returned true, while the app is in front; true means the app installs it. */
        boolean onInstallAppAndAppOnForeground(File file);
    }
}
