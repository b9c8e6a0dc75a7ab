/*
 * Drives MainActivity through its channel under Robolectric. Each test builds the activity after
 * Online.connect() and wraps it in a DartSide: call sends a named method with key-value arguments
 * and returns the reply, and await waits up to a timeout for a named event and returns its map.
 * Only the first test starts a GluMeter, so the meter field stays null in the others. Effects on
 * the backend are checked by reading sections of the BackendServer store.
 */
package com.elrivia.health;

import backend.BackendServer;
import cn.com.heaton.blelibrary.packaging.GluMeter;
import com.talsavel.gha_ble.Online;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private GluMeter meter;
    private DartSide dart;

    @Before
    public void start() throws Exception {
        Online.connect();
        dart = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get(), false);
    }

    @After
    public void meterOff() {
        // The null check matters because only the metered test sets the field, and @After also
        // runs after a failed assertion.
        if (meter != null) {
            meter.stop();
        }
    }

    /**
     * Builds the alternating key-value arguments of a user profile and appends the extra pairs
     * after the sixteen default entries. For example, user("userId", "1001") yields eighteen
     * entries ending in userId and 1001. medicineIds goes in as a list, not a string.
     */
    private static Object[] user(String... extra) {
        ArrayList<Object> args = new ArrayList<>(Arrays.asList("userName", "Wang Fang", "birthday", "19680412", "gender", "2",
                "height", "162", "weight", "55", "diabetes", "0", "fpg", "5.6", "medicineIds", new ArrayList<>(Arrays.asList("3"))));
        args.addAll(Arrays.asList(extra));
        return args.toArray();
    }

    @Test
    public void measuresThroughTheChannel() throws Exception {
        // The simulated meter is started before init, so the scan that follows can find it by
        // name.
        meter = new GluMeter("Glucometer03-7A", "C4:7F:0E:12:34:56").start();
        assertEquals("init success", dart.call("init"));
        // a meal taken just now: the server keeps no finger-stick value for that meal status
        // (its 6.2 is for a breakfast 15 to 90 minutes back), so the meter reports its own reading
        String justNow = new java.text.SimpleDateFormat("HHmm").format(new java.util.Date());
        assertEquals("configured", dart.call("configure", user("userId", "1001", "mealtime", justNow)));
        assertEquals("scanning", dart.call("scan"));
        // scan replies at once; the device list arrives later in a PRC_DEVICES event, whose
        // deviceList is matched as text.
        Map<String, Object> found = dart.await("PRC_DEVICES", 10000);
        assertTrue(String.valueOf(found.get("deviceList")).contains("name=Glucometer03-7A"));
        assertEquals("connecting", dart.call("connect", "deviceName", "Glucometer03-7A"));
        // startTest is sent only after the connection has produced PRC_INITTIME.
        assertNotNull(dart.await("PRC_INITTIME", 15000));
        assertEquals("testing started", dart.call("startTest"));
        @SuppressWarnings("unchecked")
        Map<String, String> value = (Map<String, String>) dart.await("PRC_RESULT", 30000).get("value");
        assertEquals("2026-12-15 08-30-00", value.get("measureTime"));
        assertEquals("5.8", value.get("Glucose"));
        // Takes the first frame the meter recorded whose byte 8 is 0x02, then reads 25 ASCII
        // characters from offset 11. The expected text ends with the configured userId, height and
        // weight: 1001, 162 and 055.
        byte[] userCheck = meter.frames.stream().filter(f -> f[8] == 0x02).findFirst().get();
        assertEquals("0000000000000001001162055", new String(userCheck, 11, 25, "US-ASCII"));
        Map<String, Object> uploaded = dart.await("UPLOADRESULTSUCCESS", 20000);
        // The upload event gives the id as a decimal string. For example, "1234.0" is cut to 1234,
        // and the store must hold "id":1234 followed by a comma.
        assertTrue(BackendServer.start().section("glucose").getAsJsonArray("tests").toString()
                .contains("\"id\":" + (long) Double.parseDouble((String) uploaded.get("value")) + ","));
        assertNotNull(dart.await("PRC_FINISH", 10000));
    }

    @Test
    public void answersCommandsWithoutAMeter() throws Exception {
        assertEquals("init success", dart.call("init"));
        // With no meter started, connect reports NO_DEVICE, update is answered notImplemented, and
        // stopTest is answered stop.
        assertEquals("error NO_DEVICE: device not found", dart.call("connect", "deviceName", "Glucometer03-none"));
        assertEquals("notImplemented", dart.call("update"));
        assertEquals("stop", dart.call("stopTest"));

        // createUser answers only through an event. Its value is the new id, which must then
        // appear in the users array of the glucose section.
        dart.call("createUser", user());
        Map<String, Object> created = dart.await("CREATEUSERINFOSUCCESS", 5000);
        String id = (String) created.get("value");
        assertTrue(BackendServer.start().section("glucose").getAsJsonArray("users").toString().contains("\"id\":" + id + ","));

        dart.call("updateUser", "userId", id, "weight", "57", "medicineIds", new ArrayList<String>());
        assertNotNull(dart.await("UPDATEUSERINFOSUCCESS", 5000));

        // An unknown userId makes configure end in GETCORRECTFAIL, followed by a NETERROR whose
        // value joins the server code and message.
        dart.call("configure", user("userId", "999999", "mealtime", "0730"));
        assertNotNull(dart.await("GETCORRECTFAIL", 5000));
        assertEquals("40004-user not found", dart.await("NETERROR", 5000).get("value"));
    }

    @Test
    public void correctsAStoredResultWithAFingerStick() {
        // The same stored result 2 takes 7.4 as a finger-stick value, while 40.0 is answered with
        // CALIBRATIONFAILURE. The accepted correction can still be cancelled afterwards.
        dart.call("setFingerGlu", "testValueId", "2", "value", 7.4);
        assertNotNull(dart.await("CALIBRATIONSUCCESS", 5000));
        dart.call("setFingerGlu", "testValueId", "2", "value", 40.0);
        assertNotNull(dart.await("CALIBRATIONFAILURE", 5000));
        dart.call("cancelFingerGlu", "testValueId", "2");
        assertNotNull(dart.await("CANCELCALIBRATIONSUCCESS", 5000));
    }
}
