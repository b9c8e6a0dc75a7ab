/*
 * Drives a customer's plan-history screen, reached from the plan row's menu on the management tab,
 * and checks its list. By default it shows three records newest first; choosing ascending time
 * order in one dropdown puts the oldest first; filtering by kind in the other leaves a single
 * record.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.widget.ListView;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.fragment.CareSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** The revisions of a customer's plan (C9), opened from its card on the management dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PlanRecdActivityTest {

    @Test
    public void planHistorySortsByTimeAndKind() throws Exception {
        Activity info = CareSteps.managementTab(CareSteps.openCustomer("陈秀兰"));
        CareSteps.tapInRow(info.getWindow().getDecorView(), "血压管理计划", R.id.moredo);
        Phone.tapText(info, "查看计划记录");
        Activity history = Phone.next(info);
        // Waiting for the total-count text makes sure the list has loaded before its first row is
        // read.
        CareSteps.waitFor(history, "共有3条数据");
        ListView list = history.findViewById(R.id.listview);
        String newest = CareSteps.texts(list.getChildAt(0));
        assertTrue(newest, newest.contains("2026-12-01 16:40") && newest.contains("苯磺酸氨氯地平片，5mg，每日1次，早餐后")
                && newest.contains("阿司匹林肠溶片"));

        // The second dropdown holds the sort order; the first, used below, filters by kind.
        history.findViewById(R.id.xcd2).performClick();
        CareSteps.choose(CareSteps.popup(), "时间正序");
        // Re-sorting does not finish at once, so the first row is polled for up to five seconds
        // instead of read once.
        assertTrue(Phone.idleUntil(() -> CareSteps.texts(list.getChildAt(0)).contains("2026-10-12 09:30"), 5000));
        assertTrue(CareSteps.texts(list.getChildAt(0)).contains("计划目标：血压控制在140/90mmHg以下"));

        history.findViewById(R.id.xcd1).performClick();
        CareSteps.choose(CareSteps.popup(), "用药方案");
        // With only the medication kind kept, the count drops to one, and that row is the newest
        // record.
        CareSteps.waitFor(history, "共有1条数据");
        assertTrue(CareSteps.texts(list.getChildAt(0)).contains("2026-12-01 16:40"));
    }
}
