package cn.com.heaton.blelibrary.packaging.ctrl;

import cn.com.heaton.blelibrary.packaging.Events;
import cn.com.heaton.blelibrary.packaging.GluMeter;
import cn.com.heaton.blelibrary.packaging.bean.BleRssiDevice;
import cn.com.heaton.blelibrary.packaging.bean.CMD01Bean;
import cn.com.heaton.blelibrary.packaging.bean.SelfTestBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AbstractWorkerTest {

    private GluMeter meter;

    /**
     * Stops the reading thread and clears peers, so one test's meter can't answer the next test's
     * scan.
     */
    @After
    public void meterOff() {
        if (meter != null) {
            meter.stop();
        }
    }

    /** Scans, connects and waits for the time sync; returns what CMD01 reported. */
    private CMD01Bean connect(AbstractWorker worker, Events events) throws Exception {
        worker.scanConn();
        @SuppressWarnings("unchecked")
        List<BleRssiDevice> devices = (List<BleRssiDevice>) events.await("PRC_DEVICES", 10000);
        worker.conn(devices.get(0));
        return (CMD01Bean) events.await("PRC_INITTIME", 15000);
    }

    @Test
    public void selfTestReportsTheDeviceState() throws Exception {
        // The CMD01 reply carries mcuVersion V1.05 and battery byte 80, which the asserts below
        // expect as text.
        meter = new GluMeter("Glucometer03-7C", "C4:7F:0E:12:34:58").start();
        Events events = new Events();
        SelfTestWorker worker = new SelfTestWorker(events, RuntimeEnvironment.getApplication());
        CMD01Bean info = connect(worker, events);
        assertEquals("A03", info.getGhaDeviceType());
        assertEquals("V1.05", info.getSoftwareVersionCode());
        assertEquals("80", info.getBatteryLevel());
        worker.start();
        SelfTestBean bean = (SelfTestBean) events.await("PRC_TEST", 15000);
        assertEquals(meter.deviceId, bean.getDevicesID());
        // The meter sends 365 and 252 for these fields, read back in tenths as 36.5 and 25.2.
        assertEquals(36.5, bean.getTbwd(), 1e-9);
        assertEquals(0.5, bean.getFtmad(), 1e-9);
        assertEquals(25.2, bean.getTem(), 1e-9);
        assertEquals(1200, (int) bean.getRay660());
        events.await("PRC_FINISH", 5000);
    }

    @Test
    public void reassemblesFramesSplitOverNotifications() throws Exception {
        meter = new GluMeter("Glucose03-B2", "C4:7F:0E:12:34:59");
        // Set before start, so even the 76-byte CMD01 reply arrives as 40 and 36 bytes, and the
        // worker must join them to report the device id.
        meter.chunk = 40;
        meter.start();
        Events events = new Events();
        GlumeterWorker worker = new GlumeterWorker(events, RuntimeEnvironment.getApplication());
        CMD01Bean info = connect(worker, events);
        assertEquals("B03", info.getGhaDeviceType());
        assertEquals(meter.deviceId, info.getDeviceID());
        worker.disConnect();
    }

    @Test
    public void glucoseTestNeedsACompleteUser() {
        GlumeterWorker worker = new GlumeterWorker(new Events(), RuntimeEnvironment.getApplication());
        // Each row spoils one field of an otherwise complete user: an empty id or meal, a null
        // age, a height of -1, a four-character medication code or eleven check values instead of
        // twelve.
        String[][] bad = {{"userId", ""}, {"age", null}, {"height", "-1"}, {"meal", ""}, {"medication", "0001"}, {"checks", "11"}};
        for (String[] b : bad) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", "1001");
            map.put("userName", "Wang Fang");
            map.put("age", 58);
            map.put("height", 162);
            map.put("weight", 55);
            map.put("diabetes", "0");
            map.put("meal", "1");
            map.put("medication", "00001");
            map.put("checks", new String[12]);
            // checks and height need non-string values, so they are set here instead of from the
            // row.
            if (b[0].equals("checks")) {
                map.put("checks", new String[11]);
            } else if (b[0].equals("height")) {
                map.put("height", -1);
            } else {
                map.put(b[0], b[1]);
            }
            // fail throws AssertionError, an Error, so the catch below can't swallow it.
            try {
                worker.configure(map);
                fail(b[0] + " was accepted");
            } catch (Exception expected) {
                // Compares classes exactly, so a subclass of IllegalArgumentException would fail
                // the test.
                assertEquals(IllegalArgumentException.class, expected.getClass());
            }
        }
    }
}
