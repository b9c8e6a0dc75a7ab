/*
 * Stand-in for the Android-BLE library's advertisement parser (the library is not served).
 * Reads the length-type-value structures of a BLE advertisement.
 */
package cn.com.heaton.blelibrary.ble.model;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ScanRecord {

    private final byte[] bytes;
    private final int advertiseFlags;
    private final String deviceName;

    private ScanRecord(byte[] bytes, int advertiseFlags, String deviceName) {
        this.bytes = bytes;
        this.advertiseFlags = advertiseFlags;
        this.deviceName = deviceName;
    }

    /** Null for null input or a structure that runs past the end. */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int flags = -1;
        String name = null;
        int pos = 0;
        while (pos < scanRecord.length) {
            int len = scanRecord[pos++] & 0xFF;
            if (len == 0) {
                break;
            }
            if (pos + len > scanRecord.length) {
                return null;
            }
            int type = scanRecord[pos] & 0xFF;
            if (type == 0x01) {
                flags = scanRecord[pos + 1] & 0xFF;
            } else if (type == 0x08 || type == 0x09) {
                name = new String(scanRecord, pos + 1, len - 1, StandardCharsets.UTF_8);
            }
            pos += len;
        }
        return new ScanRecord(scanRecord, flags, name);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getAdvertiseFlags() {
        return advertiseFlags;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScanRecord && Arrays.equals(bytes, ((ScanRecord) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return "ScanRecord{flags=" + advertiseFlags + ", name=" + deviceName + "}";
    }
}
