/*
 * Drives the consultation tab of the main screen, one logged-in doctor per test. The first test
 * reads the list and the tips view, then follows the tips to a row whose tap starts
 * GroupConsalutationInforActivity with that discussion's id. The second joins an invited
 * discussion from its row and polls the backend record until the join is stored. The third logs in
 * another participant and checks that the reminder's action opens a consultation that needs that
 * user.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consultation tab: the latest discussions, the invitations, joining and the pending-work reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class GroupConsultationFragmentTest {

    @Rule
    public final ExternalResource screens = Discussions.screens();

    @Test
    public void tabListsTheLatestAndTheInvitedDiscussions() throws Exception {
        MainActivity main = Discussions.doctor(Phone.DOCTOR);
        View tab = Discussions.tab(main, "会诊", GroupConsultationFragment.class).getView();
        assertTrue(Discussions.shows(tab, "个讨论组邀您参与"));
        assertTrue(Discussions.shows(tab, "年轻糖尿病患者的体重管理与降糖方案"));
        assertTrue(Discussions.texts(tab).contains("客户姓名：周丽娟"));

        // The tips view fills in after the tab loads, so the test waits up to five seconds for it
        // to be visible and to carry some text.
        assertTrue(Phone.idleUntil(() -> tab.findViewById(R.id.tipsview).getVisibility() == View.VISIBLE
                && Discussions.texts(tab.findViewById(R.id.tipsview)).length() > 0, 5000));
        Discussions.tap(tab.findViewById(R.id.tipsview));
        View screen = main.getWindow().getDecorView();
        // What the tips tap opens is looked for in the whole window, not in the tab's view.
        assertTrue(Discussions.shows(screen, "[有人@我]@张明远 建议加用长效钙通道阻滞剂，同时复查肾功能和电解质"));
        assertTrue(Discussions.tapRow(screen, "高血压合并冠心病患者的降压目标与用药方案"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupConsalutationInforActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3005", opened.getStringExtra("consalutationID"));
    }

    @Test
    public void invitedDoctorJoinsFromTheList() throws Exception {
        MainActivity main = Discussions.doctor(Phone.DOCTOR);
        View tab = Discussions.tab(main, "会诊", GroupConsultationFragment.class).getView();
        assertTrue(Discussions.shows(tab, "年轻糖尿病患者的体重管理与降糖方案"));
        View row = Discussions.row(tab.findViewById(R.id.listView), "年轻糖尿病患者的体重管理与降糖方案");
        Discussions.tap(row.findViewById(R.id.vericaltxt));
        // Reading the record can throw before the join has landed, so a failure counts as not yet
        // joined and polling goes on.
        assertTrue(Phone.idleUntil(() -> {
            try {
                return Discussions.holds(Discussions.record("3006"), "memberUids", "10001");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        // After the join the record's processStatus reads "1".
        assertEquals("1", Discussions.record("3006").get("processStatus").getAsString());
    }

    @Test
    public void participantIsRemindedOfPendingWork() throws Exception {
        MainActivity main = Discussions.doctor(Discussions.ZHOU);
        Discussions.tab(main, "会诊", GroupConsultationFragment.class);
        assertTrue(Phone.idleUntil(() -> Phone.screen(main).contains("待办提醒"), 5000));
        assertTrue(Phone.screen(main).contains("您当前有以下事项等待处理"));
        assertTrue(Phone.tapText(main, "现在处理"));
        assertTrue(Phone.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        String id = shadowOf(main).getNextStartedActivity().getStringExtra("consalutationID");
        JsonObject work = Discussions.record(id);
        int process = work.get("auditProcess").getAsInt();
        // Either case justifies the reminder: uid 10006 created the record and its auditProcess is
        // 3 or 9, or 10006 is invited but not yet a member. The id is the assert message, so a
        // failure names the consultation that was opened.
        boolean rejectedOwn = "10006".equals(work.get("creatorUid").getAsString()) && (process == 3 || process == 9);
        boolean invited = Discussions.holds(work, "invitedUids", "10006") && !Discussions.holds(work, "memberUids", "10006");
        assertTrue(id, rejectedOwn || invited);
    }
}
