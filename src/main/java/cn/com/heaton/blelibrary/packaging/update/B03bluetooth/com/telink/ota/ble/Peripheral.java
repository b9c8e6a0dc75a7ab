/*
 * Passes itself to connectGatt, so Android delivers its GATT callbacks to this object. It keeps a
 * first-in, first-out queue of callback and Command pairs. current is non-null while one read or
 * write is outstanding. sendCommand starts the queue only when nothing is outstanding, and each
 * write or read callback calls finish, which hands the result to that command's callback and then
 * starts the next command. Subclasses hook in through onStateChanged and onServicesReady. A
 * disconnect empties the queue without calling any callback.
 */
package cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A BLE peripheral reached over GATT: it connects, discovers the services and runs Commands one
 * at a time, each finished by its write or read callback before the next starts.
 */
public class Peripheral extends BluetoothGattCallback {

    protected final Context context;
    protected BluetoothDevice device;
    protected BluetoothGatt gatt;
    /**
     * This is volatile because GATT callbacks set it while isConnected reads it from other
     * threads.
     */
    private volatile int state = BluetoothProfile.STATE_DISCONNECTED;
    private final Queue<Object[]> commands = new ArrayDeque<>();
    /**
     * The pair being carried out. Null means the queue is idle.
     */
    private Object[] current;

    public Peripheral(Context context) {
        this.context = context;
    }

    public void connect(BluetoothDevice device) {
        this.device = device;
        // The state is set before connectGatt, so a subclass sees CONNECTING before any callback
        // for this link.
        setState(BluetoothProfile.STATE_CONNECTING);
        gatt = device.connectGatt(context, false, this);
    }

    public String getMacAddress() {
        return device == null ? null : device.getAddress();
    }

    public boolean isConnected() {
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    /** Called on every change of the link state. */
    protected void onStateChanged(int state) {
    }

    /** Called once the services of a connected peripheral are known. */
    protected void onServicesReady() {
    }

    protected BluetoothGattCharacteristic findCharacteristic(java.util.UUID service, java.util.UUID characteristic) {
        // Returns null before connect, and also while the service has not been discovered.
        BluetoothGattService s = gatt == null ? null : gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    public synchronized void sendCommand(Command.Callback callback, Command command) {
        commands.add(new Object[]{callback, command});
        // If an operation is outstanding, the new command waits, and finish starts it later.
        if (current == null) {
            next();
        }
    }

    private void setState(int newState) {
        // The field is updated before the hook runs, so inside onStateChanged isConnected already
        // answers for the new state.
        state = newState;
        onStateChanged(newState);
    }

    private synchronized void next() {
        current = commands.poll();
        if (current == null) {
            return;
        }
        Command.Callback callback = (Command.Callback) current[0];
        Command command = (Command) current[1];
        BluetoothGattCharacteristic c = findCharacteristic(command.serviceUUID, command.characteristicUUID);
        boolean started = false;
        if (c != null && isConnected()) {
            if (command.type == Command.CommandType.READ) {
                started = gatt.readCharacteristic(c);
            } else {
                c.setWriteType(command.type == Command.CommandType.WRITE_NO_RESPONSE
                        ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                c.setValue(command.data);
                started = gatt.writeCharacteristic(c);
            }
        }
        // A command that cannot start is reported to its callback at once, while this lock is
        // still held. The next command is then tried, so one failure does not stall the queue.
        if (!started) {
            current = null;
            callback.error(this, command, c == null ? "characteristic not found" : "gatt busy or disconnected");
            next();
        }
    }

    private void finish(BluetoothGattCharacteristic characteristic, int status) {
        Object[] done;
        // current is taken under the lock, but the callback runs outside it. next is called even
        // when nothing was outstanding, and in that case it only starts any waiting command.
        synchronized (this) {
            done = current;
            current = null;
        }
        if (done != null) {
            Command.Callback callback = (Command.Callback) done[0];
            Command command = (Command) done[1];
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // For a read, getValue holds the value that was read.
                callback.success(this, command, characteristic.getValue());
            } else {
                callback.error(this, command, "gatt status " + status);
            }
        }
        next();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The status argument is not used; only newState decides what follows.
        setState(newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            synchronized (this) {
                // Queued and outstanding commands are dropped with no callback, so a caller learns
                // of the loss only through onStateChanged.
                commands.clear();
                current = null;
            }
            gatt.close();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // onServicesReady fires only when discovery succeeds. A failed discovery gives the
        // subclass no signal.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            onServicesReady();
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        finish(characteristic, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        finish(characteristic, status);
    }
}
