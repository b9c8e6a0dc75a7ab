/*
 * Describes one GATT operation: the service, characteristic and descriptor it targets, the kind of
 * operation, the bytes to send, a delay and an opaque tag. Every constructor chains into the
 * five-argument one, so the no-argument form gives a WRITE with no UUIDs, data or tag. The
 * Callback interface reports each command's outcome together with the Peripheral it ran on.
 */
package cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.ble;

import cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.util.Arrays;

import java.util.UUID;

public class Command {
    public UUID serviceUUID;
    public UUID characteristicUUID;
    public UUID descriptorUUID;
    public CommandType type;
    // 发送的数据
    public byte[] data;
    /**
     * No constructor sets this, so it stays 0 unless it is assigned directly.
     */
    public int delay;
    public Object tag;

    public Command() {
        this(null, null, CommandType.WRITE);
    }

    public Command(UUID serviceUuid, UUID characteristicUUID, CommandType type) {
        this(serviceUuid, characteristicUUID, type, null);
    }

    public Command(UUID serviceUuid, UUID characteristicUUID, CommandType type, byte[] data) {
        this(serviceUuid, characteristicUUID, type, data, null);
    }

    public Command(UUID serviceUuid, UUID characteristicUUID, CommandType type, byte[] data, Object tag) {
        this.serviceUUID = serviceUuid;
        this.characteristicUUID = characteristicUUID;
        this.type = type;
        this.data = data;
        this.tag = tag;
    }

    public static Command newInstance() {
        return new Command();
    }

    @Override
    public String toString() {
        String dataStr = "";
        if (this.data != null) {
            // Data bytes are shown as hex joined by commas; when data is null the field is an
            // empty string.
            dataStr = Arrays.bytesToHexString(this.data, ",");
        }
        // characteristicUUID may be null, as after clear() or the no-argument
        // constructor; it is then shown as null.
        return "{ tag : " + tag + ", type : " + type + " CHARACTERISTIC_UUID :" + characteristicUUID +" data: " + dataStr + " delay :" + delay + "}";
    }

    /**
     * Resets the targets and payload but keeps type, delay and tag, so the same object can be
     * refilled for another operation.
     */
    public void clear() {
        this.serviceUUID = null;
        this.characteristicUUID = null;
        this.descriptorUUID = null;
        this.data = null;
    }

    public enum CommandType {
        READ, READ_DESCRIPTOR, WRITE, WRITE_NO_RESPONSE, ENABLE_NOTIFY, DISABLE_NOTIFY
    }

    public interface Callback {
        void success(Peripheral peripheral, Command command, Object data);

        void error(Peripheral peripheral, Command command, String err);

        boolean timeout(Peripheral peripheral, Command command);

    }
}
