/*
 * Stand-in for update_app's UpdateAppManager (the library is not served here): download() fetches
 * the bean's apk through the bean's HttpManager and relays the progress to a DownloadCallback.
 * There is no service or notification; installing is left to the callback.
 */
package com.vector.update_app;

import android.content.Context;
import android.text.TextUtils;

import com.vector.update_app.service.DownloadService;

import java.io.File;

/**
 * Calls HttpManager.download directly, so the download runs wherever that manager runs it.
 * Whenever onFinish returns true, it goes on to onInstallAppAndAppOnForeground without checking
 * that the app is in front, unlike the library's service, and it ignores that call's result.
 */
public final class UpdateAppManager {

    private UpdateAppManager() {
    }

    public static void download(Context context, UpdateAppBean updateApp, final DownloadService.DownloadCallback callback) {
        String apkUrl = updateApp == null ? null : updateApp.getApkFileUrl();
        HttpManager httpManager = updateApp == null ? null : updateApp.getHttpManager();
        if (TextUtils.isEmpty(apkUrl) || httpManager == null) {
            if (callback != null) {
                callback.onError(TextUtils.isEmpty(apkUrl) ? "apk url is empty" : "no HttpManager set");
            }
            return;
        }
        String dir;
        String fileName;
        String target = updateApp.getTargetPath();
        if (!TextUtils.isEmpty(target) && target.endsWith(".apk")) {
            File file = new File(target);
            dir = file.getParent();
            fileName = file.getName();
        } else {
            dir = TextUtils.isEmpty(target) ? context.getCacheDir().getAbsolutePath() : target;
            String last = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
            int query = last.indexOf('?');
            if (query >= 0) {
                last = last.substring(0, query);
            }
            fileName = last.endsWith(".apk") ? last : "update.apk";
        }
        httpManager.download(apkUrl, dir, fileName, new HttpManager.FileCallback() {
            private long max = -1;

            @Override
            public void onBefore() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onProgress(float progress, long total) {
                if (callback == null) {
                    return;
                }
                if (total != max) {
                    max = total;
                    callback.setMax(total);
                }
                callback.onProgress(progress, total);
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onResponse(File file) {
                if (callback != null && callback.onFinish(file)) {
                    callback.onInstallAppAndAppOnForeground(file);
                }
            }
        });
    }
}
