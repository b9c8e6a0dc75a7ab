/*
 * Works through customer screens reached with CareSteps, checking both the message shown and the
 * backend afterwards. records counts indicatorRecords in the backend's client section so a test
 * can compare before and after a rejected save, and CareSteps.stored is used the same way for
 * plans. Each seeded customer is picked for a state: one with a blood-pressure plan and twelve
 * records, one whose management has expired, and one outside the doctor's team.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.fragment.CareSteps;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the patient-management jobs rest on: values and plans are checked before they are sent,
 * records page and filter, and a doctor outside a customer's management team (or a customer
 * whose management has lapsed) gets only what he may see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PatientManagementRulesTest {

    /**
     * Reads the count straight from the backend, so it reflects saves whatever the screen shows.
     */
    private static int records() throws Exception {
        return BackendServer.start().section("client").getAsJsonArray("indicatorRecords").size();
    }

    @Test
    public void emptyOrOutOfRangeValuesAreNotSaved() throws Exception {
        Activity info = CareSteps.managementTab(CareSteps.openCustomer("陈秀兰"));
        CareSteps.tapInRow(info.getWindow().getDecorView(), "血压管理计划", R.id.jilushuju);
        Activity entry = Phone.next(info);
        CareSteps.waitFor(entry, "舒张压");
        // The count is taken before either tap, so a save caused by either attempt would show up
        // as a change.
        int before = records();
        Phone.tap(entry, R.id.comfile);
        assertEquals("请输入需要记录的指标值", Phone.toast());
        // 400 is outside the allowed range for 收缩压, so the second tap is refused with the range
        // message.
        Phone.type(entry, R.id.inputEd, "400");
        Phone.tap(entry, R.id.comfile);
        assertEquals("您输入的收缩压数值超过设定范围，请您检查指标数值是否录入有误!", Phone.toast());
        // The short wait gives any request time to land before the checks that the screen is still
        // open and the count is unchanged.
        Phone.idleUntil(() -> false, 300);
        assertFalse(entry.isFinishing());
        assertEquals(before, records());
    }

    @Test
    public void planFormIsCheckedBeforeSaving() throws Exception {
        Activity info = CareSteps.managementTab(CareSteps.openCustomer("赵德明"), "已记录");
        Phone.tap(info, R.id.zhibiaojili_rel);
        Activity indicators = Phone.next(info);
        CareSteps.waitFor(indicators, "血脂");
        Phone.tapText(indicators, "血脂");
        CareSteps.waitFor(indicators, "添加计划");
        Phone.tap(indicators, R.id.tianjiaguanlijihua);
        Activity form = Phone.next(indicators);
        // Each step types a goal and expects the next missing field to be named: the empty goal
        // first, then a goal with no management period.
        String[][] steps = {{"", "计划目标不能为空"}, {"总胆固醇低于5.2mmol/L", "管理周期不能为空"}};
        for (String[] step : steps) {
            Phone.type(form, R.id.jhmuTxt, step[0]);
            CareSteps.pause();
            Phone.tap(form, R.id.tijiao);
            assertEquals(step[1], Phone.toast());
        }
        assertFalse(form.isFinishing());
        // No plan with cardId 50004 and status run may have been stored.
        assertEquals(null, CareSteps.stored("plans", "cardId", "50004", "status", "run"));
    }

    @Test
    public void recordHistoryPagesAndFiltersMedicationAdvice() throws Exception {
        Activity info = CareSteps.managementTab(CareSteps.openCustomer("陈秀兰"));
        CareSteps.tapInRow(info.getWindow().getDecorView(), "血压管理计划", R.id.moredo);
        Phone.tapText(info, "查看指标记录");
        Activity records = Phone.next(info);
        // The total reads 12 while the first page holds 10 rows; loading more brings the adapter
        // to 12, and index 11 is the twelfth record.
        CareSteps.waitFor(records, "共有12条数据");
        ListView list = records.findViewById(R.id.listView);
        assertEquals(10, list.getAdapter().getCount());
        ((SmartRefreshLayout) records.findViewById(R.id.refreshLayout)).autoLoadMore();
        assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 12, 5000));
        assertTrue(CareSteps.texts(list.getChildAt(11)).contains("2026-11-24 07:40"));

        ((Switch) records.findViewById(R.id.switchs)).setChecked(true);
        // Turning the switch on filters the list to medication advice, and the total drops from 12
        // to 8.
        CareSteps.waitFor(records, "共有8条数据");
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void doctorOutsideTheTeamOnlyViews() throws Exception {
        Activity info = CareSteps.openCustomer("王淑芬");
        String archive = Phone.screen(info);
        // This customer has no management period set and no service, and the archive states both.
        assertTrue(archive, archive.contains("健康管理有效期：未设置") && archive.contains("无健康管理服务"));
        Phone.tap(info, R.id.qlglzimg);
        assertEquals("超出管理有效期，无法发送消息", Phone.toast());
        // lineimgview holds no children for this customer.
        assertEquals(0, ((android.view.ViewGroup) info.findViewById(R.id.lineimgview)).getChildCount());

        CareSteps.showTab(info, "管理");
        CareSteps.waitFor(info, "未记录");
        Phone.tap(info, R.id.relfcgl);
        Intent reminders = shadowOf(info).getNextStartedActivity();
        // The reminder screen still opens, but with isManager "0"; in the indicator screen the
        // linid section is GONE.
        assertEquals(ReviewReminderActivity.class.getName(), reminders.getComponent().getClassName());
        assertEquals("0", reminders.getStringExtra("isManager"));
        Phone.tap(info, R.id.zhibiaojili_rel);
        Activity indicators = Phone.next(info);
        CareSteps.waitFor(indicators, "血压");
        assertEquals(View.GONE, indicators.findViewById(R.id.linid).getVisibility());
    }

    @Test
    public void lapsedManagementClosesTheTeamChat() throws Exception {
        Activity info = CareSteps.openCustomer("赵德明");
        String archive = Phone.screen(info);
        // With management expired, the chat tap shows the same message as for an unmanaged
        // customer and starts no activity.
        assertTrue(archive, archive.contains("健康管理有效期：已过期") && archive.contains("健康管理已过期，管理群组已关闭"));
        Phone.tap(info, R.id.qlglzimg);
        assertEquals("超出管理有效期，无法发送消息", Phone.toast());
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }
}
