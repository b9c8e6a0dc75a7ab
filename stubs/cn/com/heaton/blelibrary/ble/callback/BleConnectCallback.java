/*
 * Stand-in for the Android-BLE library's connection callback (the library is not served).
 * Ble calls these as the link to a peer comes up, fails or goes down.
 */
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGattService;

import java.util.List;

public abstract class BleConnectCallback<T> {

    public abstract void onConnectionChanged(T device);

    public void onConnectCancel(T device) {
    }

    public void onConnectException(T device, int errorCode) {
    }

    public void onConnectTimeOut(T device) {
    }

    public void onReady(T device) {
    }

    public void onServicesDiscovered(T device, List<BluetoothGattService> services) {
    }
}
