package com.obvera.client.activity;

import android.app.Activity;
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

import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles.ClipPagerTitleView;

import backend.BackendServer;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** Steps the article and agenda tests share: the patient's home, rows, pages, the server's store. */
final class AgendaSteps {

    private AgendaSteps() {
    }

    /** Logs the patient in and passes the welcome screen to the home tab. */
    static Activity patientHome() throws Exception {
        Activity intro = Phone.login(Phone.start(), Phone.PATIENT);
        intro.findViewById(R.id.next).performClick();
        Activity main = Phone.next(intro);
        Phone.idleUntil(() -> Phone.screen(main).contains("健康科普"), 5000);
        return main;
    }

    /** Taps the row, button or tab that shows the text (the nearest clickable view around it). */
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

    static boolean tapItem(Activity a, String text) {
        return tapItem(a.getWindow().getDecorView(), text);
    }

    /** The shown view whose text is text, or null. */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || v instanceof ClipPagerTitleView && text.equals(((ClipPagerTitleView) v).getText())) {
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
        return ReportSteps.texts(v);
    }

    /** The fragment of type the activity (or a fragment in it) shows now. */
    @SuppressWarnings({"unchecked", "deprecation"})
    static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) {
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f) && f.getUserVisibleHint() && f.getView() != null) {
                return (T) f;
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** Lets Rx and OkHttp work finish for a moment. */
    static void settle() {
        Phone.idleUntil(() -> false, 600);
    }

    /** The records of a list of the server's store that pass the test. */
    static List<JsonObject> stored(String list, Predicate<JsonObject> test) throws Exception {
        JsonObject client = BackendServer.start().section("client");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : client.has(list) ? client.getAsJsonArray(list) : new JsonArray()) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    /**
     * Puts the records these tests change back as they were before each test: the server's store
     * lives as long as the JVM, so a test that deletes or changes records would otherwise leave
     * them changed for the tests after it.
     */
    static ExternalResource keepRecords() {
        String[] lists = {"agendas", "followUps", "remindSettings", "reviews", "notices",
                "articleReads", "articleSends", "articleShares"};
        return new ExternalResource() {
            private final Map<String, JsonElement> kept = new HashMap<>();

            @Override
            protected void before() throws Throwable {
                JsonObject client = BackendServer.start().section("client");
                for (String list : lists) {
                    kept.put(list, client.has(list) ? client.get(list).deepCopy() : new JsonArray());
                }
            }

            @Override
            protected void after() {
                try {
                    JsonObject client = BackendServer.start().section("client");
                    kept.forEach(client::add);
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        };
    }
}
