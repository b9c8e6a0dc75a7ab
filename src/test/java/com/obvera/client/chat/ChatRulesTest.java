/*
 * Checks the doctor-side chat rules and their refusals: unread counts and notifications, profile
 * and settings screens reached from a chat, system notices, forced logout, and group ownership. It
 * also covers empty inputs, quoting scripts and high-risk notes, the folded conversation list, and
 * restoring chats without an archive. Each test logs in through ChatUi.doctor; messages and events
 * are fed in through ChatUi and RongIMClient. The tests then assert on toasts, notifications,
 * started screens and the chat input.
 */
package com.obvera.client.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.ChatManageActivity;
import com.obvera.client.activity.CreateGroupActivity;
import com.obvera.client.activity.DoctorInfoActivity;
import com.obvera.client.activity.LoginActivity;
import com.obvera.client.activity.MainActivity;
import com.obvera.client.activity.StandardScriptActivity;
import com.obvera.client.activity.TodoSomeingActivity;
import com.obvera.client.activity.highrisk.HighRiskActivity;
import com.obvera.client.activity.highrisk.HighRiskSearchActivity;
import com.obvera.client.activity.v2.UserInfoActivity;
import com.obvera.client.chat.activity.ConversationActivity;
import com.obvera.client.chat.activity.SubConversationListActivity;
import com.obvera.client.popview.ButtomStandardPopwindow;
import com.obvera.client.popview.ButtonHighRiskPopWindow;
import com.obvera.client.popview.CententViewPopWindow;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.utils.SPUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the chat jobs rest on, and their error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ChatRulesTest {

    @Rule
    public final TestRule screens = ChatUi.screens();

    /**
     * Clears every shown notification of the app, so a later check of ChatUi.notifications sees
     * only what arrives after this call.
     */
    private static void cancelNotifications() {
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    @Test
    public void readingAChatClearsItsUnreadCountAndItsSenderNotifiesNoMore() throws Exception {
        // Two messages from one sender give the list row an unread count of 2. Opening that chat
        // and then receiving a third message while it is open must raise no notification and leave
        // no count; the badge text becomes empty rather than 0.
        MainActivity main = ChatUi.doctor();
        ChatUi.pushText("10005_d", "孙立军", "血糖方案我改好了");
        ChatUi.pushText("10005_d", "孙立军", "你看一下");
        Phone.tapText(main, "消息");
        TextView unread = ChatUi.near(main, "你看一下", R.id.rc_conversation_unread_count);
        assertEquals("2", unread.getText().toString());
        ChatUi.tapRow(main, "你看一下");
        Activity chat = ChatUi.open(main);
        // Any notifications raised so far are cleared, so the emptiness check covers only the
        // message that arrives while the chat is open.
        cancelNotifications();
        ChatUi.pushText("10005_d", "孙立军", "在吗");
        assertTrue(ChatUi.shows(chat, "在吗"));
        assertTrue(ChatUi.notifications().isEmpty());
        assertEquals("", ChatUi.<TextView>near(main, "在吗", R.id.rc_conversation_unread_count).getText().toString());
    }

    @Test
    public void customerChatTopRightOpensHisProfileWhoseSendKeyGoesBack() throws Exception {
        // The top-right button of a customer chat opens that customer's profile, keyed by the
        // customer's IM id. The reloutgroup row on that profile finishes the profile screen.
        Activity chat = ChatUi.chatFromContacts(ChatUi.doctor(), "李国华");
        ChatUi.tap(chat.findViewById(R.id.rightbtn));
        UserInfoActivity profile = ChatUi.open(chat);
        assertEquals("50002_p", profile.getIntent().getStringExtra("imIdentifier"));
        assertTrue(ChatUi.shows(profile, "YZ50002"));
        ChatUi.tap(profile.findViewById(R.id.reloutgroup));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void systemMessageIsShownAsANoticeRoutedByItsJumpType() throws Exception {
        ChatUi.doctor();
        // The extra JSON carries the jump type and the card id. The notification uses a fixed
        // title and the message text, and tapping it opens the to-do screen with the card id taken
        // from the extra.
        TextMessage notice = TextMessage.obtain("王淑芬有一项随访待处理");
        notice.setExtra("{\"jumpType\":\"1\",\"cardId\":\"50003\"}");
        RongIMClient.receiveMessage(Conversation.ConversationType.SYSTEM, "system", "system", notice);
        ChatUi.settle();
        Notification n = ChatUi.notifications().get(0);
        assertEquals("医者健康:您有一条通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("王淑芬有一项随访待处理", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Activity todo = ChatUi.tap(n);
        assertEquals(TodoSomeingActivity.class, todo.getClass());
        assertEquals("50003", todo.getIntent().getStringExtra("cardId"));
    }

    @Test
    public void accountOpenedElsewhereSendsTheUserBackToLogin() throws Exception {
        MainActivity main = ChatUi.doctor();
        // Being kicked offline must show a toast, start the login screen and clear the saved
        // token. Since the lookup's default is also an empty string, the check passes whether the
        // token was removed or set to empty.
        RongIMClient.kickedOffline();
        ChatUi.settle();
        assertEquals("您的账号已在其他设备登录", Phone.toast());
        Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", SPUtils.get(main, "token", ""));
    }

    @Test
    public void customerGroupIsChangedOnlyByItsOwnerAndNeverLeft() throws Exception {
        MainActivity main = ChatUi.doctor();
        // In a customer group, the outgroup and xingbiaorel rows are gone and the member grid
        // holds three entries. Renaming only shows the owner toast without opening the edit popup.
        // Restoring history is refused when there is nothing to restore.
        Activity chat = ChatUi.chatFromContacts(main, "陈秀兰健康管理群");
        ChatUi.tap(chat.findViewById(R.id.rightbtn));
        ChatManageActivity settings = ChatUi.open(chat);
        assertTrue(ChatUi.shows(settings, "陈秀兰健康管理群"));
        assertEquals(View.GONE, settings.findViewById(R.id.outgroup).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.xingbiaorel).getVisibility());
        assertEquals(3, ((GridView) settings.findViewById(R.id.gradimg)).getAdapter().getCount());
        ChatUi.tap(settings.findViewById(R.id.groupname));
        assertEquals("只有群主才可以修改", Phone.toast());
        assertNull(ChatUi.popup(settings, CententViewPopWindow.class));
        ChatUi.tap(settings.findViewById(R.id.relhuanyuan));
        assertEquals("聊天记录还原失败，您暂无聊天信息", Phone.toast());
    }

    @Test
    public void emptyEditsAndEmptyGroupsAreRefusedOnTheScreen() throws Exception {
        MainActivity main = ChatUi.doctor();
        Activity chat = ChatUi.chatFromContacts(main, "心血管内科病例讨论群");
        ChatUi.tap(chat.findViewById(R.id.rightbtn));
        ChatManageActivity settings = ChatUi.open(chat);
        assertTrue(ChatUi.shows(settings, "心血管内科病例讨论群"));
        ChatUi.tap(settings.findViewById(R.id.qungonggao));
        // The announcement popup's text is emptied before confirming, so the refusal comes from
        // the empty-content check.
        View edit = ChatUi.popup(settings, CententViewPopWindow.class);
        ((EditText) edit.findViewById(R.id.texttips)).setText("");
        ChatUi.tap(edit.findViewById(R.id.oktxt));
        assertEquals("内容不能为空", Phone.toast());

        Phone.tapText(main, "通讯录");
        main.findViewById(R.id.personal).performClick();
        // tapText returns false until the menu item is present, so it is retried for up to 3000
        // ms.
        assertTrue(Phone.idleUntil(() -> Phone.tapText(main, "发起群聊"), 3000));
        CreateGroupActivity pick = ChatUi.open(main);
        assertTrue(ChatUi.shows(pick, "孙立军"));
        // Confirming with nobody selected must show a toast and keep the picker open.
        ChatUi.tap(pick.findViewById(R.id.oktxt));
        assertEquals("请选择组成员", Phone.toast());
        assertTrue(!pick.isFinishing());
    }

    @Test
    public void usedScriptIsConfirmedBeforeItsNextUseAndScriptsAreSearchedByGroup() throws Exception {
        Activity chat = ChatUi.chatFromContacts(ChatUi.doctor(), "吴建平");
        // The script group is chosen in a bottom popup, and the header must then show that group.
        // The keyword search after it runs with that group selected.
        ChatUi.plugin(chat, "标准话术");
        StandardScriptActivity scripts = ChatUi.open(chat);
        assertTrue(ChatUi.shows(scripts, "测量血压提醒"));
        ChatUi.tap(scripts.findViewById(R.id.relButtom));
        View groups = ChatUi.popup(scripts, ButtomStandardPopwindow.class);
        ChatUi.tapRow(groups, "用药指导");
        ChatUi.tap(groups.findViewById(R.id.okTv));
        assertEquals("用药指导", ((TextView) scripts.findViewById(R.id.groupTitle)).getText().toString());
        ((EditText) scripts.findViewById(R.id.clearView)).setText("漏服");
        ChatUi.tap(scripts.findViewById(R.id.searchview));
        // A non-matching script stays in the list but is hidden by a zero row height. The check
        // therefore climbs from its text to the row view that is a direct child of the
        // RecyclerView and reads that row's height.
        View other = ChatUi.text(scripts, "按时服药");
        while (!(other.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            other = (View) other.getParent();
        }
        assertEquals(0, other.getLayoutParams().height);
        // Selecting a row and tapping its quote button finishes the script screen and puts the
        // text into the chat input. That text is then sent before the second pass quotes the same
        // script.
        ChatUi.tap(ChatUi.near(scripts, "漏服处理", R.id.standardLine));
        ChatUi.tap(ChatUi.near(scripts, "漏服处理", R.id.bianjiview));
        assertTrue(scripts.isFinishing());
        ChatUi.send(chat, ChatUi.input(chat).getText().toString());

        ChatUi.plugin(chat, "标准话术");
        StandardScriptActivity again = ChatUi.open(chat);
        assertTrue(ChatUi.shows(again, "测量血压提醒"));
        ChatUi.tap(again.findViewById(R.id.relButtom));
        groups = ChatUi.popup(again, ButtomStandardPopwindow.class);
        ChatUi.tapRow(groups, "用药指导");
        ChatUi.tap(groups.findViewById(R.id.okTv));
        ChatUi.tap(ChatUi.near(again, "漏服处理", R.id.standardLine));
        ChatUi.tap(ChatUi.near(again, "漏服处理", R.id.bianjiview));
        // Quoting the script again must ask for confirmation and keep the screen open until it is
        // confirmed. After that, the input starts with the script's text.
        View ask = ChatUi.popup(again, ComCenter2Pop.class);
        assertTrue(ChatUi.text(ask, "您已经引用过该话术，是否再次引用？") != null);
        assertTrue(!again.isFinishing());
        ChatUi.tap(ask.findViewById(R.id.oktxt));
        assertTrue(again.isFinishing());
        assertTrue(ChatUi.input(chat).getText().toString().startsWith("如果漏服一次"));
    }

    @Test
    public void highRiskNotesAreSearchedByKeywordAndQuotedInPart() throws Exception {
        Activity chat = ChatUi.chatFromContacts(ChatUi.doctor(), "陈秀兰");
        ChatUi.plugin(chat, "高危注解");
        HighRiskActivity notes = ChatUi.open(chat);
        // An empty keyword is refused with a toast.
        ChatUi.tap(notes.findViewById(R.id.searchview));
        assertEquals("请输入搜索关键词", Phone.toast());
        ((EditText) notes.findViewById(R.id.clearView)).setText("冠心病");
        ChatUi.tap(notes.findViewById(R.id.searchview));
        HighRiskSearchActivity search = ChatUi.open(notes);
        assertTrue(ChatUi.shows(search, "关键词搜索结果 2 个"));
        assertTrue(ChatUi.shows(search, "急性冠脉综合征"));
        assertTrue(ChatUi.shows(search, "血脂控制不佳"));

        // A result is opened, and its partial-quote button shows a popup of sections. Confirming
        // with none chosen is refused. Choosing two sections closes both the search and the notes
        // screens and writes each chosen section to the input, followed by a newline.
        ChatUi.tap(ChatUi.near(search, "急性冠脉综合征", R.id.relview));
        ChatUi.tap(ChatUi.near(search, "急性冠脉综合征", R.id.bfimg));
        View part = ChatUi.popup(search, ButtonHighRiskPopWindow.class);
        ChatUi.tap(part.findViewById(R.id.queren));
        assertEquals("请选择内容", Phone.toast());
        ChatUi.tapRow(part, "定义");
        ChatUi.tapRow(part, "建议");
        ChatUi.tap(part.findViewById(R.id.queren));
        assertTrue(search.isFinishing());
        assertTrue(notes.isFinishing());
        assertEquals("冠状动脉急性缺血引起的一组临床综合征。\n立即拨打120，嚼服阿司匹林300mg。\n",
                ChatUi.input(chat).getText().toString());
    }

    @Test
    public void foldedListShowsOneKindOfConversation() throws Exception {
        ChatUi.doctor();
        ChatUi.pushText("10002_d", "刘慧敏", "单聊里的一句话");
        ChatUi.pushGroupText("g1002", "10003_d", "王建国", "群里的一句话");
        // The folded list is opened directly with the SDK's conversation-list URI filtered to
        // groups. Only the group message may show, under the group title, and the single chat's
        // line must be absent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubConversationListActivity.class)
                .setData(Uri.parse("rong://com.obvera.client/conversationlist/subconversationlist?type=group"));
        Activity folded = Robolectric.buildActivity(SubConversationListActivity.class, intent).setup().get();
        assertTrue(ChatUi.shows(folded, "群里的一句话"));
        assertEquals("群组", ((TextView) folded.findViewById(R.id.title)).getText().toString());
        assertNull(ChatUi.text(folded, "单聊里的一句话"));
        ChatUi.tapRow(folded, "群里的一句话");
        Activity chat = ChatUi.open(folded);
        assertEquals(ConversationActivity.class, chat.getClass());
    }

    @Test
    public void restoringAPrivateChatWithNoArchiveIsRefused() throws Exception {
        MainActivity main = ChatUi.doctor();
        Phone.tapText(main, "通讯录");
        // Waits for an exact name match in the contact list; the row then opens the contact's
        // profile, which reports zero archived records. The restore row is then refused with a
        // toast.
        assertTrue(Phone.idleUntil(() -> ChatUi.exact(main, "周晓峰") != null, 5000));
        ChatUi.tap(ChatUi.nearExact(main, "周晓峰", R.id.itemview));
        DoctorInfoActivity profile = ChatUi.open(main);
        assertTrue(ChatUi.shows(profile, "共0条"));
        ChatUi.tap(profile.findViewById(R.id.rel_num));
        assertEquals("聊天记录还原失败，您暂无聊天信息", Phone.toast());
    }
}
