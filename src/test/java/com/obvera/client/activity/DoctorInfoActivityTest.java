/*
 * Robolectric tests of the profile screen for another doctor, reached from the contacts tab and
 * from a private chat's header button. Each test signs in as a doctor through ChatUi, taps through
 * the real screens and then checks both the views and the records that ChatUi reads back. A remark
 * or a restored history is therefore checked where it is stored, not only where it is shown.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.chat.ChatUi;
import com.obvera.client.chat.activity.ConversationActivity;
import com.obvera.client.popview.ButtomModifyNotesPopwindow;
import com.obvera.client.popview.ComCenterPop;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Another doctor's profile: from the contact book, and from a chat's top-right button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DoctorInfoActivityTest {

    /**
     * ChatUi supplies the rule that prepares and tears down the screens for each test, and the
     * ChatUi helpers used below run inside it.
     */
    @Rule
    public final TestRule screens = ChatUi.screens();

    @Test
    public void colleagueIsRemarkedAndChattedWithFromHisProfile() throws Exception {
        MainActivity main = ChatUi.doctor();
        Phone.tapText(main, "通讯录");
        assertTrue(Phone.idleUntil(() -> ChatUi.exact(main, "孙立军") != null, 5000));
        // Taps the item view nearest the exact name, so the whole row opens rather than the label
        // alone.
        ChatUi.tap(ChatUi.nearExact(main, "孙立军", R.id.itemview));
        DoctorInfoActivity profile = ChatUi.open(main);
        assertTrue(ChatUi.shows(profile, "江岚市中医院"));
        assertTrue(ChatUi.shows(profile, "内分泌科"));
        assertTrue(ChatUi.shows(profile, "主治医师"));

        ChatUi.tap(profile.findViewById(R.id.beizhuRel));
        android.view.View notes = ChatUi.popup(profile, ButtomModifyNotesPopwindow.class);
        ((EditText) notes.findViewById(R.id.edit)).setText("孙医生（内分泌）");
        ChatUi.tap(notes.findViewById(R.id.queren));
        // Waits for the name view to show the remark, because the save can finish after the popup
        // has closed.
        assertTrue(Phone.idleUntil(() -> "孙医生（内分泌）".equals(((TextView) profile.findViewById(R.id.name)).getText().toString()), 5000));
        // The remark is stored under the chat target id, the uid with a "_d" suffix, which is the
        // same id the chat below is opened with.
        assertEquals("孙医生（内分泌）", ChatUi.record("chatMarks", "target", "10005_d").get("remark").getAsString());

        ChatUi.tap(profile.findViewById(R.id.reloutgroup));
        Activity chat = ChatUi.open(profile);
        assertEquals(ConversationActivity.class, chat.getClass());
        assertEquals("10005_d", chat.getIntent().getStringExtra("targetId"));
    }

    @Test
    public void privateHistoryIsRestoredFromTheChatsProfile() throws Exception {
        MainActivity main = ChatUi.doctor();
        // The pushed message makes the conversation appear in the messages tab, so the chat can be
        // opened from its row.
        ChatUi.pushText("10003_d", "王建国", "资料发你邮箱了");
        Phone.tapText(main, "消息");
        ChatUi.tapRow(main, "资料发你邮箱了");
        Activity chat = ChatUi.open(main);
        ChatUi.tap(chat.findViewById(R.id.rightbtn));
        DoctorInfoActivity profile = ChatUi.open(chat);
        // The profile reports three records of private history with this doctor, and the restore
        // below must bring back all three.
        assertTrue(ChatUi.shows(profile, "共3条"));
        ChatUi.tap(profile.findViewById(R.id.rel_num));
        ChatUi.tap(ChatUi.popup(profile, ComCenterPop.class).findViewById(R.id.oktxt));
        assertTrue(Phone.idleUntil(() -> "共还原3条记录".equals(Phone.toast()), 5000));
        List<Message> restored = ChatUi.stored(Conversation.ConversationType.PRIVATE, "10003_d");
        assertEquals(3, restored.size());
        // The restored messages are checked by position: the first holds the expected text and
        // send time, and the second was sent by the signed-in doctor.
        assertEquals("下周的会诊时间定在周四下午可以吗？", ((TextMessage) restored.get(0).getContent()).getContent());
        assertEquals(ChatUi.sentAt("2026-12-11 14:30:00"), restored.get(0).getSentTime());
        assertEquals(Message.MessageDirection.SEND, restored.get(1).getMessageDirection());
        assertEquals(ChatUi.sentAt("2026-12-11 14:35:12"), restored.get(1).getSentTime());
    }
}
