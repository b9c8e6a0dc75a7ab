/*
 * Stand-in for the Android-BLE library's device model (the library is not served): a peer's
 * address, name and link state. Two instances with the same address are the same device.
 */
package cn.com.heaton.blelibrary.ble.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {

    public static final int DISCONNECT = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;

    private final String bleAddress;
    private final String bleName;
    private volatile int connectionState = DISCONNECT;

    public BleDevice(String address, String name) {
        this.bleAddress = address;
        this.bleName = name;
    }

    protected BleDevice(Parcel in) {
        this.bleAddress = in.readString();
        this.bleName = in.readString();
        this.connectionState = in.readInt();
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel source) {
            return new BleDevice(source);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bleAddress);
        dest.writeString(bleName);
        dest.writeInt(connectionState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public String getBleName() {
        return bleName;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int state) {
        this.connectionState = state;
    }

    public boolean isConnected() {
        return connectionState == CONNECTED;
    }

    public boolean isConnectting() {
        return connectionState == CONNECTING;
    }

    public boolean isDisconnected() {
        return connectionState == DISCONNECT;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleDevice && bleAddress != null && bleAddress.equalsIgnoreCase(((BleDevice) o).bleAddress);
    }

    @Override
    public int hashCode() {
        return bleAddress == null ? 0 : bleAddress.toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return "BleDevice{name=" + bleName + ", address=" + bleAddress + ", state=" + connectionState + "}";
    }
}
