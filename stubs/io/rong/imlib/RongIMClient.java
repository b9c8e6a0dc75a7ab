/*
 * Stand-in for RongCloud IMLib's client (not served). There is no IM server here: this class is an
 * in-process fake of the client and of the part of the server the app sees. It keeps, per
 * connected user, an in-memory local store of conversations and messages (pin, do-not-disturb,
 * unread counts, paging, search), "connects" any non-empty token, "sends" by storing the message and
 * reporting it sent, and delivers pushed messages to the receive listeners.
 *
 * The server side is played by the static methods at the bottom: registerToken / setConnectUserId
 * (which user a connect logs in), receiveMessage (a message the server pushes to this client) and
 * kickedOffline (another device logged in with the same user). Like the server's message
 * routing, each message the server accepts or delivers is posted to the app server's routing
 * address, the system property rong.messageRoute (none when unset).
 *
 * Callbacks run on the main thread: at once when the call is made there, posted otherwise.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Every store call locks the single instance and reaches the current user's map through store().
 * It changes Entry objects in place and then calls changed(), which posts each store observer to
 * the main looper. Result callbacks go through success/error, so a caller on the main thread gets
 * them before the call returns. Status listeners, receive listeners and registered types are
 * static and shared across users.
 */
public class RongIMClient {

    private static final String TAG = "RongIMClient";
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Map<String, Class<? extends MessageContent>> messageTypes = new ConcurrentHashMap<>();
    private static final List<OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private static final List<ConnectionStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static final List<Runnable> storeObservers = new CopyOnWriteArrayList<>();
    private static final ExecutorService ROUTER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "message-route");
        t.setDaemon(true);
        return t;
    });

    private static Context context;
    private static String appKey;
    private static volatile String connectUserId;
    private static final Map<String, String> tokenUsers = new ConcurrentHashMap<>();

    private volatile String currentUserId;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    /** Local stores by user id ("" before any connect). */
    private final Map<String, Map<String, Entry>> stores = new HashMap<>();
    private int nextMessageId = 1;
    private long lastTime;

    static {
        registerMessageType(Arrays.<Class<? extends MessageContent>>asList(TextMessage.class, ImageMessage.class,
                FileMessage.class, VoiceMessage.class, LocationMessage.class));
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * enablePush is ignored and nothing registers for push; only the application context and the
     * key are kept.
     */
    public static void init(Context ctx, String key, boolean enablePush) {
        context = ctx.getApplicationContext();
        appKey = key;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    /** Content classes are looked up by their MessageTag value when a pushed message is decoded. */
    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            MessageTag tag = type.getAnnotation(MessageTag.class);
            if (tag == null) {
                throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
            }
            messageTypes.put(tag.value(), type);
        }
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        registerMessageType(Collections.<Class<? extends MessageContent>>singletonList(type));
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        if (listener != null && !receiveListeners.contains(listener)) {
            receiveListeners.add(listener);
        }
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListeners.remove(listener);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public static void removeConnectionStatusListener(ConnectionStatusListener listener) {
        statusListeners.remove(listener);
    }

    /** Kit plumbing: run (on the main thread, posted) after any change to the local store. */
    public static void addLocalStoreObserver(Runnable observer) {
        storeObservers.add(observer);
    }

    public static void removeLocalStoreObserver(Runnable observer) {
        storeObservers.remove(observer);
    }

    /**
     * Any non-empty token connects: the user is the one registered for the token (registerToken),
     * else the one set by setConnectUserId, else the token itself. An empty token fails with
     * RC_CONN_TOKEN_INCORRECT and status TOKEN_INCORRECT.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            INSTANCE.changeStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                    }
                });
            }
            return INSTANCE;
        }
        // Example: after registerToken("t1", "alice"), connecting with "t1" logs in alice. With
        // setConnectUserId("bob"), an unregistered "t2" logs in bob; with neither, the user is
        // "t2".
        final String userId = tokenUsers.containsKey(token) ? tokenUsers.get(token) : connectUserId != null ? connectUserId : token;
        INSTANCE.changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        // Changing currentUserId also switches store(), so each user sees only what was stored
        // while they were current.
        INSTANCE.currentUserId = userId;
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                }
            });
        }
        INSTANCE.changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(userId);
                }
            });
        }
        INSTANCE.changed();
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * Only the status changes: the current user and the store stay. A later sendMessage then fails
     * with RC_NET_UNAVAILABLE, while reads still see the same data.
     */
    public void disconnect() {
        changeStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    public void logout() {
        changeStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    // ---- conversations

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation result;
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            // An entry taken off the list answers null even though its messages remain. The caller
            // gets a copy, so changing it leaves the store untouched.
            result = entry != null && entry.listed ? entry.snapshot() : null;
        }
        success(callback, result);
    }

    /** Listed conversations of the given types (all types when none), pinned first, newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> list = listConversations(types, 0, Integer.MAX_VALUE);
        // Pinned conversations sort before unpinned ones, and each group runs newest first by sent
        // time. No count is applied here.
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        success(callback, list);
    }

    /**
     * One page, newest first, of the conversations whose time is before timeStamp (0 = from the
     * newest). The next page starts at the last item's getSentTime(); an empty page ends it.
     */
    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timeStamp, int count,
                                          Conversation.ConversationType... types) {
        success(callback, listConversations(types, timeStamp, count));
    }

    private List<Conversation> listConversations(Conversation.ConversationType[] types, long before, int count) {
        List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            for (Entry entry : store().values()) {
                if (entry.listed && matches(types, entry.conversation.getConversationType())
                        && (before <= 0 || entry.conversation.getSentTime() < before)) {
                    list.add(entry.snapshot());
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        // count caps the page. The strict "<" on the bound keeps the last item of one page off the
        // next.
        return list.size() > count ? new ArrayList<>(list.subList(0, count)) : list;
    }

    /** Takes the conversation off the list; it comes back with its next message. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            if (entry != null) {
                entry.listed = false;
                entry.conversation.setTop(false);
                // Marking all messages read makes the unread count zero. So when a new message
                // lists the conversation again, only that message counts, and the old messages are
                // still in its history.
                entry.markRead();
            }
        }
        changed();
        success(callback, true);
    }

    /** Creates the conversation in the list when there is none yet. */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Entry entry = entry(type, targetId);
            // entry() creates a missing conversation unlisted with a fresh tick() time, so setting
            // listed here lets pinning show an empty conversation.
            entry.listed = true;
            entry.conversation.setTop(isTop);
        }
        changed();
        success(callback, true);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus result;
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            // A missing entry answers NOTIFY without creating one.
            result = entry == null ? Conversation.ConversationNotificationStatus.NOTIFY : entry.conversation.getNotificationStatus();
        }
        success(callback, result);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (notificationStatus == null) {
            error(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        synchronized (this) {
            // entry() creates the conversation without listing it, so do-not-disturb can be set
            // before any message exists and nothing appears in the list.
            entry(type, targetId).conversation.setNotificationStatus(notificationStatus);
        }
        changed();
        success(callback, notificationStatus);
    }

    // ---- messages

    /** Deletes every local message of the conversation; the conversation stays listed. */
    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            if (entry != null) {
                entry.messages.clear();
                entry.refresh();
            }
        }
        changed();
        success(callback, true);
    }

    /**
     * Deletes the messages sent at or before recordTime (all of them when recordTime is 0). There
     * is no separate remote history here, so cleanRemote changes nothing more.
     */
    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, boolean cleanRemote,
                                     final OperationCallback callback) {
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            if (entry != null) {
                Iterator<Message> it = entry.messages.iterator();
                while (it.hasNext()) {
                    long sentTime = it.next().getSentTime();
                    if (recordTime <= 0 || sentTime <= recordTime) {
                        it.remove();
                    }
                }
                entry.refresh();
            }
        }
        changed();
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /** Up to count messages older than oldestMessageId (-1 = from the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            if (entry != null) {
                // Messages are kept in insertion order, so walking from the end gives newest
                // first. Example: with ids 1..50 and count 20, -1 gives 50..31, and passing 31
                // next gives 30..11. A count of 0 or less returns an empty list.
                for (int i = entry.messages.size() - 1; i >= 0 && list.size() < count; i--) {
                    Message message = entry.messages.get(i);
                    if (oldestMessageId <= 0 || message.getMessageId() < oldestMessageId) {
                        list.add(message);
                    }
                }
            }
        }
        success(callback, list);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        if (type == null || TextUtils.isEmpty(targetId) || content == null) {
            error(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(senderUserId);
        message.setReceivedStatus(receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus);
        synchronized (this) {
            // A positive caller-given sentTime is stored as is and does not advance tick(). Only 0
            // or a negative value takes a tick.
            message.setSentTime(sentTime > 0 ? sentTime : tick());
            message.setReceivedTime(System.currentTimeMillis());
            store(message);
        }
        changed();
        success(callback, message);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        if (type == null || TextUtils.isEmpty(targetId) || content == null) {
            error(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId);
        message.setSentStatus(sentStatus == null ? Message.SentStatus.SENT : sentStatus);
        synchronized (this) {
            message.setSentTime(sentTime > 0 ? sentTime : tick());
            store(message);
        }
        changed();
        success(callback, message);
    }

    /**
     * Stores the message (a message that is already stored, e.g. inserted before, is reused) and
     * reports onAttached; then, when connected, the server accepts it: SENT and onSuccess.
     * Not connected: FAILED and onError(RC_NET_UNAVAILABLE).
     */
    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getContent() == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId())) {
            if (callback != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(message, ErrorCode.PARAMETER_ERROR);
                    }
                });
            }
            return;
        }
        synchronized (this) {
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSenderUserId(currentUserId);
            message.setSentStatus(Message.SentStatus.SENDING);
            Entry entry = store().get(key(message.getConversationType(), message.getTargetId()));
            // A message already in the store keeps its id and time and is only listed again. Any
            // other message gets id 0, so store() gives it the next id and a new tick() time.
            // Content that is not persisted keeps id 0 and is not kept, yet the send is still
            // reported.
            if (entry != null && entry.messages.contains(message)) {
                entry.listed = true;
            } else {
                message.setMessageId(0);
                message.setSentTime(tick());
                store(message);
            }
        }
        changed();
        // The status is read after storing, so a send made while not connected leaves the message
        // stored as FAILED. Passing the same object again later reuses it.
        final boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        synchronized (this) {
            if (connected) {
                message.setSentStatus(Message.SentStatus.SENT);
                message.setUId(UUID.randomUUID().toString());
            } else {
                message.setSentStatus(Message.SentStatus.FAILED);
            }
        }
        if (connected) {
            // route blocks this thread until the routing POST answers or 10 seconds pass, and it
            // runs before the callbacks.
            route(message, currentUserId, message.getTargetId());
        }
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // onAttached and the outcome go in one runnable, so they arrive back to back.
                    callback.onAttached(message);
                    if (connected) {
                        callback.onSuccess(message);
                    } else {
                        callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
                    }
                }
            });
        }
        // This second notice follows the SENT/FAILED change; the first one was posted while the
        // message was still SENDING.
        changed();
    }

    // ---- unread

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int total = 0;
        synchronized (this) {
            for (Entry entry : store().values()) {
                // Only listed conversations count toward the total. getUnreadCount below answers
                // for unlisted ones too.
                if (entry.listed) {
                    total += entry.conversation.getUnreadMessageCount();
                }
            }
        }
        success(callback, total);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        int count;
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            count = entry == null ? 0 : entry.conversation.getUnreadMessageCount();
        }
        success(callback, count);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean had = false;
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            if (entry != null) {
                had = entry.conversation.getUnreadMessageCount() > 0;
                entry.markRead();
            }
        }
        // Observers are told only when something was unread, so repeated clears do not wake them.
        if (had) {
            changed();
        }
        success(callback, true);
    }

    // ---- search

    /** Conversations with messages whose searchable words contain keyword (objectNames: any when empty). */
    public void searchConversations(String keyword, Conversation.ConversationType[] types, String[] objectNames,
                                    ResultCallback<List<SearchConversationResult>> callback) {
        List<SearchConversationResult> results = new ArrayList<>();
        synchronized (this) {
            for (Entry entry : store().values()) {
                if (!entry.listed || !matches(types, entry.conversation.getConversationType())) {
                    continue;
                }
                int count = 0;
                for (Message message : entry.messages) {
                    if ((objectNames == null || objectNames.length == 0 || Arrays.asList(objectNames).contains(message.getObjectName()))
                            && matchesKeyword(message, keyword)) {
                        count++;
                    }
                }
                if (count > 0) {
                    results.add(new SearchConversationResult(entry.snapshot(), count));
                }
            }
        }
        Collections.sort(results, (a, b) -> Long.compare(b.getConversation().getSentTime(), a.getConversation().getSentTime()));
        success(callback, results);
    }

    /** Matching messages of one conversation sent before beginTime (0 = newest), newest first. */
    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count, long beginTime,
                               ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            if (entry != null) {
                // Here a count of 0 or less means no limit, unlike in getHistoryMessages, where it
                // yields nothing.
                for (int i = entry.messages.size() - 1; i >= 0 && (count <= 0 || list.size() < count); i--) {
                    Message message = entry.messages.get(i);
                    if ((beginTime <= 0 || message.getSentTime() < beginTime) && matchesKeyword(message, keyword)) {
                        list.add(message);
                    }
                }
            }
        }
        success(callback, list);
    }

    public void searchMessages(ConversationIdentifier identifier, String keyword, int count, long beginTime,
                               ResultCallback<List<Message>> callback) {
        searchMessages(identifier.getType(), identifier.getTargetId(), keyword, count, beginTime, callback);
    }

    private static boolean matchesKeyword(Message message, String keyword) {
        // A null or empty keyword matches nothing. Otherwise the match is a case-insensitive
        // substring test on each searchable word, so "Hel" matches "hello".
        if (TextUtils.isEmpty(keyword) || message.getContent() == null || message.getContent().getSearchableWord() == null) {
            return false;
        }
        String needle = keyword.toLowerCase(Locale.ROOT);
        for (String word : message.getContent().getSearchableWord()) {
            if (word != null && word.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    // ---- store internals

    private static final class Entry {
        final Conversation conversation;
        final List<Message> messages = new ArrayList<>();
        boolean listed;

        Entry(Conversation conversation) {
            this.conversation = conversation;
        }

        Conversation snapshot() {
            return conversation.copy();
        }

        /** Latest message and unread count (unread received messages of counted types) from the messages kept. */
        void refresh() {
            // The latest message is the last one inserted, even when an earlier caller-given
            // sentTime was used. Example: three received messages, one read and one of an
            // uncounted type, give an unread count of 1.
            conversation.setLatestMessage(messages.isEmpty() ? null : messages.get(messages.size() - 1));
            int unread = 0;
            for (Message message : messages) {
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && message.getReceivedStatus() != null
                        && !message.getReceivedStatus().isRead() && isCounted(message.getContent())) {
                    unread++;
                }
            }
            conversation.setUnreadMessageCount(unread);
        }

        void markRead() {
            for (Message message : messages) {
                if (message.getReceivedStatus() != null) {
                    message.getReceivedStatus().setRead();
                }
            }
            refresh();
        }
    }

    private Map<String, Entry> store() {
        // Before any connect, the user is "". Each user's map is created on first use and kept
        // afterwards.
        String user = currentUserId == null ? "" : currentUserId;
        Map<String, Entry> store = stores.get(user);
        if (store == null) {
            store = new HashMap<>();
            stores.put(user, store);
        }
        return store;
    }

    private Entry entry(Conversation.ConversationType type, String targetId) {
        Entry entry = store().get(key(type, targetId));
        if (entry == null) {
            entry = new Entry(Conversation.obtain(type, targetId, null));
            entry.conversation.setSentTime(tick());
            store().put(key(type, targetId), entry);
        }
        return entry;
    }

    /** Adds the message to its conversation (when its type is persisted) and lists the conversation. */
    private void store(Message message) {
        // The conversation is listed even when the content is not persisted, so a message that is
        // not kept still brings a removed conversation back.
        Entry entry = entry(message.getConversationType(), message.getTargetId());
        entry.listed = true;
        if (isPersisted(message.getContent())) {
            message.setMessageId(nextMessageId++);
            entry.messages.add(message);
            entry.refresh();
        }
    }

    private static boolean isPersisted(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        // ISCOUNTED is 3 and includes the ISPERSISTED bit 1, so counted types are stored too.
        return tag != null && (tag.flag() & MessageTag.ISPERSISTED) != 0;
    }

    private static boolean isCounted(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        // Both bits are needed: flag 3 counts, while flag 1 or flag 2 alone (2 & 3 = 2) does not.
        return tag != null && (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
    }

    /** Strictly increasing times, so paging by sent time never skips or repeats an item. */
    private long tick() {
        // Example: at clock 1000 with lastTime 1000 this gives 1001, and a clock that goes back
        // never lowers the value.
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        // Example: ("private", "u1") gives "private|u1", and a null target gives "private|null".
        return (type == null ? "" : type.getName()) + "|" + targetId;
    }

    private static boolean matches(Conversation.ConversationType[] types, Conversation.ConversationType type) {
        return types == null || types.length == 0 || Arrays.asList(types).contains(type);
    }

    private void changeStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        // The status is set at once, but listeners hear of it later when the caller is off the
        // main thread.
        status = newStatus;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ConnectionStatusListener listener : statusListeners) {
                    listener.onChanged(newStatus);
                }
            }
        });
    }

    private void changed() {
        for (final Runnable observer : storeObservers) {
            // Observers are always posted, even from the main thread, so they run after any
            // callbacks made inline.
            MAIN.post(observer);
        }
    }

    private static <T> void success(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    private static void error(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code);
                }
            });
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    // ---- the server side (called by the host, not by the app)

    /** The server issued token to userId: connecting with it logs that user in. */
    public static void registerToken(String token, String userId) {
        tokenUsers.put(token, userId);
    }

    /** The user id the server assigns on connect for tokens not registered; null: the token itself. */
    public static void setConnectUserId(String userId) {
        connectUserId = userId;
    }

    /**
     * The server pushes a message to this client: it is stored (when its type is persisted),
     * counted unread (when counted) and delivered to every receive listener. For PRIVATE the
     * target is the other user (usually the sender); for GROUP the group id. Returns the message.
     */
    public static Message receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                         MessageContent content) {
        // The message is stored and delivered whatever the connection status, into the current
        // user's store (the "" store before any connect).
        final Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(senderUserId);
        message.setReceivedStatus(new Message.ReceivedStatus(0));
        message.setSentStatus(Message.SentStatus.SENT);
        message.setUId(UUID.randomUUID().toString());
        synchronized (INSTANCE) {
            message.setSentTime(INSTANCE.tick());
            message.setReceivedTime(System.currentTimeMillis());
            INSTANCE.store(message);
        }
        // PRIVATE messages are routed to the current user and GROUP messages to the group id. This
        // blocks like sendMessage's routing, before the listeners run.
        route(message, senderUserId, type == Conversation.ConversationType.GROUP ? targetId : INSTANCE.currentUserId);
        INSTANCE.changed();
        final ReceivedProfile profile = new ReceivedProfile(0, false, false);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (OnReceiveMessageWrapperListener listener : receiveListeners) {
                    listener.onReceivedMessage(message, profile);
                }
            }
        });
        return message;
    }

    /**
     * The same, with the content as the server carries it: the type name and its JSON bytes,
     * decoded by the registered content class. Null when no class is registered for objectName.
     */
    public static Message receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                         String objectName, byte[] data) {
        Class<? extends MessageContent> contentClass = messageTypes.get(objectName);
        if (contentClass == null) {
            Log.w(TAG, "no message type registered for " + objectName);
            return null;
        }
        try {
            // The content class needs a public constructor taking byte[]. If it has none, or the
            // constructor throws, an IllegalStateException results.
            return receiveMessage(type, targetId, senderUserId, contentClass.getConstructor(byte[].class).newInstance((Object) data));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot decode " + objectName, e);
        }
    }

    /**
     * Posts the message to the routing address as a form (fromUserId, toUserId: the receiver or the
     * group, objectName, content: the content's JSON, channelType PERSON or GROUP, msgTimestamp,
     * msgUID) and waits for the answer, so the archive holds it once it is sent or delivered.
     */
    private static void route(final Message message, String from, String to) {
        // The property is read on each call, so setting or clearing it takes effect at once.
        final String address = System.getProperty("rong.messageRoute");
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (TextUtils.isEmpty(address) || tag == null) {
            return;
        }
        final StringBuilder form = new StringBuilder();
        try {
            String[][] fields = {{"fromUserId", from}, {"toUserId", to}, {"objectName", tag.value()},
                    {"content", new String(message.getContent().encode(), StandardCharsets.UTF_8)},
                    {"channelType", message.getConversationType() == Conversation.ConversationType.GROUP ? "GROUP" : "PERSON"},
                    {"msgTimestamp", String.valueOf(message.getSentTime())}, {"msgUID", message.getUId()}};
            for (String[] field : fields) {
                // Example: the form reads fromUserId=u1&toUserId=u2&objectName=…, with each value
                // URL-encoded and a null sent as empty.
                form.append(form.length() == 0 ? "" : "&").append(field[0]).append('=')
                        .append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
            }
            ROUTER.submit(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    HttpURLConnection post = (HttpURLConnection) new URL(address).openConnection();
                    post.setRequestMethod("POST");
                    post.setDoOutput(true);
                    post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = post.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    return post.getResponseCode();
                }
            }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.w(TAG, "message routing failed", e);
        }
    }

    /** Another device logged in with the same user: this client is put offline. */
    public static void kickedOffline() {
        // Only the status changes; the current user and the store remain.
        INSTANCE.changeStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    // ---- callback and status types

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus code);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE,
            CONNECTED,
            CONNECTING,
            UNCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT,
            SIGN_OUT
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT(31004),
        RC_CONN_TOKEN_EXPIRE(31020),
        UNKNOWN(-1);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS,
        DATABASE_OPEN_ERROR
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_NET_UNAVAILABLE(30002, "connection is not available"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
