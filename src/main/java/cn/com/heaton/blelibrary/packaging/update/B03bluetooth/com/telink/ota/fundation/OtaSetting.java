package cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.fundation;

/**
 * Parameters of one OTA run: the firmware image, the time it may take in ms, and after how many
 * packets the device is read back to pace the transfer (0 never).
 */
public class OtaSetting {

    private byte[] firmwareData;
    private int otaTimeout;
    private int readInterval;

    public byte[] getFirmwareData() {
        return firmwareData;
    }

    public void setFirmwareData(byte[] firmwareData) {
        this.firmwareData = firmwareData;
    }

    public int getOtaTimeout() {
        return otaTimeout;
    }

    public void setOtaTimeout(int otaTimeout) {
        this.otaTimeout = otaTimeout;
    }

    public int getReadInterval() {
        return readInterval;
    }

    public void setReadInterval(int readInterval) {
        this.readInterval = readInterval;
    }
}
