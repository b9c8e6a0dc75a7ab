/*
 * Service that the DFU starter in `BluetoothUpdateWorker` launches to run the transfer. It keeps
 * the base notification update, returns no notification target activity, and enables debug output.
 */
package cn.com.heaton.blelibrary.packaging.update.bluetooth;

import android.app.Activity;

import androidx.core.app.NotificationCompat;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService{
    //通知栏显示更新进度
    @Override
    protected void updateForegroundNotification(final NotificationCompat.Builder builder) {
        super.updateForegroundNotification(builder);
    }

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return null;
    }
    // 是否显示debug标志
    @Override
    protected boolean isDebug() {
        // Returns true no matter what `mDebug` is set to in `BluetoothUpdateWorker`.
        return true;
    }
}
