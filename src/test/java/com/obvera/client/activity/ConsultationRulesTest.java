/*
 * Checks the validation rules of the consultation screens and the older discussion history list.
 * Discussions.screens sets up each test and Discussions.doctor logs in. Each test then reaches one
 * screen and checks the toast that each incomplete action raises, in the order the screen checks
 * its fields. The form and the detail screen are reached through helpers of
 * JoinTheConsultationActivityTest and GroupConsalutationInforActivityTest.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.fragment.Discussions;
import com.obvera.client.fragment.GroupConsultationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks the discussion jobs rest on, and the older discussion history (an orphan screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ConsultationRulesTest {

    @Rule
    public final ExternalResource screens = Discussions.screens();

    @Test
    public void fullDiscussionCannotBeJoined() throws Exception {
        MainActivity main = Discussions.doctor(Phone.DOCTOR);
        View tab = Discussions.tab(main, "会诊", GroupConsultationFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.listView);
        assertTrue(Discussions.listShows(list, "高血压合并高血脂患者的运动处方"));
        // Joining a full discussion must show a toast and leave uid 10001 out of discussion 3107's
        // memberUids.
        Discussions.tap(Discussions.row(list, "高血压合并高血脂患者的运动处方").findViewById(R.id.vericaltxt));
        assertTrue(Phone.idleUntil(() -> "讨论人数已满".equals(Phone.toast()), 5000));
        assertFalse(Discussions.holds(Discussions.record("3107"), "memberUids", "10001"));
    }

    @Test
    public void formAsksForItsFieldsInOrder() throws Exception {
        JoinTheConsultationActivity form = JoinTheConsultationActivityTest.newDiscussion(Discussions.doctor(Phone.DOCTOR));
        // aitlimg2 submits the form, and each tap reports the first field still missing: customer
        // first, then doctor count, then notification scope.
        Phone.tap(form, R.id.aitlimg2);
        assertEquals("请选择讨论客户", Phone.toast());
        // Opening the scope picker before a doctor count is chosen is refused with its own toast.
        Phone.tap(form, R.id.tzfwrel);
        assertEquals("请先选择邀请医生人数", Phone.toast());
        JoinTheConsultationActivityTest.pickCustomer(form, "周丽娟", "周丽娟");
        Phone.tap(form, R.id.aitlimg2);
        assertEquals("请选择邀请医生人数", Phone.toast());
        assertTrue(Phone.tapText(form, "2人"));
        Phone.tap(form, R.id.aitlimg2);
        assertEquals("请选择通知范围", Phone.toast());
        Phone.tap(form, R.id.tzfwrel);
        assertTrue(Phone.idleUntil(() -> Phone.screen(form).contains("选择通知科室"), 5000));
        View screen = form.getWindow().getDecorView();
        // Three departments are tapped against a limit of two, so the third is refused and the
        // summary lists only the first two.
        for (String depart : new String[]{"心血管内科", "内分泌科", "神经内科"}) {
            assertTrue(Discussions.tapRow(screen, depart));
        }
        assertEquals("最多邀请2类科室参加", Phone.toast());
        assertTrue(Phone.tapText(form, "确定"));
        assertTrue(Phone.screen(form).contains("心血管内科/内分泌科"));
        Phone.tap(form, R.id.aitlimg2);
        // With every picker done, the only gap left is the diagnosis text.
        assertEquals("请填写主要诊断内容", Phone.toast());
    }

    @Test
    public void conclusionNeedsTextAndADepartmentForAdmission() throws Exception {
        GroupConsalutationInforActivity detail = GroupConsalutationInforActivityTest.openJoined(Discussions.doctor(Phone.DOCTOR),
                "口服降糖药效果不佳时胰岛素治疗的时机");
        assertTrue(GroupConsalutationInforActivityTest.threadShows(detail, "有点担心低血糖"));
        Phone.tap(detail, R.id.jielunimg);
        LaunchConclusionActivity screen = (LaunchConclusionActivity) Phone.next(detail);
        // An empty send asks for text. With text entered and jyzy chosen but no department,
        // sending is refused and the screen stays open.
        Phone.tap(screen, R.id.send);
        assertEquals("请输入讨论结论内容", Phone.toast());
        Phone.type(screen, R.id.edit, "建议住院调整胰岛素方案");
        Phone.tap(screen, R.id.jyzy);
        Phone.tap(screen, R.id.send);
        assertEquals("请选择住院科室", Phone.toast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void olderHistoryListsFinishedDiscussions() throws Exception {
        Discussions.doctor(Phone.DOCTOR);
        // CombinationOfActivity is built directly instead of being reached by navigation, and the
        // login is done first.
        CombinationOfActivity history = Robolectric.buildActivity(CombinationOfActivity.class).setup().get();
        assertTrue(Phone.idleUntil(() -> history.findViewById(R.id.listView) != null, 3000));
        RecyclerView list = history.findViewById(R.id.listView);
        assertTrue(Discussions.listShows(list, "冠心病患者的二级预防方案"));
        View row = Discussions.row(list, "冠心病患者的二级预防方案");
        assertTrue(Discussions.texts(row), Discussions.texts(row).contains("讨论状态：已完成结论认证"));
        Discussions.tap(row.findViewById(R.id.vericaltxt));
        // The detail is not launched; the recorded intent is read back for the discussion id and
        // the addTrue extra.
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals("3007", opened.getStringExtra("consalutationID"));
        assertEquals("1000", opened.getStringExtra("addTrue"));
    }
}
