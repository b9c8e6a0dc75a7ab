package com.obvera.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvera.client.activity.LoginActivity;
import com.talsavel.gha_ble.Online;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the app as a person would: starts it at its launcher, types and taps, reads what the
 * screen shows, and follows the screens the app opens. The backend stand-in answers the calls;
 * the SMS code is read from its store, as a user reads the text message.
 */
public final class Phone {

    public static final String DOCTOR = "13800000001";
    public static final String PATIENT = "13800000002";

    private Phone() {
    }

    public static LoginActivity start() throws Exception {
        Online.connect();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (or the time is up); returns whether it held. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view whose text is text; false when none shows it. */
    public static boolean tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            return false;
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The SMS code the backend sent to the mobile, once it has. */
    public static String smsCode(String mobile) throws Exception {
        com.google.gson.JsonElement code = BackendServer.start().section("client").getAsJsonObject("codes").get(mobile);
        return code == null ? null : code.getAsString();
    }

    /** The next screen the activity started, created and shown; null when it started none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in with the mobile through the login screen and returns the screen it opens. */
    public static Activity login(LoginActivity screen, String mobile) throws Exception {
        ((android.widget.CheckBox) screen.findViewById(R.id.checkbox2)).setChecked(true);
        type(screen, R.id.phone, mobile);
        tap(screen, R.id.codeText);
        idleUntil(() -> {
            try {
                return smsCode(mobile) != null && "已发送".equals(toast());
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        type(screen, R.id.password, smsCode(mobile));
        tap(screen, R.id.login);
        final Intent[] started = {null};
        idleUntil(() -> (started[0] = shadowOf(screen).peekNextStartedActivity()) != null, 10000);
        return next(screen);
    }

    /** The texts the screen shows (labels, entered text, hints of empty fields), one per line. */
    public static String screen(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) {
                sb.append(text.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Writes what the screen shows as target/screens/name.png (needs native graphics). */
    public static File png(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
