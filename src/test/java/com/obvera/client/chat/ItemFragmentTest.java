/*
 * Drives the doctor's messages tab under Robolectric: each test logs in with IM connected and
 * cleared, has the server push messages through ChatUi, then reads rows, marks and unread counts
 * off the screen or taps through to the chat. The screens rule reseeds the server's chat archive
 * before each test and tears down the screens it opened afterwards, so no test sees another's
 * conversations.
 */
package com.obvera.client.chat;

import android.app.Activity;
import android.app.Notification;
import android.view.View;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.MainActivity;
import com.obvera.client.chat.activity.ConversationActivity;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The doctor's messages tab (消息): conversations as messages arrive, with remark names, stars and VIP marks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ItemFragmentTest {

    @Rule
    public final TestRule screens = ChatUi.screens();

    @Test
    public void messagesTabListsConversationsWithRemarksStarsAndVip() throws Exception {
        MainActivity main = ChatUi.doctor();
        // Both texts arrive before the tab is opened; the patient's row is then looked up by a
        // name other than the one pushed with the message, which checks that a remark name
        // replaces the sender's name.
        ChatUi.pushText("50001_p", "陈秀兰", "张医生，今天血压有点高");
        ChatUi.pushText("10003_d", "王建国", "周四的会诊别忘了");
        Phone.tapText(main, "消息");
        assertTrue(ChatUi.shows(main, "陈阿姨"));
        assertTrue(ChatUi.shows(main, "王建国"));
        // The patient's row shows the VIP mark and hides the star, while the doctor's row shows
        // the star.
        assertEquals(View.VISIBLE, ChatUi.<View>near(main, "陈阿姨", R.id.imvip).getVisibility());
        assertEquals(View.GONE, ChatUi.<View>near(main, "陈阿姨", R.id.rc_conversation_asterisk).getVisibility());
        assertEquals(View.VISIBLE, ChatUi.<View>near(main, "王建国", R.id.rc_conversation_asterisk).getVisibility());
        // The group's member list also fills 王建国's cached user (without his marks) and may answer
        // after his own lookup, so the group's message comes once his row is checked.
        ChatUi.pushGroupText("g1002", "10002_d", "刘慧敏", "下周的病例已上传");
        assertTrue(ChatUi.shows(main, "心血管内科病例讨论群"));
        assertEquals(View.GONE, ChatUi.<View>near(main, "心血管内科病例讨论群", R.id.imvip).getVisibility());
        assertEquals(View.VISIBLE, ChatUi.<View>near(main, "心血管内科病例讨论群", R.id.rc_conversation_asterisk).getVisibility());
        // One pushed message gives an unread count of exactly 1, read from the row found by its
        // last message text rather than by name.
        assertEquals("1", ChatUi.<android.widget.TextView>near(main, "周四的会诊别忘了", R.id.rc_conversation_unread_count).getText().toString());

        ChatUi.tapRow(main, "周四的会诊别忘了");
        ConversationActivity chat = ChatUi.open(main);
        assertEquals("王建国", ((android.widget.TextView) chat.findViewById(R.id.title)).getText().toString());
        assertTrue(ChatUi.shows(chat, "周四的会诊别忘了"));
    }

    @Test
    public void arrivingMessageNotifiesAndItsNotificationOpensTheChat() throws Exception {
        ChatUi.doctor();
        ChatUi.pushText("50002_p", "李国华", "这周的血糖记录发您了");
        // The notification's text is the sender name with a fixed suffix, not the message body;
        // tapping it rebuilds the screen from the notification's saved intent.
        Notification n = ChatUi.notifications().get(0);
        assertEquals("李国华：新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Activity chat = ChatUi.tap(n);
        assertEquals(ConversationActivity.class, chat.getClass());
        assertTrue(ChatUi.shows(chat, "这周的血糖记录发您了"));
    }
}
