/*
 * Feeds service pushes through RongPushClient and follows the notification each one posts. push
 * delivers a PUSH_SERVICE message with the given text and JSON extra and returns the first
 * notification; tapPush checks its text and taps it to get the opened activity. The tests show
 * that jumpType is read per role. For a doctor 1, 2 and 4 lead to the to-do, review-reminder
 * service and consultation screens, and for a patient 2, 3 and 4 lead to the review reminder,
 * medicine and plan screens.
 */
package com.obvera.client.services;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.ReviewReminderActivity;
import com.obvera.client.activity.ReviewReminderServiceActivity;
import com.obvera.client.activity.TodoSomeingActivity;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.medicationadvice.TakeMedicineNewActivity;
import com.obvera.client.activity.v3.PalnNewActivity;
import com.obvera.client.chat.ChatUi;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push messages of the service: shown as a notification whose tap opens the screen of its jumpType. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class YMessageReceiverTest {

    @Rule
    public final TestRule screens = ChatUi.screens();

    static Notification push(String text, String extra) {
        PushNotificationMessage message = new PushNotificationMessage();
        message.setConversationType(RongPushClient.ConversationType.PUSH_SERVICE);
        message.setPushContent(text);
        message.setExtra(extra);
        RongPushClient.deliverNotification(RuntimeEnvironment.getApplication(), PushType.RONG, message);
        // Pending work is settled before the notifications are read; with none posted, push
        // returns null.
        ChatUi.settle();
        return ChatUi.notifications().isEmpty() ? null : ChatUi.notifications().get(0);
    }

    /** The push arrives; the user taps it; the screen it opens. */
    static Activity tapPush(String text, String extra) {
        Notification n = push(text, extra);
        // tapPush expects a notification to have been posted, and its text must be the push
        // content unchanged.
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return ChatUi.tap(n);
    }

    @Test
    public void doctorPushesOpenToDosReviewRemindersAndConsultations() throws Exception {
        ChatUi.doctor();
        Activity todo = tapPush("陈秀兰有新的待办事项", "{\"jumpType\":\"1\",\"cardId\":\"50001\"}");
        assertEquals(TodoSomeingActivity.class, todo.getClass());
        assertEquals("50001", todo.getIntent().getStringExtra("cardId"));
        Activity review = tapPush("李国华的复查提醒待处理", "{\"jumpType\":\"2\",\"cardId\":\"50002\"}");
        assertEquals(ReviewReminderServiceActivity.class, review.getClass());
        // The review-reminder service screen gets a uid extra, 10001, rather than the push's
        // cardId.
        assertEquals("10001", review.getIntent().getStringExtra("uid"));
        Activity consultation = tapPush("您有一个新的会诊邀请", "{\"jumpType\":\"4\",\"cardId\":\"50001\",\"consultationId\":\"7001\"}");
        assertEquals(GroupConsalutationInforActivity.class, consultation.getClass());
        // The extra's consultationId reaches the screen under the key consalutationID.
        assertEquals("7001", consultation.getIntent().getStringExtra("consalutationID"));
    }

    @Test
    public void patientPushesOpenPillsReviewRemindersAndThePlan() throws Exception {
        Activity intro = Phone.login(Phone.start(), Phone.PATIENT);
        // After login the patient is walked past the following screens before any push arrives.
        intro.findViewById(R.id.next).performClick();
        Phone.next(intro);
        assertEquals(TakeMedicineNewActivity.class, tapPush("该吃药了", "{\"jumpType\":\"3\"}").getClass());
        Activity review = tapPush("下周二记得复查血脂", "{\"jumpType\":\"2\",\"cardId\":\"50001\"}");
        assertEquals(ReviewReminderActivity.class, review.getClass());
        assertEquals("50001", review.getIntent().getStringExtra("cardId"));
        assertEquals(PalnNewActivity.class, tapPush("您的健康管理方案已更新", "{\"jumpType\":\"4\"}").getClass());
    }
}
