package com.obvera.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.CustomerInformationActivity;
import com.obvera.client.activity.SerachPerpleActivity;
import com.obvera.client.activity.TodoSomeingActivity;
import com.obvera.client.activity.calendar.CalenDarActivity;
import com.obvera.client.activity.v3.AgentWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doctor's customer tab (B1) and the customer search of its quick menu (B2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CustomerFragmentTest {

    @Test
    public void customerTabListsTheCustomersAndTheDoctorsFigures() throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        CareSteps.waitFor(main, "陈秀兰");
        String screen = Phone.screen(main);
        for (String row : new String[]{"陈秀兰", "ID:YZ50002", "王淑芬", "赵德明"}) {
            assertTrue(row, screen.contains(row));
        }
        assertTrue(screen, screen.contains("状态:管理中") && screen.contains("未激活"));
        TextView unread = main.findViewById(R.id.khnum);
        // The unread badge fills from an answer of its own, so its count "1" is read only after it
        // turns visible.
        assertTrue(Phone.idleUntil(() -> unread.getVisibility() == View.VISIBLE, 5000));
        assertEquals("1", unread.getText().toString());
        Phone.tap(main, R.id.xingbiao);
        // getNextStartedActivity takes the intent off the shadow's queue, so each check reads the
        // intent of the tap just before it.
        Intent workOrders = shadowOf(main).getNextStartedActivity();
        assertEquals(AgentWebViewActivity.class.getName(), workOrders.getComponent().getClassName());
        assertEquals("健康咨询工单", workOrders.getStringExtra("title"));
        // Taps linview inside the first customer's row, which must start the to-do screen for card
        // 50001 rather than that customer's detail.
        CareSteps.tapInRow(main.getWindow().getDecorView(), "陈秀兰", R.id.linview);
        Intent todo = shadowOf(main).getNextStartedActivity();
        assertEquals(TodoSomeingActivity.class.getName(), todo.getComponent().getClassName());
        assertEquals("50001", todo.getStringExtra("cardId"));
        Phone.tap(main, R.id.notifi);
        assertEquals(CalenDarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filtersNarrowTheListToScreeningAndStatus() throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        CareSteps.waitFor(main, "陈秀兰");
        filter(main, "筛查管理");
        // Waiting for an unscreened customer to vanish keeps the assertion from reading the
        // unfiltered list.
        assertTrue(Phone.idleUntil(() -> !Phone.screen(main).contains("陈秀兰"), 5000));
        String screen = Phone.screen(main);
        assertTrue(screen, screen.contains("王淑芬") && screen.contains("吴建平") && !screen.contains("李国华"));
        assertEquals("筛查管理", ((TextView) main.findViewById(R.id.filterTxt)).getText().toString());

        filter(main, "管理中");
        assertTrue(Phone.idleUntil(() -> !Phone.screen(main).contains("王淑芬"), 5000));
        assertTrue(Phone.screen(main).contains("吴建平"));
        // Picks accumulate in the label, joined by two spaces, a bar and two spaces. For example,
        // picking "筛查管理" and then "管理中" gives "筛查管理  |  管理中".
        assertEquals("筛查管理  |  管理中", ((TextView) main.findViewById(R.id.filterTxt)).getText().toString());

        // Adding the third status leaves no customer matching all the picks, so the empty-list
        // text shows.
        filter(main, "已过期");
        CareSteps.waitFor(main, "暂无客户");

        // Resetting and confirming brings back the full list and the label's default text.
        Phone.tap(main, R.id.filterTxt);
        Phone.tapText(main, "重置");
        Phone.tapText(main, "确定");
        CareSteps.waitFor(main, "李国华");
        assertEquals("客户状态筛选", ((TextView) main.findViewById(R.id.filterTxt)).getText().toString());
    }

    /** Opens the filter panel, picks the option and confirms. */
    private static void filter(Activity main, String option) {
        Phone.tap(main, R.id.filterTxt);
        // tapText returns false when no view shows the option, and the assertion then names the
        // missing option.
        assertTrue(option, Phone.tapText(main, option));
        assertTrue(Phone.tapText(main, "确定"));
    }

    @Test
    public void customerOpensFromTheList() throws Exception {
        // openCustomer scrolls the list to its end when the name is not on screen, so customers
        // below the first screenful can be opened.
        Activity info = CareSteps.openCustomer("李国华");
        assertEquals(CustomerInformationActivity.class, info.getClass());
        assertEquals("50002", info.getIntent().getStringExtra("cardId"));
        assertTrue(Phone.screen(info).contains("李国华  男  58岁"));
    }

    @Test
    public void searchFindsACustomerByName() throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        main.findViewById(R.id.personal).performClick();
        // Tapping is retried until the quick menu shows the entry. The started intent is then read
        // from the application's shadow and built into the search activity, since Robolectric only
        // records started activities.
        assertTrue(Phone.idleUntil(() -> Phone.tapText(main, "客户搜索"), 3000));
        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(SerachPerpleActivity.class, opened).setup().get();
        Phone.type(search, R.id.searchedit, "秀兰");
        Phone.tap(search, R.id.searchIv);
        CareSteps.waitFor(search, "陈秀兰");
        assertTrue(Phone.screen(search).contains("ID:YZ50001"));
        // The partial query matches one name only, so other customers must be absent.
        assertFalse(Phone.screen(search).contains("李国华"));
        CareSteps.tapRow(search, "陈秀兰");
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(CustomerInformationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("50001", detail.getStringExtra("cardId"));
        assertEquals("陈秀兰", detail.getStringExtra("title"));

        // A name with no match empties the results, which is checked by waiting for the earlier
        // match to disappear.
        Phone.type(search, R.id.searchedit, "张三丰");
        Phone.tap(search, R.id.searchIv);
        assertTrue(Phone.idleUntil(() -> !Phone.screen(search).contains("陈秀兰"), 5000));
    }
}
