/*
 * Exercises the chat screen end to end: each test opens a chat from the contacts tab, types a text
 * or uses a tool of the "+" panel, then checks the shown bubble, the newest message stored on the
 * phone and, where the tool reports to it, the server's store. A tool that opens another screen is
 * answered either by tapping through that screen or by handing the chat a result directly; the
 * chat then fills its input box or sends a custom message. The screens rule gives each test a
 * freshly seeded chat archive and closes the screens it left open.
 */
package com.obvera.client.chat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.CustomerInformationActivity;
import com.obvera.client.activity.DoctorInfoActivity;
import com.obvera.client.activity.PopularScienceArticlesActivity;
import com.obvera.client.activity.StandardScriptActivity;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.highrisk.HighRiskActivity;
import com.obvera.client.activity.MainActivity;
import com.obvera.client.bean.PopularItemBean;
import com.obvera.client.chat.ChatUi;
import com.obvera.client.chat.bean.ShareArticlesBean;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen as the doctor uses it: texts and the tools of the input bar's "+" panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ConversationActivityTest {

    @Rule
    public final TestRule screens = ChatUi.screens();

    /**
     * stored returns messages oldest first, so the last element is the newest; an empty
     * conversation makes get(-1) throw IndexOutOfBoundsException.
     */
    private static Message last(String target) {
        List<Message> messages = ChatUi.stored(Conversation.ConversationType.PRIVATE, target);
        return messages.get(messages.size() - 1);
    }

    @Test
    public void textSentFromAChatOpenedInTheContactBookIsShownAndListed() throws Exception {
        MainActivity main = ChatUi.doctor();
        Activity chat = ChatUi.chatFromContacts(main, "陈秀兰");
        assertEquals(ConversationActivity.class, chat.getClass());
        assertEquals("陈秀兰", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        ChatUi.send(chat, "陈阿姨，今天的血压量了吗？");
        assertTrue(ChatUi.shows(chat, "陈阿姨，今天的血压量了吗？"));
        Message sent = last("50001_p");
        assertEquals(Message.MessageDirection.SEND, sent.getMessageDirection());
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
        assertEquals("陈阿姨，今天的血压量了吗？", ((TextMessage) sent.getContent()).getContent());

        // Finishing the chat returns to the main screen, where the messages tab must list the
        // conversation with the sent text as its latest line.
        chat.finish();
        Phone.tapText(main, "消息");
        assertTrue(ChatUi.shows(main, "陈阿姨，今天的血压量了吗？"));
    }

    @Test
    public void standardScriptIsPutInTheInputAndSent() throws Exception {
        Activity chat = ChatUi.chatFromContacts(ChatUi.doctor(), "李国华");
        ChatUi.plugin(chat, "标准话术");
        StandardScriptActivity scripts = ChatUi.open(chat);
        assertTrue(ChatUi.shows(scripts, "测量血压提醒"));
        assertEquals("血压管理", ((TextView) scripts.findViewById(R.id.groupTitle)).getText().toString());
        // A script is picked with two taps, its line and then the row's R.id.bianjiview control;
        // after them the picker is finishing and the chat's input holds the full script, which is
        // sent unchanged.
        ChatUi.tap(ChatUi.near(scripts, "测量血压提醒", R.id.standardLine));
        ChatUi.tap(ChatUi.near(scripts, "测量血压提醒", R.id.bianjiview));
        assertTrue(scripts.isFinishing());
        String script = "请您每天早晚各测量一次血压，测量前静坐5分钟，并把数值记录下来。";
        assertEquals(script, ChatUi.input(chat).getText().toString());
        ChatUi.send(chat, ChatUi.input(chat).getText().toString());
        assertTrue(ChatUi.shows(chat, script));
        assertEquals(script, ((TextMessage) last("50002_p").getContent()).getContent());
        // Using a script is also reported to the server: the trickUses record keyed by the chat
        // partner's IM id must name script t101.
        JsonObject use = ChatUi.record("trickUses", "imIdentifier", "50002_p");
        assertEquals("t101", use.get("trickId").getAsString());
    }

    @Test
    public void highRiskNoteShowsItsRelationToTheCustomerAndIsSent() throws Exception {
        Activity chat = ChatUi.chatFromContacts(ChatUi.doctor(), "陈秀兰");
        ChatUi.plugin(chat, "高危注解");
        HighRiskActivity notes = ChatUi.open(chat);
        assertTrue(ChatUi.shows(notes, "血压急剧升高"));
        // Tapping the note's row reveals how the risk relates to this customer; after tapping its
        // R.id.qbimg control the list is finishing and the input holds a definition followed by
        // advice.
        ChatUi.tap(ChatUi.near(notes, "血压急剧升高", R.id.relview));
        assertTrue(ChatUi.shows(notes, "该客户有高血压，与此风险相关"));
        ChatUi.tap(ChatUi.near(notes, "血压急剧升高", R.id.qbimg));
        assertTrue(notes.isFinishing());
        String note = ChatUi.input(chat).getText().toString();
        assertTrue(note, note.startsWith("定义：收缩压≥180mmHg") && note.contains("建议：立即休息并复测血压"));
        ChatUi.send(chat, note);
        assertEquals(note, ((TextMessage) last("50001_p").getContent()).getContent());
    }

    @Test
    public void popularArticleIsSentAsACardThatOpensTheArticle() throws Exception {
        Activity chat = ChatUi.chatFromContacts(ChatUi.doctor(), "周丽娟");
        ChatUi.plugin(chat, "科普文章");
        // The article picker is started for a result and is given the chat partner's IM id; the
        // test skips that screen and returns a chosen article as the shareData extra.
        Intent picker = shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals(PopularScienceArticlesActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("50005_p", picker.getStringExtra("imIdentifier"));
        PopularItemBean.DataDTO article = new PopularItemBean.DataDTO();
        article.setArcId(9001);
        article.setTitle("糖尿病饮食的五个误区");
        article.setAbstractDetal("无糖食品也要限量");
        article.setThumb("");
        article.setUrl("http://h5.example/article/9001");
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("shareData", article));
        ChatUi.settle();

        assertTrue(ChatUi.shows(chat, "糖尿病饮食的五个误区"));
        Message sent = last("50005_p");
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
        assertEquals("糖尿病饮食的五个误区", ((ShareArticlesBean) sent.getContent()).getDataDTO().getTitle());
        // The card is tapped through its abstract line; the web page it opens receives the article
        // url with identify=10001_d appended as a query parameter.
        ChatUi.tapRow(chat, "无糖食品也要限量");
        Activity web = ChatUi.open(chat);
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("http://h5.example/article/9001?identify=10001_d", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void contactCardOfACustomerIsSentAndOpensHisFile() throws Exception {
        Activity chat = ChatUi.chatFromContacts(ChatUi.doctor(), "刘慧敏");
        ChatUi.plugin(chat, "个人名片");
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(pick);
        // Item 1 of the pick dialog yields a card for customer 50002_p.
        shadowOf(pick).clickOnItem(1);
        ChatUi.settle();
        assertTrue(ChatUi.shows(chat, "[个人名片] 李国华"));
        ContactMessage card = (ContactMessage) last("10002_d").getContent();
        assertEquals("50002_p", card.getId());

        ChatUi.tapRow(chat, "[个人名片] 李国华");
        Activity file = ChatUi.open(chat);
        assertEquals(CustomerInformationActivity.class, file.getClass());
        // A customer card opens the customer file with the IM id minus its suffix: 50002_p becomes
        // cardId 50002.
        assertEquals("50002", file.getIntent().getStringExtra("cardId"));

        // A card for a doctor, received from the chat partner, opens the doctor's page instead and
        // keeps the full IM id 10003_d.
        ChatUi.push(Conversation.ConversationType.PRIVATE, "10002_d", "10002_d", "刘慧敏",
                ContactMessage.obtain("10003_d", "王建国", "", "10002_d", "刘慧敏", ""));
        ChatUi.tapRow(chat, "[个人名片] 王建国");
        Activity doctor = ChatUi.open(chat);
        assertEquals(DoctorInfoActivity.class, doctor.getClass());
        assertEquals("10003_d", doctor.getIntent().getStringExtra("imIdentifier"));
    }
}
