package com.obvera.client.utils;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns the Base64 media of synced chat history (voice clips, image thumbnails) back into local
 * files that IM messages can point at.
 */
public class AudioPlayerUtils {

    private static final String TAG = "AudioPlayerUtils";

    public static AudioPlayerUtils newInstance() {
        return new AudioPlayerUtils();
    }

    /**
     * Decodes base64 into the file at filePath (parent folders are created, an existing file is
     * replaced) and returns that file, e.g. a voice clip for VoiceMessage.obtain(Uri.fromFile(..)).
     * If the text is not Base64 or the file cannot be written, the failure is logged and the File
     * is still returned (then missing or empty), so one bad record does not stop the caller.
     */
    public File base64ToFile(String base64, String filePath) {
        File file = new File(filePath);
        try {
            write(Base64.decode(base64 == null ? "" : base64, Base64.DEFAULT), file);
        } catch (IllegalArgumentException | IOException e) {
            Log.e(TAG, "base64ToFile " + filePath, e);
        }
        return file;
    }

    /**
     * Like base64ToFile, for images: a data-URI prefix such as "data:image/jpeg;base64," is
     * dropped before decoding, and the bytes are written as they are (e.g. the JPEG thumbnail).
     */
    public File base64ToImgFile(String base64, String filePath) {
        String data = base64 == null ? "" : base64;
        int comma = data.indexOf("base64,");
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + "base64,".length());
        }
        return base64ToFile(data, filePath);
    }

    private static void write(byte[] bytes, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
