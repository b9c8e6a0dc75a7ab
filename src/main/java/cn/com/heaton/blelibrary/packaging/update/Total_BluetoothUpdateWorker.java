/*
 * Scans BLE on a background thread for a fixed 5-second window, keeping one entry per address for
 * devices whose name starts with "Gluco" and has at least 10 characters, then reports the list
 * through listener events. It also starts A03 firmware updates through a BluetoothUpdateWorker
 * kept in a field, and B03 updates through a short-lived B03bluetoothUpdateWorker that connects
 * and then begins OTA. The scan callback and the scan thread share mData, and both synchronize on
 * it.
 */
package cn.com.heaton.blelibrary.packaging.update;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import cn.com.heaton.blelibrary.packaging.bean.BleRssiDevice;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEventType;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterListener;
import cn.com.heaton.blelibrary.packaging.update.B03bluetooth.B03bluetoothUpdateWorker;
import cn.com.heaton.blelibrary.packaging.update.bluetooth.BluetoothUpdateWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Total_BluetoothUpdateWorker {
    protected static final String TAG = "Total_BluetoothUpdateWorker";
    private boolean debug;
    private Context mContext;
    private BluetoothUpdateWorker bluetoothUpdateWorker;
    private BluetoothLeScanner scanner;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Written by the scan callback and cleared and copied by the scan thread; every access holds
     * its own lock.
     */
    private ArrayList<BluetoothDevice> mData = new ArrayList<>();
    private volatile boolean stopScan = false;
    public static final int DEFAULT_SCAN_TIMEOUT = 5000;
    //定义监听类--相当于观察者
    protected GlumeterListener mListener;//要调用的方法

    public Total_BluetoothUpdateWorker(GlumeterListener mListener, Context mcontext) {
        this.mListener = mListener;
        this.mContext = mcontext;
        this.debug = false;//如果要查看日志信息，把这个参数改成true吧
        if (mBluetoothAdapter == null)
            mBluetoothAdapter = ((BluetoothManager) mcontext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }


    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            int rssi = result.getRssi();
            log("扫描到的设备：" + "scan:" + device.getName() + " mac:" + device.getAddress() + " rssi:" + rssi);
            // Name filter: "Gluco12345" (10 characters) passes, while "Gluco123" is rejected for
            // length.
            if (device == null || device.getName() == null) return;
            if (device.getName().length() < 10) return;
            if (!device.getName().startsWith("Gluco")) return;
            // Deduplicates by MAC, case-insensitively. mData is cleared at the start of each
            // scan.
            synchronized (mData) {
                if (mData.size() > 0) {
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).getAddress().equalsIgnoreCase(device.getAddress())) return;
                    }
                }
                mData.add(device);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    private void scan() {
        if (mBluetoothAdapter != null) {
            // Stored in the field so the scan thread can stop the same scanner later. If it is
            // null, no results arrive and the thread still waits and reports ERR_NDEV.
            scanner = mBluetoothAdapter.getBluetoothLeScanner();
            // 蓝牙关闭时扫描器为 null
            if (scanner != null) {
                scanner.startScan(scanCallback);
            }
        }
    }

    /**
     * 扫描设备
     */
    public void scanDevice() {
        Thread scanDeviceThread = new Thread() {
            @Override
            public void run() {
                synchronized (mData) {
                    mData.clear();
                }
                scan();
                // Fires as soon as scanning starts, before any result is collected.
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.FINDINGDEVICES, null));
                // Waits out the full window in 200 ms sleeps. An interruption is only printed, and
                // the loop keeps going until the deadline.
                long endtime = System.currentTimeMillis() + 5000L;
                while (System.currentTimeMillis() < endtime) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Exactly one of ERR_NDEV or PRC_DEVICES fires per scan. PRC_DEVICES carries a
                // copy of mData.
                ArrayList<BluetoothDevice> found;
                synchronized (mData) {
                    found = new ArrayList<>(mData);
                }
                if (found.size() == 0) {
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_NDEV, null));
                }
                if (found.size() > 0) {
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_DEVICES, found));
                }
                // The scan is stopped only after the events fire, and devices found in between
                // stay in mData until the next scan clears it.
                if (scanner != null) {
                    scanner.stopScan(scanCallback);
                }
            }
        };
        scanDeviceThread.start();
    }

    /**
     * Calls the listener on the caller's thread; for scan events this is the background scan
     * thread.
     */
    protected void fireGlumeterEvent(GlumeterEvent event) {
        if (mListener != null)
            mListener.onEvent(event);
    }

    /**
     * Log
     *
     * @param msg
     */
    protected void log(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }

    /**
     * A03升级
     *
     * @param device
     * @param filepath
     */
    public void update_A03(BleRssiDevice device, String filepath) {
        // Each call replaces the field, so close() reaches only the most recent A03 worker. Its
        // debug is always true, whatever this class's flag is.
        bluetoothUpdateWorker = new BluetoothUpdateWorker(mContext);
        bluetoothUpdateWorker.setDebug(true);
        bluetoothUpdateWorker.setListener(mListener);
        bluetoothUpdateWorker.setDeviceAddress(device.getDevice().getBleAddress());
        bluetoothUpdateWorker.setFilePath(filepath);
        bluetoothUpdateWorker.start();//开始升级线程
    }

    /**
     * A03升级
     *
     * @param device
     * @param filepath
     */
    public void update_A03(BleRssiDevice device, File filepath) {
        // Delegates with the file's absolute path.
        update_A03(device, filepath.getAbsolutePath());
    }

    /**
     * A03升級释放资源
     */
    public void close() {
        if (bluetoothUpdateWorker != null)
            bluetoothUpdateWorker.close();
    }

    /**
     * B03升级
     *
     * @param device
     * @param filepath
     */
    public void update_B03(BleRssiDevice device, File filepath) {
        // Held only in a local variable, so close() does not reach this worker.
        B03bluetoothUpdateWorker bluetoothUpdateWorker;
        bluetoothUpdateWorker = new B03bluetoothUpdateWorker(mListener, mContext);
        bluetoothUpdateWorker.setDebug(true);
        String device_address = device.getDevice().getBleAddress();
        bluetoothUpdateWorker.conn(device_address);
        try {
            // Blocks the calling thread for 1000 ms between connecting and starting OTA. If
            // interrupted, the stack trace is printed and OTA still starts.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        bluetoothUpdateWorker.startOTA(filepath);
    }

    /**
     * B03升级
     *
     * @param device
     * @param filepath
     */
    public void update_B03(BleRssiDevice device, String filepath) {
        // Wraps the path in a File and delegates.
        update_B03(device, new File(filepath));
    }

    /**
     * 调试信息
     *
     * @param flag
     */
    public void setDebug(boolean flag) {
        this.debug = flag;
    }
}
