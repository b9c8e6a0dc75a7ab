package com.elrivia.health;

import cn.com.heaton.blelibrary.packaging.GluMeter;
import com.talsavel.gha_ble.Online;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private GluMeter meter;

    @Before
    public void online() throws Exception {
        Online.connect();
    }

    @After
    public void meterOff() {
        if (meter != null) {
            meter.stop();
        }
    }

    @Test
    public void measuresThroughTheChannel() {
        meter = new GluMeter("Glucometer03-7A", "C4:7F:0E:12:34:56").start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity, true);

        assertEquals("init success", dart.call("init"));
        dart.call("configure", "userId", "1001", "mealtime", "0730", "userName", "Wang Fang", "birthday", "19680412",
                "gender", "2", "height", "162", "weight", "55", "diabetes", "0", "fpg", "5.6", "medicineIds", new java.util.ArrayList<>(Arrays.asList("3")));
        assertEquals("scanning", dart.call("scan"));
        assertNotNull(dart.await("PRC_DEVICES", 10000));
        assertEquals("connecting", dart.call("connect", "deviceName", "Glucometer03-7A"));
        assertNotNull(dart.await("PRC_INITTIME", 15000));
        assertEquals("testing started", dart.call("startTest"));
        Map<String, Object> result = dart.await("PRC_RESULT", 30000);
        assertNotNull(result);
        @SuppressWarnings("unchecked")
        Map<String, String> value = (Map<String, String>) result.get("value");
        assertEquals("2026-12-15 08-30-00", value.get("measureTime"));
        assertNotNull(dart.await("UPLOADRESULTSUCCESS", 20000));
    }
}
