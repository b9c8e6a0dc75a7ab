/*
 * Runs W_GlumeterWorker's SMS login against the backend and checks the events it reports. The
 * listener records each event type name in a shared list, and await polls that list while idling
 * the main looper. The test walks through NOLOGIN, a wrong code, an SMS, the real code and user
 * creation. It then shows that a fresh worker with the same configuration skips the login.
 */
package com.talsavel.gha_ble;

import android.os.Looper;

import backend.BackendServer;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class W_GlumeterWorkerTest {

    /**
     * The listener appends while await reads, so the list is synchronized.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void online() throws Exception {
        Online.connect();
    }

    private W_GlumeterWorker worker() {
        return new W_GlumeterWorker(RuntimeEnvironment.getApplication(), new W_GlumeterListener() {
            @Override
            public void onEvent(W_GlumeterEvent event) {
                events.add(event.getType().name());
            }

            @Override
            public void onEvent(GlumeterEvent event) {
                events.add(event.getType().name());
            }
        });
    }

    /**
     * Waits up to five seconds for an event type, idling the main looper on each pass so posted
     * callbacks run, and fails listing the events seen so far.
     */
    private void await(String type) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains(type)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(type + " not seen in " + events);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void logsInBySmsAndCreatesTheUser() throws Exception {
        String phone = "13712345678";
        Map<String, Object> cfg = new HashMap<>();
        cfg.put("phoneNumber", phone);
        cfg.put("mealtime", "1200");
        W_GlumeterWorker worker = worker();
        worker.configure(cfg);
        await("NOLOGIN");

        worker.login("12345");
        await("VCERROR");
        worker.sendSms();
        await("SMSSUCCESS");
        // The valid code is read from the backend's glucose section, where sms keys it by phone
        // number.
        String code = BackendServer.start().section("glucose").getAsJsonObject("sms").get(phone).getAsString();
        worker.login(code);
        await("CREATEUSER");

        Map<String, Object> user = new HashMap<>();
        user.put("userName", "Zhao Min");
        user.put("birthday", "19800502");
        user.put("gender", "2");
        user.put("height", "160");
        user.put("weight", "52");
        user.put("diabetes", "1");
        user.put("fpg", "6.1");
        user.put("medication", "00001");
        worker.checkUserInfo(user);
        await("GETUSERINFOSUCCESS");

        // Clearing first means the indexOf check sees only events from the second worker, which
        // reaches GETUSERINFOSUCCESS without a login.
        events.clear();
        W_GlumeterWorker again = worker();
        again.configure(cfg);
        await("GETUSERINFOSUCCESS");
        assertEquals(-1, events.indexOf("NOLOGIN"));
    }
}
