/*
 * Exercises W_S_GlumeterWorker: user validation, the need for calibration values before a normal
 * start, a self-test that runs without them, and a firmware download after time sync. The listener
 * appends each event's type and content to two lists, and await returns the content of the first
 * matching event. Each test starts online with the per-process static flags reset, and any meter
 * it starts is stopped afterwards.
 */
package com.talsavel.gha_ble;

import android.os.Looper;

import cn.com.heaton.blelibrary.packaging.GluMeter;
import cn.com.heaton.blelibrary.packaging.bean.BleRssiDevice;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class W_S_GlumeterWorkerTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * The listener appends to both lists on each event, so index i of contents belongs to index i
     * of events.
     */
    private final List<Object> contents = Collections.synchronizedList(new ArrayList<>());
    private W_S_GlumeterWorker worker;
    private GluMeter meter;

    @Before
    public void start() throws Exception {
        Online.connect();
        // A new app process: the worker checks for firmware once per process.
        ReflectionHelpers.setStaticField(W_S_GlumeterWorker.class, "timeCMD", false);
        ReflectionHelpers.setStaticField(W_S_GlumeterWorker.class, "updateRuning", false);
        worker = new W_S_GlumeterWorker(RuntimeEnvironment.getApplication(), "YZJK", new W_GlumeterListener() {
            @Override
            public void onEvent(W_GlumeterEvent event) {
                events.add(event.getType().name());
                contents.add(event.getContent());
            }

            @Override
            public void onEvent(GlumeterEvent event) {
                events.add(event.getType().name());
                contents.add(event.getContent());
            }
        });
    }

    @After
    public void meterOff() {
        // Only tests that start a meter set this field.
        if (meter != null) {
            meter.stop();
        }
    }

    /**
     * The timeout is a parameter here; on timeout the error lists the events seen.
     */
    private Object await(String type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int i = events.indexOf(type);
            if (i >= 0) {
                return contents.get(i);
            }
            Thread.sleep(20);
        }
        throw new AssertionError(type + " not seen in " + events);
    }

    /**
     * Builds a valid user, then overrides one field with the value under test.
     */
    private static Map<String, Object> user(String key, String value) {
        Map<String, Object> m = new HashMap<>();
        m.put("userName", "Li Qiang");
        m.put("birthday", "19590930");
        m.put("gender", "1");
        m.put("height", "175");
        m.put("weight", "78");
        m.put("diabetes", "2");
        m.put("fpg", "7.4");
        m.put(key, value);
        return m;
    }

    @Test
    public void rejectsUsersOutsideTheMetersRange() throws Exception {
        // Each pair makes the user invalid on one field, for example a birthday with dashes or a
        // height of 220. createUser must throw IllegalArgumentException at once.
        String[][] bad = {{"birthday", "20150101"}, {"birthday", "1959-09-30"}, {"gender", "3"}, {"height", "220"},
                {"weight", "29"}, {"diabetes", "x"}, {"fpg", "21.0"}};
        for (String[] b : bad) {
            try {
                worker.createUser(user(b[0], b[1]));
                fail(b[0] + "=" + b[1] + " was accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
        // A height of 210 is accepted while 220 was refused. The success event's content must
        // parse as a number above 1000.
        worker.createUser(user("height", "210"));
        assertTrue(Double.parseDouble((String) await("CREATEUSERINFOSUCCESS", 5000)) > 1000);
    }

    @Test
    public void startNeedsTheCalibrationValuesFirst() throws Exception {
        // In mode 1, start without calibration values reports GETCORRECTFAIL within one second.
        worker.initN_GlumeterWorker(1);
        worker.start();
        await("GETCORRECTFAIL", 1000);
    }

    @Test
    public void selfTestRunsWithoutCalibrationValues() throws Exception {
        meter = new GluMeter("Glucometer03-7C", "C4:7F:0E:12:34:58").start();
        // Mode 2 goes through scan, connect and time sync to PRC_FINISH without reporting
        // GETCORRECTFAIL.
        worker.initN_GlumeterWorker(2);
        worker.scan();
        @SuppressWarnings("unchecked")
        List<BleRssiDevice> devices = (List<BleRssiDevice>) await("PRC_DEVICES", 10000);
        worker.connDevice(devices.get(0));
        await("PRC_INITTIME", 15000);
        worker.start();
        await("PRC_FINISH", 15000);
        assertTrue(events.toString(), !events.contains("GETCORRECTFAIL"));
    }

    @Test
    public void downloadsNewerFirmwareAfterTimeSync() throws Exception {
        meter = new GluMeter("Glucometer03-7B", "C4:7F:0E:12:34:57");
        // The meter reports picture version V1.00, so the worker finds a newer one to fetch.
        meter.pictureVersion = "V1.00";
        meter.start();
        worker.initN_GlumeterWorker(1);
        worker.scan();
        @SuppressWarnings("unchecked")
        List<BleRssiDevice> devices = (List<BleRssiDevice>) await("PRC_DEVICES", 10000);
        worker.connDevice(devices.get(0));
        await("PRC_INITTIME", 15000);
        // After time sync the worker reports PRC_CANUPDATE and saves the newer picture file in the
        // app's files directory, with contents served by the backend.
        await("PRC_CANUPDATE", 10000);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "A03PictureV1.01.zip");
        assertEquals("PICTURE-V1.01", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // disConn ends the connection, and meterOff stops the meter.
        worker.disConn();
    }
}
