/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served here): a download callback. Its conversion
 * streams the response body into destDir/fileName (the directory is created; a partly written file
 * is deleted on failure) and reports downloadProgress on the main thread whenever the whole percent
 * changes, and once more at the end. Subclasses implement onSuccess; onStart, onError and
 * downloadProgress do nothing here.
 */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback implements Callback<File> {

    private final String destFileDir;
    private final String destFileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
    }

    @Override
    public void onError(Response<File> response) {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("response has no body");
        }
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + dir);
        }
        File file = new File(dir, destFileName);
        long total = body.contentLength();
        long written = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                if (total > 0) {
                    int percent = (int) (written * 100 / total);
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        postProgress((float) written / total, total);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            throw e;
        }
        postProgress(1f, total > 0 ? total : written);
        return file;
    }

    private void postProgress(float fraction, long totalSize) {
        final Progress progress = new Progress(fraction, totalSize);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
