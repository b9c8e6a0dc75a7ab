/*
 * Exercises the 审核 tab under Robolectric for two seeded users. Phone.DOCTOR audits pending
 * consultations, changes answered rejections, revokes one from the detail screen and reads the
 * audit history. Discussions.LIU answers a rejection and filters the team's discussions. Tests
 * reach each list through the tab's child fragments and tap row buttons. They then poll the stored
 * record through Discussions.record until auditProcess reaches the expected step, and check the
 * newest entry of its audits array. The two page overloads pick a list by fragment type and
 * argument, and dots counts visible badge dots under a view.
 */
package com.obvera.client.activity.ai.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.MainActivity;
import com.obvera.client.activity.ai.HistoryConsulationActivity;
import com.obvera.client.fragment.Discussions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The review tab: the review physician (role "1") audits new consultations and answered
 * rejections and reads the audit history by state; the assistant (role "4") answers a rejection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ReviewPhysicianTest {

    /**
     * JUnit runs this rule around each test method; what it sets up comes from
     * Discussions.screens.
     */
    @Rule
    public final ExternalResource screens = Discussions.screens();

    /** The list of the review tab's page of the type (a child fragment of the tab, or of its pages). */
    private static <T extends Fragment> RecyclerView page(Fragment parent, Class<T> type, String arg, String value) {
        // Only direct children of parent are searched. With arg null the first fragment of the
        // type wins; otherwise the named argument must equal value.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && (arg == null || value.equals(f.getArguments().getString(arg)))) {
                return f.getView().findViewById(R.id.listDataview);
            }
        }
        // With no match, the test fails with the fragment type's simple name as its message.
        throw new AssertionError(type.getSimpleName());
    }

    private static int process(String id) throws Exception {
        // Reads the stored record rather than the screen, so tests check the state change itself;
        // callers inside polling lambdas catch any exception and keep waiting.
        return Discussions.record(id).get("auditProcess").getAsInt();
    }

    private static JsonObject lastAudit(String id) throws Exception {
        JsonArray audits = Discussions.record(id).getAsJsonArray("audits");
        // Takes the entry at size minus one as the newest; on an empty audits array that index is
        // -1 and get throws.
        return audits.get(audits.size() - 1).getAsJsonObject();
    }

    /** How many of the tab titles under the view show their badge dot. */
    private static int dots(View v) {
        // A view with R.id.gzts2img counts as one dot when visible, and its children are not
        // searched.
        if (v.getId() == R.id.gzts2img) {
            return v.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        int n = 0;
        // The instanceof check in the loop condition makes a leaf that is not a ViewGroup add
        // zero; a group sums its children's counts.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += dots(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    public void reviewPhysicianPassesOneConsultationAndRejectsAnother() throws Exception {
        MainActivity main = Discussions.doctor(Phone.DOCTOR);
        ConsultationReviewPhysicianFragment tab = Discussions.tab(main, "审核", ConsultationReviewPhysicianFragment.class);
        assertTrue(Discussions.shows(tab.getView(), "待审会诊"));
        // The badge dots load asynchronously, so the test waits until at least one shows.
        assertTrue(Phone.idleUntil(() -> dots(tab.getView().findViewById(R.id.magicview)) > 0, 5000));
        RecyclerView pending = page(tab, PendingConsultationFragment.class, null, null);
        assertTrue(Discussions.listShows(pending, "血糖控制不佳，评估是否调整为胰岛素治疗"));

        View row = Discussions.row(pending, "血糖控制不佳，评估是否调整为胰岛素治疗");
        // R.id.huizhenshenhe opens the row's audit choice in place, and the confirmation text must
        // appear in the same row before R.id.tgshenhebtn passes it.
        Discussions.tap(row.findViewById(R.id.huizhenshenhe));
        assertTrue(Discussions.texts(row).contains("请确认本次会诊是否通过审核"));
        Discussions.tap(row.findViewById(R.id.tgshenhebtn));
        // Passing moves consultation 3001 to auditProcess 2; the catch keeps polling while the
        // read fails.
        assertTrue(Phone.idleUntil(() -> {
            try {
                return process("3001") == 2;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        // Once passed, the consultation drops off the pending list.
        assertTrue(Phone.idleUntil(() -> !Discussions.texts(pending).contains("血糖控制不佳，评估是否调整为胰岛素治疗"), 5000));

        assertTrue(Discussions.listShows(pending, "高脂血症合并颈动脉斑块的降脂方案讨论"));
        row = Discussions.row(pending, "高脂血症合并颈动脉斑块的降脂方案讨论");
        Discussions.tap(row.findViewById(R.id.huizhenshenhe));
        // R.id.wtgBtn rejects the consultation and opens a dialog asking for the reason.
        Discussions.tap(row.findViewById(R.id.wtgBtn));
        assertTrue(Phone.idleUntil(() -> Phone.screen(main).contains("审核未通过原因"), 3000));
        // An empty reason is refused with a toast, so the text is typed only afterwards.
        Phone.tapText(main, "发送");
        assertEquals("请输入内容", Phone.toast());
        Phone.type(main, R.id.edit, "请补充近三个月血脂复查结果及他汀不耐受的具体表现");
        Phone.tapText(main, "发送");
        // The rejection moves 3002 to auditProcess 3 and stores the typed reason as the newest
        // audit's remark.
        assertTrue(Phone.idleUntil(() -> {
            try {
                return process("3002") == 3;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertEquals("请补充近三个月血脂复查结果及他汀不耐受的具体表现", lastAudit("3002").get("remark").getAsString());
        assertTrue(Phone.tapText(main, "评审评估"));
        // The evaluation list is refreshed by hand through its SmartRefreshLayout parent, so the
        // reason just stored is loaded into it.
        RecyclerView evaluated = page(tab, ReviewAndEvaluationFragment.class, null, null);
        ((SmartRefreshLayout) evaluated.getParent()).autoRefresh();
        assertTrue(Discussions.listShows(evaluated, "请补充近三个月血脂复查结果及他汀不耐受的具体表现"));
    }

    @Test
    public void answeredRejectionPassesTheFinalAudit() throws Exception {
        MainActivity main = Discussions.doctor(Phone.DOCTOR);
        ConsultationReviewPhysicianFragment tab = Discussions.tab(main, "审核", ConsultationReviewPhysicianFragment.class);
        assertTrue(Phone.tapText(main, "评审评估"));
        RecyclerView evaluated = page(tab, ReviewAndEvaluationFragment.class, null, null);
        assertTrue(Discussions.listShows(evaluated, "已补充24小时动态血压报告，请再次审核"));
        // This consultation's rejection has already been answered, and its row offers 更改审核意见
        // instead of a first audit.
        View row = Discussions.row(evaluated, "高血压合并高血脂患者的综合干预方案");
        assertTrue(Discussions.texts(row).contains("更改审核意见"));
        Discussions.tap(row.findViewById(R.id.huizhenshenhe));
        Discussions.tap(row.findViewById(R.id.tgshenhebtn));
        // Passing the answered rejection moves 3004 to auditProcess 6 and adds an audit whose
        // auditType is "2".
        assertTrue(Phone.idleUntil(() -> {
            try {
                return process("3004") == 6;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertEquals("2", lastAudit("3004").get("auditType").getAsString());
    }

    @Test
    public void assistantAnswersARejectionAndAsksForTheFinalAudit() throws Exception {
        MainActivity main = Discussions.doctor(Discussions.LIU);
        ConsultationReviewPhysicianFragment tab = Discussions.tab(main, "审核", ConsultationReviewPhysicianFragment.class);
        assertTrue(Discussions.shows(tab.getView(), "驳回处理"));
        assertTrue(Phone.tapText(main, "驳回处理"));
        // Of the tab's child fragments, the ConsultationAssistantFragment with type "2" is the
        // 驳回处理 page; the last match is kept.
        Fragment rejections = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof ConsultationAssistantFragment && "2".equals(f.getArguments().getString("type"))) {
                rejections = f;
            }
        }
        // Its child page with childType "1" holds the rejections still to be answered.
        RecyclerView waiting = page(rejections, ConsultationAssistantChildFragment.class, "childType", "1");
        assertTrue(Discussions.listShows(waiting, "老年高血压患者晨峰现象的用药调整"));
        View row = Discussions.row(waiting, "老年高血压患者晨峰现象的用药调整");
        assertTrue(Discussions.texts(row).contains("驳回反馈"));
        Discussions.tap(row.findViewById(R.id.huizhenshenhe));
        Discussions.tap(row.findViewById(R.id.tgshenhebtn));
        // Here passing opens a dialog that finishes the exchange and asks for the final audit,
        // instead of auditing directly.
        assertTrue(Phone.idleUntil(() -> Phone.screen(main).contains("完成交流并发起终审请求"), 3000));
        Phone.type(main, R.id.edit, "已补充近三个月家庭血压记录，请再次审核");
        assertTrue(Phone.tapText(main, "发送"));
        // Sending the answer moves 3003 to auditProcess 4 and adds an audit with auditStatus "3",
        // isReply 1 and uid "10002".
        assertTrue(Phone.idleUntil(() -> {
            try {
                return process("3003") == 4;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        JsonObject answer = lastAudit("3003");
        assertEquals("3", answer.get("auditStatus").getAsString());
        assertEquals(1, answer.get("isReply").getAsInt());
        assertEquals("10002", answer.get("uid").getAsString());
    }

    @Test
    public void assistantFiltersTheTeamsDiscussions() throws Exception {
        MainActivity main = Discussions.doctor(Discussions.LIU);
        ConsultationReviewPhysicianFragment tab = Discussions.tab(main, "审核", ConsultationReviewPhysicianFragment.class);
        assertTrue(Discussions.shows(tab.getView(), "专家讨论"));
        Fragment experts = null;
        // The ConsultationAssistantFragment with type "1" is the 专家讨论 page.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof ConsultationAssistantFragment && "1".equals(f.getArguments().getString("type"))) {
                experts = f;
            }
        }
        Fragment waiting = null;
        // Its child with childType "1" is the list checked here; before filtering, it lacks the
        // hypertension-with-coronary-disease discussion.
        for (Fragment f : experts.getChildFragmentManager().getFragments()) {
            if ("1".equals(f.getArguments().getString("childType"))) {
                waiting = f;
            }
        }
        RecyclerView list = waiting.getView().findViewById(R.id.listDataview);
        assertTrue(Discussions.listShows(list, "年轻糖尿病患者的体重管理与降糖方案"));
        assertFalse(Discussions.rows(list).contains("高血压合并冠心病患者的降压目标与用药方案"));
        // R.id.shaixuanimg opens the filter sheet, and choosing 全部类型讨论 then 确定 reloads the same
        // list with both discussions.
        Discussions.tap(waiting.getView().findViewById(R.id.shaixuanimg));
        assertTrue(Phone.idleUntil(() -> Phone.screen(main).contains("全部类型讨论"), 3000));
        assertTrue(Discussions.tapRow(main.getWindow().getDecorView(), "全部类型讨论"));
        assertTrue(Phone.tapText(main, "确定"));
        assertTrue(Discussions.listShows(list, "高血压合并冠心病患者的降压目标与用药方案"));
        assertTrue(Discussions.rows(list).contains("年轻糖尿病患者的体重管理与降糖方案"));
    }

    @Test
    public void auditHistoryIsFilteredByState() throws Exception {
        MainActivity main = Discussions.doctor(Phone.DOCTOR);
        ConsultationReviewPhysicianFragment tab = Discussions.tab(main, "审核", ConsultationReviewPhysicianFragment.class);
        // R.id.xingbiao opens HistoryConsulationActivity, the audit history.
        Discussions.tap(tab.getView().findViewById(R.id.xingbiao));
        HistoryConsulationActivity history = (HistoryConsulationActivity) Phone.next(main);
        String passed = "高血压合并冠心病患者的降压目标与用药方案";
        String ended = "肥胖合并糖尿病患者的减重手术评估";
        // Each row holds a tab title, then "1" or "0" for whether the passed consultation shows
        // and whether the ended one shows. For example, 已通过 expects the passed one and not the
        // ended one.
        for (String[] filter : new String[][]{{"全部类型", "1", "1"}, {"已通过", "1", "0"}, {"已终止", "0", "1"}}) {
            assertTrue(Phone.tapText(history, filter[0]));
            RecyclerView list = page(history, filter[0]);
            // The test waits on the consultation that must show before checking both, since the
            // list loads after its tab is tapped.
            assertTrue(filter[0], Discussions.listShows(list, "1".equals(filter[1]) ? passed : ended));
            String shown = Discussions.rows(list);
            assertEquals(filter[0], "1".equals(filter[1]), shown.contains(passed));
            assertEquals(filter[0], "1".equals(filter[2]), shown.contains(ended));
        }
        // The 终止会诊 label appears on the 已终止 page and not on the 已通过 page.
        assertTrue(Discussions.rows(page(history, "已终止")).contains("终止会诊"));
        assertFalse(Discussions.rows(page(history, "已通过")).contains("终止会诊"));
    }

    @Test
    public void rejectionIsRevokedFromTheDetailScreen() throws Exception {
        MainActivity main = Discussions.doctor(Phone.DOCTOR);
        ConsultationReviewPhysicianFragment tab = Discussions.tab(main, "审核", ConsultationReviewPhysicianFragment.class);
        assertTrue(Phone.tapText(main, "评审评估"));
        RecyclerView evaluated = page(tab, ReviewAndEvaluationFragment.class, null, null);
        assertTrue(Discussions.listShows(evaluated, "高龄患者降脂治疗的获益评估"));
        // R.id.huizhenxiangqiang on a row opens the consultation's detail screen.
        Discussions.tap(Discussions.row(evaluated, "高龄患者降脂治疗的获益评估").findViewById(R.id.huizhenxiangqiang));
        GroupConsalutationInforActivity detail = Discussions.detail(main);
        View revoke = detail.findViewById(R.id.ggfkyjimg);
        // The revoke button R.id.ggfkyjimg and the audit remark in the thread both appear only
        // after the detail loads, so both are polled.
        assertTrue(Phone.idleUntil(() -> revoke.isShown(), 5000));
        assertTrue(Phone.idleUntil(() -> Discussions.rows(detail.findViewById(R.id.recy)).contains("审核意见：请补充肾功能检查结果"), 5000));
        Discussions.tap(revoke);
        assertTrue(Phone.idleUntil(() -> Phone.screen(detail).contains("是否更改审核意见"), 3000));
        assertTrue(Phone.tapText(detail, "确认更改"));
        // Confirming the change moves 3109 to auditProcess 8 and adds an audit with auditStatus
        // "2".
        assertTrue(Phone.idleUntil(() -> {
            try {
                return process("3109") == 8;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertEquals("2", lastAudit("3109").get("auditStatus").getAsString());
    }

    /** The list of the history page with the title (its fragment's type argument). */
    private static RecyclerView page(HistoryConsulationActivity history, String title) {
        // Maps a tab title to the fragment's type argument: 全部类型 gives "1", 已通过 gives "2", and any
        // other title, such as 已终止, gives "3".
        String type = "全部类型".equals(title) ? "1" : "已通过".equals(title) ? "2" : "3";
        // Searches the activity's own fragment manager, unlike the overload that takes a parent
        // fragment.
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryConsalutionFragment && type.equals(f.getArguments().getString("type"))) {
                return f.getView().findViewById(R.id.listDataview);
            }
        }
        throw new AssertionError(title);
    }
}
