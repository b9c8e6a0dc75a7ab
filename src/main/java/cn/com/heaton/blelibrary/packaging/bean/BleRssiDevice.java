/*
 * Wraps a scanned BLE device together with a type string, its scan record, a signal strength and
 * the time that strength was updated, so it can travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order. equals and hashCode
 * compare all five fields, so the same device seen with a different rssi or update time is a
 * different value.
 */
package cn.com.heaton.blelibrary.packaging.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;

import java.util.Objects;

public class BleRssiDevice implements Parcelable {

    private BleDevice device;
    private String ghaDeviceType;
    private ScanRecord scanRecord;
    private int rssi;
    private long rssiUpdateTime;

    /**
     * Required by Parcelable; the system uses it to rebuild single instances and arrays when
     * reading a parcel.
     */
    public static final Parcelable.Creator<BleRssiDevice> CREATOR = new Parcelable.Creator<BleRssiDevice>() {
        @Override
        public BleRssiDevice createFromParcel(Parcel source) {
            return new BleRssiDevice(source);
        }

        @Override
        public BleRssiDevice[] newArray(int size) {
            return new BleRssiDevice[size];
        }
    };

    /**
     * rssiUpdateTime is not set here and stays 0 until setRssiUpdateTime is called.
     */
    public BleRssiDevice(BleDevice device,String ghaDeviceType,ScanRecord scanRecord,int rssi) {
        this.device = device;
        this.ghaDeviceType = ghaDeviceType;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    /**
     * Reads in exactly the order writeToParcel writes: device, rssi, update time, then type
     * string. scanRecord is not part of the parcel, so it is null after unparceling.
     */
    protected BleRssiDevice(Parcel in) {
        this.device = in.readParcelable(BleDevice.class.getClassLoader());
        this.rssi = in.readInt();
        this.rssiUpdateTime = in.readLong();
        this.ghaDeviceType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order, or adding a field, needs the same change in the Parcel constructor,
        // or values land in the wrong fields.
        dest.writeParcelable(this.device, flags);
        dest.writeInt(this.rssi);
        dest.writeLong(this.rssiUpdateTime);
        dest.writeString(this.ghaDeviceType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BleRssiDevice{" +
                "device=" + device +
                ", ghaDeviceType=" + ghaDeviceType +
                ", scanRecord=" + scanRecord +
                ", rssi=" + rssi +
                ", rssiUpdateTime=" + rssiUpdateTime +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BleRssiDevice that = (BleRssiDevice) o;
        // Primitive fields are compared first, which is cheap. Objects.equals treats two null
        // references as equal.
        return rssi == that.rssi &&
                rssiUpdateTime == that.rssiUpdateTime &&
                Objects.equals(device, that.device) &&
                Objects.equals(ghaDeviceType, that.ghaDeviceType) &&
                Objects.equals(scanRecord, that.scanRecord);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal objects always get equal hash codes.
        return Objects.hash(device, ghaDeviceType, scanRecord, rssi, rssiUpdateTime);
    }

    public BleDevice getDevice() {
        return device;
    }

    public String getGhaDeviceType() {
        return ghaDeviceType;
    }

    public int getRssi() {
        return rssi;
    }

    public long getRssiUpdateTime() {
        return rssiUpdateTime;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public void setDevice(BleDevice device) {
        this.device = device;
    }

    public void setGhaDeviceType(String ghaDeviceType) {
        this.ghaDeviceType = ghaDeviceType;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setRssiUpdateTime(long rssiUpdateTime) {
        this.rssiUpdateTime = rssiUpdateTime;
    }

    public void setScanRecord(ScanRecord scanRecord) {
        this.scanRecord = scanRecord;
    }
}
