/*
 * Tests of the indicator screens for one customer, driven through CareSteps from the customer's
 * management tab. One test records a blood-pressure value from the dashboard and follows it into
 * the record list and both charts, and one corrects a stored glucose value. The others create,
 * edit, finish and delete a management plan. After each save the test checks the backend store
 * that CareSteps.stored reads, and then the screens that should show the change.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.fragment.CareSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doctor's indicator work on a customer: a value recorded from the dashboard (C6) in the
 * indicator records (C5), their charts (C7, C8), and a plan created, edited, finished and deleted
 * (C5, C10).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class IndicatorRecordingActivityTest {

    /**
     * Returns the decor view, which the CareSteps lookups search.
     */
    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void valueRecordedOnTheDashboardShowsInTheHistoryAndCharts() throws Exception {
        Activity info = CareSteps.managementTab(CareSteps.openCustomer("吴建平"));
        // Taps the record button inside the blood-pressure plan's row on the dashboard.
        CareSteps.tapInRow(screen(info), "血压管理计划", R.id.jilushuju);
        Activity entry = Phone.next(info);
        CareSteps.waitFor(entry, "舒张压");
        // A single input box serves every field: the first value goes to the field selected at
        // first, and tapping a field's label moves the box to that field before the next value is
        // typed.
        Phone.type(entry, R.id.inputEd, "128");
        Phone.tapText(entry, "舒张压");
        Phone.type(entry, R.id.inputEd, "82");
        Phone.tapText(entry, "心率");
        Phone.type(entry, R.id.inputEd, "70");
        Phone.tap(entry, R.id.comfile);
        // Saving finishes the entry screen, and the dashboard then shows the new systolic value.
        assertTrue(Phone.idleUntil(entry::isFinishing, 5000));
        CareSteps.waitFor(info, "128");

        CareSteps.tapInRow(screen(info), "血压管理计划", R.id.moredo);
        Phone.tapText(info, "查看指标记录");
        Activity records = Phone.next(info);
        // Four entries in all, counting the one just saved.
        CareSteps.waitFor(records, "共有4条数据", "单位：mmHg");
        // The list shows the newest entry first, so child 0 holds the values just entered together
        // with the plan's drug advice.
        String newest = CareSteps.texts(((ListView) records.findViewById(R.id.listView)).getChildAt(0));
        assertTrue(newest, newest.contains("收缩压\n128") && newest.contains("舒张压\n82") && newest.contains("用药建议：缬沙坦胶囊"));
        List<Float> line = CareSteps.chart(screen(records), "收缩压");
        assertEquals(4, line.size());
        // The chart runs the other way, from oldest to newest, so the new value is the last of the
        // four points, at index 3.
        assertEquals(128f, line.get(3), 0f);

        // Opens the landscape chart, which shows the same four points.
        Phone.tap(records, R.id.scrall);
        Activity land = Phone.next(records);
        assertEquals(LandChartViewActivity.class, land.getClass());
        assertTrue(Phone.idleUntil(() -> CareSteps.chart(screen(land), "收缩压").size() == 4, 5000));
        Phone.tap(land, R.id.exitscrall);
        // Leaving the landscape chart puts in its result the indicator id it was opened with, here
        // "1".
        assertEquals("1", shadowOf(land).getResultIntent().getStringExtra("indicatorId"));
        assertEquals("1", land.getIntent().getStringExtra("indicatorId"));
    }

    @Test
    public void recordedValueIsCorrected() throws Exception {
        Activity info = CareSteps.managementTab(CareSteps.openCustomer("李国华"), "已记录");
        Phone.tap(info, R.id.zhibiaojili_rel);
        Activity records = Phone.next(info);
        CareSteps.waitFor(records, "血糖");
        Phone.tapText(records, "血糖");
        // Rows are picked by their date and time, and the opened entry shows the stored value,
        // 6.9, ready to be edited.
        CareSteps.waitFor(records, "2026-12-13 07:00");
        CareSteps.tapRow(records, "2026-12-13 07:00");
        Activity entry = Phone.next(records);
        CareSteps.waitFor(entry, "6.9");
        Phone.type(entry, R.id.inputEd, "6.6");
        Phone.tap(entry, R.id.comfile);
        assertTrue(Phone.idleUntil(entry::isFinishing, 5000));
        // The record is found by card and date; the corrected value sits under key "201" of its
        // values, and its time stays as it was.
        JsonObject record = CareSteps.stored("indicatorRecords", "cardId", "50002", "date", "2026-12-13");
        assertEquals("6.6", record.getAsJsonObject("values").get("201").getAsString());
        assertEquals("07:00", record.get("time").getAsString());
        // The top row of the list is expected to show the corrected fasting value once the store
        // has changed.
        assertTrue(Phone.idleUntil(() -> CareSteps.texts(((ListView) records.findViewById(R.id.listView)).getChildAt(0))
                .contains("空腹血糖\n6.6"), 5000));
    }

    @Test
    public void planIsCreatedEditedAndFinished() throws Exception {
        Activity info = CareSteps.managementTab(CareSteps.openCustomer("周丽娟"));
        Phone.tap(info, R.id.zhibiaojili_rel);
        Activity records = Phone.next(info);
        CareSteps.waitFor(records, "体重");
        Phone.tapText(records, "体重");
        // The weight indicator offers to add a plan, so the same button opens an empty plan form.
        CareSteps.waitFor(records, "添加计划");
        Phone.tap(records, R.id.tianjiaguanlijihua);
        Activity form = Phone.next(records);
        Phone.type(form, R.id.jhmuTxt, "体重降至65kg");
        CareSteps.pause();
        Phone.tap(form, R.id.guanlizhouqirel);
        // Sets the management period to 3 in the cycle wheel and a month in the frequency wheel,
        // shown afterwards as "3月".
        CareSteps.pick(screen(form), R.id.cycle, "3");
        CareSteps.pick(screen(form), R.id.frequency, "月");
        Phone.tap(form, R.id.oknav);
        Phone.tap(form, R.id.jilupincirel);
        // The reminder picker uses the wheel ids with other roles: 1 in cycle2, a week in cycle
        // and 2 in frequency, shown as "1周2次".
        CareSteps.pick(screen(form), R.id.cycle2, "1");
        CareSteps.pick(screen(form), R.id.cycle, "周");
        CareSteps.pick(screen(form), R.id.frequency, "2");
        Phone.tap(form, R.id.oknav);
        Phone.tap(form, R.id.kaishishijianrel);
        // Confirms the start-time picker without changing it.
        Phone.tap(form, R.id.oknav);
        assertTrue(Phone.screen(form), Phone.screen(form).contains("3月") && Phone.screen(form).contains("1周2次"));
        Phone.tap(form, R.id.addplan);
        Phone.type(form, R.id.ypmcedit, "奥利司他胶囊");
        Phone.type(form, R.id.yyjledit, "120mg");
        Phone.type(form, R.id.yybzedit, "每日3次，随餐");
        Phone.tap(form, R.id.oknav);
        // The drug line joins the name, dose and usage with commas.
        assertTrue(Phone.screen(form).contains("奥利司他胶囊,120mg,每日3次，随餐"));
        Phone.tap(form, R.id.tijiao);
        assertTrue(Phone.idleUntil(form::isFinishing, 5000));
        assertEquals("修改成功", Phone.toast());
        // The stored plan is keyed by card and indicator, and after this form its type fields hold
        // "2" for the management cycle and "1" for the reminder cycle.
        JsonObject plan = CareSteps.stored("plans", "cardId", "50005", "indicatorId", "4");
        assertEquals("run", plan.get("status").getAsString());
        assertEquals("体重降至65kg", plan.get("target").getAsString());
        assertEquals("2", plan.get("manageCycleType").getAsString());
        assertEquals("1", plan.get("remindCycleType").getAsString());
        assertEquals("奥利司他胶囊", plan.getAsJsonArray("drugList").get(0).getAsJsonObject().get("drugName").getAsString());
        // The revision record for this save lists kinds "1" and "2" as a JSON array.
        assertEquals("[\"1\",\"2\"]", CareSteps.stored("planRevisions", "cardId", "50005", "indicatorId", "4").get("kinds").toString());
        CareSteps.waitFor(records, "更多操作", "体重管理计划");

        // Once a plan exists the same button opens a popup of plan actions instead of the form.
        Phone.tap(records, R.id.tianjiaguanlijihua);
        CareSteps.popup().findViewById(R.id.changeplan).performClick();
        Activity edit = Phone.next(records);
        CareSteps.waitFor(edit, "体重降至65kg");
        Phone.type(edit, R.id.jhmuTxt, "体重降至63kg");
        CareSteps.pause();
        Phone.tap(edit, R.id.tijiao);
        assertTrue(Phone.idleUntil(edit::isFinishing, 5000));
        // The plan object fetched after creation is read again, so this expects the edit to update
        // that same stored plan.
        assertEquals("体重降至63kg", plan.get("target").getAsString());

        Phone.tap(records, R.id.tianjiaguanlijihua);
        // The popup entry with id lookallplan opens a confirmation to finish the plan, and its ok
        // button is expected to set the status to "finish".
        CareSteps.popup().findViewById(R.id.lookallplan).performClick();
        CareSteps.idle();
        assertTrue(CareSteps.texts(CareSteps.dialog()).contains("您确定完成周丽娟的体重管理计划。"));
        CareSteps.dialog().findViewById(R.id.oktxt).performClick();
        assertTrue(Phone.idleUntil(() -> "finish".equals(plan.get("status").getAsString()), 5000));
        // After the plan is finished the add-plan label returns on the records screen.
        CareSteps.waitFor(records, "添加计划");
    }

    @Test
    public void planIsDeleted() throws Exception {
        Activity info = CareSteps.managementTab(CareSteps.openCustomer("李国华"));
        CareSteps.tapInRow(screen(info), "血糖管理计划", R.id.moredo);
        Phone.tapText(info, "查看指标记录");
        Activity records = Phone.next(info);
        CareSteps.waitFor(records, "更多操作", "血糖管理计划");
        Phone.tap(records, R.id.tianjiaguanlijihua);
        // Here the popup entry with id lookplan asks to confirm deletion.
        CareSteps.popup().findViewById(R.id.lookplan).performClick();
        CareSteps.idle();
        assertTrue(CareSteps.texts(CareSteps.dialog()).contains("您确定删除"));
        CareSteps.dialog().findViewById(R.id.oktxt).performClick();
        JsonObject plan = CareSteps.stored("plans", "manageId", "804");
        // Deletion marks plan 804 with status "del", and the dashboard then drops that plan's row.
        assertTrue(Phone.idleUntil(() -> "del".equals(plan.get("status").getAsString()), 5000));
        CareSteps.waitFor(records, "添加计划");
        assertTrue(Phone.idleUntil(() -> !Phone.screen(info).contains("血糖管理计划"), 5000));
    }
}
