/*
 * Checks the starred-chats list that a doctor reaches from the messages tab's star button. The
 * test finds the tab's fragment by tag, opens the list, checks three rows, and opens the group
 * row's chat.
 */
package com.obvera.client.activity;

import android.app.Activity;

import com.obvera.client.R;
import com.obvera.client.chat.ChatUi;
import com.obvera.client.chat.ItemFragment;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The starred chats (星标联系人), from the messages tab's star button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class StarActivityTest {

    @Rule
    public final TestRule screens = ChatUi.screens();

    @Test
    public void starredChatsAreListedAndOpen() throws Exception {
        MainActivity main = ChatUi.doctor();
        com.obvera.client.Phone.tapText(main, "消息");
        // The messages tab fragment is looked up by its class name as tag, to reach its star
        // button.
        android.view.View tab = main.getSupportFragmentManager().findFragmentByTag(ItemFragment.class.getName()).getView();
        ChatUi.tap(tab.findViewById(R.id.xingbiao));
        StarActivity stars = ChatUi.open(main);
        assertTrue(ChatUi.shows(stars, "王建国"));
        assertTrue(ChatUi.shows(stars, "吴建平"));
        assertTrue(ChatUi.shows(stars, "心血管内科病例讨论群"));
        ChatUi.tapRow(stars, "心血管内科病例讨论群");
        Activity chat = ChatUi.open(stars);
        // The opened chat gets the group's targetId and the "group" conversation type as extras.
        assertEquals("g1002", chat.getIntent().getStringExtra("targetId"));
        assertEquals("group", chat.getIntent().getStringExtra("ConversationType"));
    }
}
