/*
 * Holds device identity and status values as text: a version string, a device ID, hardware and
 * software version codes for three parts, a battery level and a run type, plus the BleRssiDevice
 * they belong to and a type string. Values are stored and returned exactly as set, with no parsing
 * or checking.
 */
package cn.com.heaton.blelibrary.packaging.bean;

public class CMD01Bean {
    private String ver;
    private String deviceID;
    private String hardwareVersionCode;
    private String softwareVersionCode;
    /**
     * Kept as a String, so callers who want a number must parse it themselves. A null or
     * non-numeric value passes through unchanged.
     */
    private String batteryLevel;
    private String bluetooth_hardwareVersionCode;
    private String bluetooth_softwareVersionCode;
    private String picture_hardwareVersionCode;
    private String picture_softwareVersionCode;
    private String run_type;
    /**
     * The only field that is not text; it links these values back to the scanned device and is
     * left out of toString.
     */
    private BleRssiDevice bleRssiDevice;
    /**
     * Stored separately from the type string inside bleRssiDevice, so setting one does not update
     * the other.
     */
    private String ghaDeviceType;

    @Override
    public String toString() {
        // Each text value is wrapped in single quotes, and an unset field prints as 'null'.
        // bleRssiDevice is omitted, so the output shows no signal strength or scan data.
        return "CMD01Bean{" +
                "ver='" + ver + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", hardwareVersionCode='" + hardwareVersionCode + '\'' +
                ", softwareVersionCode='" + softwareVersionCode + '\'' +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", bluetooth_hardwareVersionCode='" + bluetooth_hardwareVersionCode + '\'' +
                ", bluetooth_softwareVersionCode='" + bluetooth_softwareVersionCode + '\'' +
                ", picture_hardwareVersionCode='" + picture_hardwareVersionCode + '\'' +
                ", picture_softwareVersionCode='" + picture_softwareVersionCode + '\'' +
                ", run_type='" + run_type + '\'' +
                ", ghaDeviceType='" + ghaDeviceType + '\'' +
                '}';
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Returns the stored reference, not a copy; it is null until setBleRssiDevice is called.
     */
    public BleRssiDevice getBleRssiDevice() {
        return bleRssiDevice;
    }

    public String getBluetooth_hardwareVersionCode() {
        return bluetooth_hardwareVersionCode;
    }

    public String getBluetooth_softwareVersionCode() {
        return bluetooth_softwareVersionCode;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getGhaDeviceType() {
        return ghaDeviceType;
    }

    public String getHardwareVersionCode() {
        return hardwareVersionCode;
    }

    public String getPicture_hardwareVersionCode() {
        return picture_hardwareVersionCode;
    }

    public String getPicture_softwareVersionCode() {
        return picture_softwareVersionCode;
    }

    public String getRun_type() {
        return run_type;
    }

    public String getSoftwareVersionCode() {
        return softwareVersionCode;
    }

    public String getVer() {
        return ver;
    }

    /**
     * Accepts any string, including null or an empty string.
     */
    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Stores the reference as given, so later changes made through that BleRssiDevice's setters
     * are seen through getBleRssiDevice.
     */
    public void setBleRssiDevice(BleRssiDevice bleRssiDevice) {
        this.bleRssiDevice = bleRssiDevice;
    }

    public void setBluetooth_hardwareVersionCode(String bluetooth_hardwareVersionCode) {
        this.bluetooth_hardwareVersionCode = bluetooth_hardwareVersionCode;
    }

    public void setBluetooth_softwareVersionCode(String bluetooth_softwareVersionCode) {
        this.bluetooth_softwareVersionCode = bluetooth_softwareVersionCode;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setGhaDeviceType(String ghaDeviceType) {
        this.ghaDeviceType = ghaDeviceType;
    }

    public void setHardwareVersionCode(String hardwareVersionCode) {
        this.hardwareVersionCode = hardwareVersionCode;
    }

    public void setPicture_hardwareVersionCode(String picture_hardwareVersionCode) {
        this.picture_hardwareVersionCode = picture_hardwareVersionCode;
    }

    public void setPicture_softwareVersionCode(String picture_softwareVersionCode) {
        this.picture_softwareVersionCode = picture_softwareVersionCode;
    }

    public void setRun_type(String run_type) {
        this.run_type = run_type;
    }

    public void setSoftwareVersionCode(String softwareVersionCode) {
        this.softwareVersionCode = softwareVersionCode;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
