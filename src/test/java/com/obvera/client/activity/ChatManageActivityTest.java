/*
 * Tests the doctor's group settings screen against the stored server records. settings opens a
 * group's chat from the contact book and then its settings, confirm accepts the ComCenterPop
 * dialog, and group reads a group record by its IM id. Each test starts from ChatUi.doctor and
 * checks both the screen and the groups record, so the UI and the data must agree. settings and
 * confirm are package-visible because CreateGroupActivityTest reuses them.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.chat.ChatUi;
import com.obvera.client.chat.activity.ConversationActivity;
import com.obvera.client.popview.CententViewPopWindow;
import com.obvera.client.popview.ComCenterPop;
import com.obvera.client.widget.switchbutton.SwitchButton;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The doctor's group settings (聊天信息), opened from the group chat's top-right button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ChatManageActivityTest {

    @Rule
    public final TestRule screens = ChatUi.screens();

    /** The group's chat from the contact book, then its settings. */
    static ChatManageActivity settings(MainActivity main, String group) {
        Activity chat = ChatUi.chatFromContacts(main, group);
        ChatUi.tap(chat.findViewById(R.id.rightbtn));
        ChatManageActivity settings = ChatUi.open(chat);
        // Fails at once if the settings screen did not show the group name.
        assertTrue(ChatUi.shows(settings, group));
        return settings;
    }

    static void confirm(Activity a) {
        // Each action that asks for confirmation goes through here: tap OK in the centre popup,
        // then settle so the resulting request and toast complete.
        ChatUi.tap(ChatUi.popup(a, ComCenterPop.class).findViewById(R.id.oktxt));
        ChatUi.settle();
    }

    static JsonObject group(String id) {
        return ChatUi.record("groups", "imIdentifier", id);
    }

    @Test
    public void ownerRenamesTheGroupAndChangesItsNotice() throws Exception {
        MainActivity main = ChatUi.doctor();
        ChatManageActivity settings = settings(main, "高血压随访讨论组");
        assertTrue(ChatUi.shows(settings, "随访中发现的问题请在群里提出。"));
        assertTrue(ChatUi.shows(settings, "周晓峰"));

        ChatUi.tap(settings.findViewById(R.id.groupname));
        // The name and the notice are both edited through a CententViewPopWindow that holds a text
        // field and an OK button.
        View edit = ChatUi.popup(settings, CententViewPopWindow.class);
        ((EditText) edit.findViewById(R.id.texttips)).setText("高血压随访组（2027）");
        ChatUi.tap(edit.findViewById(R.id.oktxt));
        // Waits up to 5000 ms for the success toast before reading the record, so the save has
        // finished.
        assertTrue(Phone.idleUntil(() -> "修改成功".equals(Phone.toast()), 5000));
        assertEquals("高血压随访组（2027）", group("g1005").get("name").getAsString());

        ChatUi.tap(settings.findViewById(R.id.qungonggao));
        edit = ChatUi.popup(settings, CententViewPopWindow.class);
        ((EditText) edit.findViewById(R.id.texttips)).setText("本周五集中讨论新入组患者。");
        ChatUi.tap(edit.findViewById(R.id.oktxt));
        // Waits until the stored notice changes. The name is then read again to check that saving
        // the notice did not overwrite the new name.
        Phone.idleUntil(() -> "本周五集中讨论新入组患者。".equals(group("g1005").get("notice").getAsString()), 5000);
        assertEquals("本周五集中讨论新入组患者。", ((TextView) settings.findViewById(R.id.qungonggao)).getText().toString());
        assertEquals("高血压随访组（2027）", group("g1005").get("name").getAsString());

        // Closing settings and refreshing the contact book's SmartRefreshLayout reloads the list,
        // so the new name must come back from the server and not from the settings screen.
        settings.finish();
        Phone.tapText(main, "通讯录");
        View book = main.getSupportFragmentManager().findFragmentByTag(com.obvera.client.fragment.TongxunluFragment.class.getName()).getView();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) book.findViewById(R.id.refreshLayout)).autoRefresh();
        assertTrue(ChatUi.shows(main, "高血压随访组（2027）"));
    }

    @Test
    public void mutedGroupBringsNoNotification() throws Exception {
        MainActivity main = ChatUi.doctor();
        ChatManageActivity settings = settings(main, "心血管内科病例讨论群");
        SwitchButton mute = settings.findViewById(R.id.nitifyig);
        // The mute switch nitifyig starts off for this group.
        assertFalse(mute.isChecked());
        mute.setChecked(true);
        ChatUi.settle();
        settings.finish();
        // A group message pushed while muted must raise no notification.
        ChatUi.pushGroupText("g1002", "10003_d", "王建国", "今晚的病例讨论改到明天");
        assertTrue(ChatUi.notifications().isEmpty());

        settings = settings(main, "心血管内科病例讨论群");
        mute = settings.findViewById(R.id.nitifyig);
        // Reopening the settings must show the switch checked again, which proves the mute was
        // saved; the screen gets up to 2000 ms to load it.
        assertTrue(Phone.idleUntil(mute::isChecked, 2000));
        mute.setChecked(false);
        ChatUi.settle();
        ChatUi.pushGroupText("g1002", "10003_d", "王建国", "明天下午两点");
        // Once unmuted, the next push must raise exactly one notification.
        assertEquals(1, ChatUi.notifications().size());
    }

    @Test
    public void historyIsClearedAndRestoredFromTheServer() throws Exception {
        MainActivity main = ChatUi.doctor();
        ChatUi.pushGroupText("g1002", "10006_d", "周晓峰", "彩超结果出来了");
        ChatManageActivity settings = settings(main, "心血管内科病例讨论群");
        // The count shown includes the message pushed just before the settings were opened.
        assertEquals("共4条", ((TextView) settings.findViewById(R.id.chatnum)).getText().toString());

        ChatUi.tap(settings.findViewById(R.id.clearmessage));
        confirm(settings);
        assertEquals("清空成功", Phone.toast());
        // Clearing must leave no stored messages in the group. Restoring then pulls the same four
        // back from the server, in sent order, with direction, sender and sent time kept.
        assertTrue(ChatUi.stored(Conversation.ConversationType.GROUP, "g1002").isEmpty());

        ChatUi.tap(settings.findViewById(R.id.relhuanyuan));
        confirm(settings);
        assertTrue(Phone.idleUntil(() -> "共还原4条记录".equals(Phone.toast()), 5000));
        List<Message> restored = ChatUi.stored(Conversation.ConversationType.GROUP, "g1002");
        assertEquals(4, restored.size());
        assertEquals("收到，我下午看一下片子。", ((TextMessage) restored.get(1).getContent()).getContent());
        // Message 1 was sent by this doctor, so it must come back with SEND direction and its
        // original send time.
        assertEquals(Message.MessageDirection.SEND, restored.get(1).getMessageDirection());
        assertEquals(ChatUi.sentAt("2026-12-10 09:20:41"), restored.get(1).getSentTime());
        assertEquals("10003_d", restored.get(2).getSenderUserId());
        assertEquals(ChatUi.sentAt("2026-12-10 10:02:17"), restored.get(2).getSentTime());
        assertEquals("彩超结果出来了", ((TextMessage) restored.get(3).getContent()).getContent());
    }

    @Test
    public void doctorQuitsADiscussionGroup() throws Exception {
        MainActivity main = ChatUi.doctor();
        ChatManageActivity settings = settings(main, "糖尿病联合门诊群");
        // The quit button is visible for this group. After confirming, the screen finishes, uid
        // 10001 leaves memberUids, and the group disappears from the main screen.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.outgroup).getVisibility());
        ChatUi.tap(settings.findViewById(R.id.outgroup));
        confirm(settings);
        assertTrue(Phone.idleUntil(settings::isFinishing, 5000));
        assertFalse(group("g1004").getAsJsonArray("memberUids").toString().contains("10001"));
        assertTrue(Phone.idleUntil(() -> ChatUi.exact(main, "糖尿病联合门诊群") == null, 5000));
        assertNull(ChatUi.exact(main, "糖尿病联合门诊群"));
    }
}
