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

    static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        ChatUi.settle();
    }

    @Test
    public void searchFromTheMessagesTabFindsContactsGroupsAndMessages() throws Exception {
        MainActivity main = ChatUi.doctor();
        ChatUi.pushText("d10003", "王建国", "患者下周一复查心电图");
        Phone.tapText(main, "消息");
        ChatUi.tap(main.findViewById(R.id.relsearch));
        SealSearchActivity search = ChatUi.open(main);

        type(search, "复查心电图");
        assertTrue(ChatUi.shows(search, "患者下周一复查心电图"));
        ChatUi.tapRow(search, "患者下周一复查心电图");
        Activity chat = ChatUi.open(search);
        assertEquals("d10003", chat.getIntent().getStringExtra("targetId"));

        type(search, "陈秀兰");
        assertTrue(ChatUi.shows(search, "陈秀兰健康管理群"));
        assertNotNull(ChatUi.exact(search, "陈秀兰"));
        ChatUi.tap(ChatUi.exact(search, "陈秀兰"));
        ChatUi.tapRow(search, "陈秀兰");
        chat = ChatUi.open(search);
        assertEquals(ConversationActivity.class, chat.getClass());
    }

    @Test
    public void messagesOfOneGroupAreFoundFromItsSettings() throws Exception {
        MainActivity main = ChatUi.doctor();
        ChatUi.pushGroupText("g1002", "d10002", "刘慧敏", "彩超预约在周三上午");
        ChatUi.pushGroupText("g1002", "d10006", "周晓峰", "好的收到");
        Activity chat = ChatUi.chatFromContacts(main, "心血管内科病例讨论群");
        ChatUi.tap(chat.findViewById(R.id.rightbtn));
        ChatManageActivity settings = ChatUi.open(chat);
        assertTrue(ChatUi.shows(settings, "查找聊天记录"));
        ChatUi.tap(settings.findViewById(R.id.seachdata));
        SearchHistoryMessageActivity history = ChatUi.open(settings);
        type(history, "彩超");
        assertTrue(ChatUi.shows(history, "彩超预约在周三上午"));
        assertTrue(ChatUi.text(history, "好的收到") == null);
        ChatUi.tapRow(history, "彩超预约在周三上午");
        Activity found = ChatUi.open(history);
        assertEquals("g1002", found.getIntent().getStringExtra("targetId"));
    }

    @Test
    public void groupSearchFindsTheDoctorsGroups() throws Exception {
        ChatUi.doctor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SealSearchFriendActivity.class)
                .putExtra("key", "讨论").putExtra("isType", "group");
        Activity search = Robolectric.buildActivity(SealSearchFriendActivity.class, intent).setup().get();
        assertTrue(ChatUi.shows(search, "心血管内科病例讨论群"));
        ChatUi.tapRow(search, "心血管内科病例讨论群");
        Activity chat = ChatUi.open(search);
        assertEquals("g1002", chat.getIntent().getStringExtra("targetId"));
    }
}
