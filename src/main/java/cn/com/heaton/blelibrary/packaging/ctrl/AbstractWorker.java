/*
 * Drives a Bluetooth LE measuring device from the phone. It scans for advertisers whose name
 * starts with Gluco, connects, takes a notify/write characteristic pair from one of two known
 * services, enables notifications and requests a 512-byte MTU. It then runs command 01 on its own
 * thread to sync time and learn the protocol version Ver. Notifications are stitched into frames
 * between an A5 A5 start and an AB AB 0D 0A end and published in the static mProtocol; each
 * sendData variant clears it before writing, then polls until a frame appears or the timeout
 * passes. The command 0A file download and the 0C and 08/09 firmware transfer depend on the Ver
 * and BLEPACKAGECOUNT values this handshake sets, and they XOR-encode payloads unless Ver is 0100.
 * Results reach the GlumeterListener as GlumeterEvents, and the sendData loops, measure and update
 * poll a stop flag guarded by mutex.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotiftCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;
import cn.com.heaton.blelibrary.ble.utils.ByteUtils;
import cn.com.heaton.blelibrary.packaging.bean.BleRssiDevice;
import cn.com.heaton.blelibrary.packaging.bean.CMD01Bean;
import cn.com.heaton.blelibrary.packaging.bean.OriginalDataBean;
import cn.com.heaton.blelibrary.packaging.bean.SelfTestBean;
import cn.com.heaton.blelibrary.packaging.cmd.Protocol;
import cn.com.heaton.blelibrary.packaging.update.bluetooth.BluetoothUpdateWorker;
import cn.com.heaton.blelibrary.packaging.update.bluetooth.ProgressBean;
import cn.com.heaton.blelibrary.packaging.utils.DateUtil;
import cn.com.heaton.blelibrary.packaging.utils.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPOutputStream;

public abstract class AbstractWorker implements Worker {

    protected static final String TAG = "AbstractWorker";
    /**
     * Highest protocol version this side speaks; sendCMD1 compares it numerically with the
     * device's reported version and keeps the smaller one as Ver.
     */
    protected static final String MYVER = "0301";
    /**
     * Collects the bytes of one finished frame so a Protocol can be built from them; it is static,
     * so every worker instance shares the same list, and it is cleared after each frame.
     */
    private volatile static ArrayList<Byte> list = new ArrayList<Byte>();
    /**
     * The four marker flags are read and written only by analysis: a "second" flag records that a
     * chunk ended on the first byte of a marker pair, and the matching "first" flag records a
     * confirmed pair.
     */
    private volatile static boolean A5first = false;
    private volatile static boolean A5second = false;
    private volatile static boolean ABfirst = false;
    private volatile static boolean ABsecond = false;
    /**
     * Single-slot mailbox between the notification callback and the sending threads: a completed
     * frame is stored here, senders set it to null before writing and poll until it is non-null
     * again. Being static, it is shared by all instances.
     */
    private volatile static Protocol mProtocol;
    /**
     * Shared library handle; disConnect sets it to null, after which scanConn and rescan do
     * nothing until conn re-creates it through GHABle.init.
     */
    private volatile static Ble<BleDevice> ble;

    /**
     * Type label chosen at scan time ("A03", "B03" or empty) and copied into the CMD01Bean sent
     * with PRC_INITTIME.
     */
    private volatile static String mDevicesType;
    /**
     * Both characteristics are filled in by onServicesDiscovered; while they are null, setNotif
     * and writeCharreal silently skip their work.
     */
    private volatile static BluetoothGattCharacteristic notifyCharacteristic;
    private volatile static BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Scan results for the current scanConn run, one entry per Bluetooth address; scanConn
     * replaces it with a fresh list each time.
     */
    private ArrayList<BleRssiDevice> bleRssiDevices;

    /**
     * The device chosen by conn; measure, disConnect and reconn act on it, and disConnect clears
     * it.
     */
    public volatile static BleRssiDevice mBleRssiDevice;
    public volatile static BleDevice device;
    /**
     * All timeouts are milliseconds; DEFAULT_COMMAND_TIMEOUT is the per-attempt wait in sendData,
     * DEFAULT_TRANSFER_TIMEOUT bounds the file loop of revicesData0A1 and DEFAULT_SCAN_TIMEOUT is
     * the scanConn window.
     */
    public static final long DEFAULT_TRANSFER_TIMEOUT = 30000L;
    public static final long DEFAULT_FINGER_TIMEOUT = 9500L;
    public static final long DEFAULT_TESTING_TIMEOUT = 75000L;
    public static final long DEFAULT_COMMAND_TIMEOUT = 5000L;
    public static final long DEFAULT_SELFTEST_TIMEOUT = 10000L;
    public static final long DEFAULT_SCAN_TIMEOUT = 5000L;
    public static final long UPDATE_TIMEOUT = 2000L;
    public static final long SELFTEST_TIMEOUT = 65000L;
    /**
     * Length of the ASCII device ID that opens several reply payloads; the status byte read by
     * receiveAnalyData follows at this offset.
     */
    public static final int DEVICESDATALONG = 24;
    /**
     * Batch size used by update to size its progress steps: with 25 packets, packagezong is 25 /
     * 10 + 1 = 3.
     */
    public static final int LINE_NUMBER = 10;
    // 数据重试次数
    public static final int DEFAULT_TRIES = 3;
    /**
     * MTU requested after notifications are enabled, and also the size of the reassembly buffer,
     * so one frame may not exceed 512 bytes.
     */
    public static final int MTU = 512;
    /**
     * Payload bytes per packet, set to mtu - 22 by the MTU callback (for example 512 gives 490) or
     * to 225 by sendCMD1 if no MTU was negotiated. It must be non-zero before update divides by
     * it.
     */
    protected int BLEPACKAGECOUNT;
    public static final int BIGDATABLEPACKAGECOUNT = 10;
    /**
     * Last MTU reported by the library; 0 until the MTU callback runs, which sendCMD1 treats as
     * "not negotiated".
     */
    protected int mMTU;
    protected Context mContext;
    // 请求关闭的锁
    private ReentrantLock mutex;
    // 请求关闭的锁的条件集
    private Condition condition;
    // 请求关闭线程标记
    private volatile boolean requestWorkerStopping;
    // 判断当前工作类是否已启动的标记
    private volatile boolean workerRunning;
    //连接状态
    private volatile boolean connectState;
    /**
     * Set once command 01 has succeeded, so a later MTU change does not start another time sync.
     */
    private volatile boolean syntime = false;
    /**
     * Set true whenever a frame is completed; callers set it back to false after consuming each
     * reply.
     */
    protected volatile boolean received = false;
    /**
     * Set by conn to end the scanConn waiting loop early and to suppress its PRC_DEVICES event;
     * rescan clears it.
     */
    private volatile boolean stopScan = false;
    // 控制是否打印Debug信息
    protected boolean debug;
    // 协议版本号
    protected String Ver = null;
    protected GlumeterListener mListener;
    /**
     * Held statically, so starting a second time sync from another instance replaces the reference
     * to the first thread.
     */
    protected volatile static InitTimeThread mInitTimeThread;
    /**
     * Written under synchronized(this) by setCompleted; fininsh sets it true, and measure sets it
     * when it gives up for lack of a connection.
     */
    protected boolean completed;
    protected volatile static MeasureThread mMeasureThread;
    /**
     * Number of write-and-wait attempts each sendData variant makes; the constructor sets it to 3.
     */
    protected int tries;
    /**
     * Created only when a scan finds an advertiser named DfuTarg, and closed by the update
     * listener on failure or completion.
     */
    BluetoothUpdateWorker bluetoothUpdateWorker;
    /**
     * Stores the library handle in the static field, so all workers share it; debug starts false,
     * which keeps log silent until setDebug(true).
     */
    public AbstractWorker(GlumeterListener mListener, Context context) {
        mContext = context;
        ble = GHABle.init(context, false);
        this.mListener = mListener;
        debug = false;
        connectState = false;
        tries = 3;
        // 锁和条件的初始化
        mutex = new ReentrantLock();
        condition = mutex.newCondition();
        requestWorkerStopping = false;
        workerRunning = false;
        bleRssiDevices = new ArrayList<>();
        log("线程状态" + isRequestWorkerStopping());


    }

    /**
     * Enables notifications on the first device in the library's connected list, using the service
     * of notifyCharacteristic. A successful subscription reaches onNotifySuccess, which continues
     * the setup chain by requesting the MTU.
     */
    private void setNotif() {
        List<BleDevice> connetedDevices = Ble.getInstance().getConnetedDevices();
        if (notifyCharacteristic != null && connetedDevices != null && connetedDevices.size() > 0 && connetedDevices.get(0) != null) {
            UUID serviceuuid = notifyCharacteristic.getService().getUuid();
            UUID characteristicuuid = notifyCharacteristic.getUuid();
            Ble.getInstance().enableNotifyByUuid(connetedDevices.get(0), true, serviceuuid, characteristicuuid, mBleNotiftCallback);
        }
    }

    /**
     * Last step of connection setup: records the MTU, derives the per-packet payload and, if time
     * has not yet been synced, starts command 01 on a worker thread.
     */
    private BleMtuCallback<BleDevice> mBleMtuCallback = new BleMtuCallback<BleDevice>() {
        @Override
        public void onMtuChanged(BleDevice bleDevice, int mtu, int status) {
            super.onMtuChanged(bleDevice, mtu, status);
            mMTU = mtu;
            // Keeps 22 bytes of each MTU for framing overhead; an MTU of 247 leaves 225 payload
            // bytes, the same default sendCMD1 uses.
            BLEPACKAGECOUNT = mMTU - 22;
            log("设置数据包大小=" + bleDevice.toString() + " mtu=" + mtu + " status=" + status+" 数据载荷长度="+BLEPACKAGECOUNT);
            if (!syntime) {
                sendTime();
            }
        }
    };

    /**
     * Translates library connection states into listener events in the order connected,
     * connecting, disconnected; connectState is raised here but only lowered by
     * requestWorkerStopped.
     */
    private BleConnectCallback<BleDevice> mConnectionCallback = new BleConnectCallback<BleDevice>() {
        @Override
        public void onConnectionChanged(BleDevice device) {
            log("设备连接状态=" + device.getConnectionState());
        if (device.isConnected()) {
            connectState = device.isConnected();
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.CONNECTED, null));
        } else if (device.isConnectting()) {
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.CONNECTTING, null));
        } else if (device.isDisconnected()) {
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.DISCONNECTED, null));
        }
        }

        @Override
        public void onConnectCancel(BleDevice device) {
            super.onConnectCancel(device);
            log("连接已取消=" + device.getConnectionState());
        }

        // Only a connect exception produces an event (CONNECTERROR); cancellation, timeout and
        // readiness are just logged.
        @Override
        public void onConnectException(BleDevice device, int errorCode) {
            super.onConnectException(device, errorCode);
            log("连接异常=" + device.getConnectionState() + " " + errorCode);
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.CONNECTERROR, null));
        }

        @Override
        public void onConnectTimeOut(BleDevice device) {
            super.onConnectTimeOut(device);
            log("连接超时=" + device.getConnectionState());
        }

        @Override
        public void onReady(BleDevice device) {
            super.onReady(device);
            log("等待读取数据..." + device.getConnectionState());
        }

        // Looks through every discovered service for one of two known service UUIDs and takes its
        // notify and write characteristics; if both services are present, whichever comes later in
        // the list wins.
        @Override
        public void onServicesDiscovered(BleDevice device, List<BluetoothGattService> services) {
            super.onServicesDiscovered(device, services);
            // A discovery report for a device that is no longer connected is ignored, so no
            // notification is enabled on it.
            if (!device.isConnected()) {
                return;
            }

            for (int i = 0; i < services.size(); i++) {
                BluetoothGattService service = services.get(i);
                log("找到的服务=" + service.getUuid() + " -" + service.getType() + "-" + service.getInstanceId() + "-" + service.toString());
                if (service.getUuid().equals(UUID.fromString("8653000a-43e6-47b7-9cb0-5fc21d4ae340"))) {
                    notifyCharacteristic = service.getCharacteristic(UUID.fromString("8653000b-43e6-47b7-9cb0-5fc21d4ae340"));
                    writeCharacteristic = service.getCharacteristic(UUID.fromString("8653000c-43e6-47b7-9cb0-5fc21d4ae340"));
                } else if (service.getUuid().equals(UUID.fromString("dc9e010a-f692-4683-9c97-5f6a939e798a"))) {
                    notifyCharacteristic = service.getCharacteristic(UUID.fromString("dc9e010b-f692-4683-9c97-5f6a939e798a"));
                    writeCharacteristic = service.getCharacteristic(UUID.fromString("dc9e010c-f692-4683-9c97-5f6a939e798a"));
                }
            }
            // Runs even when no known service matched; setNotif then does nothing if
            // notifyCharacteristic is null.
            setNotif();
        }
    };

    //拼接收到的包数据的缓冲区
    static volatile byte bszong[] = new byte[MTU];
    //接收到总长度
    static volatile int len = 0;
    //这个包是否刚开始
    static volatile boolean start = false;
    //这个包是否刚结束
    static volatile boolean end = false;

    /**
     * Index in the current notification where the frame started; it is reset to 0 when a frame
     * continues into the next notification, because that frame then resumes at byte 0.
     */
    static volatile int startA5 = 0;
    /**
     * Index of the first AB of the end marker inside the current notification.
     */
    static volatile int startAB = 0;
    private static volatile int countpackage = 0;

    /**
     * Appends count bytes of src to the reassembly buffer after checking range and capacity. On
     * any violation it resets the whole frame state and returns false, so an oversized frame is
     * dropped: with len 500 and count 20, 520 exceeds 512 and the next A5 A5 starts a new frame.
     */
    private static boolean appendPacket(byte[] src, int from, int count) {
        if (count < 0 || from < 0 || from + count > src.length || len + count > bszong.length) {
            AbstractWorker.start = false;
            AbstractWorker.end = false;
            len = 0;
            startA5 = 0;
            startAB = 0;
            return false;
        }
        System.arraycopy(src, from, bszong, len, count);
        len += count;
        return true;
    }

    /**
     * Reassembles frames from notifications. Outside a frame it looks for A5 A5; inside it looks
     * for AB AB 0D 0A. A frame cut by the notification end is buffered and continued with the next
     * notification. A finished frame becomes mProtocol, which ends the wait in sendData.
     */
    private BleNotiftCallback<BleDevice> mBleNotiftCallback = new BleNotiftCallback<BleDevice>() {
        @Override
        public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
            //打开通知后，设备发过来的数据将在这里出现 在这里处理蓝牙发送过来的数据
            if (!device.isConnected()) {
                return;
            }
            byte data[] = characteristic.getValue();
            // Local timing value only; it hides the static start flag, which is why the frame flag
            // is always written as AbstractWorker.start below.
            final long start = System.currentTimeMillis();
            log("这个是notif设置得到的数据长度" + data.length);
            // Notifications under 18 bytes are discarded before any framing state is touched.
            if (data.length < 18) {
                log("接收到错误数据");
                return;
            }
            for (int i = 0; i < data.length; i++) {
                if (!AbstractWorker.start) {
                    // Stops when the start marker would need a byte past the end; a lone trailing
                    // A5 is not remembered here.
                    if (i + 1 >= data.length) {
                        return;
                    }
                    String qianyf = StringUtil.byteToHexString(data[i]);
                    String qianrd = StringUtil.byteToHexString(data[i + 1]);
                    if ("A5".equalsIgnoreCase(qianyf) && "A5".equalsIgnoreCase(qianrd)) {
                        startA5 = i;
                        AbstractWorker.start = true;
                        // Skips 14 bytes past the start marker before searching for the end
                        // marker, so bytes in that fixed-size leading part cannot be taken for AB
                        // AB 0D 0A.
                        i = i + 14;

                    }
                }
                if (AbstractWorker.start) {
                    if (i >= data.length) {
                        appendPacket(data, startA5, data.length - startA5);
                        startA5 = 0;
                        return;
                    }
                    // Fewer than four bytes remain, so the end marker cannot fit: the rest of this
                    // notification from startA5 is buffered and start stays true, so the next
                    // notification resumes the search from its byte 0.
                    if (i + 3 >= data.length) {
                        appendPacket(data, startA5, data.length - startA5);
                        startA5 = 0;
                        return;
                    } else {
                        String strend = StringUtil.byteToHexString(data[i]);
                        String strsaned = StringUtil.byteToHexString(data[i + 1]);
                        String strthird = StringUtil.byteToHexString(data[i + 2]);
                        String strfour = StringUtil.byteToHexString(data[i + 3]);
                        if ("AB".equalsIgnoreCase(strend) && "AB".equalsIgnoreCase(strsaned) && "0D".equalsIgnoreCase(strthird) && "0A".equalsIgnoreCase(strfour)) {
                            startAB = i;
                            AbstractWorker.end = true;
                        }
                        if (AbstractWorker.end) {
                            // Copies from the start marker through the two AB bytes but not 0D 0A:
                            // with startA5 0 and startAB 30, 32 bytes are appended.
                            if (!appendPacket(data, startA5, startAB - startA5 + 2)) {
                                return;
                            }
                            AbstractWorker.start = false;
                            AbstractWorker.end = false;
                            startA5 = 0;
                            startAB = 0;


                            // Moves the buffered frame into the shared list, builds the Protocol
                            // from it and publishes it in mProtocol; bytes after the end marker in
                            // this notification are not examined.
                            for (int j = 0; j < len; j++) {
                                list.add(bszong[j]);
                            }
                            log("AbstractWorker收到是数据长度=" + list.size() + " len=" + len);
                            mProtocol = new Protocol(list);
                            len = 0;
                            received = true;
                            list.clear();
                            if (mProtocol != null)
                                log("直接接收解析数据成功-包" + (((System.currentTimeMillis() - start))));
                            return;

                        }
                    }
                }
            }

        }

        @Override
        public void onNotifySuccess(BleDevice bleDevice) {
            super.onNotifySuccess(bleDevice);
            log("notif设置得到的onNotifySuccess");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Ble.getInstance().setMTU(bleDevice.getBleAddress(), MTU, mBleMtuCallback);
        }

        @Override
        public void onNotifyCanceled(BleDevice bleDevice) {
            super.onNotifyCanceled(bleDevice);
            log("notif设置得到的onNotifyCanceled");
        }
    };
    /**
     * Write results are only logged; senders do not learn about a failed write except by the reply
     * timeout running out.
     */
    private BleWriteCallback<BleDevice> mBleWriteCallback = new BleWriteCallback<BleDevice>() {
        @Override
        public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
            log("写入特征成功");
        }

        @Override
        public void onWiteFailed(BleDevice device, int errorCode) {
            super.onWiteFailed(device, errorCode);

            log("写入特征失败:" + errorCode);
        }
    };

    //扫描回调
    private BleScanCallback<BleDevice> scanCallback = new BleScanCallback<BleDevice>() {
        @Override
        public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
            //扫描到设备的回调,该方法设备添加到集合，如果需要可以减低信号强度rssi来控制手机和设备的推荐距离
            if (device == null || device.getBleName() == null) {
                return;
            }
            log("扫描到设备=" + device.toString());
            if (device.getBleName().startsWith("DfuTarg")) {
                update_bluetooth(device);
                return;
            }
            if (device.getBleName().length() < 5) {
                return;
            }
            if (!"Gluco".equalsIgnoreCase(device.getBleName().substring(0, 5))) {
                return;
            }
            if (bleRssiDevices.size() > 0) {
                for (int i = 0; i < bleRssiDevices.size(); i++) {
                    if (bleRssiDevices.get(i).getDevice().getBleAddress().equalsIgnoreCase(device.getBleAddress())) {
                        return;
                    }
                }
            }
            // Entries are added while holding the library's locker object.
            synchronized (ble.getLocker()) {
                String ghaDeviceType = "";
                // The type test is case-sensitive although the Gluco filter is not, so a name such
                // as "GLUCOSE1" is kept with an empty type.
                if (device.getBleName().startsWith("Glucometer")) {
                    ghaDeviceType = "A03";
                } else if (device.getBleName().startsWith("Glucose")) {
                    ghaDeviceType = "B03";
                }
                BleRssiDevice bleRssiDevice = new BleRssiDevice(device, ghaDeviceType, ScanRecord.parseFromBytes(scanRecord), rssi);
                bleRssiDevices.add(bleRssiDevice);
                return;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
        }
    };

    /**
     * Alternate frame detector working on whole chunks: it drops the first byte unless it is A5,
     * then uses the marker flags to follow A5 A5 and AB AB pairs that may be split across two
     * chunks. Its len parameter hides the static len.
     */
    private void analysis(byte[] datab, int len) {
        byte[] data;

        String orri = StringUtil.byteToHexString(datab[0]);

        if ("A5".equalsIgnoreCase(orri)) {
            data = new byte[len];
            System.arraycopy(datab, 0, data, 0, len);
        } else {
            data = new byte[len - 1];
            System.arraycopy(datab, 1, data, 0, len - 1);
        }

        for (int i = 0; i < data.length; i++) {
            String starts = StringUtil.byteToHexString(data[i]);
            if ("A5".equalsIgnoreCase(starts)) {
                // A chunk that begins with A5 right after one that ended with A5 completes a split
                // start marker.
                if (A5second && (i == 0)) {
                    A5first = true;
                    break;
                }
                // A lone A5 at the very end of a chunk is remembered so the next chunk can
                // complete the pair.
                if (i == (data.length - 1)) {
                    A5second = true;
                    break;
                }
                String started = StringUtil.byteToHexString(data[i + 1]);
                if ("A5".equalsIgnoreCase(started)) {
                    A5first = true;
                    break;
                }
            }
        }
        if (A5first) {
            for (int i = 0; i < data.length; i++) {
                String end = StringUtil.byteToHexString(data[i]);
                if ("AB".equalsIgnoreCase(end)) {
                    if (ABsecond && (i == 0)) {
                        ABfirst = true;
                        break;
                    }
                    if (i == (data.length - 1)) {
                        ABsecond = true;
                        break;
                    }
                    String ended = StringUtil.byteToHexString(data[i + 1]);
                    if ("AB".equalsIgnoreCase(ended)) {
                        ABfirst = true;
                        break;

                    }
                }
            }
        }

        // Once a start has been seen, each chunk is appended whole; when an end pair has also been
        // seen, all flags reset and a Protocol is published exactly as the notification path does.
        if (A5first) {
            for (int i = 0; i < data.length; i++) {
                list.add(data[i]);
            }

            if (ABfirst) {
                A5first = false;
                ABfirst = false;
                A5second = false;
                ABsecond = false;
                mProtocol = new Protocol(list);
                this.received = true;
                list.clear();
            }
        }
    }

    /**
     * Runs command 01 on a new thread so the MTU callback returns at once instead of waiting
     * through sendData's retries.
     */
    private void sendTime() {
        mInitTimeThread = new InitTimeThread();
        mInitTimeThread.start();
    }

    /**
     * All diagnostic output goes through here and is written at error level, but only while debug
     * is on.
     */
    protected void log(String text) {
        if (debug) {
            Log.e(TAG, text);
        }
    }

    /**
     * Splits a reply payload into a list of two strings: the first 24 bytes as text in the
     * platform charset, and byte 24 as a two-digit hex status such as "01". The payload must hold
     * at least 25 bytes or arraycopy throws. update uses the status to decide between resend,
     * continue and restart.
     */
    protected ArrayList<String> receiveAnalyData1(Protocol maint) {
        ArrayList<String> voList = new ArrayList<String>();
        log("收到的数据=" + maint.toString());
        // 获取设备ID号
        byte dataes[] = new byte[DEVICESDATALONG];
        byte dataZTes[] = new byte[1];
        byte datatest[] = maint.getData();


        System.arraycopy(datatest, 0, dataes, 0, DEVICESDATALONG);
        System.arraycopy(datatest, DEVICESDATALONG, dataZTes, 0, 1);
        String strDevices = new String(dataes);
        String strztTES = ByteUtils.bytes2HexStr(dataZTes);

        log("收到的设备编号=" + strDevices + " 接收状态=" + strztTES);
        voList.add(strDevices);
        voList.add(strztTES);
        return voList;
    }

    /**
     * Same split as receiveAnalyData1, but first XOR-decodes, in place, the array returned by
     * getData unless Ver is "0100".
     */
    protected ArrayList<String> receiveAnalyData(Protocol maint) {
        ArrayList<String> voList = new ArrayList<String>();
        log("收到的数据=" + maint.toString());
        // 获取设备ID号
        byte dataes[] = new byte[DEVICESDATALONG];
        byte dataZTes[] = new byte[1];
        byte datatest[] = maint.getData();

        if (!"0100".equalsIgnoreCase(Ver)) {
            trans_encrypt(datatest, datatest.length);
        }

        System.arraycopy(datatest, 0, dataes, 0, DEVICESDATALONG);
        System.arraycopy(datatest, DEVICESDATALONG, dataZTes, 0, 1);
        String strDevices = new String(dataes);
        String strztTES = ByteUtils.bytes2HexStr(dataZTes);

        log("收到的设备编号=" + strDevices + " 接收状态=" + strztTES);
        voList.add(strDevices);
        voList.add(strztTES);
        return voList;
    }


    /**
     * Reads the stop flag under the mutex; every wait loop in this class polls through here.
     */
    public boolean isRequestWorkerStopping() {
        mutex.lock();
        boolean value = requestWorkerStopping;
        mutex.unlock();
        return value;
    }

    /**
     * Raising the flag makes the sendData, measure, revicesData and update loops give up at their
     * next check; measure lowers it again before calling work.
     */
    public void requestWorkerStopped() {
        mutex.lock();
        connectState = false;
        requestWorkerStopping = true;
        mutex.unlock();
    }

    /**
     * Fire-and-forget write: clearing mProtocol first lets a later receiveData wait for a frame
     * that arrives after this write.
     */
    protected void nolySendData(byte[] cmd) {
        mProtocol = null;
        writeCharreal(cmd);
    }

    /**
     * Pauses 8 ms before writing and leaves mProtocol untouched, so a reply already waiting there
     * is kept.
     */
    protected void sed(byte[] cmd) {
        try {
            Thread.sleep(8);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        writeCharreal(cmd);
    }

    protected Protocol sendData(byte[] cmd) {
        return sendData(cmd, DEFAULT_COMMAND_TIMEOUT);
    }

    /**
     * Write, then poll until a frame arrives, the timeout passes or a stop is requested, for up to
     * tries attempts: with 3 tries and 5000 ms the worst case is about 15 s. Without a reply it
     * fires ERR and calls stop, which disconnects and fires PRC_FINISH.
     */
    protected Protocol sendData(byte cmd[], long timeout) {
        mProtocol = null;
        int tri = 0;
        while ((mProtocol == null) && (tri < tries) && !isRequestWorkerStopping()) {
            writeCharreal(cmd);
            long limit = System.currentTimeMillis() + timeout;
            long now = 0;
            while ((mProtocol == null) && (now < limit) && !isRequestWorkerStopping()) {
                now = System.currentTimeMillis();
            }
            tri++;
        }
        if (mProtocol == null) {
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR, null));
            stop();
        }
        return mProtocol;
    }


    protected Protocol sendData(ArrayList<byte[]> cmd) {
        return sendData(cmd, DEFAULT_COMMAND_TIMEOUT);
    }

    /**
     * Writes every packet in order with a 20 ms pause before each, then waits for one reply; the
     * whole list is resent on each retry. Unlike the single-packet form, a failure only returns
     * null, with no event and no stop.
     */
    protected Protocol sendData(ArrayList<byte[]> cmd, long timeout) {
        mProtocol = null;
        int tri = 0;
        while ((mProtocol == null) && (tri < tries)) {
            for (int i = 0; i < cmd.size(); i++) {
                if (!isRequestWorkerStopping()) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    writeCharreal(cmd.get(i));
                }
            }
            long limit_out = System.currentTimeMillis() + timeout;
            long now_out = 0;
            while ((mProtocol == null) && (now_out < limit_out) && !isRequestWorkerStopping()) {
                now_out = System.currentTimeMillis();
            }
            tri++;
            if (mProtocol != null) {
                break;
            }
        }
        return mProtocol;
    }

    /**
     * Collects num reply frames to one request, nulling mProtocol after each so the next frame can
     * be seen. If any wait times out, the list is discarded and the command is resent, up to tries
     * times; with num 10, seven replies followed by silence start over. The returned list may
     * still be short, and num 0 returns an empty list without writing.
     */
    protected ArrayList<Protocol> sendData(byte[] cmd, long timeout, int num) {
        ArrayList<Protocol> protocols = new ArrayList<Protocol>(num);
        int cannum = 0;
        while (retry1(protocols, num) && cannum < tries) {
            protocols = new ArrayList<Protocol>(num);
            mProtocol = null;
            writeCharreal(cmd);
            while (retry1(protocols, num) && !isRequestWorkerStopping()) {
                long limit = System.currentTimeMillis() + timeout;
                long now = 0;
                while ((mProtocol == null) && (now < limit) && !isRequestWorkerStopping()) {
                    now = System.currentTimeMillis();
                }
                if (mProtocol != null) {
                    protocols.add(mProtocol);
                    mProtocol = null;
                } else {
                    break;
                }


            }
            cannum++;


        }
        return protocols;
    }

    /**
     * True while fewer than num replies have been collected.
     */
    private boolean retry1(ArrayList<Protocol> protocols, int num) {
        if (protocols.size() >= num) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Waits for a successful frame without clearing mProtocol, so the caller must have nulled it
     * before the request, as nolySendData does; it ignores the stop flag and only fires ERR on
     * failure.
     */
    protected Protocol receiveData(long timeout) {
        long limit_start = System.currentTimeMillis();
        long now_start = 0;
        while (((mProtocol == null) || (!mProtocol.isSuccess())) && (now_start - limit_start <= timeout)) {
            now_start = System.currentTimeMillis();
        }
        if ((mProtocol == null) || (!mProtocol.isSuccess())) {
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR, null));
        }
        return mProtocol;
    }

    /**
     * Splits data into 20-byte writes followed by one write of the remainder: 45 bytes go out as
     * 20, 20 and 5.
     */
    private void writeChar(byte[] data) {
        if (data == null) {
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len = 20;
        int size = data.length / len;
        int remainder = data.length % len;
        int var = 0;
        for (int i = 0; i < size; i++) {
            byteArrayOutputStream.write(data, i * len, len);
            byte[] datas = byteArrayOutputStream.toByteArray();
            writeCharreal(datas);
            byteArrayOutputStream.reset();
            var = i + 1;
        }
        // 写出剩余的字节
        byteArrayOutputStream.write(data, var * len, remainder);
        byte[] datas1 = byteArrayOutputStream.toByteArray();
        writeCharreal(datas1);
        byteArrayOutputStream.reset();
    }

    /**
     * Listener calls run on the caller's thread, which may be a Bluetooth callback thread or a
     * worker thread; a null listener drops the event.
     */
    protected void fireGlumeterEvent(GlumeterEvent e) {
        if (mListener != null) {
            mListener.onEvent(e);
        }
    }

    /**
     * Stops scanning, records the chosen device and its type, then toggles the link: a connected
     * device is disconnected, a connecting one is cancelled, and only a disconnected one is
     * connected.
     */
    @Override
    public void conn(BleRssiDevice device) {
        if (AbstractWorker.ble == null) {
            AbstractWorker.ble = GHABle.init(mContext, false);
        }
        if (AbstractWorker.ble != null) {
            AbstractWorker.ble.stopScan();
            log("停止扫描");
            // Makes the running scanConn thread leave its wait loop and skip the PRC_DEVICES
            // event.
            stopScan = true;
        }
        mBleRssiDevice = device;
        this.device = device.getDevice();
        mDevicesType = device.getGhaDeviceType();
        log("传入设备" + this.device);

        if (this.device == null) {
            log("未获取到设备");
            return;
        }
        if (this.device.isConnected()) {
            ble.disconnect(this.device);
        } else if (this.device.isConnectting()) {
            ble.cancelConnectting(this.device);
        } else if (this.device.isDisconnected()) {
            ble.connect(this.device, mConnectionCallback);
        }
    }

    /**
     * Forces a fresh link: after a disconnect it waits 100 ms and makes up to two connect
     * attempts, each only while the device still reports disconnected.
     */
    private void reconn() {
        if (device == null) {
            log("未获取到设备");
            return;
        }
        if (ble != null && device != null) {
            if (device.isConnected()) {
                ble.disconnect(device);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < 2 && device.isDisconnected(); i++) {
                    ble.connect(device, mConnectionCallback);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            } else if (device.isDisconnected()) {
                ble.connect(device, mConnectionCallback);
            }
        }
    }


    @Override
    public void start() {
        mMeasureThread = new MeasureThread();
        if (mMeasureThread != null) {
            mMeasureThread.start();
        }
    }

     /**
      * Runs update on its own thread, because the transfer polls for replies and may take a long
      * time.
      */
     public void update_start(String updateType, String authorizationCode, File fil, String md5)
     {
        new UpdateThread(updateType, authorizationCode, fil,md5).start();
     }

    protected void setCompleted(boolean value) {
        synchronized (this) {
            completed = value;
        }
    }

    /**
     * Hook for subclasses to run their command sequence; measure calls it between setting
     * workerRunning and fininsh.
     */
    protected void work() throws Exception {
        isRequestWorkerStopping();
    }


    @Override
    public void stop() {
        fininsh();
    }
    /**
     * Shutdown order: raise the stop flag so loops exit, disconnect, clear workerRunning and wake
     * any condition waiters, mark completed, then fire PRC_FINISH. A disconnect error is logged
     * and does not stop the rest.
     */
    private void fininsh() {
        log("抽象测试工作类: 准备停止所有线程");
        requestWorkerStopped();
        try {
            log("抽象测试工作类: 准备关闭设备");
            disConnect();
        } catch (Exception e) {
            log("断开设备失败, " + e.getMessage());
        }
        mutex.lock();
        workerRunning = false;
        condition.signalAll();
        mutex.unlock();
        log("抽象测试工作类：工作线程停止运行");
        setCompleted(true);
        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_FINISH, null));
    }

    @Override
    public void disConnect() {
        // Cancels or disconnects the chosen device, drops all library connections, then clears
        // device and ble; later calls need conn to get a new handle.
        if (ble != null && device != null) {
            if (device.isConnectting()) {
                ble.cancelConnectting(device);
            } else if (device.isConnected()) {
                ble.disconnect(device);
                ble.disconnectAll();
            }
            ble.disconnectAll();
            device = null;
            releaed();
            ble = null;
        }
    }

    /**
     * Starts a scan only if the library handle exists and is not already scanning, clearing
     * stopScan so the wait in scanConn can run its full window.
     */
    private void rescan() {
        if (ble != null && !ble.isScanning()) {
            stopScan = false;
            ble.startScan(scanCallback);
            log("开始扫描了吗");
        } else {
            log("蓝牙是空的");
        }
    }

    /**
     * 获取SDK版本号
     */
    @Override
    public int getVersionCode() {
        // Numeric SDK version, kept in step with the build number at the end of getVersionName.
        return 28;
    }

    @Override
    public String getVersionName() {
        return "canna_phonelib_A_1.0.28";
    }

    /**
     * Empty hook that disConnect calls after dropping the connection and before discarding the
     * library handle.
     */
    public void releaed() {

    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Scans on a background thread: it fires FINDINGDEVICES, waits up to 5 s in 200 ms steps or
     * until conn sets stopScan, then reports ERR_NDEV if nothing was found or PRC_DEVICES with the
     * list if conn did not stop the scan, and finally stops scanning.
     */
    @Override
    public void scanConn() {
        new Thread() {
            @Override
            public void run() {
                if (ble != null) {
                    bleRssiDevices = new ArrayList<>();
                    rescan();
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.FINDINGDEVICES, null));
                    long limit = System.currentTimeMillis() + DEFAULT_SCAN_TIMEOUT;
                    long now = 0;
                    while ((now < limit) && !stopScan) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        now = System.currentTimeMillis();
                    }
                    if (bleRssiDevices == null || bleRssiDevices.size() == 0) {
                        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_NDEV, null));
                    }
                    if (bleRssiDevices != null && bleRssiDevices.size() > 0 && !stopScan) {
                        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_DEVICES, bleRssiDevices));
                    }
                    if (ble != null) {
                        ble.stopScan();
                    }
                }
            }
        }.start();
    }

    /**
     * Hands the address of an advertiser in firmware-update mode to a BluetoothUpdateWorker on a
     * new thread, with progress and outcome routed to the listener below.
     */
    public void update_bluetooth(BleDevice device){
        new Thread() {
            @Override
            public void run() {
                log("扫描到了蓝牙升级失败的设备:"+device.getBleName()+" "+device.getBleAddress());
                bluetoothUpdateWorker = new BluetoothUpdateWorker(mContext);
                bluetoothUpdateWorker.setListener(BluetoothUpdatelistener);
                bluetoothUpdateWorker.setDeviceAddress(device.getBleAddress());
                bluetoothUpdateWorker.start2();
            }
        }.start();
    }

    /**
     * Uses the device chosen by conn, so it needs conn to have run and disConnect not to have
     * cleared it.
     */
    public void update_bluetooth(){
        update_bluetooth(device);
    }
    @Override
    public void stopScan() {
        if (ble != null) {
            ble.stopScan();
        }
    }

    /**
     * Logs update progress and closes the update worker once it reports failure or completion.
     */
    private GlumeterListener BluetoothUpdatelistener = new GlumeterListener() {
        @Override
        public void onEvent(GlumeterEvent event) {
            event.getType().getDescription();
            if (event.getType() == GlumeterEventType.FINDINGDEVICES) {
                log("\n正在搜索设备");
            }

            if (event.getType() == GlumeterEventType.ERR_NDEV) {
                log("\n设备不存在没有搜索到设备");
            }
            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_START) {
                log("\n开始升级");
            }

            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_PRO) {
                ProgressBean progressBean = (ProgressBean) event.getContent();
                log("\n升级进度=" + progressBean.getPercent() + "\nspeed=" + progressBean.getSpeed() + "avgSpeed=" + progressBean.getAvgSpeed());
            }

            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_FAIL) {
                log("\n升级失败");
                if (bluetoothUpdateWorker != null) {
                    bluetoothUpdateWorker.close();
                }
            }

            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_FINISH) {
                log("\n升级完成");
                if (bluetoothUpdateWorker != null) {
                    bluetoothUpdateWorker.close();
                }
            }

            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_ERROR) {
                log("\n升级错误=" + event.getContent());
            }

        }
    };



    /**
     * Works only when a library handle and a connected device exist; a present but unconnected
     * device does nothing and fires no event. It waits 1 s in 100 ms steps for a stop request,
     * clears the flag, runs work and always finishes with fininsh.
     */
    public void measure() {
        log("抽象测试工程类: Worker工作线程开始启动");
        if (ble != null && device != null) {
            if (device.isConnected()) {
                // A device that reports connected before this worker's callback ever saw CONNECTED
                // is treated as done: completed is set with no event.
                if (!connectState) {
                    setCompleted(true);
                    return;
                }
                long limit = System.currentTimeMillis() + 1000L;
                long now = 0;
                while ((!isRequestWorkerStopping()) && (now < limit)) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                    now = System.currentTimeMillis();
                }
                if (isRequestWorkerStopping()) {
                    fininsh();
                    return;
                }
                mutex.lock();
                requestWorkerStopping = false;
                workerRunning = true;
                mutex.unlock();

                try {
                    work();
                } catch (Exception e) {
                    log("执行工作方法时出现异常, " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    fininsh();
                }
            }
        } else {
            //没有获取到设备
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_NDEV, null));
        }
    }

    /**
     * Thread wrapper so measure, and the subclass work it calls, run off the caller's thread.
     */
    class MeasureThread extends Thread {
        @Override
        public void run() {
            measure();
        }
    }

    /**
     * Thread that runs the command 01 handshake.
     */
    class InitTimeThread extends Thread {
        @Override
        public void run() {
            log("命令一子线程开始执行");
            sendCMD1();
        }


    }

    /**
     * Sends the time-sync command with the negotiated MTU and reads the reply. It negotiates Ver,
     * checks the payload length for that version, unpacks device and version fields at fixed
     * offsets into a CMD01Bean and fires PRC_INITTIME. Every failure path returns without setting
     * syntime.
     */
    private void sendCMD1() {
        Protocol sendcmd01 = new Protocol();
        log("准备发送的MTU="+mMTU);
        // Without a negotiated MTU the payload size falls back to 225 bytes, so update and the
        // file download can still size their packets.
        if (mMTU == 0) {
            BLEPACKAGECOUNT = 225;
        }
        // 封装通信包数据
        byte[] data = ByteUtils.hexStr2Bytes(DateUtil.getTimeCMD1() + DateUtil.getMTU(String.valueOf(mMTU)) + "AB5A");
        sendcmd01.setVER("0200");
        sendcmd01.setDataLong(StringUtil.decToHex(Integer.toString(data.length)));
        sendcmd01.setData(data);
        byte sendzong[] = new byte[0];
        sendzong = sendcmd01.pack("01");
        log("命令一");
        Protocol maint = null;
        // Up to five sends, each itself retried by sendData, until a reply carries command 01; a
        // null reply ends at once because sendData has already fired ERR and stopped the worker.
        for (int i = 0; i < 5; i++) {
            maint = sendData(sendzong);
            if (maint == null) {
                return;
            }
            if ("01".equalsIgnoreCase(maint.getCMD())) {
                break;
            }
        }
        if (!"01".equalsIgnoreCase(maint.getCMD())) {
            log("收到的命令不是01");
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_INITTIME, null));
            return;
        }
        received = false;
        if (!isRequestWorkerStopping()) {
            if (maint != null && maint.isSuccess()) {
                log("收到的数据="+maint.toString());
                CMD01Bean device = new CMD01Bean();

                int rver = Integer.valueOf(maint.getVER());
                int myver = Integer.valueOf(MYVER);
                log("设备协议版本号=" + rver + " 通信包协议版本号=" + myver);
                // Uses the lower of the two versions: a device reporting 0200 gives Ver 0200,
                // while one reporting 0302 gives 0301.
                Ver = rver <= myver ? maint.getVER() : MYVER;
                String datalong = maint.getDataLong();
                byte[] dataone = maint.getData();
                log("命令一数据长度：" + datalong + " " + dataone.length);
                // Version 0100 must return 0x2f = 47 payload bytes; 0200 and above must return
                // 0x3b = 59, the extra 12 bytes holding the picture versions and status.
                if ("0100".equalsIgnoreCase(Ver)) {
                    if ("002f".equalsIgnoreCase(datalong) && dataone.length == 47) {

                    } else {
                        log("协议1.0命令一收到数据异常");
                        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_INITTIME, null));
                        return;
                    }
                } else {
                    if (Integer.valueOf(Ver) >= Integer.valueOf("0200")) {
                        if ("003b".equalsIgnoreCase(datalong) && dataone.length == 59) {

                        } else {
                            log("协议" + Ver + "命令一收到数据异常");
                            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_INITTIME, null));
                            return;
                        }
                    }

                }
                // Payload layout: ID 0-23, MCU hardware 24-29, MCU software 30-34, battery 35,
                // Bluetooth hardware 36-41, Bluetooth software 42-46, and for newer versions
                // picture hardware 47-52, picture software 53-57 and status 58.
                byte[] devicesIDs = new byte[24]; // 设备编号
                byte[] hardes = new byte[6]; // MCU硬件版本号
                byte[] Softwarees = new byte[5]; // MCU软件版本号
                byte[] dianliang = new byte[1]; // 电池电量
                byte[] bluetoothHardes = new byte[6]; // 蓝牙硬件版本号
                byte[] bluetoothSoftwarees = new byte[5]; // 蓝牙软件版本号
                byte[] ps_Hardes = new byte[6];    //图片硬件版本号
                byte[] ps_Softwarees = new byte[5]; //图片软件版本号
                byte[] zbType = new byte[1]; // 设备状态

                System.arraycopy(dataone, 0, devicesIDs, 0, 24);
                System.arraycopy(dataone, 24, hardes, 0, 6);
                System.arraycopy(dataone, 30, Softwarees, 0, 5);
                System.arraycopy(dataone, 35, dianliang, 0, 1);
                System.arraycopy(dataone, 36, bluetoothHardes, 0, 6);
                System.arraycopy(dataone, 42, bluetoothSoftwarees, 0, 5);

                String strDevicesID = new String(devicesIDs);
                String strHard = new String(hardes);
                String strSoftware = new String(Softwarees);
                // The battery byte is signed in Java, so a raw value above 127 becomes a negative
                // string.
                String strdianliang = Integer.toString(dianliang[0]);
                String strBluetoothHard = new String(bluetoothHardes);
                String strBluetoothSoftware = new String(bluetoothSoftwarees);

                String strPS_Hard = null ;
                String strPS_Softwareess = null;
                String zbType1 = null;
                if (!"0100".equalsIgnoreCase(Ver)) {
                    System.arraycopy(dataone, 47, ps_Hardes, 0, 6);
                    System.arraycopy(dataone, 53, ps_Softwarees, 0, 5);
                    System.arraycopy(dataone, 58, zbType, 0, 1);
                    strPS_Hard = new String(ps_Hardes);
                    strPS_Softwareess = new String(ps_Softwarees);
                    zbType1 = Integer.toString(zbType[0]);
                }


                log("协议版本号Ver=" + Ver + "设备编号=" + strDevicesID
                        + " MCU硬件版本号=" + strHard + " MCU软件版本号=" + strSoftware
                        + " 电池电量=" + strdianliang + " 蓝牙硬件版本号=" + strBluetoothHard
                        + " 蓝牙软件版本号=" + strBluetoothSoftware + " 图片硬件版本号=" + strPS_Hard
                        + " 图片软件版本号=" + strPS_Softwareess + " 设备状态=" + zbType1);
                device.setVer(Ver);
                device.setDeviceID(strDevicesID);
                device.setHardwareVersionCode(strHard);
                device.setSoftwareVersionCode(strSoftware);
                device.setBatteryLevel(strdianliang);
                device.setBluetooth_hardwareVersionCode(strBluetoothHard);
                device.setBluetooth_softwareVersionCode(strBluetoothSoftware);
                device.setPicture_hardwareVersionCode(strPS_Hard);
                device.setPicture_softwareVersionCode(strPS_Softwareess);
                device.setRun_type(zbType1);
                device.setGhaDeviceType(mDevicesType);
                device.setBleRssiDevice(mBleRssiDevice);
                received = false;
                mProtocol = null;
                log("命令一接收成功同步时间完成");

                // Set only after a full success, so the MTU callback will not start another sync.
                syntime = true;
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITTIME, device));
            }
        }
    }

    /**
     * Unpacks a self-test payload without decoding it: 24-byte ID, 4-byte test type, thirteen
     * 4-byte integers at 28-79, then status bytes, version strings, a MAC in hex and 6 spare
     * bytes, ending at 112. The payload must be at least 112 bytes long.
     */
    public SelfTestBean getReceivedData(Protocol maint) {
        byte[] datatest = maint.getData();
        // 设备编号
        byte[] devicesIDs = new byte[DEVICESDATALONG];
        System.arraycopy(datatest, 0, devicesIDs, 0, DEVICESDATALONG);
        // 测量种类
        byte[] testTypes = new byte[4];
        System.arraycopy(datatest, 24, testTypes, 0, 4);
        String strDevicesID = new String(devicesIDs);
        String strTestType = new String(testTypes);
        log("收到的设备编号=" + strDevicesID + " 测量种类=" + strTestType);
        // 13个4字节的测量值
        int[] values = new int[13];
        int index = 28;
        for (int i = 0; i < 13; i++) {
            byte[] value = new byte[4];
            System.arraycopy(datatest, index, value, 0, 4);
            index += 4;
            values[i] = ByteUtils.byte2int(value);
        }
        log("加密芯片状态的下标，应该是80，实际是=" + index);
        byte[] jmxpztes = new byte[1];
        System.arraycopy(datatest, index, jmxpztes, 0, 1);
        String strJmxpzt = ByteUtils.bytes2HexStr(jmxpztes);
        byte[] jmxpcxes = new byte[1];
        System.arraycopy(datatest, index + 1, jmxpcxes, 0, 1);
        String strJmxpcx = ByteUtils.bytes2HexStr(jmxpcxes);
        byte[] flashxpztes = new byte[1];
        System.arraycopy(datatest, index + 2, flashxpztes, 0, 1);
        String strFlashxpzt = ByteUtils.bytes2HexStr(flashxpztes);
        byte[] flashbbes = new byte[5];
        System.arraycopy(datatest, index + 3, flashbbes, 0, 5);
        String strFlashbb = new String(flashbbes);
        byte[] bluetoothbbes = new byte[5];
        System.arraycopy(datatest, index + 8, bluetoothbbes, 0, 5);
        String strBluetoothbb = new String(bluetoothbbes);
        byte[] mcubbes = new byte[5];
        System.arraycopy(datatest, index + 13, mcubbes, 0, 5);
        String strMcubb = new String(mcubbes);
        byte[] bloodsugerbbes = new byte[2];
        System.arraycopy(datatest, index + 18, bloodsugerbbes, 0, 2);
        String strBloodsugerbb = new String(bloodsugerbbes);
        byte[] macs = new byte[6];
        System.arraycopy(datatest, index + 20, macs, 0, 6);
        String strMac = ByteUtils.bytes2HexStr(macs);
        byte[] byes = new byte[6];
        System.arraycopy(datatest, index + 26, byes, 0, 6);
        index += 32;
        String strBy = new String(byes);
        log("加密芯片状态的下标，应该是112，实际是=" + index);
        log("加密芯片状态=" + strJmxpzt + "  加密芯片程序=" + strJmxpcx
                + "  Flash芯片状态=" + strFlashxpzt + "  Flash程序版本号=" + strFlashbb
                + "  蓝牙程序版本号=" + strBluetoothbb + "  MCU程序版本号=" + strMcubb
                + "  血糖程序版本号=" + strBloodsugerbb + "  蓝牙MAC=" + strMac + "  备用="
                + strBy);
        // Scales the raw integers: most values are divided by 10, ftmad is v / 100000 - 2 (250000
        // gives 0.5), k is v / 100000 and tem is v / 10 - 10 (365 gives 26.5); the four ray values
        // stay raw.
        double tbwd = values[0] / 10.0;
        double hjwd = values[1] / 10.0;
        double ydwd = values[2] / 10.0;
        double jdwd = values[3] / 10.0;
        double hjwd2 = values[4] / 10.0;
        double hjsd = values[5] / 10.0;
        int ray660 = values[6];
        int ray730 = values[7];
        int ray805 = values[8];
        int ray940 = values[9];
        double ftmad = values[10] / 100000.0 - 2.0;
        double k = values[11] / 100000.0;
        double tem = values[12] / 10.0 - 10.0;
        SelfTestBean bean = new SelfTestBean();
        bean.setJmxpzts(strJmxpzt);
        bean.setJmxpcxs(strJmxpcx);
        bean.setFlashxpzts(strFlashxpzt);
        bean.setFlashbbs(strFlashbb);
        bean.setBluetoothbbs(strBluetoothbb);
        bean.setMCUbbs(strMcubb);
        bean.setBloodsugerbbs(strBloodsugerbb);
        bean.setBloodsugerMACs(strMac);
        bean.setBys(strBy);
        bean.setDevicesID(strDevicesID);
        bean.setTestType(strTestType);
        bean.setTbwd(tbwd);
        bean.setHjwd(hjwd);
        bean.setYdwd(ydwd);
        bean.setJdwd(jdwd);
        bean.setHjwd2(hjwd2);
        bean.setHjsd(hjsd);
        bean.setRay660(ray660);
        bean.setRay730(ray730);
        bean.setRay805(ray805);
        bean.setRay940(ray940);
        bean.setFtmad(ftmad);
        bean.setK(k);
        bean.setTem(tem);
        return bean;
    }

    /**
     * Downloads files one packet per request: command 0A returns a file name and a packet count,
     * then each packet is requested by number and the number only advances when the reply carries
     * that packet. The packet data is not kept; only the time taken is reported. A file name of
     * all '0' ends the loop with PRC_INITDATA.
     */
    protected void revicesData0A() {
        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITDATASTART, null));
        nextFile:
        while (true) {
            Protocol sendcmd0a = new Protocol();
            // The single request byte is XOR-encoded in place when Ver is not 0100, so the array
            // must be rebuilt for each request, as happens at the top of this loop.
            byte[] cmd = {(byte) Integer.parseInt("0a", 16)};
            sendcmd0a.setVER(Ver);
            sendcmd0a.setDataLong(Integer.toHexString(1));
            if (!"0100".equalsIgnoreCase(Ver)) {
                trans_encrypt(cmd, 1);
            }
            sendcmd0a.setData(cmd);
            byte[] sendzong = sendcmd0a.pack("0a");
            log("命令0A一");
            Protocol maint = sendData(sendzong);
            received = false;
            if (isRequestWorkerStopping() || maint == null || !maint.isSuccess()) {
                return;
            }
            byte[] fileNames;
            if ("0100".equalsIgnoreCase(Ver)) {
                fileNames = new byte[15];
            } else {
                fileNames = new byte[23];
            }
            byte[] maxPacks = new byte[2];
            byte[] dataone = maint.getData();
            if (!"0100".equalsIgnoreCase(Ver)) {
                trans_encrypt(dataone, dataone.length);
            }
            System.arraycopy(dataone, 0, fileNames, 0, fileNames.length);
            System.arraycopy(dataone, fileNames.length, maxPacks, 0, 2);
            received = false;
            String fileName = new String(fileNames);
            // The two count bytes are read as one hex string, first byte high: 0x01 0x2C gives
            // "012C" and 300 packets.
            String maxPack = StringUtil.hexToDec(ByteUtils.bytes2HexStr(maxPacks));
            // 文件名全为'0'表示没有文件
            for (int i = 0; i < fileName.length(); i++) {
                if ('0' != fileName.charAt(i)) {
                    int totalPack = Integer.valueOf(maxPack);
                    log("文件名=" + fileName + " 总包数=" + maxPack);
                    long start = System.currentTimeMillis();
                    int packNo = 1;
                    while (packNo <= totalPack) {
                        Protocol sendPackage = new Protocol();
                        // Resetting the byte to 0 before each encode keeps the XOR from piling up
                        // across packets.
                        cmd[0] = (byte) Integer.parseInt("00", 16);
                        sendPackage.setVER(Ver);
                        sendPackage.setPACK(StringUtil.intToHex(String.valueOf(packNo)));
                        sendPackage.setMaxPack(ByteUtils.bytes2HexStr(maxPacks));
                        sendPackage.setDataLong(Integer.toHexString(1));
                        if (!"0100".equalsIgnoreCase(Ver)) {
                            trans_encrypt(cmd, 1);
                        }
                        sendPackage.setData(cmd);
                        byte[] packageBytes = sendPackage.pack("0a");
                        log("命令0A二请求第" + packNo + "包，总包数=" + totalPack);
                        Protocol maintPackage = sendData(packageBytes);
                        received = false;
                        if (isRequestWorkerStopping() || maintPackage == null || !maintPackage.isSuccess()) {
                            return;
                        }
                        String repack = StringUtil.hexToDec(maintPackage.getPACK());
                        log("命令0A二收到第" + repack + "包，总包数="
                                + Integer.valueOf(StringUtil.hexToDec(maintPackage.getMaxPack())).intValue());
                        log("\n");
                        if (packNo == Integer.valueOf(repack).intValue()) {
                            maintPackage.getData();
                            packNo++;
                        }
                    }
                    long useTime = System.currentTimeMillis() - start;
                    log("原始数据" + fileName + "接收所用时长" + useTime);
                    OriginalDataBean bean = new OriginalDataBean();
                    bean.setReceivetime("" + useTime);
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITDATARESULT, bean));
                    continue nextFile;
                }
            }
            log("没有文件/全部文件接收完成");
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITDATA, null));
            return;
        }
    }

    /**
     * Downloads every file the device offers, ten packets per request. The first request is 0a and
     * later ones 0b. Each file's first group holds a text header that is parsed into fields, while
     * all packets are gzipped and Base64-encoded into an OriginalDataBean. Errors return null
     * without PRC_INITDATAFINISH.
     */
    protected ArrayList<OriginalDataBean> revicesData0A1() {
        log("开始上传中间数据");
        ArrayList<OriginalDataBean> beans = new ArrayList<>();
        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITDATASTART, null));
        long limit = System.currentTimeMillis() + DEFAULT_TRANSFER_TIMEOUT;
        long now = 0L;
        boolean firstRequest = true;
        nextFile:
        while (limit > now) {
            now = System.currentTimeMillis();
            Protocol sendcmd0a = new Protocol();
            // 第一次请求用0a，之后用0b
            byte command;
            if (firstRequest) {
                command = (byte) Integer.parseInt("0a", 16);
                firstRequest = false;
            } else {
                command = (byte) Integer.parseInt("0b", 16);
            }
            byte[] cmd = {command};
            sendcmd0a.setVER(Ver);
            sendcmd0a.setDataLong(Integer.toHexString(1));
            if (!"0100".equalsIgnoreCase(Ver)) {
                trans_encrypt(cmd, 1);
            }
            sendcmd0a.setData(cmd);
            byte[] sendzong = sendcmd0a.pack("0a");
            log("命令0A一");
            Protocol maint = sendData(sendzong);
            received = false;
            if (isRequestWorkerStopping() || maint == null || !maint.isSuccess()) {
                return null;
            }
            if (TextUtils.isEmpty(maint.getCMD()) || !"0a".equalsIgnoreCase(maint.getCMD())) {
                log("接收的命令字不是CMD0A=" + maint.getCMD());
                return null;
            }
            byte[] fileNames;
            if ("0100".equalsIgnoreCase(Ver)) {
                fileNames = new byte[15];
                // The reply length must be the name plus two count bytes: 0x11 = 17 for version
                // 0100 and 0x19 = 25 otherwise.
                if (!"0011".equalsIgnoreCase(maint.getDataLong())) {
                    log("协议1.0命令0A收到的数据异常");
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_EXEC, null));
                    return null;
                }
            } else {
                fileNames = new byte[23];
                if (!"0019".equalsIgnoreCase(maint.getDataLong())) {
                    log("协议2.0/3.0/3.1命令0A收到的数据异常");
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_EXEC, null));
                    return null;
                }
            }
            byte[] maxPacks = new byte[2];
            byte[] dataone = maint.getData();
            if (!"0100".equalsIgnoreCase(Ver)) {
                trans_encrypt(dataone, dataone.length);
            }
            System.arraycopy(dataone, 0, fileNames, 0, fileNames.length);
            System.arraycopy(dataone, fileNames.length, maxPacks, 0, 2);
            received = false;
            String fileName = new String(fileNames);
            String maxPack = StringUtil.hexToDec(ByteUtils.bytes2HexStr(maxPacks));
            // 文件名全为'0'表示没有文件
            for (int n = 0; n < fileName.length(); n++) {
                if ('0' != fileName.charAt(n)) {
                    int totalPack = Integer.valueOf(maxPack);
                    // Packets go in groups of ten: 25 packets give fullGroups 2, groupCount 3 and
                    // a last group of 5, requested from packets 1, 11 and 21. With 30 packets the
                    // fourth group expects 0 and sendData returns an empty list without writing.
                    int fullGroups = totalPack / 10;
                    int groupCount = fullGroups + 1;
                    int lastGroupPacks = totalPack % 10;
                    log("文件名=" + fileName + " 总包数=" + maxPack);
                    // The buffer allows a full BLEPACKAGECOUNT bytes per packet; a packet that
                    // would overflow it is skipped, not truncated.
                    int capacity = totalPack * BLEPACKAGECOUNT;
                    byte[] fileData = new byte[capacity];
                    StringBuilder builder = new StringBuilder();
                    long start = System.currentTimeMillis();
                    int dataLength = 0;
                    // 每次请求10包
                    for (int group = 0; group < groupCount; group++) {
                        Protocol sendPackage = new Protocol();
                        cmd[0] = (byte) Integer.parseInt("00", 16);
                        int groupStart = group * 10;
                        int firstPack = groupStart + 1;
                        sendPackage.setVER(Ver);
                        sendPackage.setPACK(StringUtil.intToHex(String.valueOf(firstPack)));
                        sendPackage.setMaxPack(ByteUtils.bytes2HexStr(maxPacks));
                        sendPackage.setDataLong(Integer.toHexString(1));
                        if (!"0100".equalsIgnoreCase(Ver)) {
                            trans_encrypt(cmd, 1);
                        }
                        sendPackage.setData(cmd);
                        byte[] packageBytes = sendPackage.pack("0a");
                        log("命令0A二请求第" + firstPack + "包-第" + (groupStart + 10)
                                + "，总包数=" + totalPack);
                        int expected;
                        if (group == fullGroups) {
                            expected = lastGroupPacks;
                        } else {
                            expected = 10;
                        }
                        // Each group is one request naming its first packet, answered by up to ten
                        // frames; a short group after sendData's retries aborts the whole download
                        // with ERR_INITDATA.
                        ArrayList<Protocol> maints = sendData(packageBytes, DEFAULT_COMMAND_TIMEOUT, expected);
                        if (maints == null || maints.size() < expected) {
                            log("接收的包数不够10包或最后一包不够" + lastGroupPacks);
                            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_INITDATA, null));
                            return null;
                        }
                        for (int j = 0; j < maints.size(); j++) {
                            received = false;
                            if (isRequestWorkerStopping()) {
                                return null;
                            }
                            String repack = StringUtil.hexToDec(maints.get(j).getPACK());
                            log("命令0A二收到第" + repack + "包，总包数="
                                    + Integer.valueOf(StringUtil.hexToDec(maints.get(j).getMaxPack())).intValue());
                            log("\n");
                            // A frame is used only if it has the packet number expected at its
                            // position in the group; others are skipped, leaving a gap in the
                            // data.
                            if (groupStart + j + 1 == Integer.valueOf(repack).intValue()) {
                                byte[] datare = maints.get(j).getData();
                                if (!"0100".equalsIgnoreCase(Ver)) {
                                    trans_encrypt(datare, datare.length);
                                }
                                if (datare != null && capacity > dataLength && datare.length + dataLength <= capacity) {
                                    System.arraycopy(datare, 0, fileData, dataLength, datare.length);
                                    dataLength += datare.length;
                                }
                                log("收到数据写一下:i=" + group + " j=" + j + " repack="
                                        + repack + " datare长度=" + datare.length + " datsa长度=" + capacity
                                        + " lenl=" + dataLength);
                                // 第一组数据中带有文本信息
                                if (firstPack == 1) {
                                    try {
                                        builder.append(new String(datare, "UTF-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    byte[] rawData = new byte[dataLength];
                    System.arraycopy(fileData, 0, rawData, 0, dataLength);
                    long useTime = System.currentTimeMillis() - start;
                    log("原始数据" + fileName + "接收所用时长" + useTime
                            + " 接收数据长度=" + dataLength + "B--" + dataLength / 1024
                            + "KB  原数据长度=" + capacity
                            + " 修复后数据长度=" + dataLength);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(builder.toString()
                            .getBytes(Charset.forName("utf8"))), StandardCharsets.UTF_8));
                    String[] lines = new String[10];
                    for (int k = 0; k < 10; k++) {
                        try {
                            lines[k] = reader.readLine();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (lines[k] == null) {
                            break;
                        }
                    }
                    String deviceID = lines[0];
                    String userID = lines[1];
                    String measureTime = lines[5];
                    String mealTime = lines[4];
                    // 用户信息：年龄、身高、体重、糖尿病类型、空腹血糖、用餐状态、用药信息
                    String userInfo = StringUtil.trim(lines[6]);
                    int index = 0;
                    String age;
                    if (userInfo.length() >= index + 2) {
                        age = userInfo.substring(index, index + 2);
                        index += 2;
                    } else {
                        age = null;
                    }
                    String height;
                    if (userInfo.length() >= index + 3) {
                        height = userInfo.substring(index, index + 3);
                        index += 3;
                    } else {
                        height = null;
                    }
                    String weight;
                    if (userInfo.length() >= index + 3) {
                        weight = userInfo.substring(index, index + 3);
                        index += 3;
                    } else {
                        weight = null;
                    }
                    String diabetes;
                    if (userInfo.length() >= index + 1) {
                        diabetes = userInfo.substring(index, index + 1);
                        index += 1;
                    } else {
                        diabetes = null;
                    }
                    String fpg;
                    if (userInfo.length() >= index + 3) {
                        // The fasting value is stored in tenths: "056" gives 5.6.
                        fpg = String.valueOf(Double.valueOf(userInfo.substring(index, index + 3)).doubleValue() / 10.0);
                        index += 3;
                    } else {
                        fpg = null;
                    }
                    String meal;
                    if (userInfo.length() >= index + 3) {
                        meal = userInfo.substring(index, index + 3);
                        index += 3;
                    } else {
                        meal = null;
                    }
                    String medication = userInfo.length() >= index + 5 ? userInfo.substring(index, index + 5) : null;
                    // 环境温度、手指温度、环境湿度、手指湿度
                    String environment = StringUtil.trim(lines[8]);
                    String envTemperature;
                    if (environment.length() >= 6) {
                        envTemperature = String.valueOf(Double.valueOf(environment.substring(0, 6)).doubleValue() / 10000.0);
                    } else {
                        envTemperature = null;
                    }
                    String fingerTemperature;
                    if (environment.length() >= 12) {
                        fingerTemperature = String.valueOf(Double.valueOf(environment.substring(6, 12)).doubleValue() / 10000.0);
                    } else {
                        fingerTemperature = null;
                    }
                    String envHumidity;
                    if (environment.length() >= 18) {
                        envHumidity = String.valueOf(Double.valueOf(environment.substring(12, 18)).doubleValue() / 10000.0);
                    } else {
                        envHumidity = null;
                    }
                    String fingerHumidity;
                    if (environment.length() >= 24) {
                        fingerHumidity = String.valueOf(Double.valueOf(environment.substring(18, 24)).doubleValue() / 10000.0);
                    } else {
                        fingerHumidity = null;
                    }
                    // 测量结果，每项6个字符
                    String results = StringUtil.trim(lines[9]);
                    int pos = 0;
                    String pse;
                    if (results.length() >= pos + 6) {
                        pse = String.valueOf((int) (Double.valueOf(results.substring(pos, pos + 6)).doubleValue() / 10.0));
                        pos += 6;
                    } else {
                        pse = null;
                    }
                    String soa;
                    if (results.length() >= pos + 6) {
                        soa = String.valueOf(Double.valueOf(results.substring(pos, pos + 6)).doubleValue() / 10.0);
                        pos += 6;
                    } else {
                        soa = null;
                    }
                    if (results.length() >= pos + 6) {
                        results.substring(pos, pos + 6);
                        pos += 6;
                    }
                    String glu;
                    if (results.length() >= pos + 6) {
                        glu = String.valueOf(Double.valueOf(results.substring(pos, pos + 6)).doubleValue() / 10.0);
                        pos += 6;
                    } else {
                        glu = null;
                    }
                    String spd;
                    if (results.length() >= pos + 6) {
                        spd = String.valueOf(Double.valueOf(results.substring(pos, pos + 6)).doubleValue() / 10.0);
                        pos += 6;
                    } else {
                        spd = null;
                    }
                    String checkGlu;
                    if (results.length() >= pos + 6) {
                        checkGlu = String.valueOf(Double.valueOf(results.substring(pos, pos + 6)).doubleValue() / 10.0);
                        pos += 6;
                    } else {
                        checkGlu = null;
                    }
                    String checkK;
                    if (results.length() >= pos + 6) {
                        checkK = results.substring(pos, pos + 6);
                    } else {
                        checkK = null;
                    }
                    log("解析中间数据，文件名:" + fileName + " 设备ID:"
                            + deviceID + " 用户ID:" + userID + " 脉搏:" + pse + " 血氧:" + soa
                            + " 血糖:" + glu + " 日期:null null 血流速度:" + spd
                            + " 环境温度:" + envTemperature + " 手指温度:" + fingerTemperature
                            + " 环境湿度:" + envHumidity + " 手指湿度:" + fingerHumidity
                            + " 校准血糖:" + checkGlu + " 校准K:" + checkK
                            + " 测量时间:" + measureTime + " 用餐时间:" + mealTime
                            + " 用餐状态:" + meal + " 年龄:" + age + " 身高:" + height
                            + " 体重:" + weight + " 糖尿病类型:" + diabetes
                            + " 空腹血糖:" + fpg + " 用药信息:" + medication);
                    // 压缩原始数据
                    GZIPOutputStream gzipOutputStream = null;
                    ByteArrayOutputStream byteArrayOutputStream = null;
                    try {
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                        gzipOutputStream.write(rawData);
                    } catch (IOException e) {
                        log("压缩原始数据失败:" + e.getMessage());
                    } finally {
                        try {
                            gzipOutputStream.close();
                            byteArrayOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    byte[] originalData = Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    if (debug) {
                        Log.d(TAG, "=============== RAW(base64) ================" + originalData.length);
                    }
                    OriginalDataBean bean = new OriginalDataBean();
                    bean.setDeviceID(deviceID);
                    bean.setUserID(userID);
                    bean.setPSE(pse);
                    bean.setSOA(soa);
                    bean.setGLU(glu);
                    bean.setDate(null);
                    bean.setTime(null);
                    bean.setFileName(fileName);
                    bean.setOriginalData(originalData);
                    bean.setReceivetime("" + useTime);
                    bean.setSPD(spd);
                    bean.setET(envTemperature);
                    bean.setEH(envHumidity);
                    bean.setFT(fingerTemperature);
                    bean.setFH(fingerHumidity);
                    bean.setCheckGlu(checkGlu);
                    bean.setMeasureTime(measureTime);
                    bean.setMeal(meal);
                    bean.setMealtime(mealTime);
                    bean.setAge(age);
                    bean.setHeight(height);
                    bean.setWeight(weight);
                    bean.setDiabetes(diabetes);
                    bean.setFpg(fpg);
                    bean.setMedication(medication);
                    bean.setCheckK(checkK);
                    // Each parsed file is both announced through PRC_INITDATARESULT and collected,
                    // then the outer loop asks for the next file with 0b.
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITDATARESULT, bean));
                    beans.add(bean);
                    continue nextFile;
                }
            }
            log("没有文件/全部文件接收完成");
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITDATA, null));
            break;
        }
        // Reached after the no-file marker or when the time limit expires between files, so
        // PRC_INITDATAFINISH follows both.
        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITDATAFINISH, null));
        return beans;
    }

    /**
     * Writes to the first device in the library's connected list rather than to the device field;
     * with no write characteristic or no connection nothing is sent and no error is raised.
     */
    private void writeCharreal(byte[] cmd) {
        log("写出字节数:" + cmd.length);
        List<BleDevice> connetedDevices = Ble.getInstance().getConnetedDevices();
        if (writeCharacteristic != null && connetedDevices != null && connetedDevices.size() > 0 && connetedDevices.get(0) != null) {
            UUID serviceuuid = writeCharacteristic.getService().getUuid();
            UUID characteristicuuid = writeCharacteristic.getUuid();
            Ble.getInstance().writeByUuid(connetedDevices.get(0), cmd, serviceuuid, characteristicuuid, mBleWriteCallback);
        }

    }


    /**
     * Carries the update arguments onto the worker thread that update_start creates.
     */
    class UpdateThread extends Thread {
        String updateTypet;
        String authorizationCodet;
        File filet;
        String MD5 = null;

        public UpdateThread(String updateType, String authorizationCode, File fil, String md5) {
            updateTypet = updateType;
            authorizationCodet = authorizationCode;
            filet = fil;
            MD5 = md5;
        }

        @Override
        public void run() {
            log("程序升级线程启动，升级类型="+updateTypet+" 文件路径="+filet.getAbsolutePath());
            update(updateTypet, authorizationCodet, filet, MD5);

        }

    }

    /**
     * @param updateType        升级类型
     * @param authorizationCode 密钥
     */
    public void update(String updateType, String authorizationCode, File fil, String md5) {
        if (!"1".equalsIgnoreCase(updateType) && !"2".equalsIgnoreCase(updateType)) {
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_UPDATE_TYPE, null));
            return;
        }
        String commandCode = null;
        if ("1".equalsIgnoreCase(updateType)) {
            //MCU升级
            commandCode = "08";
        } else if ("2".equalsIgnoreCase(updateType)) {
            //蓝牙MAC升级
            commandCode = "09";
        }

        if ("1".equalsIgnoreCase(updateType)) {
            //如果是MCU 应该发送密钥，所以密钥不能为null
            if (TextUtils.isEmpty(authorizationCode)) {
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_UPDATE_NO_AUTHORIZATIONCODE, null));
                return;
            }

            if (TextUtils.isEmpty(md5)) {
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_UPDATE_NO_MD5, null));
                return;
            }
        }

        if (fil == null || !fil.exists()) {
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_UPDATE_NO_FILE, null));
            return;
        }

        long start = System.currentTimeMillis();

        Protocol sendlotPackage = new Protocol();

        // PRC_UPDATESTART is fired before the version check, so an update before the command 01
        // handshake reports start followed by PRC_VERERROR.
        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATESTART, null));
        if (Ver == null) {
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_VERERROR, null));
            return;
        }
        // The reference comparison holds because commandCode is only ever set from the literals
        // "08" or "09", and equal string literals are one interned object.
        if (commandCode == "08") {
            //密钥发送
            byte dataOutNumber[] = new byte[0];
            // Versions 0300 and 0301 expect the authorization code followed by the MD5 text; other
            // versions get the code alone.
            if ("0300".equalsIgnoreCase(Ver) || "0301".equalsIgnoreCase(Ver)) {
                //发送密钥和MD5
                dataOutNumber = (authorizationCode + md5).getBytes();
                log("升级写入鉴权码=" + authorizationCode + "  MD5=" + md5+" Ver="+Ver);
            } else {
                dataOutNumber = authorizationCode.getBytes();
                log("升级写入鉴权码=" + authorizationCode+" Ver="+Ver);
            }

            sendlotPackage.setDataLong(StringUtil.decToHex(Integer.toString(dataOutNumber.length)));
            sendlotPackage.setData(dataOutNumber);

            // 封装通信包数据
            byte sendzong[] = new byte[0];
            sendzong = sendlotPackage.pack("0c");
            while (true) {
                if (isRequestWorkerStopping()) {
                    return;
                }
                log("命令0C");
                Protocol maintOutNumber = sendData(sendzong);
                received = false;

                if (!isRequestWorkerStopping()) {
                    if (maintOutNumber != null && maintOutNumber.isSuccess()) {
                        ArrayList<String> voList = receiveAnalyData1(maintOutNumber);

                        // Status "00" sends the 0C packet again and "01" moves on to the transfer;
                        // any other status also loops and resends, while a missing reply or a stop
                        // ends the update without an event.
                        if ("00".equals(voList.get(1))) {
                            continue;
                        } else if ("01".equals(voList.get(1))) {
                            maintOutNumber.setSuccess(false);
                            break;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }

        // 开始切分文件,并发送升级包
        byte[] load = new byte[1];
        FileInputStream fin = null;
        if (fil != null) {
            try {
                log("程序文件路径" + fil + fil.getAbsolutePath());
                // The whole file is read into memory in one go, sized from available().
                fin = new FileInputStream(fil);
                // 响应升级包
                int len = fin.available();
                log("长度" + len);
                byte[] allLoad = new byte[len];
                load = allLoad;
                fin.read(allLoad, 0, len);
                log("升级文件字节数=" + len);
            } catch (Exception ex) {
                ex.printStackTrace();
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_UPDATE, null));
                return;
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // 计算升级包总共要分成多少个包进行发送
        int fileLength = 0;
        // Packet count rounds up: 1000 bytes at 490 per packet give 3 packets, the last holding
        // 1000 % 490 = 20 bytes.
        if (load.length % BLEPACKAGECOUNT == 0) {
            fileLength = load.length / BLEPACKAGECOUNT;
        } else {
            fileLength = load.length / BLEPACKAGECOUNT + 1;
        }
        int lastPackage = load.length % BLEPACKAGECOUNT; // 最后一包字节个数
        // 向设备发送整个升级包
        int startBit = 0; // 记录下一次发送的起始字节位置
        // 记录发送数据的百分比
        int percentage = 0;
        // 临时存储一包数据
        byte[] data = new byte[BLEPACKAGECOUNT];
        // Progress steps are batches: packagezong is the batch count plus one, so with 25 packets
        // the batches report 33, 66 and then 100 for the last.
        int packagezong = fileLength / LINE_NUMBER + 1;
        int baifen = fileLength % 10;
        int baifenbi = 0;
        int basendp = 10;
        ArrayList<byte[]> sendzonga = new ArrayList<>(basendp);

        for (int i = 1; i <= fileLength; ) {
            if (isRequestWorkerStopping()) {
                return;
            }
            Protocol sendPackage = new Protocol();
            sendPackage.setPACK(Integer.toHexString(i));
            sendPackage.setMaxPack(Integer.toHexString(fileLength));
            // 在最后一包的时候加入最后一包要传输的数据数量
            if (i == fileLength && lastPackage > 0) {
                data = new byte[lastPackage];
            } else {
                data = new byte[BLEPACKAGECOUNT];
            }
            // 从totalPackage中截取一包数据并保存到data中
            System.arraycopy(load, startBit, data, 0, data.length);
            // 更新起始字节位置
            startBit += data.length;
            // 封装通信包数据
            sendPackage.setDataLong(Integer.toHexString(data.length));
            sendPackage.setData(data);
            byte sendzong[] = new byte[0];
            sendzong = sendPackage.pack(commandCode);
            sendzonga.add(sendzong);
            // Packets accumulate until every tenth one or the last; the batch is then sent and
            // waits for one status reply.
            if (i % 10 == 0 || i == fileLength) {
                while (true) {
                    if (isRequestWorkerStopping()) {
                        return;
                    }

                    baifenbi++;
                    int jindu = 0;
                    if (i == fileLength) {
                        jindu = 100;
                    } else {
                        jindu = baifenbi * 100 / packagezong;
                    }
                    // The logged range starts at i - 9 for full batches, and at i - baifen + 1 for
                    // the last: with 25 packets the last batch shows 21-25.
                    log("总包数=" + fileLength + " 发送的包号=" + (i == fileLength ? i - baifen + 1 : i - 9) + "-" + i + " 发送进度=" + jindu);

                    if (percentage != jindu) {
                        percentage = jindu;
                        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATE_PRO, percentage));
                    }
                    Protocol maintvio = sendData(sendzonga);
                    received = false;

                    if (!isRequestWorkerStopping()) {
                        if (maintvio != null && maintvio.isSuccess()) {
                            ArrayList<String> voList = receiveAnalyData1(maintvio);
                            // "00" resends the same batch, "01" clears it and moves on, "02"
                            // restarts from packet 1 with progress reset (i becomes 0 and the
                            // loop's i++ makes it 1), and any other status fires ERR_UPDATE.
                            if ("00".equals(voList.get(1))) {
                                continue;
                            } else if ("01".equals(voList.get(1))) {
                                maintvio.setSuccess(false);
                                sendzonga.clear();
                                break;
                            } else if ("02".equals(voList.get(1))) {
                                // 从第一包重新发送
                                maintvio.setSuccess(false);
                                sendzonga.clear();
                                i = 0;
                                startBit = 0;
                                percentage = 0;
                                baifenbi = 0;
                                break;
                            } else {
                                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_UPDATE, null));
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }
            i++;
        }

        long end = System.currentTimeMillis();
        // Elapsed time is reported in whole seconds with PRC_UPDATE.
        long timeS = (end - start) / 1000;
        log("程序升级完成，发送数据成功,用时=" + timeS);
        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATE, timeS));
    }

    /**
     * XORs the first len bytes in place with a 32-entry key that repeats every 32 bytes: for len
     * 70, bytes 0-63 use two full passes and bytes 64-69 use key entries 0-5. XOR twice restores
     * the data, so the same call encodes requests and decodes replies; len above the array length
     * throws.
     */
    public void trans_encrypt(byte[] trans, int len) {
        // 密钥占位，需替换为实际密钥
        int[] key_data = new int[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};


        int group_count, end_count, j;
        //计算出分组组数
        group_count = len / 32;
        //计算分组后剩余字节数
        end_count = len % 32;
        //执行分组之前字节的异或
        for (int i = 0; i < group_count; i++) {
            for (j = 0; j < 32; j++) {
                trans[i * 32 + j] ^= key_data[j];
            }
        }
        //执行分组后剩余字节的异或
        for (int i = 0; i < end_count; i++) {
            trans[group_count * 32 + i] ^= key_data[i];
        }
    }
}
