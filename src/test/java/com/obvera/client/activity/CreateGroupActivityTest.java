/*
 * Tests creating a discussion group and changing its members as the doctor. The first test picks
 * contacts in CreateGroupActivity and confirms. It then checks the opened chat and the stored
 * group record, and clears and restores the chat history. The second test reaches the same picker
 * from the last cell of an existing group's member grid. Both reuse ChatManageActivityTest's
 * settings and confirm helpers.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.chat.ChatUi;
import com.obvera.client.chat.activity.ConversationActivity;

import io.rong.imlib.model.Conversation;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A discussion group made from the contact book, and its members changed later. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CreateGroupActivityTest {

    @Rule
    public final TestRule screens = ChatUi.screens();

    @Test
    public void groupIsCreatedFromTheContactBookAndItsChatOpens() throws Exception {
        MainActivity main = ChatUi.doctor();
        Phone.tapText(main, "通讯录");
        main.findViewById(R.id.personal).performClick();
        // The menu item appears only after the personal button is clicked, so tapText is retried
        // for up to 3000 ms until it succeeds.
        assertTrue(Phone.idleUntil(() -> Phone.tapText(main, "发起群聊"), 3000));
        CreateGroupActivity pick = ChatUi.open(main);
        assertTrue(ChatUi.shows(pick, "孙立军"));
        ChatUi.tapRow(pick, "刘慧敏");
        ChatUi.tapRow(pick, "孙立军");
        TextView ok = pick.findViewById(R.id.oktxt);
        // The OK label counts the picked contacts, so two picks show 2.
        assertEquals("确定2", ok.getText().toString());
        ChatUi.tap(ok);
        Activity chat = ChatUi.open(pick);
        assertEquals(ConversationActivity.class, chat.getClass());
        String id = chat.getIntent().getStringExtra("targetId");
        JsonObject group = ChatUi.record("groups", "imIdentifier", id);
        // memberUids lists the creating doctor, who is also ownerUid, then the picks in the order
        // tapped; the chat title joins the three names in the same order.
        assertEquals("[\"10001\",\"10002\",\"10005\"]", group.getAsJsonArray("memberUids").toString());
        assertEquals("10001", group.get("ownerUid").getAsString());
        assertEquals("张明远、刘慧敏、孙立军", ((TextView) chat.findViewById(R.id.title)).getText().toString());

        ChatUi.send(chat, "大家好，这个群用来讨论联合随访。");
        assertTrue(ChatUi.shows(chat, "大家好，这个群用来讨论联合随访。"));
        // One sent message plus one pushed message make the two that the settings count and that
        // the restore must bring back.
        ChatUi.pushGroupText(id, "10002_d", "刘慧敏", "收到");

        ChatUi.tap(chat.findViewById(R.id.rightbtn));
        ChatManageActivity settings = ChatUi.open(chat);
        assertTrue(Phone.idleUntil(() -> "共2条".equals(((TextView) settings.findViewById(R.id.chatnum)).getText().toString()), 5000));
        ChatUi.tap(settings.findViewById(R.id.clearmessage));
        ChatManageActivityTest.confirm(settings);
        ChatUi.tap(settings.findViewById(R.id.relhuanyuan));
        ChatManageActivityTest.confirm(settings);
        assertTrue(Phone.idleUntil(() -> "共还原2条记录".equals(Phone.toast()), 5000));
        assertEquals(2, ChatUi.stored(Conversation.ConversationType.GROUP, id).size());
    }

    @Test
    public void groupMembersAreChangedFromTheGroupSettings() throws Exception {
        MainActivity main = ChatUi.doctor();
        ChatManageActivity settings = ChatManageActivityTest.settings(main, "心血管内科病例讨论群");
        android.widget.GridView grid = settings.findViewById(R.id.gradimg);
        // Taps the last grid cell, which opens the member picker.
        ChatUi.tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.header_img));
        CreateGroupActivity pick = ChatUi.open(settings);
        assertTrue(ChatUi.shows(pick, "孙立军"));
        // The OK label starts at 3, and tapping an already listed member leaves it at 3.
        assertEquals("确定3", ((TextView) pick.findViewById(R.id.oktxt)).getText().toString());
        ChatUi.tapRow(pick, "刘慧敏");
        assertEquals("确定3", ((TextView) pick.findViewById(R.id.oktxt)).getText().toString());
        ChatUi.tapRow(pick, "孙立军");
        ChatUi.tap(pick.findViewById(R.id.oktxt));
        assertTrue(Phone.idleUntil(() -> "操作成功".equals(Phone.toast()), 5000));
        // The new contact's uid is appended after the four existing members.
        assertEquals("[\"10001\",\"10002\",\"10003\",\"10006\",\"10005\"]",
                ChatUi.record("groups", "imIdentifier", "g1002").getAsJsonArray("memberUids").toString());
        assertTrue(ChatUi.shows(settings, "孙立军"));
    }
}
