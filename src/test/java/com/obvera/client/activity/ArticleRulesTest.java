/*
 * Robolectric tests of rules the article flows depend on: paging of a column, that dismissing the
 * send confirmation sends nothing, and that the share sheet reports each choice to the server.
 * They reuse ArticleJobsTest's articleHome, articleList and rowOf to reach and read the list, and
 * check results through the toast, row texts and the store read by AgendaSteps.stored, while
 * keepRecords undoes store changes after each test.
 */
package com.obvera.client.activity;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.v3.ArtcleActivity;
import com.obvera.client.fragment.PopularScienceArticlesFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.obvera.client.activity.AgendaSteps.shown;
import static com.obvera.client.activity.AgendaSteps.stored;
import static com.obvera.client.activity.AgendaSteps.str;
import static com.obvera.client.activity.AgendaSteps.tapItem;
import static com.obvera.client.activity.AgendaSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the article and web jobs rest on: paging, the send confirmation, the share report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ArticleRulesTest {

    @Rule
    public final ExternalResource records = AgendaSteps.keepRecords();

    /** A column pages by ten: scrolling to the end appends the next page, then says there is no more. */
    @Test
    public void articleListsPageByTen() throws Exception {
        ArtcleActivity articles = ArticleJobsTest.articleHome();
        RecyclerView list = ArticleJobsTest.articleList(articles);
        // The first page holds ten articles.
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling far past the end reaches the last row, which asks for the next page.
        list.scrollBy(0, 100000);
        // The second page adds four, so ten becomes fourteen.
        assertTrue(Phone.idleUntil(() -> list.getAdapter().getItemCount() == 14, 5000));
        list.scrollBy(0, 100000);
        // A further scroll finds no more pages and only shows the toast, so the count stays at
        // fourteen.
        assertTrue(Phone.idleUntil(() -> "没有更多科普喽~".equals(Phone.toast()), 5000));
        assertEquals(14, list.getAdapter().getItemCount());
        assertTrue(tapItem(articles, "健康生活"));
        // Switching columns shows another fragment, so the list is fetched anew on each check
        // instead of reusing the old one.
        assertTrue(Phone.idleUntil(() -> ArticleJobsTest.articleList(articles).getAdapter().getItemCount() == 3, 5000));
        String column = texts(ArticleJobsTest.articleList(articles));
        assertTrue(column, column.contains("老年人睡眠不好怎么办") && !column.contains("与您相关的内容"));
    }

    /** Closing the send confirmation sends nothing and keeps the article list open. */
    @Test
    public void closingTheConfirmationSendsNothing() throws Exception {
        Phone.login(Phone.start(), Phone.DOCTOR);
        // The picker is given the chat target in its intent, as the chat would start it.
        Intent intent = new Intent().putExtra("imIdentifier", "50005_p");
        PopularScienceArticlesActivity articles = Robolectric.buildActivity(PopularScienceArticlesActivity.class, intent).setup().get();
        assertTrue(Phone.idleUntil(() -> Phone.screen(articles).contains("糖尿病饮食：主食怎么吃才科学"), 5000));
        RecyclerView list = shown(articles, PopularScienceArticlesFragment.class).getView().findViewById(R.id.dataView);
        ArticleJobsTest.rowOf(list, "糖尿病饮食：主食怎么吃才科学").findViewById(R.id.sendimg).performClick();
        assertTrue(tapItem(articles, "关闭"));
        assertFalse(articles.isFinishing());
        // Gives any send request time to reach the server, so the empty check below means nothing
        // was sent, not that nothing arrived yet.
        AgendaSteps.settle();
        assertTrue(stored("articleSends", s -> str(s, "imIdentifier").equals("50005_p")).isEmpty());
        String row = texts(ArticleJobsTest.rowOf(list, "糖尿病饮食：主食怎么吃才科学"));
        assertTrue(row, row.contains("内容匹配结果：糖尿病") && !row.contains("已发送"));
    }

    /** The share sheet of an article reports the choice: shared to WeChat, or closed. */
    @Test
    public void shareSheetReportsTheChoice() throws Exception {
        ArtcleActivity articles = ArticleJobsTest.articleHome();
        RecyclerView list = ArticleJobsTest.articleList(articles);
        ArticleJobsTest.rowOf(list, "降压药漏服了怎么办").performClick();
        WebViewActivity page = (WebViewActivity) Phone.next(articles);
        Phone.tap(page, R.id.imgshare);
        // Cancelling the sheet is itself reported, before the second opening shares.
        assertTrue(tapItem(page, "取消"));
        Phone.tap(page, R.id.imgshare);
        page.findViewById(R.id.wxz).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("http://h5.example/article/share?id=8007"));
        // One share record is expected per choice: the cancel and the share.
        assertTrue(Phone.idleUntil(() -> {
            try {
                return stored("articleShares", s -> str(s, "arcId").equals("8007")).size() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        // Records come back in store order, so the first is the one from the cancel and the second
        // from the share.
        assertEquals("2", str(stored("articleShares", s -> str(s, "arcId").equals("8007")).get(0), "type"));
        assertEquals("1", str(stored("articleShares", s -> str(s, "arcId").equals("8007")).get(1), "type"));
    }
}
