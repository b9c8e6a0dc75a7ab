/*
 * Each test builds one screen with Robolectric.buildActivity and checks the preference it writes
 * or the activity it starts; where the screen depends on an account, login happens first.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.widget.CheckBox;

import com.lxj.xpopup.XPopup;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.medicationadvice.TakeMedicineNewActivity;
import com.obvera.client.activity.plan.PlanActivity;
import com.obvera.client.popview.SecurityPopWindow;
import com.obvera.client.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app opens; the host starts them by intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class OrphanScreensTest {

    @Test
    public void featureTourEndsInTheMainScreen() throws Exception {
        Phone.login(Phone.start(), Phone.DOCTOR);
        AndyViewPagerActivity tour = Robolectric.buildActivity(AndyViewPagerActivity.class).setup().get();
        androidx.viewpager.widget.ViewPager pager = tour.findViewById(R.id.viewpager);
        // Taps the right arrow until the pager reaches its last page; if the adapter has only one
        // page, the loop does not run.
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            Phone.tap(tour, R.id.youimg);
        }
        // The finish control on the last page stores FIRSTSTART as true and starts MainActivity.
        Phone.tap(tour, R.id.righttv);
        assertEquals(true, SPUtils.get(tour, "FIRSTSTART", false));
        assertEquals(MainActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calendarPermissionIsExplainedBeforeItIsAsked() throws Exception {
        Phone.login(Phone.start(), Phone.PATIENT);
        Activity reminders = Robolectric.buildActivity(TakeMedicineNewActivity.class).setup().get();
        // The explanation that mentions 日历 must appear within 3000 ms; cancelling it still stores
        // isCanledar as true.
        assertTrue(Phone.idleUntil(() -> Phone.screen(reminders).contains("日历"), 3000));
        Phone.tap(reminders, R.id.cancle);
        assertEquals(true, SPUtils.get(reminders, "isCanledar", false));
    }

    @Test
    public void firstRunConsentIsStored() throws Exception {
        Activity host = Robolectric.buildActivity(PlanActivity.class).setup().get();
        // A one-element array lets the lambda set the flag, because a captured local variable must
        // be effectively final.
        final boolean[] agreed = {false};
        new XPopup.Builder(host).asCustom(new SecurityPopWindow(host, () -> agreed[0] = true)).show();
        // The condition never holds and the result is ignored, so the call only gives the popup up
        // to 200 ms to appear.
        Phone.idleUntil(() -> false, 200);
        // Tapping 同意 with the checkbox unticked stores nothing, so firstsec stays false.
        Phone.tapText(host, "同意");
        assertEquals(false, SPUtils.get(host, "firstsec", false));
        ((CheckBox) host.findViewById(R.id.checkbox2)).setChecked(true);
        // With the box ticked, 同意 runs the callback and stores firstsec as true.
        Phone.tapText(host, "同意");
        assertTrue(agreed[0]);
        assertEquals(true, SPUtils.get(host, "firstsec", false));
    }

    @Test
    public void emptyPlanScreenOpens() {
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();
        // Passes if the decor view is shown or the activity is not finishing.
        assertTrue(plan.getWindow().getDecorView().isShown() || !plan.isFinishing());
    }
}
