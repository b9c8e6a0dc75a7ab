package com.obvera.client.activity.medicationadvice;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.widget.NumberPickerView;

import backend.BackendServer;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** How the medication tests use the screens: rows, pickers, screens opened for a result, push. */
public final class MedicationUi {

    private MedicationUi() {
    }

    /** Runs the main looper for a while. */
    public static void settle() {
        Phone.idleUntil(() -> false, 300);
    }

    /** The screen the activity started (for a result or not), created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) {
        return (T) Phone.next(from);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first shown text view whose text holds text, or null; the screen's lists are scrolled
     * through to find it, as a user scrolls.
     */
    public static TextView text(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        TextView found = find(root, text);
        List<RecyclerView> lists = new ArrayList<>();
        lists(root, lists);
        for (RecyclerView list : lists) {
            for (int i = 0; found == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                found = find(root, text);
            }
        }
        return found;
    }

    private static void lists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.isShown()) {
            out.add((RecyclerView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static TextView text(View root, String text) {
        return find(root, text);
    }

    private static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows the text. */
    public static boolean shows(Activity a, String text) {
        return Phone.idleUntil(() -> find(a.getWindow().getDecorView(), text) != null, 5000) || text(a, text) != null;
    }

    /** Taps the row that shows the text (the nearest tappable view around it, or its list item). */
    public static void tapRow(Activity a, String text) {
        tapRow(a.getWindow().getDecorView(), text);
    }

    public static void tapRow(View root, String text) {
        View v = text(root, text);
        if (v == null) {
            throw new AssertionError("no row shows " + text);
        }
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with the id in the same row (item) as the text. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T near(Activity a, String text, int id) {
        View v = text(a, text);
        if (v == null) {
            throw new AssertionError("no row shows " + text + " in\n" + Phone.screen(a));
        }
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            View found = ((View) p).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        throw new AssertionError("no view " + id + " near " + text);
    }

    /** The item view at the position of the list, scrolled into sight. */
    public static View item(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        list.scrollToPosition(position);
        Phone.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no item " + position + " shown");
        }
        return holder.itemView;
    }

    public static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup of that kind shown over the screen, or null. */
    public static <T extends View> T popup(Activity a, Class<T> kind) {
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (kind.isInstance(content.getChildAt(i))) {
                return kind.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    /** In the hour/minute picker shown: turns the wheels to "HH:mm" and confirms. */
    public static void pickTime(Activity a, String time) {
        View sheet = popup(a, com.obvera.client.popview.TakeTimePopwindow.class);
        turn(sheet.findViewById(R.id.picker_hour), time.substring(0, 2));
        turn(sheet.findViewById(R.id.picker_minute), time.substring(3, 5));
        tap(sheet.findViewById(R.id.ok));
    }

    /** In the date picker shown: turns the wheels to the date and confirms. */
    public static void pickDate(Activity a, LocalDate date) {
        View sheet = popup(a, com.obvera.client.popview.PressureTimePopwindow.class);
        turn(sheet.findViewById(R.id.mPickerViewyear), String.valueOf(date.getYear()));
        turn(sheet.findViewById(R.id.mPickerViewmonth), String.valueOf(date.getMonthValue()));
        turn(sheet.findViewById(R.id.mPickerViewday), String.valueOf(date.getDayOfMonth()));
        tap(sheet.findViewById(R.id.oknav));
    }

    private static void turn(NumberPickerView picker, String shown) {
        String[] values = picker.getDisplayedValues();
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(shown) || values[i].replaceFirst("^0", "").equals(shown.replaceFirst("^0", ""))) {
                picker.setValue(picker.getMinValue() + i);
                return;
            }
        }
        throw new AssertionError(shown + " is not on the wheel " + Arrays.toString(values));
    }

    // ---- push ----

    /** A push of that jumpType arrives; the user taps its notification and the screen it opens is returned. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tapPush(String jumpType, String text) {
        Context app = RuntimeEnvironment.getApplication();
        PushNotificationMessage message = new PushNotificationMessage();
        message.setConversationType(RongPushClient.ConversationType.PUSH_SERVICE);
        message.setPushContent(text);
        message.setExtra("{\"jumpType\":\"" + jumpType + "\"}");
        RongPushClient.deliverNotification(app, PushType.RONG, message);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent tap = shadowOf(nm).getAllNotifications().get(0).contentIntent;
        Intent intent = shadowOf(tap).getSavedIntent();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return (T) Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- what the server holds ----

    public static JsonObject plan(String manageId) throws Exception {
        for (JsonElement e : BackendServer.start().section("client").getAsJsonArray("drugPlans")) {
            if (e.getAsJsonObject().get("manageId").getAsString().equals(manageId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The drug of that name in any plan, or null. */
    public static JsonObject drug(String name) throws Exception {
        for (JsonElement e : BackendServer.start().section("client").getAsJsonArray("drugPlans")) {
            for (JsonElement d : e.getAsJsonObject().getAsJsonArray("drugList")) {
                if (d.getAsJsonObject().get("drugName").getAsString().equals(name)) {
                    return d.getAsJsonObject();
                }
            }
        }
        return null;
    }

    public static JsonObject clock(String drugName, int index) throws Exception {
        return drug(drugName).getAsJsonArray("clockList").get(index).getAsJsonObject();
    }

    public static LocalDate today() {
        return LocalDate.now();
    }
}
