/*
 * Stand-in for the Android-BLE library's Ble (the library is not served). The meter is a device
 * and is not rebuilt: a caller plays it with the peer methods at the bottom. It puts a device in
 * range with its advertisement and GATT services (addPeer), reads what the app writes (takeWrite)
 * and sends notifications (notifyPeer). The app-facing methods do the library's work against those
 * peers: a scan reports the peers in range, connect brings the link up and hands over the peer's
 * services, a notification reaches the callback enabled for its characteristic, and writes are
 * recorded in order.
 */
package cn.com.heaton.blelibrary.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotiftCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Ble<T extends BleDevice> {

    private static final int GATT_SUCCESS = 0;
    private static final int GATT_ERROR = 133;

    private static volatile Ble<?> instance;
    private static final Map<String, Peer> peers = new ConcurrentHashMap<>();
    private static final BlockingQueue<Write> writes = new LinkedBlockingQueue<>();

    private final Options options;
    private final Context context;
    private final Object locker = new Object();
    private final List<T> connected = new CopyOnWriteArrayList<>();
    private final Map<String, BleConnectCallback<T>> connectCallbacks = new ConcurrentHashMap<>();
    private final Map<String, BleNotiftCallback<T>> notifyCallbacks = new ConcurrentHashMap<>();
    private volatile BleScanCallback<T> scanCallback;
    private volatile int scanSession;

    private Ble(Options options, Context context) {
        this.options = options;
        this.context = context;
    }

    public static Options options() {
        return new Options();
    }

    @SuppressWarnings("unchecked")
    public static <T extends BleDevice> Ble<T> getInstance() {
        return (Ble<T>) instance;
    }

    public Object getLocker() {
        return locker;
    }

    public List<T> getConnetedDevices() {
        return new ArrayList<>(connected);
    }

    public boolean isScanning() {
        return scanCallback != null;
    }

    /** Reports every peer in range now and those that come later, until stopScan or the scan period ends. */
    public void startScan(BleScanCallback<T> callback) {
        final int session;
        synchronized (this) {
            scanCallback = callback;
            session = ++scanSession;
        }
        callback.onStart();
        for (Peer peer : peers.values()) {
            report(callback, peer);
        }
        final long period = options.scanPeriod;
        Thread timer = new Thread(() -> {
            try {
                Thread.sleep(period);
            } catch (InterruptedException ignored) {
            }
            if (scanSession == session) {
                stopScan();
            }
        });
        timer.setDaemon(true);
        timer.start();
    }

    public void stopScan() {
        BleScanCallback<T> callback;
        synchronized (this) {
            callback = scanCallback;
            scanCallback = null;
            scanSession++;
        }
        if (callback != null) {
            callback.onStop();
        }
    }

    public void connect(T device, BleConnectCallback<T> callback) {
        String key = key(device.getBleAddress());
        connectCallbacks.put(key, callback);
        Peer peer = peers.get(key);
        if (peer == null) {
            device.setConnectionState(BleDevice.DISCONNECT);
            callback.onConnectException(device, GATT_ERROR);
            return;
        }
        device.setConnectionState(BleDevice.CONNECTING);
        callback.onConnectionChanged(device);
        device.setConnectionState(BleDevice.CONNECTED);
        connected.add(device);
        log("connected " + device);
        callback.onConnectionChanged(device);
        callback.onServicesDiscovered(device, peer.services);
        callback.onReady(device);
    }

    public void cancelConnectting(T device) {
        if (device.isConnectting()) {
            device.setConnectionState(BleDevice.DISCONNECT);
            BleConnectCallback<T> callback = connectCallbacks.get(key(device.getBleAddress()));
            if (callback != null) {
                callback.onConnectCancel(device);
            }
        }
    }

    public void disconnect(T device) {
        String key = key(device.getBleAddress());
        boolean linked = !device.isDisconnected();
        for (T d : connected) {
            if (key.equals(key(d.getBleAddress()))) {
                connected.remove(d);
                d.setConnectionState(BleDevice.DISCONNECT);
            }
        }
        device.setConnectionState(BleDevice.DISCONNECT);
        if (linked) {
            notifyCallbacks.keySet().removeIf(k -> k.startsWith(key + "/"));
            BleConnectCallback<T> callback = connectCallbacks.get(key);
            if (callback != null) {
                callback.onConnectionChanged(device);
            }
        }
    }

    public void disconnectAll() {
        for (T device : connected) {
            disconnect(device);
        }
    }

    public void setMTU(String address, int mtu, BleMtuCallback<T> callback) {
        T device = connectedDevice(address);
        Peer peer = peers.get(key(address));
        if (device != null && peer != null) {
            callback.onMtuChanged(device, Math.min(mtu, peer.mtu), GATT_SUCCESS);
        }
    }

    public void enableNotifyByUuid(T device, boolean enable, UUID serviceUUID, UUID characteristicUUID, BleNotiftCallback<T> callback) {
        if (characteristic(device.getBleAddress(), serviceUUID, characteristicUUID) == null || !device.isConnected()) {
            log("no characteristic " + characteristicUUID + " on " + device);
            return;
        }
        String key = key(device.getBleAddress()) + "/" + serviceUUID + "/" + characteristicUUID;
        if (enable) {
            notifyCallbacks.put(key, callback);
            callback.onNotifySuccess(device);
        } else {
            notifyCallbacks.remove(key);
            callback.onNotifyCanceled(device);
        }
    }

    public void writeByUuid(T device, byte[] data, UUID serviceUUID, UUID characteristicUUID, BleWriteCallback<T> callback) {
        BluetoothGattCharacteristic characteristic = characteristic(device.getBleAddress(), serviceUUID, characteristicUUID);
        if (characteristic == null || !device.isConnected()) {
            callback.onWiteFailed(device, GATT_ERROR);
            return;
        }
        writes.add(new Write(device.getBleAddress(), serviceUUID, characteristicUUID, data.clone()));
        characteristic.setValue(data);
        callback.onWriteSuccess(device, characteristic);
    }

    private T connectedDevice(String address) {
        for (T d : connected) {
            if (key(address).equals(key(d.getBleAddress()))) {
                return d;
            }
        }
        return null;
    }

    private void report(BleScanCallback<T> callback, Peer peer) {
        @SuppressWarnings("unchecked")
        T device = (T) peer.device;
        callback.onLeScan(device, peer.rssi, peer.scanRecord);
    }

    private void log(String text) {
        if (options.logBleEnable) {
            Log.d(options.logTag, text);
        }
    }

    private static String key(String address) {
        return address == null ? "" : address.toUpperCase();
    }

    private static BluetoothGattCharacteristic characteristic(String address, UUID service, UUID characteristic) {
        Peer peer = peers.get(key(address));
        if (peer == null) {
            return null;
        }
        for (BluetoothGattService s : peer.services) {
            if (s.getUuid().equals(service)) {
                return s.getCharacteristic(characteristic);
            }
        }
        return null;
    }

    // ---- The device side: what a meter in range does. ----

    /** Puts a device in range; a scan that is running reports it at once. */
    public static void addPeer(BleDevice device, int rssi, byte[] scanRecord, List<BluetoothGattService> services, int mtu) {
        Peer peer = new Peer(device, rssi, scanRecord, services, mtu);
        peers.put(key(device.getBleAddress()), peer);
        Ble<?> ble = instance;
        if (ble != null) {
            ble.reportIfScanning(peer);
        }
    }

    /** Takes every device out of range and forgets what was written. */
    public static void clearPeers() {
        peers.clear();
        writes.clear();
    }

    /** The next value the app wrote to a peer, in order, or null after the timeout. */
    public static Write takeWrite(long timeoutMillis) throws InterruptedException {
        return writes.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** Sends a notification from a peer; false when the app has not enabled it. */
    public static boolean notifyPeer(String address, UUID service, UUID characteristicUUID, byte[] value) {
        Ble<?> ble = instance;
        return ble != null && ble.deliver(address, service, characteristicUUID, value);
    }

    private void reportIfScanning(Peer peer) {
        BleScanCallback<T> callback = scanCallback;
        if (callback != null) {
            report(callback, peer);
        }
    }

    private boolean deliver(String address, UUID service, UUID characteristicUUID, byte[] value) {
        T device = connectedDevice(address);
        BleNotiftCallback<T> callback = notifyCallbacks.get(key(address) + "/" + service + "/" + characteristicUUID);
        BluetoothGattCharacteristic characteristic = characteristic(address, service, characteristicUUID);
        if (device == null || callback == null || characteristic == null) {
            return false;
        }
        characteristic.setValue(value.clone());
        callback.onChanged(device, characteristic);
        return true;
    }

    private static final class Peer {
        final BleDevice device;
        final int rssi;
        final byte[] scanRecord;
        final List<BluetoothGattService> services;
        final int mtu;

        Peer(BleDevice device, int rssi, byte[] scanRecord, List<BluetoothGattService> services, int mtu) {
            this.device = device;
            this.rssi = rssi;
            this.scanRecord = scanRecord;
            this.services = services;
            this.mtu = mtu;
        }
    }

    /** One value the app wrote to a peer's characteristic. */
    public static final class Write {
        public final String address;
        public final UUID service;
        public final UUID characteristic;
        public final byte[] value;

        Write(String address, UUID service, UUID characteristic, byte[] value) {
            this.address = address;
            this.service = service;
            this.characteristic = characteristic;
            this.value = value;
        }
    }

    public static class Options {
        boolean logBleEnable;
        boolean throwBleException;
        String logTag = "AndroidBLE";
        boolean autoConnect;
        int connectFailedRetryCount;
        long connectTimeout = 10000L;
        boolean filterScan;
        long scanPeriod = 10000L;

        public Options setLogBleEnable(boolean enable) {
            logBleEnable = enable;
            return this;
        }

        public Options setThrowBleException(boolean enable) {
            throwBleException = enable;
            return this;
        }

        public Options setLogTAG(String tag) {
            logTag = tag;
            return this;
        }

        public Options setAutoConnect(boolean enable) {
            autoConnect = enable;
            return this;
        }

        public Options setConnectFailedRetryCount(int count) {
            connectFailedRetryCount = count;
            return this;
        }

        public Options setConnectTimeout(long millis) {
            connectTimeout = millis;
            return this;
        }

        public Options setFilterScan(boolean enable) {
            filterScan = enable;
            return this;
        }

        public Options setScanPeriod(long millis) {
            scanPeriod = millis;
            return this;
        }

        public <T extends BleDevice> Ble<T> create(Context context) {
            Ble<T> ble = new Ble<>(this, context);
            instance = ble;
            return ble;
        }
    }
}
