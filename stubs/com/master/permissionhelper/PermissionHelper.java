/*
 * Stand-in for PermissionHelper (com.master.permissionhelper, not served here).
 * Asks Android for a set of runtime permissions on behalf of an activity: request() reports
 * onPermissionGranted at once when all are held, otherwise it calls
 * ActivityCompat.requestPermissions; the activity hands the answer back through
 * onRequestPermissionsResult, which maps it to the callback. A denial is "by the system" when the
 * activity had no rationale to show before asking and still has none afterwards (the user chose
 * not to be asked again).
 */
package com.master.permissionhelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public interface PermissionCallback {

        void onPermissionGranted();

        void onIndividualPermissionGranted(String[] grantedPermission);

        void onPermissionDenied();

        void onPermissionDeniedBySystem();
    }

    private final Activity activity;
    private final String[] permissions;
    private final int requestCode;
    private PermissionCallback callback;
    private boolean rationaleBeforeRequest;

    public PermissionHelper(Activity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public void request(PermissionCallback callback) {
        this.callback = callback;
        if (allGranted()) {
            callback.onPermissionGranted();
            return;
        }
        rationaleBeforeRequest = rationaleNeeded();
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        boolean denied = grantResults.length == 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied = true;
            }
        }
        if (!denied) {
            callback.onPermissionGranted();
        } else if (grantResults.length > 0 && !rationaleBeforeRequest && !rationaleNeeded()) {
            callback.onPermissionDeniedBySystem();
        } else if (!granted.isEmpty()) {
            callback.onIndividualPermissionGranted(granted.toArray(new String[0]));
        } else {
            callback.onPermissionDenied();
        }
    }

    /** Opens this app's page in the system settings, where the permissions can be switched on. */
    public void openAppDetailsActivity() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean rationaleNeeded() {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
