package com.obvera.client.activity.v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.PeopleInfoActivity;
import com.obvera.client.fragment.CareSteps;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the patient's home, expert and profile screens: the way there from the start, the
 * screen a tap opened, and the backend stand-in's records (a test's own grants and clean-up).
 */
public final class HomeSteps {

    private HomeSteps() {
    }

    /** Logs in as the demo patient and passes the welcome screen; the home tab once it has loaded. */
    public static Activity patientHome() throws Exception {
        Activity intro = Phone.login(Phone.start(), Phone.PATIENT);
        intro.findViewById(R.id.next).performClick();
        Activity main = Phone.next(intro);
        CareSteps.waitFor(main, "全流程服务");
        return main;
    }

    /** The expert tab of the patient's main screen, once its list has loaded. */
    public static Activity expertTab() throws Exception {
        Activity main = patientHome();
        Phone.tapText(main, "专家");
        CareSteps.waitFor(main, "孙立军");
        return main;
    }

    /** The patient's 个人中心: home → 全流程服务 → the plan page's avatar. */
    public static Activity profile() throws Exception {
        Activity main = patientHome();
        CareSteps.tapItem(main.getWindow().getDecorView(), "全流程服务");
        Activity plans = Phone.next(main);
        CareSteps.waitFor(plans, "健管计划");
        Phone.tap(plans, R.id.personal);
        Activity profile = opened(plans, PeopleInfoActivity.class);
        CareSteps.waitFor(profile, "我的健康团队（2人）");
        return profile;
    }

    /** The screen the activity (or the app, for new-task starts) started last, built; it must be of that type. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertNotNull(type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent the activity or the app started last (earlier ones dropped), or null. */
    public static Intent started(Activity from) {
        Intent last = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            last = i;
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** The last intent for a screen of that type that the activity or the app started (all others dropped), or null. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent found = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null
                || (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found = i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()) ? i : found;
        }
        return found;
    }

    /** Taps the shown text where a tap lands: on the nearest view holding it that listens for taps. */
    public static void tapClickable(Activity a, String text) {
        tapClickable(root(a), text);
    }

    /** The same within a part of the screen (a list). */
    public static void tapClickable(View root, String text) {
        View v = CareSteps.find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        CareSteps.idle();
    }

    /** The page of a tabbed screen whose fragment has that "status" argument (its view), or null. */
    public static View pageView(Activity a, String status) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && status.equals(f.getArguments().getString("status")) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The texts that page shows ("" when it is not made). */
    public static String page(Activity a, String status) {
        View v = pageView(a, status);
        return v == null ? "" : CareSteps.texts(v);
    }

    /** Lets animations and delayed work of the screen run for that long. */
    public static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** A list of the backend stand-in's store. */
    public static JsonArray store(String list) throws Exception {
        JsonObject client = BackendServer.start().section("client");
        if (!client.has(list)) {
            client.add(list, new JsonArray());
        }
        return client.getAsJsonArray(list);
    }

    /** Adds a record (field, value, ...) to a list of the store, as the server would on a purchase. */
    public static JsonObject grant(String list, String... fieldsAndValues) throws Exception {
        JsonObject o = new JsonObject();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            o.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        store(list).add(o);
        return o;
    }

    /** Removes the records of the list whose field has the value. */
    public static void remove(String list, String field, String value) throws Exception {
        JsonArray records = store(list);
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonElement f = records.get(i).getAsJsonObject().get(field);
            if (f != null && value.equals(f.getAsString())) {
                records.remove(i);
            }
        }
    }

    /**
     * Moves every "date" of the list by the same number of days, so that the earliest falls that
     * many days after today (the store's dates are fixed ones). Returns the days moved, for
     * {@link #moveDates} to move them back.
     */
    public static long datesFromToday(String list, int days) throws Exception {
        LocalDate earliest = null;
        for (JsonElement e : store(list)) {
            LocalDate d = LocalDate.parse(e.getAsJsonObject().get("date").getAsString());
            earliest = earliest == null || d.isBefore(earliest) ? d : earliest;
        }
        long shift = ChronoUnit.DAYS.between(earliest, LocalDate.now().plusDays(days));
        moveDates(list, shift);
        return shift;
    }

    public static void moveDates(String list, long days) throws Exception {
        for (JsonElement e : store(list)) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("date", LocalDate.parse(o.get("date").getAsString()).plusDays(days).toString());
        }
    }
}
