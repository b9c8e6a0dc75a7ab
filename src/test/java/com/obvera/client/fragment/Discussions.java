package com.obvera.client.fragment;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.MainActivity;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the consultation tests share: doctors of the demo team logging in, the tabs of the main
 * screen (whose fragments hold views with the same ids, so views are looked up inside one part of
 * the screen), the consultation records the backend stand-in holds.
 */
public final class Discussions {

    /** Doctor 10003 (王建国), consultation role "2", member of discussion 3005. */
    public static final String WANG = "13900000803";
    /** Doctor 10006 (周晓峰), consultation role "2", creator of 3003 and 3005. */
    public static final String ZHOU = "13900000806";
    /** Doctor 10002 (刘慧敏), consultation role "4" (assistant) of the team. */
    public static final String LIU = "13900000802";

    private Discussions() {
    }

    /**
     * Closes the screens a test opened when it ends. The screens of one JVM share one event bus
     * (EventBusActivityScope), and Robolectric leaves the activities of a finished test alive, so
     * without this a later test's events (a picked template, an AI answer) would also reach the
     * discussion screens of earlier tests.
     */
    public static org.junit.rules.ExternalResource screens() {
        return new org.junit.rules.ExternalResource() {
            private final java.util.List<Activity> opened = new java.util.ArrayList<>();

            @Override
            protected void before() {
                org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                        new android.app.Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity a, android.os.Bundle b) {
                                opened.add(a);
                            }

                            @Override
                            public void onActivityStarted(Activity a) {
                            }

                            @Override
                            public void onActivityResumed(Activity a) {
                            }

                            @Override
                            public void onActivityPaused(Activity a) {
                            }

                            @Override
                            public void onActivityStopped(Activity a) {
                            }

                            @Override
                            public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {
                            }

                            @Override
                            public void onActivityDestroyed(Activity a) {
                                opened.remove(a);
                            }
                        });
            }

            @Override
            protected void after() {
                for (Activity a : opened) {
                    a.finish();
                    leave(a);
                    if (a instanceof androidx.fragment.app.FragmentActivity) {
                        for (Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                            leaveAll(f);
                        }
                    }
                }
            }

            private void leaveAll(Fragment f) {
                leave(f);
                if (f.getHost() != null) {
                    for (Fragment child : f.getChildFragmentManager().getFragments()) {
                        leaveAll(child);
                    }
                }
            }

            private void leave(Object subscriber) {
                for (org.greenrobot.eventbus.EventBus bus : new org.greenrobot.eventbus.EventBus[]{
                        cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope.getDefault(null),
                        org.greenrobot.eventbus.EventBus.getDefault()}) {
                    if (bus.isRegistered(subscriber)) {
                        bus.unregister(subscriber);
                    }
                }
            }
        };
    }

    /** Logs a doctor in and returns the main screen. */
    public static MainActivity doctor(String mobile) throws Exception {
        return (MainActivity) Phone.login(Phone.start(), mobile);
    }

    /** Chooses the tab with the title and returns its fragment once its view is there. */
    public static <T extends Fragment> T tab(MainActivity main, String title, Class<T> type) {
        assertTrue(title, Phone.tapText(main, title));
        Phone.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(type.getName()) != null, 3000);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
        return type.cast(f);
    }

    /** The visible texts under a view, one per line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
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

    /** The texts of every row of a list, scrolling it from the top to the end. */
    public static String rows(androidx.recyclerview.widget.RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = show(list, i);
            if (holder != null) {
                collect(holder.itemView, sb);
            }
        }
        show(list, 0);
        return sb.toString();
    }

    /** Scrolls the list to the row and lays it out; the row's holder, or null. */
    private static androidx.recyclerview.widget.RecyclerView.ViewHolder show(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The row of a list that shows the text (scrolled into view), or null. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = show(list, i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Taps the view with the text inside a list, scrolling the list to the row that holds it. */
    public static boolean tapIn(androidx.recyclerview.widget.RecyclerView list, String text) {
        View row = row(list, text);
        return row != null && tapRow(row, text);
    }

    /** Waits until some row of the list shows the text. */
    public static boolean listShows(androidx.recyclerview.widget.RecyclerView list, String text) {
        return Phone.idleUntil(() -> rows(list).contains(text), 10000);
    }

    /** Waits until the part of the screen shows the text. */
    public static boolean shows(View root, String text) {
        return Phone.idleUntil(() -> texts(root).contains(text), 10000);
    }

    public static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view under root whose text is text (the last one drawn when several). */
    public static boolean tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            return false;
        }
        tap(v);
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

    /** The nearest clickable view holding the text (a list row or a button around a label). */
    public static boolean tapRow(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            return false;
        }
        tap(v);
        return true;
    }

    /** The detail screen of a consultation the screen started, shown and loaded. */
    public static GroupConsalutationInforActivity detail(Activity from) {
        Activity next = Phone.next(from);
        assertTrue(String.valueOf(next), next instanceof GroupConsalutationInforActivity);
        Phone.idleUntil(() -> false, 300);
        return (GroupConsalutationInforActivity) next;
    }

    /** A consultation record of the backend stand-in. */
    public static JsonObject record(String id) throws Exception {
        for (JsonElement e : BackendServer.start().section("client").getAsJsonArray("consultations")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the record's array field holds the text. */
    public static boolean holds(JsonObject o, String field, String value) {
        for (JsonElement e : o.getAsJsonArray(field)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
