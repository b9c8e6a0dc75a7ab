/*
 * Stand-in for the Android-BLE library's write callback (the library is not served).
 */
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract class BleWriteCallback<T> {

    public abstract void onWriteSuccess(T device, BluetoothGattCharacteristic characteristic);

    public void onWiteFailed(T device, int errorCode) {
    }
}
