/*
 * Receives push notifications from the io.rong push library and, for system pushes with a
 * non-empty extra, posts its own notification instead. onNotificationMessageArrived filters the
 * message and hands it to sendChatMsg. sendChatMsg reads jumpType and the ids from the extra JSON,
 * picks a target screen by the stored userType, and wraps the resulting Intent in a PendingIntent
 * for the notification. Other arrivals and all clicks return false, and third-party push state
 * changes are only logged.
 */
package com.obvera.client.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.ReviewReminderActivity;
import com.obvera.client.activity.ReviewReminderServiceActivity;
import com.obvera.client.activity.TodoSomeingActivity;
import com.obvera.client.activity.medicationadvice.TakeMedicineNewActivity;
import com.obvera.client.activity.v3.PalnNewActivity;
import com.obvera.client.utils.SPUtils;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONObject;

/**
 * Push 消息监听
 */
public class YMessageReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {

        // Only PUSH_SERVICE messages whose extra is neither empty nor "{}" are taken over here;
        // every other arrival returns false.
        if (pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.PUSH_SERVICE) {
            if (!pushNotificationMessage.getExtra().equals("") && !pushNotificationMessage.getExtra().equals("{}")) {
                // 带 extra 的系统推送由本地通知展示，按 jumpType 跳转
                sendChatMsg(pushNotificationMessage);
                // True reports that the message was handled after the local notification was
                // posted.
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        Log.d("sadasgdsrfweecwdwe", "onNotificationMessageClicked: "+ new Gson().toJson(pushNotificationMessage));
       return false;
    }

    /**
     * 第三方 push 服务，客户端通讯状态的监听。
     */

    @Override
    public void onThirdPartyPushState(PushType pushType, String resultCode, long token) {
        super.onThirdPartyPushState(pushType, resultCode, token);
        Log.d("33243434324234", pushType.getName()+"-------"+resultCode+"-----"+token);
    }

    public void sendChatMsg(PushNotificationMessage pushNotificationMessage){
        String contentTitle = "医者健康";
        String content=pushNotificationMessage.getPushContent();
        NotificationManager notifyManager = (NotificationManager) App.instance
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Starts as a blank Intent with no target. It stays that way if the extra is not valid
        // JSON or jumpType matches no branch for the user type, and the notification is still
        // posted.
        Intent intent = new Intent();
        try {
            JSONObject jsonObject=new JSONObject(pushNotificationMessage.getExtra());
            // userType "1" maps jumpType 3, 2 and 4; any other userType, including a missing one,
            // maps 1, 2 and 4. For example, userType "1" with jumpType "2" opens
            // ReviewReminderActivity with the cardId from the extra.
            if (SPUtils.get(App.instance, "userType", "").equals("1")) {
                if (jsonObject.optString("jumpType").equals("3")){
                    intent = new Intent(App.instance, TakeMedicineNewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }else if (jsonObject.optString("jumpType").equals("2")){
                    intent = new Intent(App.instance, ReviewReminderActivity.class);
                    // optString returns an empty string for a missing key, so a push without
                    // cardId sends an empty cardId rather than null.
                    intent.putExtra("cardId",""+jsonObject.optString("cardId"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }else if (jsonObject.optString("jumpType").equals("4")){
                    intent = new Intent(App.instance, PalnNewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                if (jsonObject.optString("jumpType").equals("1")){
                    intent = new Intent(App.instance, TodoSomeingActivity.class);
                    intent.putExtra("cardId",""+jsonObject.optString("cardId"));
                    intent.putExtra("title","");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }else if (jsonObject.optString("jumpType").equals("2")){
                    intent = new Intent(App.instance, ReviewReminderServiceActivity.class);
                    // The uid comes from stored preferences, not from the push.
                    intent.putExtra("uid",""+SPUtils.get(App.instance, "uid", ""));
                    intent.putExtra("cardId",jsonObject.optString("cardId"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }else if (jsonObject.optString("jumpType").equals("4")){
                    String cardId=jsonObject.optString("cardId");
                    String consultationId=jsonObject.optString("consultationId");
                    intent = new Intent(App.instance, GroupConsalutationInforActivity.class);
                    intent.putExtra("consalutationID",""+consultationId);
                    intent.putExtra("uid",""+SPUtils.get(App.instance, "uid", ""));
                    intent.putExtra("cardId",""+cardId);
                    intent.putExtra("title","");
                    intent.putExtra("accouttype","");
                    intent.putExtra("addTrue","");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        PendingIntent pt = null;
        // FLAG_IMMUTABLE is added from Android 12. With request code 0 and FLAG_UPDATE_CURRENT, a
        // new push for the same target screen replaces the extras of the pending intent already
        // issued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 起 PendingIntent 必须声明可变性
            pt = PendingIntent.getActivity(App.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pt = PendingIntent.getActivity(App.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The fixed notification id makes each new push replace the previous notification instead
        // of stacking. On Android 8 and later, the channel id must already exist for the
        // notification to show.
        notifyManager.notify(20190738, new NotificationCompat.Builder(App.instance, "yzjknotid")
                .setContentTitle(contentTitle + ":"+"您有一条通知").setContentText(content)
                .setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.app_icon)
                .setAutoCancel(true).setContentIntent(pt).setDefaults(Notification.DEFAULT_ALL).build());
    }
}
