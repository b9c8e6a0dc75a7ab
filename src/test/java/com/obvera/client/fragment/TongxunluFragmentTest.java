/*
 * Checks the doctor's contact book, first as a tab of the main screen and then as
 * TongxunluActivity on its own. The tab test reads the section headers and sample rows, checks
 * which message control each row shows, and taps the customers header twice to fold and then
 * unfold that section. The screen test taps a customer row and checks the chat opened for it.
 */
package com.obvera.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.MainActivity;
import com.obvera.client.activity.TongxunluActivity;
import com.obvera.client.chat.ChatUi;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The doctor's contact book (通讯录): groups, team and customers, folding by section. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class TongxunluFragmentTest {

    @Rule
    public final TestRule screens = ChatUi.screens();

    @Test
    public void contactBookListsGroupsTeamAndCustomersBySection() throws Exception {
        MainActivity main = ChatUi.doctor();
        Phone.tapText(main, "通讯录");
        assertTrue(ChatUi.shows(main, "我的群组"));
        for (String shown : new String[]{"心血管内科病例讨论群", "我的团队", "刘慧敏", "内分泌科 青溪市人民医院", "我的客户", "陈秀兰", "女 62"}) {
            assertNotNull(shown, ChatUi.text(main, shown));
        }
        // One team member's row shows the bfaxiaoxi control with faxiaoxi hidden, while a customer
        // row shows faxiaoxi.
        View banned = ChatUi.nearExact(main, "赵德明", R.id.bfaxiaoxi);
        assertEquals(View.VISIBLE, banned.getVisibility());
        assertEquals(View.GONE, ChatUi.nearExact(main, "赵德明", R.id.faxiaoxi).getVisibility());
        assertEquals(View.VISIBLE, ChatUi.nearExact(main, "陈秀兰", R.id.faxiaoxi).getVisibility());

        ChatUi.tapRow(main, "我的客户");
        // ChatUi.exact finds nothing once the customers section is folded, while the team section
        // above it stays expanded.
        assertNull(ChatUi.exact(main, "陈秀兰"));
        assertNotNull(ChatUi.exact(main, "刘慧敏"));
        ChatUi.tapRow(main, "我的客户");
        assertNotNull(ChatUi.exact(main, "陈秀兰"));
    }

    @Test
    public void contactBookScreenShowsTheSameBook() throws Exception {
        // Called for its login and setup; the contact screen below is built as a separate
        // activity.
        ChatUi.doctor();
        Activity book = Robolectric.buildActivity(TongxunluActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TongxunluActivity.class)).setup().get();
        assertTrue(ChatUi.shows(book, "我的客户"));
        assertNotNull(ChatUi.exact(book, "吴建平"));
        ChatUi.tap(ChatUi.nearExact(book, "吴建平", R.id.relView));
        Activity chat = ChatUi.open(book);
        // The chat target id is the customer's id with the suffix _p.
        assertEquals("50006_p", chat.getIntent().getStringExtra("targetId"));
    }
}
