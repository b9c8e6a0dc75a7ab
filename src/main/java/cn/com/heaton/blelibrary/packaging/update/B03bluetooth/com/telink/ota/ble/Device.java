/*
 * Runs a firmware update over the OTA characteristic. startOta checks its preconditions and
 * reports a refusal code if one fails; otherwise it queues the whole transfer at once on the
 * Peripheral command queue, which carries it out one GATT operation at a time. The single
 * otaCallback follows the commands as they complete, turning packet writes into progress and the
 * end command's success into SUCCESS. A run ends through finishOta, which is reached from a failed
 * command, the watchdog thread or a disconnect. Its otaRunning check lets only the first of these
 * report, and later callbacks are ignored.
 */
package cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.ble;

import android.content.Context;

import cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.fundation.OtaSetting;
import cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.fundation.StatusCode;

import java.util.UUID;

/**
 * A meter in OTA mode. startOta sends a start command, then the firmware in 16-byte packets, each
 * as index (2 bytes, little-endian), data (padded with 0xFF) and CRC-16 of index and data, then an
 * end command naming the last index. Progress, the outcome and link changes go to the callback.
 */
public class Device extends Peripheral {

    public static final UUID SERVICE_UUID_OTA = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
    public static final UUID CHARACTERISTIC_UUID_OTA = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");
    private static final int PACKET_SIZE = 16;

    private DeviceStateCallback deviceStateCallback;
    /**
     * This is volatile because the watchdog thread reads it as well as the threads that deliver
     * the GATT callbacks.
     */
    private volatile boolean otaRunning;
    private byte[] firmware;
    private int packetCount;
    private int readInterval;
    private int progress;
    private Thread watchdog;

    public Device(Context context) {
        super(context);
    }

    public void setDeviceStateCallback(DeviceStateCallback callback) {
        this.deviceStateCallback = callback;
    }

    public void startOta(OtaSetting setting) {
        if (otaRunning) {
            otaState(StatusCode.BUSY);
            return;
        }
        if (!isConnected()) {
            otaState(StatusCode.FAILURE_NOT_CONNECTED);
            return;
        }
        if (findCharacteristic(SERVICE_UUID_OTA, CHARACTERISTIC_UUID_OTA) == null) {
            otaState(StatusCode.FAILURE_SERVICE_NOT_FOUND);
            return;
        }
        firmware = setting.getFirmwareData();
        if (firmware == null || firmware.length == 0) {
            otaState(StatusCode.FAILURE_FIRMWARE_EMPTY);
            return;
        }
        otaRunning = true;
        progress = 0;
        readInterval = setting.getReadInterval();
        // The count rounds up: 40 bytes gives (40 + 15) / 16 = 3 packets, and the last packet is
        // padded with 8 bytes of 0xFF.
        packetCount = (firmware.length + PACKET_SIZE - 1) / PACKET_SIZE;
        // The watchdog starts before the first command, so the timeout covers the whole transfer,
        // from queuing to the end command's acknowledgement.
        startWatchdog(setting.getOtaTimeout());
        otaState(StatusCode.STARTED);
        // Every command is queued here without waiting. If this first one cannot start, Peripheral
        // reports the error inside this send and the run ends with FAILURE_WRITE. The later sends
        // are still queued, but their callbacks are ignored.
        send(new byte[]{0x01, (byte) 0xFF}, Command.CommandType.WRITE_NO_RESPONSE, -1);
        for (int i = 0; i < packetCount; i++) {
            send(packet(i), Command.CommandType.WRITE_NO_RESPONSE, i);
            // With readInterval 4, a read follows packets 3, 7, 11 and so on. The queue holds the
            // next write until the read completes, and a read's success changes no progress.
            if (readInterval > 0 && (i + 1) % readInterval == 0) {
                send(null, Command.CommandType.READ, i);
            }
        }
        // The end command gives the last index as two little-endian bytes, followed by their
        // complement: last = 2 gives 02 FF 02 00 FD FF. It is a WRITE with response, sent with
        // index packetCount, and the callback takes that index as the end.
        int last = packetCount - 1;
        send(new byte[]{0x02, (byte) 0xFF, (byte) last, (byte) (last >> 8), (byte) ~last, (byte) (~last >> 8)},
                Command.CommandType.WRITE, packetCount);
    }

    byte[] packet(int index) {
        byte[] p = new byte[PACKET_SIZE + 4];
        // Only the low 16 bits of the index are sent, little-endian.
        p[0] = (byte) index;
        p[1] = (byte) (index >> 8);
        int from = index * PACKET_SIZE;
        for (int i = 0; i < PACKET_SIZE; i++) {
            p[2 + i] = from + i < firmware.length ? firmware[from + i] : (byte) 0xFF;
        }
        // The CRC covers the index and the 16 data bytes (18 bytes in all) but not its own two
        // slots. It is stored low byte first.
        int crc = crc16(p, PACKET_SIZE + 2);
        p[PACKET_SIZE + 2] = (byte) crc;
        p[PACKET_SIZE + 3] = (byte) (crc >> 8);
        return p;
    }

    /** CRC-16 with the reflected polynomial 0xA001, starting from 0xFFFF. */
    static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            // Each byte is taken unsigned and shifted out from the low bit, which matches the
            // reflected polynomial.
            crc ^= data[i] & 0xFF;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xFFFF;
    }

    private void send(byte[] data, Command.CommandType type, final int index) {
        Command command = new Command(SERVICE_UUID_OTA, CHARACTERISTIC_UUID_OTA, type, data, index);
        sendCommand(otaCallback, command);
    }

    private final Command.Callback otaCallback = new Command.Callback() {
        @Override
        public void success(Peripheral peripheral, Command command, Object data) {
            if (!otaRunning) {
                return;
            }
            // The tag is read as the index given to send: -1 for the start command, a packet index
            // for writes and reads, and packetCount for the end command.
            int index = (Integer) command.tag;
            if (index == packetCount) {
                finishOta(StatusCode.SUCCESS);
            } else if (index >= 0 && command.type != Command.CommandType.READ) {
                // With 3 packets, the acknowledged writes give 33, 66 and 100. A percent equal to
                // the last one reported, which happens often with more than 100 packets, is not
                // reported again.
                int percent = (index + 1) * 100 / packetCount;
                if (percent != progress) {
                    progress = percent;
                    if (deviceStateCallback != null) {
                        deviceStateCallback.onOtaProgressUpdate(percent);
                    }
                }
            }
        }

        @Override
        public void error(Peripheral peripheral, Command command, String err) {
            // Any failed command ends the run, a read or the start command included. Errors that
            // arrive after the run has ended are dropped.
            if (otaRunning) {
                finishOta(StatusCode.FAILURE_WRITE);
            }
        }

        @Override
        public boolean timeout(Peripheral peripheral, Command command) {
            return false;
        }
    };

    private void startWatchdog(final int timeout) {
        watchdog = new Thread(() -> {
            try {
                // finishOta interrupts this sleep, so a run that ends by another path stops this
                // thread without a second report. The thread is a daemon, so a pending watchdog
                // does not keep the process alive.
                Thread.sleep(timeout);
                if (otaRunning) {
                    finishOta(StatusCode.FAILURE_TIMEOUT);
                }
            } catch (InterruptedException ignored) {
            }
        });
        watchdog.setDaemon(true);
        watchdog.start();
    }

    /**
     * The check-and-clear of otaRunning is synchronized, so when the watchdog, a disconnect and a
     * callback race, only one final code is reported.
     */
    private synchronized void finishOta(StatusCode code) {
        if (!otaRunning) {
            return;
        }
        otaRunning = false;
        if (watchdog != null) {
            watchdog.interrupt();
        }
        otaState(code);
    }

    private void otaState(StatusCode code) {
        if (deviceStateCallback != null) {
            deviceStateCallback.onOtaStateChanged(this, code);
        }
    }

    @Override
    protected void onStateChanged(int state) {
        if (deviceStateCallback != null) {
            deviceStateCallback.onConnectionStateChange(this, state);
        }
        // Peripheral drops queued commands on a disconnect without calling their callbacks, so
        // this check is what ends a run that is cut off mid-transfer.
        if (state == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED && otaRunning) {
            finishOta(StatusCode.FAILURE_CONNECTION_INTERRUPTED);
        }
    }

    public interface DeviceStateCallback {
        void onConnectionStateChange(Device device, int state);

        void onOtaStateChanged(Device device, StatusCode statusCode);

        void onOtaProgressUpdate(int progress);
    }
}
