package cn.com.heaton.blelibrary.packaging;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Plays a glucose meter in BLE range through the BLE stand-in: it advertises, answers each frame
 * the workers write (time sync, user check, name picture, start, stored-record transfer,
 * self-test) and, once a test starts, sends the progress frames and the result as the device
 * would, keeping the result as a stored record for the next sync.
 */
public class GluMeter {

    public static final UUID SERVICE = UUID.fromString("8653000a-43e6-47b7-9cb0-5fc21d4ae340");
    public static final UUID NOTIFY = UUID.fromString("8653000b-43e6-47b7-9cb0-5fc21d4ae340");
    public static final UUID WRITE = UUID.fromString("8653000c-43e6-47b7-9cb0-5fc21d4ae340");

    public final String name;
    public final String address;
    public final String deviceId = "GHA03-2026-000017-000001";
    public String mcuVersion = "V1.05";
    public String bluetoothVersion = "V2.01";
    public String pictureVersion = "V1.01";
    /** The result of the next test: glucose, SpO2, flow, pulse, room temperature and humidity. */
    public double glucose = 5.8, soa = 98.0, spd = 150, pse = 72, et = 25.3, eh = 45.0;
    public String measureTime = "2026_12_15_08_30_00";
    /** CMD05 start code of the next test: '1' means the room is fine, others are the device's warnings. */
    public char environment = '1';
    /** When above 0, each frame goes out in notifications of at most this many bytes. */
    public int chunk;

    /**
     * Each raw write from the app, kept before it is answered, so commands() also lists commands
     * that get no reply.
     */
    public final List<byte[]> frames = Collections.synchronizedList(new ArrayList<>());
    /**
     * Text of finished results not yet acknowledged by the app; the first entry is the one offered
     * in a transfer.
     */
    private final List<String> records = Collections.synchronizedList(new ArrayList<>());
    /**
     * Picture upload being collected, reset by pack 1.
     */
    private final ByteArrayOutputStream upload = new ByteArrayOutputStream();
    private byte[] storedUserId;
    /**
     * Only read when storedUserId is set, and both are set by the same final upload pack.
     */
    private long storedPictureCrc = -1;
    /**
     * Two zero bytes until a CMD02 carries a value, which makes calibrated() return glucose
     * unchanged.
     */
    private byte[] checkGlu = new byte[2];
    /**
     * The record currently offered to the app, removed from records once the app acknowledges it.
     */
    private String sending;
    private volatile Thread thread;

    public GluMeter(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Advertises and starts answering; call stop() when done. */
    public GluMeter start() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        byte[] advert = advertisement();
        Ble.addPeer(new BleDevice(address, name), -58, advert, Collections.singletonList(service), 512);
        thread = new Thread(() -> {
            try {
                // The loop checks thread on each pass, so stop() ends it once the current
                // takeWrite returns.
                while (thread != null) {
                    Ble.Write w = Ble.takeWrite(100);
                    // Writes meant for other peers are dropped, so several meters can run side by
                    // side.
                    if (w != null && w.address.equals(address)) {
                        frames.add(w.value);
                        answer(w.value);
                    }
                }
            } catch (InterruptedException ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        thread = null;
        Ble.clearPeers();
    }

    /** Commands the app has written so far, as two hex digits each. */
    public List<String> commands() {
        List<String> out = new ArrayList<>();
        synchronized (frames) {
            for (byte[] f : frames) {
                // Byte 8 of a frame is its command; for example, a time-sync write shows as "01".
                out.add(String.format("%02x", f[8]));
            }
        }
        return out;
    }

    /**
     * Builds a flags AD structure (length 2, type 0x01, value 0x06), then a complete-local-name
     * structure (type 0x09) whose length byte counts the type too; the 15-character name
     * "Glucometer03-7C" gives 20 bytes with byte 3 set to 16.
     */
    private byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        byte[] ad = new byte[3 + 2 + n.length];
        ad[0] = 2;
        ad[1] = 0x01;
        ad[2] = 0x06;
        ad[3] = (byte) (n.length + 1);
        ad[4] = 0x09;
        System.arraycopy(n, 0, ad, 5, n.length);
        return ad;
    }

    private void answer(byte[] f) throws InterruptedException {
        // Header layout: bytes 4–5 hold the pack number, 6–7 the pack count, 8 the command and
        // 9–10 the data length, all big-endian; the data starts at byte 11.
        int cmd = f[8] & 0xFF;
        int pack = ((f[4] & 0xFF) << 8) | (f[5] & 0xFF);
        int maxPack = ((f[6] & 0xFF) << 8) | (f[7] & 0xFF);
        int len = ((f[9] & 0xFF) << 8) | (f[10] & 0xFF);
        byte[] data = Arrays.copyOfRange(f, 11, 11 + len);
        switch (cmd) {
            case 0x01:
                send(0x01, bytes(deviceId, pad("HW1.00", 6), mcuVersion, new byte[]{80}, pad("HW2.00", 6), bluetoothVersion,
                        pad("HW1.00", 6), pictureVersion, new byte[]{0}));
                break;
            case 0x02: {
                storedUserIdCheck(data);
                // A user counts as known only when the first 19 data bytes match the user id of
                // the last completed picture upload.
                boolean known = storedUserId != null && Arrays.equals(storedUserId, Arrays.copyOf(data, 19));
                byte[] crc = new byte[4];
                long c = known ? storedPictureCrc : 0;
                // Writes the CRC big-endian: 0x12345678 becomes 12 34 56 78.
                for (int i = 0; i < 4; i++) {
                    crc[i] = (byte) (c >> (24 - 8 * i));
                }
                // Status 1 reports the stored picture CRC; status 2 reports an unknown user with a
                // zero CRC.
                send(0x02, bytes(deviceId, new byte[]{(byte) (known ? 1 : 2)}, crc));
                break;
            }
            case 0x03:
                if (pack == 1) {
                    upload.reset();
                }
                upload.write(data, 0, data.length);
                // Acknowledges every tenth pack and the last one; with 23 packs, replies follow
                // packs 10, 20 and 23.
                if (pack % 10 == 0 || pack == maxPack) {
                    if (pack == maxPack) {
                        byte[] all = upload.toByteArray();
                        // The first 19 bytes of the whole upload are the user id, and the CRC32
                        // covers the rest, so a later CMD02 for that user reports this CRC.
                        storedUserId = Arrays.copyOf(all, 19);
                        CRC32 crc = new CRC32();
                        crc.update(all, 19, all.length - 19);
                        storedPictureCrc = crc.getValue();
                    }
                    send(0x03, bytes(deviceId, new byte[]{1}));
                }
                break;
            case 0x04:
                send(0x04, bytes(deviceId, new byte[]{1}));
                // The acknowledgement goes out first, then the test runs on its own thread while
                // this one keeps taking writes.
                measure(Arrays.copyOf(data, 19));
                break;
            case 0x0a:
                transfer(data[0], pack);
                break;
            case 0x07:
                selfTest();
                break;
            // Commands not listed get no reply.
            default:
                break;
        }
    }

    /** CMD02 carries the 2-byte calibration value right after the ten user fields (0301: before FAFB). */
    private void storedUserIdCheck(byte[] data) {
        int fafb = -1;
        // The loop keeps the last FA FB pair found after the first 19 bytes, and takes the two
        // bytes before it; without a pair, checkGlu keeps its old value.
        for (int i = 19; i + 1 < data.length; i++) {
            if ((data[i] & 0xFF) == 0xFA && (data[i + 1] & 0xFF) == 0xFB) {
                fafb = i;
            }
        }
        if (fafb >= 2) {
            checkGlu = Arrays.copyOfRange(data, fafb - 2, fafb);
        }
    }

    private void measure(byte[] userId) {
        Thread t = new Thread(() -> {
            try {
                // Each progress frame is followed by a 300 ms pause, so a normal run sends its
                // result about 1.5 s after start.
                Thread.sleep(300);
                progress(environment, '0', 0);
                // Any start code other than '1' ends the run after that one frame, with no result
                // and no stored record.
                if (environment != '1') {
                    return;
                }
                progress('0', '1', 0);
                progress('0', '0', 50);
                progress('0', '0', 100);
                byte[] time = measureTime.getBytes(StandardCharsets.US_ASCII);
                // The result frame carries the user id, a zero byte, then each value as two bytes,
                // the calibrated glucose last before the ASCII time.
                send(0x06, bytes(deviceId, userId, new byte[]{0}, tenths(glucose), tenths(soa), whole(spd), whole(pse),
                        tenths(et), tenths(eh), tenths(calibrated()), time));
                records.add(record(new String(userId, StandardCharsets.US_ASCII)));
            } catch (InterruptedException ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** The glucose after calibration: halfway to the finger-stick value when the app sent a usable one. */
    private double calibrated() {
        // Reads checkGlu as signed big-endian tenths; bytes 00 3C give 6.0, and with glucose 5.8
        // the result is round(59.0)/10 = 5.9.
        double finger = ((short) (((checkGlu[0] & 0xFF) << 8) | (checkGlu[1] & 0xFF))) / 10.0;
        // Values of zero or less, or above 33.3, leave the glucose as it is.
        return finger > 0 && finger <= 33.3 ? Math.round((glucose + finger) * 5) / 10.0 : glucose;
    }

    private void progress(char start, char finger, int percent) throws InterruptedException {
        // Data after the device id: the start code, five zero bytes, the finger flag, five zero
        // bytes, the percent and five zero bytes.
        send(0x05, bytes(deviceId, new byte[]{(byte) start}, new byte[5], new byte[]{(byte) finger}, new byte[5],
                new byte[]{(byte) percent}, new byte[5]));
        Thread.sleep(300);
    }

    /** The text part of a stored record, as the device writes its first packet. */
    private String record(String userId) {
        // measureTime must have at least five "_"-separated fields; its first five, run together
        // after "REC", form the record name.
        String[] t = measureTime.split("_");
        return deviceId + "\n" + userId + "\n" + "REC" + t[0] + t[1] + t[2] + t[3] + t[4] + "\n" + "A03\n"
                + "07_30\n" + t[0] + "-" + t[1] + "-" + t[2] + " " + t[3] + "-" + t[4] + "\n"
                + "581620550056" + "001" + "00001\n" + "-\n"
                + six(et * 10000) + six(33.1 * 10000) + six(eh * 10000) + six(60.0 * 10000) + "\n"
                + six(pse * 10) + six(soa * 10) + "000000" + six(glucose * 10) + six(spd * 10) + six(calibrated() * 10) + "001000\n";
    }

    private void transfer(byte request, int firstPack) throws InterruptedException {
        // Request 0x0b acknowledges the record just offered, so it is dropped before the next one
        // is offered.
        if (request == 0x0b && sending != null) {
            records.remove(sending);
            sending = null;
        }
        if (request == 0x0a || request == 0x0b) {
            sending = records.isEmpty() ? null : records.get(0);
            // The header is a 23-character file name, or 23 zeros when no record is left, followed
            // by a two-byte packet count of 0 or 2.
            String fileName = sending == null ? "00000000000000000000000" : String.format("%-23s", "REC" + measureTime.replace("_", "")).substring(0, 23);
            int packs = sending == null ? 0 : 2;
            send(0x0a, bytes(fileName, new byte[]{0, (byte) packs}));
            return;
        }
        // Any other request byte asks for the packets of the offered record, from firstPack up to
        // the last.
        byte[] text = sending.getBytes(StandardCharsets.US_ASCII);
        byte[] raw = new byte[64];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) (i * 7);
        }
        // Two packets: the record text, then 64 bytes of i*7; starting at firstPack 2 resends only
        // the second.
        byte[][] packets = {text, raw};
        for (int p = firstPack; p <= packets.length; p++) {
            sendPacked(0x0a, p, packets.length, packets[p - 1]);
            Thread.sleep(100);
        }
    }

    private void selfTest() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = bytes(deviceId, "ZJ01");
        out.write(head, 0, head.length);
        int[] values = {365, 252, 300, 310, 251, 450, 1200, 1300, 1400, 1500, 250000, 98000, 352};
        for (int v : values) {
            // Each value goes out as four little-endian bytes; 1200 becomes B0 04 00 00.
            out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)}, 0, 4);
        }
        byte[] tail = bytes(new byte[]{0, 1, 0}, "V1.00", bluetoothVersion, mcuVersion, "01",
                new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66}, "000000");
        out.write(tail, 0, tail.length);
        send(0x07, out.toByteArray());
    }

    private void send(int cmd, byte[] data) {
        sendPacked(cmd, 1, 1, data);
    }

    private void sendPacked(int cmd, int pack, int maxPack, byte[] data) {
        // Frame size is data plus 17: an 11-byte header, the data, two bytes left zero, AB AB and
        // CR LF; three data bytes make 20 bytes.
        byte[] f = new byte[data.length + 17];
        f[0] = f[1] = (byte) 0xA5;
        f[2] = 0x03;
        f[3] = 0x01;
        f[4] = (byte) (pack >> 8);
        f[5] = (byte) pack;
        f[6] = (byte) (maxPack >> 8);
        f[7] = (byte) maxPack;
        f[8] = (byte) cmd;
        f[9] = (byte) (data.length >> 8);
        f[10] = (byte) data.length;
        System.arraycopy(data, 0, f, 11, data.length);
        int end = 11 + data.length + 2;
        f[end] = f[end + 1] = (byte) 0xAB;
        f[end + 2] = 0x0D;
        f[end + 3] = 0x0A;
        // With chunk 0 the whole frame goes in one notification; with chunk 40 a 76-byte frame
        // goes as 40 then 36 bytes.
        for (int from = 0; from < f.length; from += chunk > 0 ? chunk : f.length) {
            Ble.notifyPeer(address, SERVICE, NOTIFY, Arrays.copyOfRange(f, from, Math.min(f.length, from + (chunk > 0 ? chunk : f.length))));
        }
    }

    private static String pad(String s, int n) {
        // Pads with spaces or cuts so the result is exactly n characters long.
        return String.format("%-" + n + "s", s).substring(0, n);
    }

    private static String six(double v) {
        // Rounds, then zero-pads to at least six digits; larger values give longer strings.
        return String.format("%06d", Math.round(v));
    }

    private static byte[] tenths(double v) {
        return whole(v * 10);
    }

    private static byte[] whole(double v) {
        // Keeps only the low 16 bits, big-endian; 150 gives 00 96, and values above 65535 wrap.
        int i = (int) Math.round(v);
        return new byte[]{(byte) (i >> 8), (byte) i};
    }

    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            // Strings are added as US-ASCII; any part that is neither a String nor a byte array
            // throws ClassCastException.
            byte[] b = p instanceof String ? ((String) p).getBytes(StandardCharsets.US_ASCII) : (byte[]) p;
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }
}
