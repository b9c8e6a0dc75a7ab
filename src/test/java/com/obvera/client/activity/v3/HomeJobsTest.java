/*
 * Drives the patient app under Robolectric through its home, expert tab, expert profile, reply
 * list, appointment and coupon screens, tapping by shown text. Each step checks the screen that
 * opens and the records left in the backend store. HomeSteps supplies the routes to each screen
 * and the store access. Tests that grant coupons or shift dates undo that in finally blocks, so
 * the shared store reads the same for the next test. The private helpers find expert cards in the
 * list by their front-side text, and wrap store lookups so they can run inside polling lambdas.
 */
package com.obvera.client.activity.v3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.AdviceListActivity;
import com.obvera.client.activity.ReviewReminderActivity;
import com.obvera.client.activity.WebPage;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.qcode.MyCardRollActivity;
import com.obvera.client.chat.activity.ConversationActivity;
import com.obvera.client.fragment.CareSteps;
import com.obvera.client.fragment.Discussions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import static com.obvera.client.activity.v3.HomeSteps.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The patient's home (J1), expert tab (J2), expert profile (J3), expert replies (J4), offline
 * appointments (J5) and coupons (J6), each from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class HomeJobsTest {

    @Rule
    public final ExternalResource screens = Discussions.screens();

    /** Taps the text and returns the screen that opened, which must be of that type. */
    private static Intent tapTo(Activity a, String text, Class<? extends Activity> type) {
        // The tap lands on the nearest ancestor of the text that has a click listener. started()
        // then drains both the activity's and the application's start queues and keeps only the
        // last intent, so a start left from an earlier tap cannot be taken for this one. The
        // tapped text is the assertion message, so a failure names the tile. A tap that starts
        // nothing makes opened null, and the test fails on getComponent instead.
        HomeSteps.tapClickable(a, text);
        Intent opened = HomeSteps.started(a);
        assertEquals(text, type.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /**
     * Polls for up to 5000 ms until the activity's own start queue is non-empty. peek leaves the
     * intent queued, so started() can still collect it. Only the activity's queue is watched, so a
     * start recorded on the application alone does not end the wait.
     */
    private static Intent waitForStart(Activity a) {
        assertTrue(Phone.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
        return HomeSteps.started(a);
    }

    @Test
    public void homeShowsBannerServicesAndArticlesAndEachTypeOpensItsScreen() throws Exception {
        // datesFromToday shifts every review date by the same number of days, so the earliest
        // lands 12 days after today whatever day the test runs. For example, if the earliest
        // stored review is 20 days in the past, the shift is 32 days. The returned shift is undone
        // in finally, so a failed assertion still leaves the store as it was.
        long moved = HomeSteps.datesFromToday("reviews", 12);
        try {
            home();
        } finally {
            HomeSteps.moveDates("reviews", -moved);
        }
    }

    private void home() throws Exception {
        Activity main = HomeSteps.patientHome();
        // Waits for the banner, the service card and both article texts before tapping anything,
        // because each tap below looks its text up on screen.
        CareSteps.waitFor(main, "查看更多科普", "距离复查 血脂四项等2个复查项目", "我的健康服务", "血压、用药有疑问，随时问您的健康管家",
                "高血压患者冬季如何平稳控压", "与您相关的内容：高血压");
        // Each tile is checked in turn. Because tapTo drains the start queues, one tile's start
        // cannot satisfy the check for the next.
        tapTo(main, "全流程服务", PalnNewActivity.class);
        tapTo(main, "报告单", ReportAllActivity.class);
        tapTo(main, "检查数据", InspectDataNewActivity.class);
        tapTo(main, "专家意见", AdviceListActivity.class);
        tapTo(main, "健康科普", ArtcleActivity.class);
        tapTo(main, "健康量表", QuestionnaireActivity.class);
        // The housekeeper tile opens a chat whose target is the group id g1001. The review banner
        // passes the patient's card id 50001, the same card that the store records in this class
        // are keyed on.
        assertEquals("g1001", tapTo(main, "健康管家", ConversationActivity.class).getStringExtra("targetId"));
        assertEquals("50001", tapTo(main, "距离复查 血脂四项等2个复查项目", ReviewReminderActivity.class).getStringExtra("cardId"));
        // An article row opens the web view with the article's detail address, and its full value,
        // id parameter included, is compared.
        Intent article = tapTo(main, "冠心病患者日常运动的五个注意事项", WebViewActivity.class);
        assertEquals("http://h5.example/article/detail?id=8003", article.getStringExtra("url"));
        tapTo(main, "查看更多科普", ArtcleActivity.class);

        // Switches to the expert tab through the home page's bottom item. An expert's name showing
        // proves that the tab's list has loaded.
        CareSteps.tapItem(root(main), "找专家");
        CareSteps.waitFor(main, "孙立军");
    }

    @Test
    public void expertTabFiltersSetsAReminderAndConsultsWithACoupon() throws Exception {
        // The granted coupon belongs to card 50001 and expires far ahead, so it counts as usable.
        // grant stores every value as a string, which is why the spend is later read back as the
        // string true.
        HomeSteps.grant("coupons", "couponId", "T-J2", "cardId", "50001", "kindId", "K1", "price", "19.9",
                "used", "false", "expireDate", "2099-12-31");
        // Face sessions are shifted so the earliest falls six days ahead, keeping the session
        // dates on the cards in the near future on any run day.
        long moved = HomeSteps.datesFromToday("faceSessions", 6);
        try {
            Activity main = HomeSteps.expertTab();
            // The reply notice, the expert count of two and the pending placeholder must all show
            // before the filters are touched.
            CareSteps.waitFor(main, "有来自专家的咨询回复，请您查看", "专家(2)", "待定");

            // The filter opens from the icon. Choosing one hospital must drop the first expert,
            // and choosing a department then drops the second. Each drop is waited on by polling
            // the visible texts for up to 5000 ms.
            Phone.tap(main, R.id.shaixdimg);
            HomeSteps.tapClickable(main.findViewById(R.id.hosList), "青溪医科大学附属第一医院");
            assertTrue(Phone.idleUntil(() -> !Phone.screen(main).contains("孙立军"), 5000));
            CareSteps.waitFor(main, "赵雅琴");
            HomeSteps.tapClickable(main.findViewById(R.id.departList), "内分泌科");
            assertTrue(Phone.idleUntil(() -> !Phone.screen(main).contains("赵雅琴"), 5000));
            // Only the hospital goes back to all here, which brings the first expert back. The
            // absence check then reads only the list view's texts, so text elsewhere on the screen
            // does not count.
            HomeSteps.tapClickable(main.findViewById(R.id.hosList), "全部");
            CareSteps.waitFor(main, "孙立军");
            assertFalse(CareSteps.texts(main.findViewById(R.id.reLisyt)).contains("王建国"));

            // The first click flips the card to its back and sets the offline reminder, which the
            // store must then hold for expert 10005. The back then asks to cancel, and clicking
            // that removes only this expert's record, as the reminder still stored for 10003
            // shows.
            backOf(main, "孙立军", "设置线下健康咨询提醒").findViewById(R.id.qxtirEl).performClick();
            assertTrue(Phone.idleUntil(() -> stored("faceInforms", "10005"), 5000));
            backOf(main, "孙立军", "取消线下健康咨询提醒").findViewById(R.id.klyxRel).performClick();
            assertTrue(Phone.idleUntil(() -> !stored("faceInforms", "10005"), 5000));
            assertTrue(stored("faceInforms", "10003"));

            // The consult dialog shows the granted coupon's price. Confirming must open the
            // expert's chat, whose target is the expert id with a _d suffix. It must also mark the
            // coupon used and create the consultation record.
            card(main, "孙立军").findViewById(R.id.zxzxTv).performClick();
            CareSteps.idle();
            assertTrue(Phone.screen(main).contains("￥19.9"));
            Phone.tapText(main, "确认咨询");
            Intent chat = waitForStart(main);
            assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("10005_d", chat.getStringExtra("targetId"));
            assertEquals("true", CareSteps.stored("coupons", "couponId", "T-J2").get("used").getAsString());
            assertTrue(stored("adviceChats", "10005"));
        } finally {
            // Undoes the date shift and removes the coupon and the consultation record this test
            // made. The consultation record is removed by expert id across all cards.
            HomeSteps.moveDates("faceSessions", -moved);
            HomeSteps.remove("coupons", "couponId", "T-J2");
            HomeSteps.remove("adviceChats", "did", "10005");
        }
    }

    /**
     * The expert's card turned to its back (the reminder question), which must ask that; the card
     * is found by the name on its front, shown or not.
     */
    private static View backOf(Activity main, String name, String question) {
        // If the back is hidden, one click on mztxTv flips the card. The 700 ms let the flip and
        // any rebinding run, and the card is looked up again because the list may have rebound its
        // rows. The title check then proves the back asks the expected question, so the same
        // helper serves both the set and the cancel state.
        View card = card(main, name);
        if (card.findViewById(R.id.lineback).getVisibility() != View.VISIBLE) {
            card.findViewById(R.id.mztxTv).performClick();
            HomeSteps.settle(700);
            card = card(main, name);
        }
        assertEquals(question, ((TextView) card.findViewById(R.id.title)).getText().toString());
        return card;
    }

    /**
     * Looks only at rows currently attached to the list and matches the name inside each row's
     * front side. A card scrolled off screen or missing fails with an AssertionError carrying the
     * name.
     */
    private static View card(Activity main, String name) {
        RecyclerView list = main.findViewById(R.id.reLisyt);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i).findViewById(R.id.LineFront), name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Searches depth-first for a TextView whose text equals the string exactly, not one that
     * merely contains it. Invisible views are searched too, which lets a flipped card still be
     * found by its front. A null view is neither a TextView nor a ViewGroup, so it yields false.
     */
    private static boolean holds(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (holds(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether the list holds a record for card 50001 and that expert id. CareSteps.stored
     * throws checked exceptions, which the polling lambdas cannot throw, so they are rethrown
     * unchecked.
     */
    private static boolean stored(String list, String did) {
        try {
            return CareSteps.stored(list, "cardId", "50001", "did", did) != null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void expertProfileIsFollowedUnfollowedAndAskedToManage() throws Exception {
        // Any change request left for the card is removed before and after the test, so the change
        // dialog always starts from a card with no pending request.
        HomeSteps.remove("majorRequests", "cardId", "50001");
        long moved = HomeSteps.datesFromToday("faceSessions", 6);
        try {
            expertProfile();
        } finally {
            HomeSteps.moveDates("faceSessions", -moved);
            HomeSteps.remove("majorRequests", "cardId", "50001");
        }
    }

    private void expertProfile() throws Exception {
        // Today plus six matches the shift applied to the face sessions. The screen prints month
        // and day as plain numbers, as getMonthValue and getDayOfMonth give them, without zero
        // padding.
        LocalDate face = LocalDate.now().plusDays(6);
        Activity main = HomeSteps.expertTab();
        CareSteps.tapInRow(main.findViewById(R.id.reLisyt), "王建国", R.id.ysdaTv);
        Activity info = HomeSteps.opened(main, DoctorsInformationActivity.class);
        CareSteps.waitFor(info, "从事心血管临床工作三十年");
        String shown = Phone.screen(info);
        assertTrue(shown, shown.contains("主任医师 青溪医科大学附属第一医院 心血管内科")
                && shown.contains("近期面诊：" + face.getMonthValue() + "月" + face.getDayOfMonth() + "日 上午"));

        // Following is checked both in the store and in the activity's loaded bean, whose
        // attention status must become 1. A second tap must remove the store record again.
        Phone.tap(info, R.id.guanzhu);
        assertTrue(Phone.idleUntil(() -> stored("attentions", "10003")
                && ((DoctorsInformationActivity) info).sDoctorInfoBean.getData().getAttentionStatus() == 1, 5000));
        Phone.tap(info, R.id.guanzhu);
        assertTrue(Phone.idleUntil(() -> !stored("attentions", "10003"), 5000));

        // Changing the supervising expert asks for a confirmation that names this expert. After
        // confirming, the screen shows the pending state and the store holds the request, which
        // the finally block removes.
        Phone.tap(info, R.id.zhuguanyisheng);
        assertTrue(Phone.screen(info).contains("您是否确认将您的主管专家变更至 王建国 主任？"));
        Phone.tapText(info, "确认变更");
        CareSteps.waitFor(info, "变更中");
        assertTrue(stored("majorRequests", "10003"));

        // The consult button here starts the chat at once, with the same _d target form as from
        // the list.
        Phone.tap(info, R.id.zixunyisheng);
        Intent chat = HomeSteps.started(info);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10003_d", chat.getStringExtra("targetId"));
    }

    @Test
    public void expertRepliesListTheConsultationsAndOpenTheChat() throws Exception {
        // The reply list opens from the home page's tile. Screen text is joined by newlines, so
        // each row reads name, time, last reply and unread count in that order. A closed
        // consultation shows its closed state on the second line instead of a time.
        Activity main = HomeSteps.patientHome();
        CareSteps.tapItem(root(main), "专家意见");
        Activity replies = HomeSteps.opened(main, AdviceListActivity.class);
        CareSteps.waitFor(replies, "如有胸闷加重请及时就诊");
        String shown = Phone.screen(replies);
        assertTrue(shown, shown.contains("王建国\n2026-12-15 19:42\n如有胸闷加重请及时就诊\n2"));
        assertTrue(shown, shown.contains("赵雅琴\n已关闭\n头晕与体位变化有关，起身时放慢动作"));
        CareSteps.tapItem(root(replies), "王建国");
        assertEquals("10003_d", HomeSteps.started(replies).getStringExtra("targetId"));
    }

    @Test
    public void appointmentsFilterByStateAndOneIsCancelled() throws Exception {
        // Setting status 1 before the screens open puts the order on the page whose fragment
        // argument is 1. The last step of the test sets it back after the cancel has turned it to
        // 4.
        CareSteps.stored("faceOrders", "orderId", "F1001").addProperty("status", "1");
        Activity profile = HomeSteps.profile();
        CareSteps.pause();
        Phone.tap(profile, R.id.people_interview);
        Activity orders = HomeSteps.opened(profile, InterviewActivity.class);
        // Page 0 is the fragment for all states. Polling waits until its list shows the first
        // time; then the other two appointments are checked, and one expert's appointment must be
        // absent.
        assertTrue(Phone.idleUntil(() -> HomeSteps.page(orders, "0").contains("2026-12-08 上午 10:00"), 5000));
        String all = HomeSteps.page(orders, "0");
        for (String time : new String[]{"2026-12-22 上午 09:30", "2026-12-16 上午 10:30"}) {
            assertTrue(all, all.contains(time));
        }
        assertFalse(all.contains("陈建军"));

        // The not-started tab shows page 1, which must list the open appointment and not the later
        // one. Cancelling it from its row and confirming must empty the page and set the stored
        // status to the string 4.
        HomeSteps.tapClickable(orders, "未开始");
        assertTrue(Phone.idleUntil(() -> HomeSteps.page(orders, "1").contains("2026-12-22 上午 09:30"), 5000));
        assertFalse(HomeSteps.page(orders, "1").contains("2026-12-16"));
        CareSteps.tapInRow(HomeSteps.pageView(orders, "1"), "2026-12-22 上午 09:30", R.id.ysdaTv);
        Phone.tapText(orders, "确认取消");
        assertTrue(Phone.idleUntil(() -> HomeSteps.page(orders, "1").contains("暂无预约记录"), 5000));
        assertEquals("4", CareSteps.stored("faceOrders", "orderId", "F1001").get("status").getAsString());
        // The empty page's booking entry opens a web screen whose page must load with HTTP status
        // 200 and carry the booking title.
        HomeSteps.pageView(orders, "1").findViewById(R.id.mianzhenview).performClick();
        Activity booking = Phone.next(orders);
        WebPage page = WebPage.load(booking.findViewById(R.id.baseweb_webview));
        assertEquals(200, page.status);
        assertEquals("预约专家", page.title());
        CareSteps.stored("faceOrders", "orderId", "F1001").addProperty("status", "1");
    }

    @Test
    public void couponsFilterByStatus() throws Exception {
        // One coupon is valid far ahead and the other has already expired, so the all view shows
        // both a usable stamp and an expired stamp. The stamps have spaces between their
        // characters, unlike the filter labels.
        HomeSteps.grant("coupons", "couponId", "T-J6a", "cardId", "50001", "kindId", "K1", "price", "19.9",
                "used", "false", "expireDate", "2099-12-31");
        HomeSteps.grant("coupons", "couponId", "T-J6b", "cardId", "50001", "kindId", "K1", "price", "9.9",
                "used", "false", "expireDate", "2026-01-31");
        try {
            Activity profile = HomeSteps.profile();
            CareSteps.pause();
            Phone.tap(profile, R.id.people_coupon);
            Activity coupons = HomeSteps.opened(profile, MyCardRollActivity.class);
            CareSteps.waitFor(coupons, "已 过 期");
            String all = Phone.screen(coupons);
            assertTrue(all, all.contains("可 使 用") && !all.contains("未 获 得"));

            // The footer opens the filter. Choosing usable must hide the expired coupon while the
            // far expiry stays shown, and the chosen label then appears on screen.
            Phone.tap(coupons, R.id.footerview);
            HomeSteps.tapClickable(coupons, "可使用卡券");
            assertTrue(Phone.idleUntil(() -> !Phone.screen(coupons).contains("已 过 期"), 5000));
            assertTrue(Phone.screen(coupons).contains("有效期至：2099-12-31"));
            assertTrue(Phone.screen(coupons).contains("可使用卡券"));

            // The not-obtained filter must show the empty state and no coupon name.
            Phone.tap(coupons, R.id.footerview);
            HomeSteps.tapClickable(coupons, "未获得卡券");
            CareSteps.waitFor(coupons, "暂无卡券");
            assertNull(CareSteps.find(root(coupons), "专家在线咨询券"));
        } finally {
            // Removes every coupon of card 50001, including both coupons granted here.
            HomeSteps.remove("coupons", "cardId", "50001");
        }
    }
}
