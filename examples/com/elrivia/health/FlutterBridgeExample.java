package com.elrivia.health;

import cn.com.heaton.blelibrary.packaging.GluMeter;
import com.talsavel.gha_ble.Online;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Starts com.elrivia.health.MainActivity the way the Flutter engine does and plays the Dart app:
 * it sends the calls Dart sends on "glu_meter_channel" and prints every reply and every
 * "onDeviceMessage" that comes back. A meter in BLE range answers through the BLE stand-in, and
 * the backend stand-in serves the glucose and upgrade servers.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeExample {

    @Test
    public void run() throws Exception {
        System.setProperty("backend.log", "true");
        Online.connect();
        GluMeter meter = new GluMeter("Glucometer03-7A", "C4:7F:0E:12:34:56").start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity, true);

        dart.call("init");
        dart.call("configure", "userId", "1001", "mealtime", "0730", "userName", "Wang Fang", "birthday", "19680412",
                "gender", "2", "height", "162", "weight", "55", "diabetes", "0", "fpg", "5.6",
                "medicineIds", new ArrayList<>(Arrays.asList("3")));
        dart.call("scan");
        dart.await("PRC_DEVICES", 10000);
        dart.call("connect", "deviceName", meter.name);
        dart.await("PRC_INITTIME", 15000);
        dart.call("startTest");
        dart.await("UPLOADRESULTSUCCESS", 40000);
        dart.call("stopTest");
        dart.await("PRC_FINISH", 5000);
        meter.stop();
    }
}
