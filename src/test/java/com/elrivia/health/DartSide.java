package com.elrivia.health;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Dart side of "glu_meter_channel": sends the calls Dart would send, keeps each reply
 * and every "onDeviceMessage" the activity sends back, and runs the main looper while it waits.
 */
public class DartSide {

    public static final String CHANNEL = "glu_meter_channel";
    public final List<Map<String, Object>> messages = Collections.synchronizedList(new ArrayList<>());
    private final DartExecutor dart;
    private final boolean print;

    @SuppressWarnings("unchecked")
    public DartSide(MainActivity activity, boolean print) {
        this.dart = activity.getFlutterEngine().getDartExecutor();
        this.print = print;
        dart.setDartListener(CHANNEL, (call, unused) -> {
            messages.add((Map<String, Object>) call.arguments);
            if (print) {
                System.out.println("<- " + call.method + " " + call.arguments);
            }
        });
    }

    /** The reply: the success value, "error CODE: message" or "notImplemented". */
    public String call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        final String[] reply = {"(no reply)"};
        dart.callFromDart(CHANNEL, method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = String.valueOf(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                reply[0] = "error " + code + ": " + message;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        if (print) {
            System.out.println("-> " + method + " " + args + " => " + reply[0]);
        }
        return reply[0];
    }

    /** The type code of a message, e.g. "PRC_RESULT". */
    @SuppressWarnings("unchecked")
    public static String type(Map<String, Object> message) {
        return String.valueOf(((Map<String, Object>) message.get("type")).get("code"));
    }

    /** Waits for the first message of the type, running the main looper; null after the timeout. */
    public Map<String, Object> await(String typeName, long timeoutMillis) {
        return await(m -> typeName.equals(type(m)), timeoutMillis);
    }

    public Map<String, Object> await(Predicate<Map<String, Object>> test, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (messages) {
                for (Map<String, Object> m : messages) {
                    if (test.test(m)) {
                        return m;
                    }
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }
}
