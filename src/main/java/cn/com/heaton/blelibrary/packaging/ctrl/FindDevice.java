/*
 * A thread whose run starts one scan on the shared Ble instance and collects devices named
 * Glucometer03, matched ignoring case, as GHADevice entries in mData. The scan callback drops
 * devices with an empty name and devices with any other name. run returns right after starting the
 * scan, and results keep arriving through the callback.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

import android.text.TextUtils;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.packaging.bean.GHADevice;

import java.util.ArrayList;

/**
 * 描述：扫描蓝牙设备，只处理名称为Glucometer03的设备
 */

public class FindDevice extends Thread{
    public static final String TAG = "FindDevice";

    private boolean debug = false;
    private Ble<BleDevice> ble = Ble.getInstance();
    /**
     * 扫描到设备的集合
     */
    private ArrayList<GHADevice> mData = new ArrayList<>();
    private BleScanCallback<BleDevice> scanCallback = new BleScanCallback<BleDevice>() {
        @Override
        public void onLeScan(final BleDevice device, int rssi, byte[] scanRecord) {
            if (TextUtils.isEmpty(device.getBleName())) {
                return;
            }
            if (debug) {
                Log.e(TAG, "扫描到的蓝牙设备" + device.toString());
            }

            if (!"Glucometer03".equalsIgnoreCase(device.getBleName())) {
                return;
            }

            // Each addition holds ble's locker; no duplicate check is made, so a device reported
            // twice is added twice.
            synchronized (ble.getLocker()) {
                mData.add(new GHADevice(device.getBleName(), device.getBleAddress()));
            }
        }



    };

    public void setDebug(boolean debug) {
        this.debug = debug;
    }


    private void rescan() {

        //非阻塞
        if (ble == null || ble.isScanning()) {
            if (debug) {
                Log.e(TAG, "蓝牙是空的");
            }
            return;
        }

        ble.startScan(scanCallback);

    }

    @Override
    public void run() {
        super.run();
        rescan();

    }
}
