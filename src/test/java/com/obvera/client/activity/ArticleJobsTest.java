/*
 * Robolectric tests that walk five user flows of the app on a fixed-size screen, each starting
 * from a fresh login, then checking what the screen shows, which activity or intent comes next,
 * and what lands in the server's store as read through AgendaSteps.stored. Web pages are loaded
 * through WebPage.load and their links are tapped to check the intents they start. The keepRecords
 * rule undoes store changes after each test, and articleHome, articleList and rowOf are
 * package-visible because ArticleRulesTest reuses them.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.chat.ChatUi;
import com.obvera.client.activity.v3.AgentWebViewActivity;
import com.obvera.client.activity.v3.ArtcleActivity;
import com.obvera.client.activity.v3.DoctorsInformationActivity;
import com.obvera.client.activity.v3.QuestionnaireActivity;
import com.obvera.client.activity.v3.QuestrionFinishFragment;
import com.obvera.client.chat.activity.ConversationActivity;
import com.obvera.client.chat.bean.ShareArticlesBean;
import com.obvera.client.fragment.ArticleListFragment;
import com.obvera.client.fragment.PopularScienceArticlesFragment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static com.obvera.client.activity.AgendaSteps.find;
import static com.obvera.client.activity.AgendaSteps.patientHome;
import static com.obvera.client.activity.AgendaSteps.shown;
import static com.obvera.client.activity.AgendaSteps.stored;
import static com.obvera.client.activity.AgendaSteps.str;
import static com.obvera.client.activity.AgendaSteps.tapItem;
import static com.obvera.client.activity.AgendaSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the articles, questionnaires and web area (H1–H5), each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ArticleJobsTest {

    /**
     * Restores the agenda, article read, send and share lists after each test, so records added
     * here by reading, sending or sharing don't shift the counts other tests expect.
     */
    @Rule
    public final ExternalResource records = AgendaSteps.keepRecords();

    /** H1: home → 健康科普 shows the columns and the articles related to the patient first; one opens. */
    @Test
    public void patientReadsAnArticle() throws Exception {
        // articleHome returns only once a list fragment is visible with at least one row, so the
        // checks below can read the list at once.
        ArtcleActivity articles = articleHome();
        String screen = Phone.screen(articles);
        for (String column : new String[]{"推荐", "高血压", "糖尿病", "心脑血管", "健康生活"}) {
            assertTrue(screen, screen.contains(column));
        }
        // A column that must not be offered to this patient.
        assertFalse(screen, screen.contains("儿童健康"));
        RecyclerView list = articleList(articles);
        String first = texts(list.getChildAt(0));
        // The first row must be the article matched to the patient and carry the related-content
        // label, which shows matching articles are placed first.
        assertTrue(first, first.contains("高血压患者冬季如何平稳控压") && first.contains("与您相关的内容：高血压"));
        list.getChildAt(0).performClick();
        // Tapping the row opens the web page activity; Phone.next hands back that activity so its
        // title and page can be checked.
        WebViewActivity page = (WebViewActivity) Phone.next(articles);
        WebPage loaded = WebPage.load(page.findViewById(R.id.baseweb_webview));
        assertEquals(200, loaded.status);
        assertEquals("高血压患者冬季如何平稳控压", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // Opening the article must add a record to articleReads with these arcId and cardId
        // values; stored returns an empty list when none match.
        assertFalse(stored("articleReads", r -> str(r, "arcId").equals("8001") && str(r, "cardId").equals("50001")).isEmpty());
    }

    /** H2: in a chat with a customer the doctor picks an article (marks of what was sent and read) and sends it. */
    @Test
    public void doctorSendsAnArticleIntoTheChat() throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        assertTrue(tapItem(main, "通讯录"));
        assertTrue(Phone.idleUntil(() -> ChatUi.exact(main, "陈秀兰") != null, 5000));
        View row = ChatUi.exact(main, "陈秀兰");
        // The contact name sits deep inside the row layout, so parents are climbed until one
        // contains the relView child, the part of the row that opens the chat.
        while (row.findViewById(R.id.relView) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.relView).performClick();
        ConversationActivity chat = (ConversationActivity) Phone.next(main);
        assertTrue(tapItem(chat, "+"));
        assertTrue(tapItem(chat, "科普文章"));
        // Robolectric records activities started for a result instead of launching them, so the
        // picker is built by hand from the recorded intent and keeps the extras the chat put in
        // it.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PopularScienceArticlesActivity.class.getName(), pick.intent.getComponent().getClassName());
        PopularScienceArticlesActivity articles = Robolectric.buildActivity(PopularScienceArticlesActivity.class, pick.intent).setup().get();
        assertTrue(Phone.idleUntil(() -> Phone.screen(articles).contains("高血压患者冬季如何平稳控压"), 5000));
        RecyclerView list = shown(articles, PopularScienceArticlesFragment.class).getView().findViewById(R.id.dataView);
        // Waits for at least three rows because the next lookups use three different articles;
        // rowOf scrolls to each one.
        assertTrue(Phone.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3, 5000));
        String read = texts(rowOf(list, "冠心病患者日常运动的五个注意事项"));
        assertTrue(read, read.contains("已阅读") && read.contains("内容匹配结果：冠心病"));
        String sentRow = texts(rowOf(list, "血糖仪使用常见误区"));
        // An already sent article shows the sent mark and no match label, while the read one keeps
        // its match label.
        assertTrue(sentRow, sentRow.contains("已发送") && !sentRow.contains("内容匹配结果"));
        rowOf(list, "低盐饮食的七个小窍门").findViewById(R.id.sendimg).performClick();
        assertTrue(Phone.screen(articles).contains("是否确定转发该文章？"));
        assertTrue(tapItem(articles, "确定"));
        assertTrue(articles.isFinishing());
        // Confirming ends the picker; its result intent is then handed back to the chat with the
        // recorded request, as the system does on return.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(articles).getResultIntent());
        // The article goes out through the chat library, so its history is polled until a share
        // message for the target appears.
        assertTrue(Phone.idleUntil(() -> !sentArticles("50001_p").isEmpty(), 5000));
        ShareArticlesBean sent = (ShareArticlesBean) sentArticles("50001_p").get(0).getContent();
        // Concatenating an empty string compares getArcId in its text form whatever its numeric
        // type.
        assertEquals("8008", sent.getDataDTO().getArcId() + "");
        assertTrue(Phone.idleUntil(() -> {
            try {
                // stored declares Exception, which the polling lambda can't throw, so a failed
                // read counts as not stored yet and polling goes on.
                return !stored("articleSends", s -> str(s, "arcId").equals("8008") && str(s, "imIdentifier").equals("50001_p")).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    /** H3: the page container loads the stand-in's page; its links call jsThings to open the picture and the author's page. */
    @Test
    public void articlePageOpensWhatItsLinksName() throws Exception {
        ArtcleActivity articles = articleHome();
        assertTrue(tapItem(articles, "高血压"));
        assertTrue(Phone.idleUntil(() -> texts(articleList(articles)).contains("家庭自测血压的正确姿势"), 5000));
        RecyclerView list = articleList(articles);
        rowOf(list, "家庭自测血压的正确姿势").performClick();
        WebViewActivity page = (WebViewActivity) Phone.next(articles);
        WebPage loaded = WebPage.load(page.findViewById(R.id.baseweb_webview));
        assertTrue(loaded.text(), loaded.text().contains("测量前静坐5分钟"));
        // Tapping the link runs the page's script, which calls into the app; the picture must show
        // as a popup within three seconds.
        loaded.tap("查看大图");
        assertTrue(Phone.idleUntil(() -> popupShown(page), 3000));
        loaded.tap("王建国");
        Intent expert = shadowOf(page).getNextStartedActivity();
        assertEquals(DoctorsInformationActivity.class.getName(), expert.getComponent().getClassName());
        // The author link starts the doctor page with the author's did and the patient's cardId as
        // string extras.
        assertEquals("10003", expert.getStringExtra("did"));
        assertEquals("50001", expert.getStringExtra("cardId"));
    }

    /** H4: the doctor's consult work orders open in the AgentWeb container; its links open the archive and the chat. */
    @Test
    public void workOrdersOpenTheArchiveAndTheChat() throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        // The work-order entry only appears once the doctor's home has loaded, so the test waits
        // until it exists and is shown before tapping it.
        assertTrue(Phone.idleUntil(() -> main.findViewById(R.id.xingbiao) != null && main.findViewById(R.id.xingbiao).isShown(), 5000));
        Phone.tap(main, R.id.xingbiao);
        AgentWebViewActivity orders = (AgentWebViewActivity) Phone.next(main);
        assertEquals("http://h5.example/workorder/list?did=10001", orders.getUrl());
        // The AgentWeb container creates its WebView itself, so it is found by searching the
        // window's view tree instead of by id.
        WebPage page = WebPage.load(webView(orders.getWindow().getDecorView()));
        assertTrue(Phone.screen(orders).contains("健康咨询工单"));
        assertTrue(page.text(), page.text().contains("李国华：最近空腹血糖7.8，需要调整用药吗？"));
        page.tap("查看档案");
        Intent archive = shadowOf(orders).getNextStartedActivity();
        assertEquals(CustomerInformationActivity.class.getName(), archive.getComponent().getClassName());
        assertEquals("50002", archive.getStringExtra("cardId"));
        assertEquals("李国华", archive.getStringExtra("title"));
        page.tap("联系客户");
        Activity chat = Phone.next(orders);
        assertEquals(ConversationActivity.class, chat.getClass());
        // The chat must be opened for the customer's target, which the intent carries somewhere in
        // its URI form.
        assertTrue(chat.getIntent().toUri(0), chat.getIntent().toUri(0).contains("50002_p"));
    }

    /** H5: home → 健康量表 lists the questionnaires to fill and the finished ones; each opens its page. */
    @Test
    public void questionnairesListAsUnfinishedAndFinished() throws Exception {
        Activity main = patientHome();
        assertTrue(tapItem(main, "健康量表"));
        QuestionnaireActivity questionnaires = (QuestionnaireActivity) Phone.next(main);
        assertTrue(Phone.idleUntil(() -> Phone.screen(questionnaires).contains("睡眠质量自评量表"), 5000));
        // shown returns whichever QuestrionFinishFragment is visible now; both tabs use that
        // class, so after switching tabs the same call yields the finished list.
        String open = texts(shown(questionnaires, QuestrionFinishFragment.class).getView());
        assertTrue(open, open.contains("高血压患者生活质量量表") && open.contains("填写时间：2026-12-31") && open.contains("进入"));
        assertFalse(open, open.contains("心血管风险初筛问卷"));
        assertTrue(tapItem(questionnaires, "已完成"));
        assertTrue(Phone.idleUntil(() -> texts(shown(questionnaires, QuestrionFinishFragment.class).getView()).contains("心血管风险初筛问卷"), 5000));
        String done = texts(shown(questionnaires, QuestrionFinishFragment.class).getView());
        assertTrue(done, done.contains("完成时间：2026-11-18 09:42") && done.contains("查看") && !done.contains("睡眠质量自评量表"));
        // The tap is limited to the finished fragment's view, so a view with the same text in
        // another tab can't be hit.
        assertTrue(tapItem(shown(questionnaires, QuestrionFinishFragment.class).getView(), "心血管风险初筛问卷"));
        WebViewActivity page = (WebViewActivity) Phone.next(questionnaires);
        assertEquals("心血管风险初筛问卷", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebPage loaded = WebPage.load(page.findViewById(R.id.baseweb_webview));
        assertTrue(loaded.text(), loaded.text().contains("已于2026-11-18 09:42完成"));
    }

    /**
     * Logs in as the patient, opens the articles screen from home and waits up to five seconds
     * until an article list fragment is visible with at least one row.
     */
    static ArtcleActivity articleHome() throws Exception {
        Activity main = patientHome();
        assertTrue(tapItem(main, "健康科普"));
        ArtcleActivity articles = (ArtcleActivity) Phone.next(main);
        assertTrue(Phone.idleUntil(() -> shown(articles, ArticleListFragment.class) != null
                && articleList(articles).getChildCount() > 0, 5000));
        return articles;
    }

    static RecyclerView articleList(ArtcleActivity articles) {
        // Needs a visible ArticleListFragment; the visible one changes with the selected column,
        // so callers fetch the list again after switching columns.
        return shown(articles, ArticleListFragment.class).getView().findViewById(R.id.recyid);
    }

    /** The row of the list that shows the text, scrolled into view. */
    static View rowOf(RecyclerView list, String text) {
        // Only rows on screen have view holders, so each position is scrolled to and laid out in
        // turn until one shows the text.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            // Measuring and laying out at the list's current size makes the RecyclerView bind the
            // scrolled-to row now rather than on a later frame.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder != null && find(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        // Failing with the shown texts tells which rows were present when the lookup missed.
        throw new AssertionError("no row shows " + text + ":\n" + texts(list));
    }

    /**
     * Collects share-article messages from the target's private history (count 20); the list is
     * filled inside the callback, and callers poll it, so an empty result is simply tried again.
     */
    private static List<Message> sentArticles(String target) {
        List<Message> found = new java.util.ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, target, -1, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message m : messages) {
                            if (m.getContent() instanceof ShareArticlesBean) {
                                found.add(m);
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode code) {
                    }
                });
        return found;
    }

    private static boolean popupShown(Activity a) {
        // Only direct children of the content view are checked for a BasePopupView.
        ViewGroup decor = a.findViewById(android.R.id.content);
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof com.lxj.xpopup.core.BasePopupView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when the tree
     * has none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
