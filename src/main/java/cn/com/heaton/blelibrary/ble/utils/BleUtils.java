/*
 * Answers two device-state questions from an Android Context: whether this app's own process is
 * currently below foreground importance, and whether the system location mode is switched on. Both
 * are stateless static checks that read a system service or a setting afresh on each call.
 */
package cn.com.heaton.blelibrary.ble.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import java.util.List;

public class BleUtils {

    /**
     * Walks the running processes to find the one whose name equals this app's package name. Any
     * importance other than foreground counts as background, for example visible or service. If no
     * entry matches, the method falls through and returns false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }else {
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean isGpsOpen(Context context){
        boolean open = false;
        try {
            // Any mode other than off counts as open. If the setting cannot be read, the exception
            // is printed and open stays false.
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
                open = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return open;
    }
}
