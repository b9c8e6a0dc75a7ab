/*
 * Stand-in for RongCloud push's client (not served). No push service is reached from here: the
 * configuration is only kept, and the host plays the push service with the static methods at
 * the bottom, which broadcast to the app's PushMessageReceiver (declared in the manifest with
 * the PushMessageReceiver.ACTION_* actions) as the service does.
 */
package io.rong.push;

import android.content.Context;
import android.content.Intent;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {

    private static PushConfig pushConfig = new PushConfig.Builder().build();

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static PushConfig getPushConfig() {
        return pushConfig;
    }

    public enum ConversationType {
        PRIVATE("private"),
        DISCUSSION("discussion"),
        GROUP("group"),
        CHATROOM("chatroom"),
        CUSTOMER_SERVICE("customer_service"),
        SYSTEM("system"),
        APP_PUBLIC_SERVICE("app_public_service"),
        PUBLIC_SERVICE("public_service"),
        PUSH_SERVICE("push_service");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    // ---- the push service's side (called by the host, not by the app)

    /** A push notification arrives: the app's receiver gets onNotificationMessageArrived. */
    public static void deliverNotification(Context context, PushType pushType, PushNotificationMessage message) {
        context.sendBroadcast(PushMessageReceiver.intent(context, PushMessageReceiver.ACTION_MESSAGE_ARRIVED, pushType, message));
    }

    /** The user taps a push notification: the app's receiver gets onNotificationMessageClicked. */
    public static void clickNotification(Context context, PushType pushType, PushNotificationMessage message) {
        context.sendBroadcast(PushMessageReceiver.intent(context, PushMessageReceiver.ACTION_MESSAGE_CLICKED, pushType, message));
    }

    /** A vendor channel reports its registration state: the app's receiver gets onThirdPartyPushState. */
    public static void reportThirdPartyPushState(Context context, PushType pushType, String action, long resultCode) {
        Intent intent = PushMessageReceiver.intent(context, PushMessageReceiver.ACTION_THIRD_PARTY_PUSH_STATE, pushType, null);
        intent.putExtra(PushMessageReceiver.EXTRA_ACTION, action);
        intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, resultCode);
        context.sendBroadcast(intent);
    }
}
