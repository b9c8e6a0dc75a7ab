/*
 * Scans for nearby BLE devices over a fixed window, connects to one by MAC address and pushes a
 * firmware image to it, reporting each stage to a GlumeterListener as GlumeterEvent objects.
 * scanDevice runs on its own thread: it clears mData, starts the LE scanner whose callback adds
 * deduplicated matches to mData, waits out the window, then fires ERR_NDEV or PRC_DEVICES. conn
 * must be called before startOTA, since startOTA and the progress callback both use the Device
 * that conn creates. Connection and OTA status changes come back through mDeviceStateCallback and
 * are turned into events. mData is shared between the scan callback and the scanning thread, and
 * both lock on mData itself.
 */
package cn.com.heaton.blelibrary.packaging.update.B03bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEventType;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterListener;
import cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.ble.Device;
import cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.fundation.OtaSetting;
import cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.fundation.StatusCode;
import cn.com.heaton.blelibrary.packaging.update.bluetooth.ProgressBean;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class B03bluetoothUpdateWorker {

    protected static final String TAG = "B03bluetoothUpdate";

    protected GlumeterListener mListener;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice device;
    private BluetoothLeScanner scanner;
    private ArrayList<BluetoothDevice> mData = new ArrayList<>();
    /**
     * Written from the Device callback in the CONNECTED branch, so it is volatile and other
     * threads see the latest value.
     */
    private volatile boolean connectState = false;
    /**
     * Holds only the most recent progress report and is replaced on every progress update.
     */
    public ProgressBean bean;

    private Device mDevice;

    private boolean debug = false;
    /**
     * Length of the scan window in milliseconds, used by scanDevice.
     */
    public static final int DEFAULT_SCAN_TIMEOUT = 5000;//扫描的最长时间

    private Context mContext;

    public B03bluetoothUpdateWorker(GlumeterListener listener, Context context) {
        mListener = listener;
        mContext = context;
        debug = false;
        if (mBluetoothAdapter == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // getAdapter can return null on hardware without Bluetooth, and scan() checks for that
            // before using the adapter.
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    /**
     * 开始扫描设备
     */
    private void scan() {
        if (mBluetoothAdapter != null) {
            // getBluetoothLeScanner returns null while Bluetooth is off, so in that case the scan
            // silently does not start.
            scanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.startScan(scanResultCallback);
            }
        }
    }

    /**
     * 开启扫描设备
     */
    public void scanDevice() {
        new Thread() {
            @Override
            public void run() {
                synchronized (mData) {
                    mData.clear();
                }
                scan();
                // FINDINGDEVICES is fired after startScan has been requested, whether or not a
                // scanner was actually available.
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.FINDINGDEVICES, null));
                long endTime = System.currentTimeMillis() + DEFAULT_SCAN_TIMEOUT;
                // Polls in 200 ms steps until the deadline passes; an interrupt is only printed,
                // and the wait continues until endTime.
                while (System.currentTimeMillis() < endTime) {
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // mData is cleared at the start of each scan, so PRC_DEVICES carries only devices
                // found by this one.
                ArrayList<BluetoothDevice> found;
                synchronized (mData) {
                    // Copies under the lock so that the list handed to listeners is a snapshot
                    // that late scan results cannot change.
                    found = new ArrayList<>(mData);
                }
                // The size checks are exclusive, so exactly one of ERR_NDEV or PRC_DEVICES fires
                // per scan.
                if (found.size() == 0) {
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_NDEV, null));
                }
                if (found.size() > 0) {
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_DEVICES, found));
                }
                // Stopped only after the events fire; results that arrive in between still go into
                // mData but are wiped when the next scan clears it.
                if (scanner != null) {
                    scanner.stopScan(scanResultCallback);
                }
            }
        }.start();
    }

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            log("扫描到的设备：" + "scan:" + device.getName() + " mac:" + device.getAddress() + " rssi:" + rssi);
            if (device != null && device.getName()!= null){
                if (device.getName().length()<10){
                    return;
                }
                String filteStr = "Glucometer";
                String name=device.getName();
                if(filteStr.equalsIgnoreCase(name.substring(0,10))){
                    if (mData.size() > 0) {
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).getAddress().equalsIgnoreCase(device.getAddress())) {
                                return;
                            }
                        }
                    }
                    mData.add(device);
                }
            }
        }
    };

    private ScanCallback scanResultCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            int rssi = result.getRssi();
            log("扫描到的设备：" + "scan:" + device.getName() + " mac:" + device.getAddress() + " rssi:" + rssi);
            // Names under 10 characters are rejected before the prefix test. For example,
            // "Glucose1" (8 characters) is dropped, while "Glucose-01A" (11 characters) passes on
            // to the "Glucose" prefix check.
            if (device != null && device.getName()!= null){
                if (device.getName().length()<10){
                    return;
                }
                if(device.getName().startsWith("Glucose")){
                    // Takes the same lock as the scanning thread so that the duplicate check and
                    // the add happen as one step.
                    synchronized (mData) {
                        if (mData.size() > 0) {
                            for (int i = 0; i < mData.size(); i++) {
                                // Devices are matched by MAC address, ignoring case, so a device
                                // that advertises repeatedly is kept only once.
                                if (mData.get(i).getAddress().equalsIgnoreCase(device.getAddress())) {
                                    return;
                                }
                            }
                        }
                        mData.add(device);
                    }
                }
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

    /**
     * 连接之后的回调函数
     */
    public Device.DeviceStateCallback mDeviceStateCallback = new Device.DeviceStateCallback() {

        @Override
        public void onConnectionStateChange(Device device, int status) {
            log("\n连接状态变化："+ device.getMacAddress()+" "+ status);

            // status is compared against the BluetoothProfile connection-state constants; any
            // other value fires no event.
            if (status == BluetoothProfile.STATE_CONNECTED) {
                connectState = device.isConnected();
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.CONNECTED, null));
            } else if (status == BluetoothProfile.STATE_CONNECTING) {
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.CONNECTTING, null));
            } else if (status == BluetoothProfile.STATE_DISCONNECTED) {
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.DISCONNECTED, null));
            }
        }

        @Override
        public void onOtaStateChanged(Device device, StatusCode statusCode) {
            log("Ota状态变化："+ device.getMacAddress()+" "+ statusCode.getDesc());

            // SUCCESS, STARTED and STOPPED map to FINISH, START and STOP. BUSY is only logged and
            // fires no event. Every other code fires FAIL with the status description as the
            // payload.
            if (statusCode == StatusCode.SUCCESS) {
                log("B03蓝牙程序升级成功");
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_FINISH, null));
            } else if (statusCode == StatusCode.STARTED) {
                log("B03蓝牙程序升级开始");
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_START, null));
            } else if (statusCode == StatusCode.STOPPED) {
                log("B03蓝牙程序升级停止");
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_STOP, null));
            } else if (statusCode == StatusCode.BUSY) {
                log("B03蓝牙程序升级繁忙");
            } else {
                log("B03蓝牙程序升级失败:"+ statusCode.getDesc());
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_FAIL, statusCode.getDesc()));
            }
        }

        @Override
        public void onOtaProgressUpdate(int progress) {
            log("B03蓝牙程序升级进度："+ progress);
            // Uses the mDevice created by conn, putting the progress value in the second argument
            // and zero in the others.
            bean = new ProgressBean(mDevice.getMacAddress(), progress, 0, 0, 0, 0);
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_PRO, bean));
        }
    };

    /**
     * 连接设备
     * @param mac 设备地址
     */
    public void conn(String mac){

        // getRemoteDevice throws IllegalArgumentException for a malformed MAC string.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
        // Each call builds a fresh Device, replacing the previous one that startOTA and the
        // progress callback refer to.
        mDevice = new Device(mContext);
        mDevice.setDeviceStateCallback(mDeviceStateCallback);
        mDevice.connect(device);
    }

    /**
     * 开始ota 升级
     * @param filePath 文件路径
     */
    public void startOTA(String filePath) {
        File file = new File(filePath);
        startOTA(file);
    }

    private byte[] firmwareData;
    /**
     * 开始ota 升级
     * @param file 升级文件
     */
    public void startOTA(File file){
        // readFirmware stores the image in firmwareData as a side effect. On failure a NOFILE
        // event fires and mDevice is never touched.
        boolean canStart = readFirmware(file);
        if (!canStart) {
            log("升级文件不存在");
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_NOFILE, null));
            return;
        }
        OtaSetting setting = new OtaSetting();
        setting.setFirmwareData(firmwareData);
        // 1000 * 120 = 120000 ms.
        setting.setOtaTimeout(1000 * 120);//设定ota 超时时间 120s
        setting.setReadInterval(0);//设定 公共间隔时间
        // Requires conn to have run first, because mDevice is only assigned there.
        mDevice.startOta(setting);
    }

    /**
     * 将升级文件读成 字节数组
     */
    private boolean readFirmware(File file){
        // Returns false when the file is missing or when any exception occurs while reading, and
        // prints the exception.
        try{
            boolean exists=file.exists();
            if (!exists){
                return false;
            }
            log("文件存在吗="+exists+" 文件路径="+file.getAbsolutePath());
            FileInputStream fin=new FileInputStream(file);
            //文件的长度
            int length =fin.available();
            log("文件大小="+length);
            byte [] buffer=new byte[length];
            fin.read(buffer);
            fin.close();
            // firmwareData is assigned only after the whole read succeeds.
            firmwareData=buffer;
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Listeners are called synchronously on whichever thread raised the event, either the scan
     * thread or a Device callback thread. The event is dropped when no listener is set.
     */
    protected void fireGlumeterEvent(GlumeterEvent event) {
        if (mListener != null) {
            mListener.onEvent(event);
        }
    }

    /**
     * Writes at error level, and only when debug is on; the constructor sets it off.
     */
    protected void log(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
