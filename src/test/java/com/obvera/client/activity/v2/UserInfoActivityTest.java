/*
 * Robolectric tests of a customer's profile as the doctor sees it. Each test opens the profile
 * from the contact list tab of MainActivity through profile(). The tests set a remark and a star,
 * open a chat, restore message history and send the customer as a contact card to a colleague.
 * They check the screen, toasts, records the server holds, and the messages stored for a
 * conversation.
 */
package com.obvera.client.activity.v2;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.MainActivity;
import com.obvera.client.activity.TongxunluActivitry;
import com.obvera.client.chat.ChatUi;
import com.obvera.client.chat.activity.ConversationActivity;
import com.obvera.client.popview.ButtomModifyNotesPopwindow;
import com.obvera.client.popview.ComCenterPop;
import com.obvera.client.widget.switchbutton.SwitchButton;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A customer's profile as his doctor sees it, from the contact book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class UserInfoActivityTest {

    @Rule
    public final TestRule screens = ChatUi.screens();

    /**
     * Opens the contact tab and waits for the exact name. It then taps that row and returns the
     * started profile, which is counted as loaded only once its summary text appears.
     */
    static UserInfoActivity profile(MainActivity main, String name) {
        Phone.tapText(main, "通讯录");
        assertTrue(Phone.idleUntil(() -> ChatUi.exact(main, name) != null, 5000));
        ChatUi.tap(ChatUi.nearExact(main, name, R.id.itemview));
        UserInfoActivity profile = ChatUi.open(main);
        assertTrue(ChatUi.shows(profile, "共"));
        return profile;
    }

    @Test
    public void doctorRemarksAndStarsACustomerThenChatsWithHim() throws Exception {
        MainActivity main = ChatUi.doctor();
        UserInfoActivity profile = profile(main, "王淑芬");
        assertTrue(ChatUi.shows(profile, "女  67岁"));
        assertTrue(ChatUi.shows(profile, "YZ50003"));

        // beizhuRel opens the notes popup, and queren saves the text typed into it.
        ChatUi.tap(profile.findViewById(R.id.beizhuRel));
        android.view.View notes = ChatUi.popup(profile, ButtomModifyNotesPopwindow.class);
        ((EditText) notes.findViewById(R.id.edit)).setText("王阿姨");
        ChatUi.tap(notes.findViewById(R.id.queren));
        // The saved remark replaces the displayed name and is stored on the customer record keyed
        // by cardId.
        assertTrue(Phone.idleUntil(() -> "王阿姨".equals(((TextView) profile.findViewById(R.id.name)).getText().toString()), 5000));
        assertEquals("王阿姨", ((TextView) profile.findViewById(R.id.beizhuName)).getText().toString());
        assertEquals("王阿姨", ChatUi.record("customers", "cardId", "50003").get("remark").getAsString());

        ((SwitchButton) profile.findViewById(R.id.xingbiaoswitch)).setChecked(true);
        // Starring writes a chatMarks record for the customer's chat target, and the test waits
        // for it to appear.
        assertTrue(Phone.idleUntil(() -> ChatUi.record("chatMarks", "target", "50003_p") != null, 5000));
        assertEquals("1", ChatUi.record("chatMarks", "target", "50003_p").get("isStar").getAsString());

        // reloutgroup opens the private conversation whose targetId is the customer's chat target.
        ChatUi.tap(profile.findViewById(R.id.reloutgroup));
        Activity chat = ChatUi.open(profile);
        assertEquals(ConversationActivity.class, chat.getClass());
        assertEquals("50003_p", chat.getIntent().getStringExtra("targetId"));
    }

    @Test
    public void customerHistoryIsRestoredAtItsSendTimes() throws Exception {
        UserInfoActivity profile = profile(ChatUi.doctor(), "陈秀兰");
        ChatUi.tap(profile.findViewById(R.id.rel_num));
        ChatUi.tap(ChatUi.popup(profile, ComCenterPop.class).findViewById(R.id.oktxt));
        // Restore reports a toast, and the restored messages must carry the send times from the
        // history, not the time of the restore.
        assertTrue(Phone.idleUntil(() -> String.valueOf(Phone.toast()).startsWith("共还原"), 5000));
        List<Message> restored = ChatUi.stored(Conversation.ConversationType.PRIVATE, "50001_p");
        assertEquals(2, restored.size());
        assertEquals(ChatUi.sentAt("2026-12-12 08:05:30"), restored.get(0).getSentTime());
        assertEquals(ChatUi.sentAt("2026-12-12 08:20:02"), restored.get(1).getSentTime());
    }

    @Test
    public void customerIsRecommendedToAColleagueAsACard() throws Exception {
        MainActivity main = ChatUi.doctor();
        UserInfoActivity profile = profile(main, "吴建平");
        // tuijian opens a contact picker. Tapping a colleague sends the card, shows a toast and
        // closes the picker.
        ChatUi.tap(profile.findViewById(R.id.tuijian));
        TongxunluActivitry pick = ChatUi.open(profile);
        assertTrue(ChatUi.shows(pick, "周晓峰"));
        ChatUi.tap(ChatUi.nearExact(pick, "周晓峰", R.id.itemview));
        assertTrue(Phone.idleUntil(() -> "发送成功".equals(Phone.toast()), 5000));
        assertTrue(pick.isFinishing());
        List<Message> sent = ChatUi.stored(Conversation.ConversationType.PRIVATE, "10006_d");
        // The card is the last message stored in the colleague's conversation. It carries the
        // customer's chat id and name.
        ContactMessage card = (ContactMessage) sent.get(sent.size() - 1).getContent();
        assertEquals("50006_p", card.getId());
        assertEquals("吴建平", card.getName());
    }
}
