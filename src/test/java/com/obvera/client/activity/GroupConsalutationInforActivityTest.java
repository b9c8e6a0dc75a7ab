/*
 * Tests of a discussion's detail screen, each starting from the consultation tab and driving the
 * real views against the backend record that Discussions reads. openJoined is the shared entry
 * path, and InviteAndTemplateTest uses it as well. It waits for the latest-discussion banner,
 * closes the reminder popup that role "2" can get, and picks the discussion by its title from the
 * full list. thread, threadShows and comment then let a test wait for a row on screen and find the
 * matching comment in the stored record.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.fragment.Discussions;
import com.obvera.client.fragment.GroupConsultationFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A discussion's detail screen: its thread, comments and replies, pictures, editing, quitting and closing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class GroupConsalutationInforActivityTest {

    /**
     * Discussions supplies the rule that prepares and tears down the screens around every test
     * here.
     */
    @Rule
    public final ExternalResource screens = Discussions.screens();

    /** Opens a discussion the doctor has joined through the consultation tab's latest-discussion banner. */
    public static GroupConsalutationInforActivity openJoined(MainActivity main, String title) {
        View tab = Discussions.tab(main, "会诊", GroupConsultationFragment.class).getView();
        // Both conditions must hold before the banner is tapped, so a banner that is visible but
        // still has no text is not tapped yet.
        assertTrue(Phone.idleUntil(() -> tab.findViewById(R.id.tipsview).getVisibility() == View.VISIBLE
                && Discussions.texts(tab.findViewById(R.id.tipsview)).length() > 0, 5000));
        View screen = main.getWindow().getDecorView();
        // For role "2" a reminder popup may cover the screen, and it is closed before the banner
        // is tapped; the two-second wait lets other roles, or a popup that never shows, pass
        // without a tap. Appending an empty string turns the stored preference value into a string
        // before the comparison.
        if ("2".equals(com.obvera.client.utils.SPUtils.get(main, "consultationRole", "") + "")
                && Phone.idleUntil(() -> Discussions.texts(screen).contains("待办提醒"), 2000)) {
            assertTrue(Phone.tapText(main, "关闭"));
        }
        Discussions.tap(tab.findViewById(R.id.tipsview));
        // The full list is looked up on the main activity's decor view once the banner tap has
        // shown it.
        assertTrue(Phone.idleUntil(() -> screen.findViewById(R.id.recycle) != null, 3000));
        RecyclerView all = screen.findViewById(R.id.recycle);
        assertTrue(Discussions.shows(all, title));
        // The title is also the failure message when no row with that title can be tapped.
        assertTrue(title, Discussions.tapRow(all, title));
        return Discussions.detail(main);
    }

    public static RecyclerView thread(Activity detail) {
        RecyclerView list = detail.findViewById(R.id.recy);
        // Waits for more than one row, but the result of the wait is ignored, so a caller still
        // gets the list after five seconds and relies on its own assertion.
        Phone.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1, 5000);
        return list;
    }

    public static boolean threadShows(Activity detail, String text) {
        // Calls thread on every poll, so each check can also wait for the adapter, and the text is
        // matched against all rows joined together.
        return Phone.idleUntil(() -> Discussions.rows(thread(detail)).contains(text), 5000);
    }

    public static JsonObject comment(String consultationId, String content) throws Exception {
        // Scans the stored comments in order and returns the first whose content matches exactly,
        // or null when none does, which the deletion test uses to prove a removal.
        for (JsonElement e : Discussions.record(consultationId).getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("content").getAsString().equals(content)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Types into the open comment box (after any mention already there) and sends. */
    static void send(Activity detail, String text) {
        EditText edit = detail.getWindow().getDecorView().findViewById(R.id.edit);
        // append rather than setText keeps a mention already inserted in the box, so a reply typed
        // after picking a doctor reads as the mention followed by the text.
        edit.append(text);
        assertTrue(Phone.tapText(detail, "发送"));
    }

    @Test
    public void detailShowsTheThread() throws Exception {
        GroupConsalutationInforActivity detail = openJoined(Discussions.doctor(Phone.DOCTOR), "口服降糖药效果不佳时胰岛素治疗的时机");
        assertTrue(Discussions.shows(detail.getWindow().getDecorView(), "发起人：张明远  讨论类型：常规会诊  已发布：2026-12-09 08:00"));
        assertTrue(threadShows(detail, "患者空腹血糖9~11mmol/L，口服药效果不佳，请王主任看看是否需要胰岛素"));
        String rows = Discussions.rows(thread(detail));
        // The expected text puts the replier, the reply label and the reply text on consecutive
        // lines of the joined rows.
        assertTrue(rows, rows.contains("王建国\n回复\n建议加用基础胰岛素，从10单位起始"));
        assertTrue(rows.contains("有点担心低血糖，建议患者多监测血糖"));
        assertTrue(Phone.screen(detail).contains("客户档案") || Phone.screen(detail).contains("会诊"));
    }

    @Test
    public void commentsAfterTheFirstPageLoadWhenPulledUp() throws Exception {
        // Twenty extra comments are appended to the stored record of discussion 3102 before it is
        // opened, and the last of them is expected to show only after a load-more.
        JsonArray comments = Discussions.record("3102").getAsJsonArray("comments");
        int given = comments.size();
        for (int i = 1; i <= 20; i++) {
            JsonObject c = new JsonObject();
            // Ids run from 101 to 120 as i goes from 1 to 20, all from uid 10003 with no mentions.
            c.addProperty("cid", 100 + i);
            c.addProperty("pid", 0);
            c.addProperty("uid", "10003");
            c.addProperty("content", "第" + i + "次随访血糖记录");
            c.addProperty("thumb", "");
            c.addProperty("time", "2026-12-12 08:00");
            c.add("at", new JsonArray());
            comments.add(c);
        }
        try {
            GroupConsalutationInforActivity detail = openJoined(Discussions.doctor(Phone.DOCTOR), "口服降糖药效果不佳时胰岛素治疗的时机");
            assertTrue(threadShows(detail, "第1次随访血糖记录"));
            ((SmartRefreshLayout) thread(detail).getParent()).autoLoadMore();
            assertTrue(threadShows(detail, "第20次随访血糖记录"));
        } finally {
            // Removes every entry past the original count, so with 3 given comments the array
            // shrinks back to 3 even when an assertion above failed, and later tests see the
            // record unchanged.
            while (comments.size() > given) {
                comments.remove(given);
            }
        }
    }

    @Test
    public void commentReplyWithMentionAndDeletionShowInTheThread() throws Exception {
        GroupConsalutationInforActivity detail = openJoined(Discussions.doctor(Phone.DOCTOR), "口服降糖药效果不佳时胰岛素治疗的时机");
        assertTrue(threadShows(detail, "有点担心低血糖"));

        // Tapping the content text opens the comment box with no reply target.
        Phone.tap(detail, R.id.contentText);
        send(detail, "复查糖化血红蛋白后再定胰岛素剂量");
        assertTrue(threadShows(detail, "复查糖化血红蛋白后再定胰岛素剂量"));
        assertNotNull(comment("3102", "复查糖化血红蛋白后再定胰岛素剂量"));

        View first = Discussions.row(thread(detail), "患者空腹血糖9~11mmol/L");
        // Replying to the first comment makes the screen name that comment's author as the reply
        // target.
        Discussions.tap(first.findViewById(R.id.reply));
        assertTrue(Phone.idleUntil(() -> Phone.screen(detail).contains("回复：张明远"), 3000));
        // Opens the mention picker, and the chosen doctor is put in front of the text typed next.
        Phone.tap(detail, R.id.atdocid);
        assertTrue(Discussions.tapRow(detail.getWindow().getDecorView(), "王建国"));
        send(detail, "请关注夜间低血糖");
        assertTrue(threadShows(detail, "@王建国 请关注夜间低血糖"));
        JsonObject reply = comment("3102", "@王建国 请关注夜间低血糖");
        // pid 1 ties the reply to the first comment, and the at list holds the uid of the
        // mentioned doctor.
        assertEquals(1, reply.get("pid").getAsInt());
        assertEquals("10003", reply.getAsJsonArray("at").get(0).getAsString());

        View mine = Discussions.row(thread(detail), "复查糖化血红蛋白后再定胰岛素剂量");
        // The doctor's own comment has a delete icon; the last check shows that another doctor's
        // row has no delete label.
        Discussions.tap(mine.findViewById(R.id.delecimg));
        assertTrue(Phone.tapText(detail, "确认删除"));
        assertTrue(Phone.idleUntil(() -> !Discussions.rows(thread(detail)).contains("复查糖化血红蛋白后再定胰岛素剂量"), 5000));
        assertNull(comment("3102", "复查糖化血红蛋白后再定胰岛素剂量"));
        View others = Discussions.row(thread(detail), "有点担心低血糖");
        assertFalse(Discussions.texts(others).contains("删除"));
    }

    @Test
    public void pictureIsPostedAsAComment() throws Exception {
        GroupConsalutationInforActivity detail = openJoined(Discussions.doctor(Phone.DOCTOR), "口服降糖药效果不佳时胰岛素治疗的时机");
        assertTrue(threadShows(detail, "有点担心低血糖"));
        // Storage and camera access are granted before the send-picture button is tapped.
        JoinTheConsultationActivityTest.allowPictures();
        Phone.tap(detail, R.id.sendimg);
        // Robolectric records the picker launch instead of starting it, and the test answers it
        // with one compressed picture, as the picker would.
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(JoinTheConsultationActivityTest.picture("wound.png")))));
        // Polls the newest stored comment until its thumb holds the upload address; any exception
        // while the record is not ready counts as not yet.
        assertTrue(Phone.idleUntil(() -> {
            try {
                JsonObject last = last("3102");
                return last.get("thumb").getAsString().startsWith("http://static.example/upload/");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    /**
     * Returns the newest stored comment; with no comments get(-1) throws, which the polling caller
     * treats as false.
     */
    private static JsonObject last(String id) throws Exception {
        com.google.gson.JsonArray comments = Discussions.record(id).getAsJsonArray("comments");
        return comments.get(comments.size() - 1).getAsJsonObject();
    }

    @Test
    public void creatorEditsTheCase() throws Exception {
        GroupConsalutationInforActivity detail = openJoined(Discussions.doctor(Phone.DOCTOR), "老年高血压患者的降压目标讨论");
        // Waits for the edit entry to become visible for this creator before tapping it.
        assertTrue(Phone.idleUntil(() -> detail.getWindow().getDecorView().findViewById(R.id.huizhenbainji).getVisibility() == View.VISIBLE, 5000));
        Discussions.tap(detail.getWindow().getDecorView().findViewById(R.id.huizhenbainji));
        JoinTheConsultationActivity form = (JoinTheConsultationActivity) Phone.next(detail);
        assertTrue(Phone.idleUntil(() -> Phone.screen(form).contains("王淑芬"), 5000));
        assertTrue(Phone.screen(form).contains("编辑讨论"));
        assertTrue(Phone.screen(form).contains("心血管内科"));
        // Tapping the doctor count on an existing discussion is refused with a toast saying that
        // the invited doctors cannot be changed.
        Phone.tapText(form, "4人");
        assertEquals("邀请医生不可变更", Phone.toast());
        Phone.type(form, R.id.jybledit, "晨起血压160/95mmHg，日间血压波动较大，家庭血压记录已补充。");
        Phone.tap(form, R.id.fabuhuizhen);
        // Saving closes the form, and only after that are the toast and the stored brief case
        // checked.
        assertTrue(Phone.idleUntil(form::isFinishing, 5000));
        assertEquals("保存成功", Phone.toast());
        assertEquals("晨起血压160/95mmHg，日间血压波动较大，家庭血压记录已补充。", Discussions.record("3103").get("briefCase").getAsString());
    }

    @Test
    public void memberQuits() throws Exception {
        // Signs in as a second doctor who is a member of discussion 3103 but did not create it.
        GroupConsalutationInforActivity detail = openJoined(Discussions.doctor(Discussions.WANG), "老年高血压患者的降压目标讨论");
        // For a member the right header icon quits the discussion; in the next test the same view
        // closes the discussion for its creator.
        View quit = detail.findViewById(R.id.mrightimg);
        assertTrue(Phone.idleUntil(() -> quit.getVisibility() == View.VISIBLE, 5000));
        Discussions.tap(quit);
        assertTrue(Phone.idleUntil(() -> Phone.screen(detail).contains("您是否确认退出本次讨论？"), 3000));
        assertTrue(Phone.tapText(detail, "确认退出"));
        assertTrue(Phone.idleUntil(detail::isFinishing, 5000));
        assertEquals("已退出讨论", Phone.toast());
        // Quitting removes uid 10003 from the stored member list.
        assertFalse(Discussions.holds(Discussions.record("3103"), "memberUids", "10003"));
    }

    @Test
    public void creatorClosesTheDiscussion() throws Exception {
        GroupConsalutationInforActivity detail = openJoined(Discussions.doctor(Phone.DOCTOR), "高脂血症患者他汀不耐受的替代方案");
        View close = detail.findViewById(R.id.mrightimg);
        assertTrue(Phone.idleUntil(() -> close.getVisibility() == View.VISIBLE, 5000));
        Discussions.tap(close);
        assertTrue(Phone.idleUntil(() -> Phone.screen(detail).contains("您是否确认关闭本次讨论？"), 3000));
        assertTrue(Phone.tapText(detail, "确认关闭"));
        assertTrue(Phone.idleUntil(detail::isFinishing, 5000));
        // Closing sets the closed flag on record 3104 instead of removing the record.
        assertTrue(Discussions.record("3104").get("closed").getAsBoolean());
    }

}
