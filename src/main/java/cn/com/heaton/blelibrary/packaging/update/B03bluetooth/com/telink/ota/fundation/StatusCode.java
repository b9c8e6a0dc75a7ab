/*
 * Codes that Device passes to onOtaStateChanged, each with a short text from getDesc. BUSY,
 * FAILURE_NOT_CONNECTED, FAILURE_SERVICE_NOT_FOUND and FAILURE_FIRMWARE_EMPTY refuse a start.
 * STARTED opens a run, which is closed by SUCCESS or another failure.
 */
package cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.fundation;

/**
 * States of an OTA run reported by Device.
 */
public enum StatusCode {
    STARTED("ota started"),
    SUCCESS("ota success"),
    STOPPED("ota stopped"),
    BUSY("ota busy"),
    FAILURE_NOT_CONNECTED("device not connected"),
    FAILURE_SERVICE_NOT_FOUND("ota service not found"),
    FAILURE_FIRMWARE_EMPTY("firmware empty"),
    FAILURE_WRITE("ota write failed"),
    FAILURE_CONNECTION_INTERRUPTED("connection interrupted"),
    FAILURE_TIMEOUT("ota timeout");

    private final String desc;

    StatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
