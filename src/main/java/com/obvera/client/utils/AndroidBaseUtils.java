package com.obvera.client.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class AndroidBaseUtils {

    /**
     * The app's version name from its manifest (e.g. "3.2.9"), sent as the "cv" header and shown on
     * the about page. Callers catch the exception, which comes when the package cannot be looked up.
     */
    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
