/*
 * Robolectric tests of the patient's medication reminder screen. Each test logs in as the patient
 * and taps a push with jumpType "3" to open the screen. It then drives switches, edit screens and
 * wheel pickers through MedicationUi. It checks the text shown, the plans the backend stores, and
 * the events and reminders in PhoneCalendar.
 */
package com.obvera.client.activity.medicationadvice;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.obvera.client.Phone;
import com.obvera.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The patient's prescription and pill reminders, opened from the medication push (jumpType 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class TakeMedicineNewActivityTest {

    /**
     * Titles of the calendar events the app writes for these two drugs, compared with
     * PhoneCalendar.titles.
     */
    static final String STATIN = "服药提醒：阿托伐他汀钙片 睡前服用";
    static final String ASPIRIN = "服药提醒：阿司匹林肠溶片 早餐前空腹服用";

    /** Logs in as the patient and taps the medication push. */
    static TakeMedicineNewActivity openReminders() throws Exception {
        Phone.login(Phone.start(), Phone.PATIENT);
        TakeMedicineNewActivity pills = MedicationUi.tapPush("3", "您的用药方案已更新");
        // Waiting for a drug line makes sure the plan list has loaded before any test reads rows.
        assertTrue(MedicationUi.shows(pills, "阿托伐他汀钙片 20mg"));
        return pills;
    }

    @Test
    public void patientSwitchesAReminderOnAndOffInThePhoneCalendar() throws Exception {
        // Installed before the screen opens, so calendar writes made while it loads reach this
        // provider.
        PhoneCalendar calendar = PhoneCalendar.install();
        TakeMedicineNewActivity pills = openReminders();
        String screen = Phone.screen(pills);
        for (String shown : new String[]{"高血压管理方案", "苯磺酸氨氯地平片 5mg [QD]  每日一次 早餐后", "冠心病二级预防方案",
                "21:00", "提醒备注: 睡前服用"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
        // Before any change, only the other drug's event exists, which matches the statin switch
        // starting off.
        assertEquals(Collections.singletonList(ASPIRIN), calendar.titles());

        // near finds the switch in the same list row as the time text.
        Switch statin = MedicationUi.near(pills, "21:00", R.id.switchs);
        assertFalse(statin.isChecked());
        statin.setChecked(true);
        // Waits for the backend to record clockStatus "1". settle then gives the calendar write
        // time to finish before the event count is read.
        assertTrue(Phone.idleUntil(() -> "1".equals(clockStatus()), 5000));
        MedicationUi.settle();
        assertEquals(2, calendar.titles().size());
        assertTrue(calendar.titles().contains(STATIN));
        // The expected UNTIL is the local end time moved to UTC and written in the basic form
        // yyyyMMdd'T'HHmmss'Z'. In a +08:00 zone, 21:00 local becomes 13:00Z on the same day.
        String until = LocalDateTime.of(2027, 11, 30, 21, 0).atZone(ZoneId.systemDefault())
                .withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'"));
        assertEquals("FREQ=DAILY;UNTIL=" + until, calendar.event(STATIN).getAsString("rrule"));
        assertEquals(2, calendar.reminderCount());

        // The switch is looked up again because the list may have rebound its rows after the
        // change.
        Switch on = MedicationUi.near(pills, "21:00", R.id.switchs);
        assertTrue(on.isChecked());
        on.setChecked(false);
        assertTrue(Phone.idleUntil(() -> "0".equals(clockStatus()), 5000));
        // Switching off deletes the event. PhoneCalendar also deletes that event's reminders, so
        // the count falls back to one.
        assertTrue(Phone.idleUntil(() -> calendar.titles().equals(Collections.singletonList(ASPIRIN)), 5000));
        assertEquals(1, calendar.reminderCount());
    }

    /**
     * Wraps the checked exception so the lookup can run inside idleUntil's lambda.
     */
    private static String clockStatus() {
        try {
            return MedicationUi.clock("阿托伐他汀钙片", 0).get("clockStatus").getAsString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void patientEditsMyOtherMedication() throws Exception {
        PhoneCalendar.install();
        TakeMedicineNewActivity pills = openReminders();
        assertTrue(MedicationUi.shows(pills, "碳酸钙D3片 1片 每日一次 午餐后"));
        // The plan's edit control is hidden, so only the "other medication" section can be edited
        // here.
        assertEquals(View.GONE, MedicationUi.near(pills, "高血压管理方案", R.id.MdaEdit).getVisibility());

        MedicationAdviceEditActivity edit = MedicationAdviceActivityTest.edit(pills, "我的其他用药");
        assertEquals("我的其他用药", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        View first = MedicationUi.item(edit, R.id.recyContent, 0);
        assertEquals("碳酸钙D3片", ((EditText) first.findViewById(R.id.drugName)).getText().toString());
        ((EditText) first.findViewById(R.id.dosage)).setText("2片");
        // Here commit_btn adds an empty drug row, so the new row's index is the list size minus
        // one.
        Phone.tap(edit, R.id.commit_btn);
        int added = edit.adapterContent.getData().size() - 1;
        MedicationAdviceActivityTest.fillDrug(edit, added, "维生素D滴剂", "1粒", "每日一次", "早餐后");
        // addimg submits the list, and the screen finishes once the save is done.
        Phone.tap(edit, R.id.addimg);
        assertTrue(Phone.idleUntil(edit::isFinishing, 5000));
        // Delivering the result lets the reminder screen reload and show the edited drugs.
        MedicationUi.returnTo(pills, edit);

        assertTrue(MedicationUi.shows(pills, "维生素D滴剂 1粒 每日一次 早餐后"));
        assertTrue(MedicationUi.shows(pills, "碳酸钙D3片 2片 每日一次 午餐后"));
        // The clock keeps its id after the dosage edit, so editing keeps the existing clock rather
        // than replacing it.
        assertEquals("61040101", MedicationUi.clock("碳酸钙D3片", 0).get("clockId").getAsString());
    }

    @Test
    public void patientSetsAReminderForHisOwnDrug() throws Exception {
        PhoneCalendar.install();
        TakeMedicineNewActivity pills = openReminders();
        assertTrue(MedicationUi.shows(pills, "碳酸钙D3片"));
        MedicationUi.tap(MedicationUi.near(pills, "碳酸钙D3片", R.id.Mda_remind));
        MedicationRemindActivity remind = MedicationUi.open(pills);
        assertTrue(Phone.screen(remind).contains("同步设置到您的手机日历"));
        // commit_btn adds a new clock row; the test expects it at position 2.
        Phone.tap(remind, R.id.commit_btn);
        View clock = MedicationUi.item(remind, R.id.recyContent, 2);
        MedicationUi.tap(clock.findViewById(R.id.drugName));
        MedicationUi.pickTime(remind, "18:30");
        // The item is fetched again after each picker, because the recycler may have rebound the
        // row's views.
        clock = MedicationUi.item(remind, R.id.recyContent, 2);
        ((EditText) clock.findViewById(R.id.dosage)).setText("晚饭后再吃一片");
        MedicationUi.tap(clock.findViewById(R.id.drugFrequencystart));
        MedicationUi.pickDate(remind, MedicationUi.today());
        clock = MedicationUi.item(remind, R.id.recyContent, 2);
        MedicationUi.tap(clock.findViewById(R.id.drugFrequencyend));
        MedicationUi.pickDate(remind, MedicationUi.today().plusMonths(1).withDayOfMonth(1));
        Phone.tap(remind, R.id.addimg);
        assertTrue(Phone.idleUntil(remind::isFinishing, 5000));
        MedicationUi.returnTo(pills, remind);

        assertTrue(MedicationUi.shows(pills, "提醒备注: 晚饭后再吃一片"));
        assertTrue(MedicationUi.shows(pills, "18:30"));
        // The new clock is the drug's second one, at index 1.
        assertEquals("18:30", MedicationUi.clock("碳酸钙D3片", 1).get("showTime").getAsString());
    }
}
