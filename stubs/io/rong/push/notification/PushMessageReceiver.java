/*
 * Stand-in for RongCloud push's receiver base (not served): a BroadcastReceiver that turns the
 * push service's broadcasts (RongPushClient plays the service) into the callbacks. When the app
 * does not handle an arrived message (false), a default notification is shown whose tap comes
 * back as a click; an unhandled click opens the app's launch activity.
 */
package io.rong.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_PUSH_TYPE = "pushType";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_RESULT_CODE = "resultCode";

    private static final String CHANNEL_ID = "rc_notification_id";

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushType pushType = PushType.getType(intent.getStringExtra(EXTRA_PUSH_TYPE));
        PushNotificationMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            if (!onNotificationMessageArrived(context, pushType, message)) {
                showNotification(context, pushType, message);
            }
        } else if (ACTION_MESSAGE_CLICKED.equals(action)) {
            if (!onNotificationMessageClicked(context, pushType, message)) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);
                }
            }
        } else if (ACTION_THIRD_PARTY_PUSH_STATE.equals(action)) {
            onThirdPartyPushState(pushType, intent.getStringExtra(EXTRA_ACTION), intent.getLongExtra(EXTRA_RESULT_CODE, 0));
        }
    }

    /** The broadcast the push service sends to this app. */
    public static Intent intent(Context context, String action, PushType pushType, PushNotificationMessage message) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_PUSH_TYPE, pushType.getName());
        if (message != null) {
            intent.putExtra(EXTRA_MESSAGE, message);
        }
        return intent;
    }

    private static void showNotification(Context context, PushType pushType, PushNotificationMessage message) {
        if (message == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        String title = message.getPushTitle() != null ? message.getPushTitle()
                : String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        int id = message.getPushId() != null ? message.getPushId().hashCode() : (int) System.currentTimeMillis();
        PendingIntent click = PendingIntent.getBroadcast(context, id, intent(context, ACTION_MESSAGE_CLICKED, pushType, message),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(click)
                .build());
    }
}
