package com.obvera.client.chat;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.activity.MainActivity;
import com.obvera.client.fragment.Discussions;

import backend.BackendServer;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** How the chat tests use the app: log in with IM connected, hand in messages, read and tap screens. */
public final class ChatUi {

    private ChatUi() {
    }

    /** Logs the doctor in; returns his main screen once IM is connected, with no chat left from earlier tests. */
    public static MainActivity doctor() throws Exception {
        MainActivity main = (MainActivity) Phone.login(Phone.start(), Phone.DOCTOR);
        connected();
        return main;
    }

    /** Waits for IM to connect, then takes every conversation and its messages off the user's phone. */
    public static void connected() {
        if (!Phone.idleUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 5000)) {
            throw new AssertionError("IM did not connect");
        }
        List<Conversation> all = new ArrayList<>();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                all.addAll(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        settle();
        for (Conversation c : all) {
            RongIMClient.getInstance().clearMessages(c.getConversationType(), c.getTargetId(), null);
            RongIMClient.getInstance().removeConversation(c.getConversationType(), c.getTargetId(), null);
        }
        // nor the names and marks of users and groups an earlier test's phone kept
        for (String cache : new String[]{"users", "groups", "groupUsers"}) {
            try {
                java.lang.reflect.Field f = RongUserInfoManager.class.getDeclaredField(cache);
                f.setAccessible(true);
                ((java.util.Map<?, ?>) f.get(RongUserInfoManager.getInstance())).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        settle();
    }

    public static void settle() {
        Phone.idleUntil(() -> false, 300);
    }

    /** The server pushes a message from sender (IM id and name, attached as the sender's app does). */
    public static Message push(Conversation.ConversationType type, String target, String sender, String senderName, MessageContent content) {
        content.setUserInfo(new UserInfo(sender, senderName, Uri.parse("")));
        Message message = RongIMClient.receiveMessage(type, target, sender, content);
        settle();
        return message;
    }

    public static Message pushText(String sender, String senderName, String text) {
        return push(Conversation.ConversationType.PRIVATE, sender, sender, senderName, TextMessage.obtain(text));
    }

    public static Message pushGroupText(String group, String sender, String senderName, String text) {
        return push(Conversation.ConversationType.GROUP, group, sender, senderName, TextMessage.obtain(text));
    }

    /**
     * The screens a test opened are left when it ends: Discussions.screens() takes them off the
     * shared event buses, and each is paused, stopped and destroyed, so that a chat screen of an
     * earlier test no longer reads (and marks as read) the messages a later test hands in. The
     * server's chat archive starts as data-chat.json holds it, without the messages earlier tests
     * routed there.
     */
    public static TestRule screens() {
        TestRule events = Discussions.screens();
        return (base, description) -> events.apply(new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try (java.io.Reader seed = new java.io.InputStreamReader(BackendServer.class.getResourceAsStream("data-chat.json"),
                        java.nio.charset.StandardCharsets.UTF_8)) {
                    BackendServer.start().section("client").add("chatRecords",
                            com.google.gson.JsonParser.parseReader(seed).getAsJsonObject().getAsJsonObject("client").get("chatRecords"));
                }
                List<Activity> opened = new ArrayList<>();
                Application.ActivityLifecycleCallbacks track = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity a, Bundle b) {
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
                    public void onActivitySaveInstanceState(Activity a, Bundle b) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity a) {
                        opened.remove(a);
                    }
                };
                RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(track);
                try {
                    base.evaluate();
                } finally {
                    Instrumentation leave = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
                    for (int i = opened.size() - 1; i >= 0; i--) {
                        Activity a = opened.get(i);
                        try {
                            leave.callActivityOnPause(a);
                            leave.callActivityOnStop(a);
                            leave.callActivityOnDestroy(a);
                        } catch (RuntimeException ignored) {
                            // a screen that cannot be torn down is left as it is
                        }
                    }
                    RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(track);
                }
            }
        }, description);
    }

    // ---- reading and tapping ----

    /** The first shown text view whose text holds text, lists scrolled through; null when none. */
    public static TextView text(View root, String text) {
        return text(root, text, false);
    }

    /** The same, for a text view that shows exactly the text. */
    public static TextView exact(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text, true);
    }

    private static TextView text(View root, String text, boolean exact) {
        TextView found = find(root, text, exact);
        List<RecyclerView> lists = new ArrayList<>();
        lists(root, lists);
        for (RecyclerView list : lists) {
            for (int i = 0; found == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                found = find(root, text, exact);
            }
        }
        return found;
    }

    public static TextView text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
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

    private static TextView find(View v, String text) {
        return find(v, text, false);
    }

    private static TextView find(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && (exact ? ((TextView) v).getText().toString().equals(text)
                : ((TextView) v).getText().toString().contains(text))) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows the text. */
    public static boolean shows(Activity a, String text) {
        return Phone.idleUntil(() -> text(a, text) != null, 5000);
    }

    /** Taps the row that shows the text: the nearest tappable view around it, or its list item. */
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

    public static void tapRow(Activity a, String text) {
        tapRow(a.getWindow().getDecorView(), text);
    }

    /** The view with the id in the same row as the text. */
    public static <T extends View> T near(Activity a, String text, int id) {
        return near(a, text(a, text), text, id);
    }

    /** The view with the id in the same row as a text view showing exactly the text. */
    public static <T extends View> T nearExact(Activity a, String text, int id) {
        return near(a, exact(a, text), text, id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T near(Activity a, View v, String text, int id) {
        if (v == null) {
            throw new AssertionError("no row shows " + text + " in\n" + Phone.screen(a));
        }
        for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            View found = ((View) p).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        throw new AssertionError("no view " + id + " near " + text);
    }

    public static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the app started last, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) {
        Phone.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Activity next = Phone.next(from);
        if (next == null) {
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        }
        settle();
        return (T) next;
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

    // ---- the chat screen ----

    /** On the contacts tab (通讯录), taps 发消息 of the contact or group shown with exactly that name. */
    public static Activity chatFromContacts(MainActivity main, String name) {
        Phone.tapText(main, "通讯录");
        if (!Phone.idleUntil(() -> exact(main, name) != null, 5000)) {
            throw new AssertionError("no contact " + name + " in\n" + Phone.screen(main));
        }
        tap(nearExact(main, name, com.obvera.client.R.id.relView));
        return open(main);
    }

    /** The input box of the chat's input bar. */
    public static EditText input(Activity chat) {
        return button(chat, "发送") == null ? null : findInput(chat.getWindow().getDecorView());
    }

    private static EditText findInput(View v) {
        if (v instanceof EditText && v.isShown()) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = findInput(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button button(Activity a, String text) {
        TextView v = find(a.getWindow().getDecorView(), text);
        return v instanceof Button ? (Button) v : null;
    }

    /** Types the text in the chat and taps 发送. */
    public static void send(Activity chat, String text) {
        input(chat).setText(text);
        tap(button(chat, "发送"));
        settle();
    }

    /** Opens the input bar's "+" panel and taps the plugin of that title. */
    public static void plugin(Activity chat, String title) {
        tap(button(chat, "+"));
        TextView entry = find(chat.getWindow().getDecorView(), title);
        if (entry == null) {
            throw new AssertionError("no plugin " + title + " in\n" + Phone.screen(chat));
        }
        tap(entry);
        settle();
    }

    // ---- notifications ----

    public static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The user taps the notification: the screen it opens, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            T screen = (T) Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- what the server holds ----

    public static JsonObject store() {
        try {
            return BackendServer.start().section("client");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The record of a store list whose field has the value, or null. */
    public static JsonObject record(String list, String field, String value) {
        for (JsonElement e : store().getAsJsonArray(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A record time of the chat store ("yyyy-MM-dd HH:mm:ss", local) in epoch milliseconds. */
    public static long sentAt(String time) throws java.text.ParseException {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).parse(time).getTime();
    }

    /** The messages of a conversation on this phone, oldest first. */
    public static List<Message> stored(Conversation.ConversationType type, String target) {
        List<Message> out = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(type, target, -1, 1000, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    out.add(messages.get(i));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        settle();
        return out;
    }
}
