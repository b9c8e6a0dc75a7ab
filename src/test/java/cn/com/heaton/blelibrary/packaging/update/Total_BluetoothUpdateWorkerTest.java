/*
 * Checks both firmware update paths of Total_BluetoothUpdateWorker under Robolectric. A03 updates
 * only start DfuService, so the test reads the started intent's extras. B03 updates talk GATT
 * directly: the test waits until the worker opens a GATT to the device, offers the OTA service,
 * reports a connection and then checks the event order, the final progress and the last bytes
 * written.
 */
package cn.com.heaton.blelibrary.packaging.update;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.packaging.Events;
import cn.com.heaton.blelibrary.packaging.bean.BleRssiDevice;
import cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.ble.Device;
import cn.com.heaton.blelibrary.packaging.update.bluetooth.DfuService;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Total_BluetoothUpdateWorkerTest {

    /**
     * Fills the file with bytes 0, 1, 2 … wrapping past 127; each call overwrites the same fw.zip
     * in the app's files directory.
     */
    private static File firmware(int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fw.zip");
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    @Test
    public void a03GoesThroughNordicDfu() throws Exception {
        File fw = firmware(64);
        BleRssiDevice meter = new BleRssiDevice(new BleDevice("C4:7F:0E:12:34:60", "Glucometer03-7D"), "A03", null, -60);
        new Total_BluetoothUpdateWorker(new Events(), RuntimeEnvironment.getApplication()).update_A03(meter, fw);
        // Nothing runs the service; the test only checks that the intent names the meter's address
        // and the firmware path.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DfuService.class.getName(), started.getComponent().getClassName());
        assertEquals("C4:7F:0E:12:34:60", started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(fw.getAbsolutePath(), started.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
    }

    @Test
    public void b03SendsTheFirmwareOverTelinkOta() throws Exception {
        File fw = firmware(40);
        Events events = new Events();
        String mac = "C4:7F:0E:12:34:61";
        BleRssiDevice meter = new BleRssiDevice(new BleDevice(mac, "Glucose03-B3"), "B03", null, -60);
        // update_B03 runs on its own thread because the test must play the device's side while it
        // runs.
        Thread update = new Thread(() -> new Total_BluetoothUpdateWorker(events, RuntimeEnvironment.getApplication()).update_B03(meter, fw));
        update.start();

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = shadowOf(device);
        // Polls until the worker has asked for a GATT connection to this address.
        while (shadow.getBluetoothGatts().isEmpty()) {
            Thread.sleep(10);
        }
        BluetoothGatt gatt = shadow.getBluetoothGatts().get(0);
        // The OTA characteristic takes both write types and is registered before the connection so
        // service discovery can find it.
        BluetoothGattService ota = new BluetoothGattService(Device.SERVICE_UUID_OTA, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ota.addCharacteristic(new BluetoothGattCharacteristic(Device.CHARACTERISTIC_UUID_OTA,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0));
        shadowOf(gatt).addDiscoverableService(ota);
        // Reporting the connection lets the update go on; join waits for update_B03 to return.
        shadow.simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        update.join();

        events.await("PRC_BLUETOOTH_UPDATE_FINISH", 5000);
        List<String> names = events.names();
        // The connection must be reported before the update starts.
        assertTrue(names.toString(), names.indexOf("CONNECTED") < names.indexOf("PRC_BLUETOOTH_UPDATE_START"));
        // The last progress event reports 100 percent.
        assertEquals(100, ((cn.com.heaton.blelibrary.packaging.update.bluetooth.ProgressBean) events.seen.get(names.lastIndexOf("PRC_BLUETOOTH_UPDATE_PRO")).getContent()).getPercent());
        // 40 bytes are three packets, indexes 0 to 2: the end command names index 2.
        assertArrayEquals(new byte[]{0x02, (byte) 0xFF, 2, 0, (byte) 0xFD, (byte) 0xFF}, shadowOf(gatt).getLatestWrittenBytes());
    }
}
