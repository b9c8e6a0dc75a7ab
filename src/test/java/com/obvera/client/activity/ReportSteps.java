package com.obvera.client.activity;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;

import backend.BackendServer;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the reports area that the tests share: the patient's home, rows, pages, the store. */
final class ReportSteps {

    private ReportSteps() {
    }

    /** Logs the patient in and passes the welcome screen to the home tab. */
    static Activity patientHome() throws Exception {
        Activity intro = Phone.login(Phone.start(), Phone.PATIENT);
        intro.findViewById(R.id.next).performClick();
        Activity main = Phone.next(intro);
        Phone.idleUntil(() -> Phone.screen(main).contains("检查数据"), 5000);
        return main;
    }

    /** Taps the row, button or tab that shows the text (the nearest clickable view around it). */
    static boolean tapItem(Activity a, String text) {
        return tapItem(a.getWindow().getDecorView(), text);
    }

    static boolean tapItem(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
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
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under the view, one per line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The page of type the pager (of the activity or of a fragment's children) shows now. */
    static <T extends Fragment> T shownPage(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            T found = shownPage(f, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    private static <T extends Fragment> T shownPage(Fragment f, Class<T> type) {
        if (!f.getUserVisibleHint() || f.getView() == null) {
            return null;
        }
        if (type.isInstance(f)) {
            return (T) f;
        }
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            T found = shownPage(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the main looper's clock run, so that posted layouts and frames happen. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The phone has shared storage mounted, as a real one does. */
    static void storageMounted() {
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Whether the log holds a line of the tag that contains the text. */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** A list of the backend stand-in's store. */
    static JsonArray stored(String list) throws Exception {
        return BackendServer.start().section("client").getAsJsonArray(list);
    }

    /** The first stored record of the list whose field holds the value, or null. */
    static JsonObject stored(String list, String field, String value) throws Exception {
        for (JsonElement e : stored(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }
}
