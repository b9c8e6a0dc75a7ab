/*
 * Checks validation and failure paths of the medication screens. Each save with a missing or wrong
 * field must toast a matching prompt, keep the screen open and leave the stored plan or reminder
 * list unchanged. One test removes a plan from the BackendServer data while it is being edited,
 * then puts it back. With PhoneCalendar installed, others check that a reminder that is on cannot
 * be deleted, and that one whose course has ended cannot be switched on. The screens are reached
 * through MedicationAdviceActivityTest.openAdvice or TakeMedicineNewActivityTest.openReminders.
 */
package com.obvera.client.activity.medicationadvice;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.fragment.CareSteps;
import com.obvera.client.R;
import com.obvera.client.activity.medicationadvice.pop.DrugMomentPopwindow;
import com.obvera.client.popview.ComCenter2Pop;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules the drug plans and reminders rest on, and what the screens do when one is broken. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MedicationRulesTest {

    @Test
    public void aDrugNeedsNameDoseAndFrequencyBeforeItIsSaved() throws Exception {
        MedicationAdviceActivity advice = MedicationAdviceActivityTest.openAdvice("陈秀兰");
        assertTrue(MedicationUi.shows(advice, "冠心病二级预防方案"));
        MedicationAdviceEditActivity edit = MedicationAdviceActivityTest.edit(advice, "冠心病二级预防方案");
        // The drug count before any attempt, compared at the end to prove nothing was saved.
        int drugs = MedicationUi.plan("6102").getAsJsonArray("drugList").size();
        Phone.tap(edit, R.id.commit_btn);
        // commit_btn appends a blank form, whose index is the last position of the adapter data.
        int blank = edit.adapterContent.getData().size() - 1;

        // Each failed save names only the first missing field, in the order name, dose, frequency,
        // so fields are filled one at a time between taps.
        Phone.tap(edit, R.id.addimg);
        assertEquals("请填写药品名称", Phone.toast());
        ((EditText) MedicationUi.item(edit, R.id.recyContent, blank).findViewById(R.id.drugName)).setText("单硝酸异山梨酯片");
        Phone.tap(edit, R.id.addimg);
        assertEquals("请填写单次用药剂量", Phone.toast());
        ((EditText) MedicationUi.item(edit, R.id.recyContent, blank).findViewById(R.id.dosage)).setText("20mg");
        Phone.tap(edit, R.id.addimg);
        assertEquals("请选择用药频次", Phone.toast());

        // Confirming the moment popup with nothing chosen toasts and leaves the popup open, so it
        // is dismissed with R.id.cancel.
        MedicationUi.tap(MedicationUi.item(edit, R.id.recyContent, blank).findViewById(R.id.drugMoment));
        View moments = MedicationUi.popup(edit, DrugMomentPopwindow.class);
        MedicationUi.tap(moments.findViewById(R.id.ok));
        assertEquals("请选择服药时间", Phone.toast());
        assertNotNull(MedicationUi.popup(edit, DrugMomentPopwindow.class));
        MedicationUi.tap(moments.findViewById(R.id.cancel));

        // Pending work is let finish before asserting that the screen stayed and the plan is
        // unchanged.
        MedicationUi.settle();
        assertFalse(edit.isFinishing());
        assertEquals(drugs, MedicationUi.plan("6102").getAsJsonArray("drugList").size());
        // Going back with unsaved edits asks whether to save the plan instead of leaving.
        Phone.tap(edit, R.id.left_gray_back);
        assertTrue(Phone.screen(edit).contains("您编辑的内容尚未保存，是否保存当前方案？"));
    }

    @Test
    public void aReminderNeedsTimeRemarkAndAPeriodThatEndsAfterItStarts() throws Exception {
        MedicationAdviceActivity advice = MedicationAdviceActivityTest.openAdvice("陈秀兰");
        assertTrue(MedicationUi.shows(advice, "阿托伐他汀钙片 20mg"));
        MedicationUi.tap(MedicationUi.near(advice, "阿托伐他汀钙片 20mg", R.id.Mda_remind));
        MedicationRemindActivity remind = MedicationUi.open(advice);
        // deepCopy keeps a snapshot that later changes to the stored array cannot alter, so the
        // final comparison is meaningful.
        JsonArray before = MedicationUi.drug("阿托伐他汀钙片").getAsJsonArray("clockList").deepCopy();
        Phone.tap(remind, R.id.commit_btn);
        // commit_btn adds a reminder row at the end of the adapter.
        int row = remind.recyContent.getAdapter().getItemCount() - 1;

        // Checks run in the order time, remark, period start, period end, then the end falling
        // after the start.
        Phone.tap(remind, R.id.addimg);
        assertEquals("请选择提醒时间", Phone.toast());
        MedicationUi.tap(MedicationUi.item(remind, R.id.recyContent, row).findViewById(R.id.drugName));
        MedicationUi.pickTime(remind, "12:00");
        Phone.tap(remind, R.id.addimg);
        assertEquals("请填写用药备注", Phone.toast());
        ((EditText) MedicationUi.item(remind, R.id.recyContent, row).findViewById(R.id.dosage)).setText("午饭后");
        Phone.tap(remind, R.id.addimg);
        assertEquals("请选择用药周期的开始时间", Phone.toast());
        // The start is the 10th, two months ahead, and the end one month earlier; for example, a
        // start of 10 August with an end of 10 July.
        LocalDate later = MedicationUi.today().plusMonths(2).withDayOfMonth(10);
        MedicationUi.tap(MedicationUi.item(remind, R.id.recyContent, row).findViewById(R.id.drugFrequencystart));
        MedicationUi.pickDate(remind, later);
        Phone.tap(remind, R.id.addimg);
        assertEquals("请选择用药周期的结束时间", Phone.toast());
        MedicationUi.tap(MedicationUi.item(remind, R.id.recyContent, row).findViewById(R.id.drugFrequencyend));
        MedicationUi.pickDate(remind, later.minusMonths(1));
        Phone.tap(remind, R.id.addimg);
        assertEquals("设置失败，请检查日期设置", Phone.toast());

        MedicationUi.settle();
        assertFalse(remind.isFinishing());
        // JsonArray equality compares elements, so any stored change to clockList fails here.
        assertEquals(before, MedicationUi.drug("阿托伐他汀钙片").getAsJsonArray("clockList"));
    }

    @Test
    public void aPlanGoneFromTheServerIsReportedAndTheEditStays() throws Exception {
        MedicationAdviceActivity advice = MedicationAdviceActivityTest.openAdvice("陈秀兰");
        assertTrue(MedicationUi.shows(advice, "冠心病二级预防方案"));
        MedicationAdviceEditActivity edit = MedicationAdviceActivityTest.edit(advice, "冠心病二级预防方案");
        // Plan 6102 is removed straight from the stored data, so the open edit screen saves
        // against a plan that no longer exists.
        JsonArray plans = BackendServer.start().section("client").getAsJsonArray("drugPlans");
        JsonObject plan = MedicationUi.plan("6102");
        // indexOf compares references, so at is -1 unless plan is the very object held in
        // drugPlans.
        int at = indexOf(plans, plan);
        plans.remove(at);
        try {
            ((EditText) MedicationUi.item(edit, R.id.recyContent, 0).findViewById(R.id.dosage)).setText("75mg");
            Phone.tap(edit, R.id.addimg);
            assertTrue(Phone.idleUntil(() -> "用药方案不存在".equals(Phone.toast()), 5000));
            assertFalse(edit.isFinishing());
        } finally {
            // The array is rebuilt with plan back at its old index. For example, with at 1 and
            // remaining plans A and C, the loop adds A, plan, C. The bound i <= size lets the plan
            // go back at the end as well.
            JsonArray restored = new JsonArray();
            for (int i = 0; i <= plans.size(); i++) {
                if (i == at) {
                    restored.add(plan);
                }
                if (i < plans.size()) {
                    restored.add(plans.get(i));
                }
            }
            // add replaces the drugPlans member with the rebuilt array.
            BackendServer.start().section("client").add("drugPlans", restored);
        }
    }

    /**
     * Returns the position of this exact object, by reference rather than equals, or -1.
     */
    private static int indexOf(JsonArray list, JsonObject item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aPatientCannotDeleteAReminderThatIsOnButCanDeleteOneThatIsOff() throws Exception {
        // PhoneCalendar is installed before the reminders screen opens.
        PhoneCalendar.install();
        TakeMedicineNewActivity pills = TakeMedicineNewActivityTest.openReminders();
        assertTrue(MedicationUi.shows(pills, "提醒备注: 午饭后吃"));
        Switch calcium = MedicationUi.near(pills, "提醒备注: 午饭后吃", R.id.switchs);
        // setChecked switches the reminder on; polling the stored clockStatus for "1" confirms it
        // took effect.
        calcium.setChecked(true);
        assertTrue(Phone.idleUntil(() -> "1".equals(status("碳酸钙D3片")), 5000));
        MedicationUi.settle();
        // The finally block switches the reminder off again, so the stored status is back to "0"
        // even if an assertion fails and the delete after it can go ahead.
        try {
            MedicationUi.tap(MedicationUi.near(pills, "碳酸钙D3片", R.id.Mda_remind));
            MedicationRemindActivity remind = MedicationUi.open(pills);
            int rows = remind.recyContent.getAdapter().getItemCount();
            // R.id.MdaEdit on a reminder row starts deletion, which is refused while the reminder
            // is on.
            MedicationUi.tap(MedicationUi.item(remind, R.id.recyContent, 1).findViewById(R.id.MdaEdit));
            CareSteps.waitFor(remind, "无法进行删除操作，您当前已开启使用该提醒，请您先关闭该提醒后，再进行删除操作");
            MedicationUi.tap(MedicationUi.popup(remind, ComCenter2Pop.class).findViewById(R.id.oktxt));
            // Dismissing the refusal leaves the row count unchanged.
            assertEquals(rows, remind.recyContent.getAdapter().getItemCount());
        } finally {
            MedicationUi.near(pills, "提醒备注: 午饭后吃", R.id.switchs).performClick();
            assertTrue(Phone.idleUntil(() -> "0".equals(status("碳酸钙D3片")), 5000));
            MedicationUi.settle();
        }
        MedicationUi.tap(MedicationUi.near(pills, "碳酸钙D3片", R.id.Mda_remind));
        MedicationRemindActivity remind = MedicationUi.open(pills);
        MedicationUi.tap(MedicationUi.item(remind, R.id.recyContent, 1).findViewById(R.id.MdaEdit));
        CareSteps.waitFor(remind, "是否确认删除该提醒？");
    }

    @Test
    public void aReminderWhoseCourseHasEndedCannotBeSwitchedOn() throws Exception {
        PhoneCalendar calendar = PhoneCalendar.install();
        TakeMedicineNewActivity pills = TakeMedicineNewActivityTest.openReminders();
        assertTrue(MedicationUi.shows(pills, "提醒备注: 疗程已结束"));
        // The calendar event count before the attempt, compared after it to show that no event was
        // added.
        int events = calendar.titles().size();
        // Switching on a reminder whose end date has passed must toast the failure and change
        // neither the stored status, the calendar events nor the switch.
        MedicationUi.near(pills, "提醒备注: 疗程已结束", R.id.switchs).performClick();
        assertTrue(Phone.idleUntil(() -> "打开失败,结束时间不能小于当前时间".equals(Phone.toast()), 5000));
        MedicationUi.settle();
        assertEquals("0", status("布洛芬缓释胶囊"));
        assertEquals(events, calendar.titles().size());
        assertFalse(((Switch) MedicationUi.near(pills, "提醒备注: 疗程已结束", R.id.switchs)).isChecked());
    }

    /**
     * Wraps checked exceptions so status can run inside idleUntil lambdas. It reads the first
     * reminder's clockStatus, which the tests expect to be "1" when on and "0" when off.
     */
    private static String status(String drug) {
        try {
            return MedicationUi.clock(drug, 0).get("clockStatus").getAsString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
