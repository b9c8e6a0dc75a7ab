/*
 * Tests three chat search paths, each starting from a doctor logged in through ChatUi with text
 * messages pushed in beforehand. The first two tests type a query into a search screen's field
 * through type. Each test then waits for the matching rows, taps one, and checks the targetId
 * extra of the conversation the tap opened. The first test runs two queries on the same search
 * screen, so the second query's results replace the first's.
 */
package com.obvera.client.chat.search;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.ChatManageActivity;
import com.obvera.client.activity.MainActivity;
import com.obvera.client.chat.ChatUi;
import com.obvera.client.chat.activity.ConversationActivity;
import com.obvera.client.chat.activity.SearchHistoryMessageActivity;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Searching chats: the messages tab's search, one conversation's messages, and contacts or groups alone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class SealSearchActivityTest {

    @Rule
    public final TestRule screens = ChatUi.screens();

    /**
     * Works for SealSearchActivity and SearchHistoryMessageActivity alike, since both are looked
     * up by the et_search id. A screen without that id gets null from findViewById, and setText
     * then throws a NullPointerException.
     */
    static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        // Settling lets the search that the text change starts finish before the caller asserts on
        // its results.
        ChatUi.settle();
    }

    @Test
    public void searchFromTheMessagesTabFindsContactsGroupsAndMessages() throws Exception {
        MainActivity main = ChatUi.doctor();
        ChatUi.pushText("10003_d", "王建国", "患者下周一复查心电图");
        ChatUi.pushText("50002_p", "李国华", "这周的血糖记录发您了");
        ChatUi.pushGroupText("g1003", "10005_d", "孙立军", "本周血糖平稳");
        Phone.tapText(main, "消息");
        ChatUi.tap(main.findViewById(R.id.relsearch));
        SealSearchActivity search = ChatUi.open(main);

        // Only the first pushed message contains this query, so the summary row reports one
        // related record. Tapping it must open the chat with 10003_d, that message's sender.
        type(search, "复查心电图");
        assertTrue(ChatUi.shows(search, "1条相关的聊天记录"));
        assertNotNull(ChatUi.exact(search, "王建国"));
        ChatUi.tapRow(search, "1条相关的聊天记录");
        Activity chat = ChatUi.open(search);
        assertEquals("10003_d", chat.getIntent().getStringExtra("targetId"));

        // contacts and groups are found among those the doctor has a chat with
        type(search, "李国华");
        // The query is both a contact's name and part of a group's name, so both rows appear.
        // Tapping the group row must open ConversationActivity for g1003, not the contact.
        assertTrue(ChatUi.shows(search, "李国华健康管理群"));
        assertNotNull(ChatUi.exact(search, "李国华"));
        ChatUi.tapRow(search, "李国华健康管理群");
        chat = ChatUi.open(search);
        assertEquals(ConversationActivity.class, chat.getClass());
        assertEquals("g1003", chat.getIntent().getStringExtra("targetId"));
    }

    @Test
    public void messagesOfOneGroupAreFoundFromItsSettings() throws Exception {
        MainActivity main = ChatUi.doctor();
        ChatUi.pushGroupText("g1002", "10002_d", "刘慧敏", "彩超预约在周三上午");
        ChatUi.pushGroupText("g1002", "10006_d", "周晓峰", "好的收到");
        Activity chat = ChatUi.chatFromContacts(main, "心血管内科病例讨论群");
        // rightbtn on the group chat opens its settings, and seachdata there opens the history
        // search limited to this group.
        ChatUi.tap(chat.findViewById(R.id.rightbtn));
        ChatManageActivity settings = ChatUi.open(chat);
        assertTrue(ChatUi.shows(settings, "查找聊天记录"));
        ChatUi.tap(settings.findViewById(R.id.seachdata));
        SearchHistoryMessageActivity history = ChatUi.open(settings);
        type(history, "彩超");
        assertTrue(ChatUi.shows(history, "彩超预约在周三上午"));
        // The second group message lacks the query, so no view may show its text.
        assertTrue(ChatUi.text(history, "好的收到") == null);
        ChatUi.tapRow(history, "彩超预约在周三上午");
        Activity found = ChatUi.open(history);
        assertEquals("g1002", found.getIntent().getStringExtra("targetId"));
    }

    @Test
    public void groupSearchFindsTheDoctorsGroups() throws Exception {
        ChatUi.doctor();
        ChatUi.pushGroupText("g1002", "10003_d", "王建国", "明天的病例已上传");
        // Starts the friend search directly with a key and isType "group", bypassing the main
        // screen. The key is a substring of the group's name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SealSearchFriendActivity.class)
                .putExtra("key", "讨论").putExtra("isType", "group");
        Activity search = Robolectric.buildActivity(SealSearchFriendActivity.class, intent).setup().get();
        assertTrue(ChatUi.shows(search, "心血管内科病例讨论群"));
        ChatUi.tapRow(search, "心血管内科病例讨论群");
        Activity chat = ChatUi.open(search);
        assertEquals("g1002", chat.getIntent().getStringExtra("targetId"));
    }
}
