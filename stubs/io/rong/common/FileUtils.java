/*
 * Stand-in for RongCloud's file helpers (not served): the directory the kit keeps downloaded
 * media in.
 */
package io.rong.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The app's external downloads directory (internal files/download without one), created, ending with a separator. */
    public static String getMediaDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
