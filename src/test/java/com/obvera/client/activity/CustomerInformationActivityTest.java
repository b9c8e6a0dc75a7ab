/*
 * Checks a customer's detail screen and its tabs, using CareSteps to open the customer and switch
 * tabs. Most checks tap a view and read the intent Robolectric recorded with
 * getNextStartedActivity, so most target screens are never launched. Only the team screen and its
 * group settings are opened with Phone.next. The team test changes data and reads the stored
 * archive and group records to confirm both sides.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.medicationadvice.MedicationAdviceActivity;
import com.obvera.client.activity.v2.IndexRecordActivity;
import com.obvera.client.fragment.CareSteps;

import io.rong.imkit.utils.RouteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer's detail (B3): his archive (B4), his management dashboard (B5) and his team (B6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CustomerInformationActivityTest {

    @Test
    public void archiveShowsTheCustomerAndOpensHisPagesAndChats() throws Exception {
        Activity info = CareSteps.openCustomer("陈秀兰");
        String screen = Phone.screen(info);
        for (String shown : new String[]{"陈秀兰  女  62岁", "档案ID：DA202650001 手机号：13800000002",
                "健康管理有效期：2026-03-12至2027-03-11", "已预约"}) {
            // Each expected text is also the assertion message, so a failure names the text that
            // is missing.
            assertTrue(shown, screen.contains(shown));
        }
        // Each row holds a view id, the activity it must open and the expected title extra. null
        // means no title extra at all, and "" means an empty one.
        Object[][] tiles = {{R.id.relsc, WebViewActivity.class, "查看客户筛查表"},
                {R.id.relfc, ReportDetailedActivity.class, "心脑血管报告"},
                {R.id.cytixing, InspectDataActivity.class, null},
                {R.id.relhuizahne, GroupConsalutationInforActivity.class, ""}};
        for (Object[] tile : tiles) {
            Phone.tap(info, (Integer) tile[0]);
            // Each tap consumes one recorded intent, so every tile is checked against its own.
            Intent opened = shadowOf(info).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), opened.getComponent().getClassName());
            assertEquals(tile[2], opened.getStringExtra("title"));
        }
        // The consultation tile is tapped again because the loop already consumed its intent; this
        // second intent is checked for the discussion id.
        Phone.tap(info, R.id.relhuizahne);
        assertEquals("3007", shadowOf(info).getNextStartedActivity().getStringExtra("consalutationID"));
        Phone.tap(info, R.id.rel_pro);
        // For this customer rel_pro shows a toast instead of opening a screen.
        assertEquals("暂无相关数据", Phone.toast());

        Phone.tap(info, R.id.qlglzimg);
        Intent group = shadowOf(info).getNextStartedActivity();
        // The group chat's target is the group id, while the single chat below targets the
        // customer's IM id with his name as title.
        assertEquals("g1001", group.getStringExtra(RouteUtils.TARGET_ID));
        Phone.tap(info, R.id.ydywzimg);
        Intent single = shadowOf(info).getNextStartedActivity();
        assertEquals("50001_p", single.getStringExtra(RouteUtils.TARGET_ID));
        assertEquals("陈秀兰", single.getStringExtra(RouteUtils.TITLE));
    }

    @Test
    public void managementTabShowsThePlansAndOpensTheirScreens() throws Exception {
        Activity info = CareSteps.managementTab(CareSteps.openCustomer("陈秀兰"));
        String screen = Phone.screen(info);
        for (String shown : new String[]{"血压管理计划", "最近记录：2026-12-15 08:00", "收缩压", "131",
                "血压控制在130/80mmHg以下", "1日2次", "苯磺酸氨氯地平片 5mg 每日1次，早餐后", "血脂管理计划",
                "已添加", "已记录", "08:00"}) {
            assertTrue(shown, screen.contains(shown));
        }
        // moredo opens a row menu whose items are tapped by text, so the menu is opened again
        // before each item.
        CareSteps.tapInRow(info.getWindow().getDecorView(), "血压管理计划", R.id.moredo);
        Phone.tapText(info, "查看计划记录");
        Intent plans = shadowOf(info).getNextStartedActivity();
        assertEquals(PlanRecdActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("1", plans.getStringExtra("indicatorId"));

        CareSteps.tapInRow(info.getWindow().getDecorView(), "血压管理计划", R.id.moredo);
        Phone.tapText(info, "修改管理计划");
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(PressurePlanningActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("801", edit.getStringExtra("manageId"));

        CareSteps.tapInRow(info.getWindow().getDecorView(), "血压管理计划", R.id.jilushuju);
        Intent record = shadowOf(info).getNextStartedActivity();
        assertEquals(IndexRecordActivity.class.getName(), record.getComponent().getClassName());
        // A plan with no record yet passes an empty recordId.
        assertEquals("", record.getStringExtra("recordId"));

        Object[][] entries = {{R.id.zhibiaojili_rel, IndicatorRecordingActivity.class},
                {R.id.relfcgl, ReviewReminderServiceActivity.class}, {R.id.yongyaoguihua_rel, MedicationAdviceActivity.class}};
        for (Object[] entry : entries) {
            Phone.tap(info, (Integer) entry[0]);
            Intent opened = shadowOf(info).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), opened.getComponent().getClassName());
            // All three entry screens receive the customer's cardId.
            assertEquals("50001", opened.getStringExtra("cardId"));
        }
    }

    @Test
    public void teamGainsAndLosesADoctor() throws Exception {
        Activity info = CareSteps.openCustomer("陈秀兰");
        ViewGroup avatars = info.findViewById(R.id.lineimgview);
        assertEquals(3, avatars.getChildCount());
        // The third of the three avatars opens the team screen.
        avatars.getChildAt(2).findViewById(R.id.headerimg).performClick();
        Activity team = Phone.next(info);
        assertEquals(DoctorManagerActivity.class, team.getClass());
        CareSteps.waitFor(team, "刘慧敏");
        String screen = Phone.screen(team);
        assertTrue(screen, screen.contains("陈秀兰的管理团队") && screen.contains("管理团队") && screen.contains("可添加的医生"));
        // mrightimg on the team screen opens the customer's group settings.
        Phone.tap(team, R.id.mrightimg);
        Activity group = Phone.next(team);
        assertEquals(ChatManageActivity.class, group.getClass());
        CareSteps.waitFor(group, "陈秀兰健康管理群");

        // Adding the doctor must put uid 10002 into both the archive's teamUids and the group's
        // memberUids, and the avatar row must grow to four.
        CareSteps.tapInRow(team.getWindow().getDecorView(), "刘慧敏", R.id.tianjia);
        assertTrue(Phone.idleUntil(() -> "已添加".equals(Phone.toast()), 5000));
        JsonObject archive = CareSteps.stored("archives", "cardId", "50001");
        assertTrue(archive.getAsJsonArray("teamUids").toString().contains("10002"));
        assertTrue(CareSteps.stored("groups", "imIdentifier", "g1001").getAsJsonArray("memberUids").toString().contains("10002"));
        assertTrue(Phone.idleUntil(() -> avatars.getChildCount() == 4, 5000));

        CareSteps.tapInRow(team.getWindow().getDecorView(), "刘慧敏", R.id.yichu);
        assertTrue(Phone.idleUntil(() -> "已删除".equals(Phone.toast()), 5000));
        // Removing the doctor must take uid 10002 out of teamUids and bring the avatar row back to
        // three.
        assertFalse(archive.getAsJsonArray("teamUids").toString().contains("10002"));
        assertTrue(Phone.idleUntil(() -> avatars.getChildCount() == 3, 5000));
    }
}
