/*
 * Walks the patient's plan screens from login: the ongoing tab with its charts, recording a value,
 * switching plans, the landscape chart, and the finished tab with a plan's records. openPlans
 * gives each test the plans screen once the blood-pressure plan has loaded. The tests then check
 * chart values read through CareSteps.chart and the screens that each button opens.
 */
package com.obvera.client.activity.v3;

import android.app.Activity;
import android.view.View;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.LandChartViewActivity;
import com.obvera.client.activity.ViewRecordActivity;
import com.obvera.client.activity.v2.ComusorNotifiActivity;
import com.obvera.client.fragment.CareSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The patient's plans (C1) from the home page: ongoing plans with their charts and a value
 * recorded (C2, C6, C8), the landscape chart (C7), finished plans (C3) and their records (C4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PalnNewActivityTest {

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Logs in as the demo patient and opens 健管计划 from the home page's service grid. */
    private static Activity openPlans() throws Exception {
        // Takes the same login and welcome path as HomeSteps.patientHome, then the service grid
        // tile. The class of the next activity is checked before waiting for its content.
        Activity intro = Phone.login(Phone.start(), Phone.PATIENT);
        intro.findViewById(R.id.next).performClick();
        Activity main = Phone.next(intro);
        CareSteps.waitFor(main, "全流程服务");
        CareSteps.tapItem(screen(main), "全流程服务");
        Activity plans = Phone.next(main);
        assertEquals(PalnNewActivity.class, plans.getClass());
        CareSteps.waitFor(plans, "血压管理计划");
        return plans;
    }

    @Test
    public void ongoingPlansShowTheirChartsAndTakeANewValue() throws Exception {
        Activity plans = openPlans();
        // The lipid unit shows once the first plan's chart is drawn, and the cholesterol chart
        // starts with two points.
        CareSteps.waitFor(plans, "单位：mmol/L");
        String shown = Phone.screen(plans);
        for (String text : new String[]{"健管计划", "血脂管理计划", "低密度脂蛋白降至2.6mmol/L以下", "总胆固醇",
                "血压控制在130/80mmHg以下", "单位：mmol/L"}) {
            assertTrue(text, shown.contains(text));
        }
        assertEquals(Arrays.asList(6.1f, 5.4f), CareSteps.chart(screen(plans), "总胆固醇"));
        // getNextStartedActivity also removes the intent from the queue, so it is not left behind
        // for later checks of that queue.
        Phone.tap(plans, R.id.notifi);
        assertEquals(ComusorNotifiActivity.class.getName(), shadowOf(plans).getNextStartedActivity().getComponent().getClassName());

        // Recording 5.0 for the lipid plan must close the entry screen. On the plans screen it
        // must add a third point, equal to 5.0, to the cholesterol chart. Each wait polls for up
        // to 5000 ms.
        CareSteps.tapInRow(screen(plans), "血脂管理计划", R.id.mBtnRecord);
        Activity entry = Phone.next(plans);
        CareSteps.waitFor(entry, "甘油三酯");
        Phone.type(entry, R.id.inputEd, "5.0");
        Phone.tap(entry, R.id.comfile);
        assertTrue(Phone.idleUntil(entry::isFinishing, 5000));
        assertTrue(Phone.idleUntil(() -> CareSteps.chart(screen(plans), "总胆固醇").size() == 3, 5000));
        assertEquals(5.0f, CareSteps.chart(screen(plans), "总胆固醇").get(2), 0f);

        // Switching plans through the popup must redraw the chart with the blood-pressure unit and
        // twelve systolic points.
        Phone.tap(plans, R.id.qiahuan);
        CareSteps.find(CareSteps.popup(), "血压管理计划").performClick();
        CareSteps.waitFor(plans, "单位：mmHg");
        assertEquals(12, CareSteps.chart(screen(plans), "收缩压").size());

        // The landscape screen must show the same twelve points. After switching to the lipid
        // plan, it must show three points, including the value just recorded.
        Phone.tap(plans, R.id.scrall);
        Activity land = Phone.next(plans);
        assertEquals(LandChartViewActivity.class, land.getClass());
        assertTrue(Phone.idleUntil(() -> CareSteps.chart(screen(land), "收缩压").size() == 12, 5000));
        Phone.tap(land, R.id.qiahuan);
        assertTrue(Phone.tapText(land, "血脂管理计划"));
        assertTrue(Phone.idleUntil(() -> CareSteps.chart(screen(land), "总胆固醇").size() == 3, 5000));
        assertTrue(Phone.screen(land).contains("单位：mmol/L"));
    }

    @Test
    public void finishedPlansShowTheirRecords() throws Exception {
        Activity plans = openPlans();
        // On the finished tab, a plan row shows its first and last values joined by a tilde, one
        // per line in the screen text. Its records screen must count four entries and chart four
        // points.
        CareSteps.showTab(plans, "已完成");
        CareSteps.waitFor(plans, "血糖管理计划");
        String shown = Phone.screen(plans);
        assertTrue(shown, shown.contains("空腹血糖\n7.2\n~\n5.9") && shown.contains("空腹血糖稳定在6.1mmol/L以下"));

        CareSteps.tapInRow(screen(plans), "血糖管理计划", R.id.mBtnRecord);
        Activity records = Phone.next(plans);
        assertEquals(ViewRecordActivity.class, records.getClass());
        CareSteps.waitFor(records, "共有4条数据");
        assertTrue(Phone.screen(records).contains("空腹血糖稳定在6.1mmol/L以下"));
        assertTrue(Phone.screen(records).contains("2026-08-29 07:25"));
        assertTrue(Phone.idleUntil(() -> CareSteps.chart(screen(records), "空腹血糖").size() == 4, 5000));
    }
}
