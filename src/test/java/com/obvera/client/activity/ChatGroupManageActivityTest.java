/*
 * Runs the patient's side of chat on a 360x740 dp screen. patient logs the patient in, passes the
 * intro page and waits for the chat connection; it is static so other tests can reuse it. The test
 * then opens the group from the home list and checks the chat's title, its tools and a sent
 * message. Last it opens the group settings, the complaint page and a doctor's intro page. The
 * ChatUi.screens rule wraps each test.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.chat.ChatUi;
import com.obvera.client.chat.activity.ConversationActivity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The patient's side of chat: his health-management group from the home page, and its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ChatGroupManageActivityTest {

    @Rule
    public final TestRule screens = ChatUi.screens();

    static MainActivity patient() throws Exception {
        Activity intro = Phone.login(Phone.start(), Phone.PATIENT);
        // The patient first lands on an intro screen; clicking next leads to MainActivity, and
        // only then is ChatUi.connected called.
        intro.findViewById(R.id.next).performClick();
        MainActivity main = (MainActivity) Phone.next(intro);
        ChatUi.connected();
        return main;
    }

    @Test
    public void patientChatsInHisGroupAndSeesItsSettings() throws Exception {
        MainActivity main = patient();
        assertTrue(ChatUi.shows(main, "健康管家"));
        ChatUi.tapRow(main, "健康管家");
        Activity chat = ChatUi.open(main);
        assertEquals(ConversationActivity.class, chat.getClass());
        assertEquals("陈秀兰健康管理群", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        // The plus button opens the extension panel, and the doctor-only tools must be absent from
        // it for a patient. The panel button is tapped a second time before sending.
        ChatUi.tap(ChatUi.text(chat, "+"));
        for (String tool : new String[]{"标准话术", "高危注解", "个人名片"}) {
            assertNull(tool, ChatUi.text(chat, tool));
        }
        ChatUi.tap(ChatUi.text(chat, "+"));
        ChatUi.send(chat, "周医生，今天血压132/85");
        // The last stored message of group g1001 must carry the patient's IM id, which shows it
        // was sent as the patient and not only displayed.
        List<Message> sent = ChatUi.stored(Conversation.ConversationType.GROUP, "g1001");
        assertEquals("50001_p", sent.get(sent.size() - 1).getSenderUserId());

        ChatUi.tap(chat.findViewById(R.id.rightbtn));
        ChatGroupManageActivity settings = ChatUi.open(chat);
        assertTrue(ChatUi.shows(settings, "欢迎加入陈秀兰阿姨的健康管理群"));
        assertTrue(ChatUi.shows(settings, "周晓峰"));
        assertEquals("陈秀兰健康管理群", ((TextView) settings.findViewById(R.id.groupname)).getText().toString());
        GridView members = settings.findViewById(R.id.gradimg);
        // The member grid's adapter must hold exactly three entries.
        assertEquals(3, members.getAdapter().getCount());
        ChatUi.tap(settings.findViewById(R.id.tousurel));
        Activity complaint = ChatUi.open(settings);
        // The complaint screen's web view is loaded through WebPage so the HTTP status and the
        // page title can be checked.
        WebPage page = WebPage.load(complaint.findViewById(R.id.baseweb_webview));
        assertEquals(200, page.status);
        assertEquals("投诉举报", page.title());
        // Tapping the doctor's avatar next to his name must open WebViewActivity on an intro URL
        // keyed by his doctor id.
        ChatUi.tap(ChatUi.near(settings, "周晓峰", R.id.header_img));
        Activity intro = ChatUi.open(settings);
        assertEquals(WebViewActivity.class, intro.getClass());
        assertEquals("http://h5.example/doctor/intro?did=10006", intro.getIntent().getStringExtra("url"));
        assertTrue(WebPage.load(intro.findViewById(R.id.baseweb_webview)).text().contains("周晓峰"));
    }
}
