/*
 * Exercises the pill reminder screen, which is started by intent. A patient moves a reminder's
 * time and then switches it off. After each step the test waits until the stored clock record
 * changes and checks that the phone calendar gains, or loses, exactly one matching event.
 */
package com.obvera.client.activity;

import android.widget.Switch;

import com.obvera.client.Phone;
import com.obvera.client.activity.medicationadvice.MedicationUi;
import com.obvera.client.activity.medicationadvice.PhoneCalendar;
import com.obvera.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older pill reminders (nothing in the app opens them; the host starts them by intent). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class TakeMedicineActivityTest {

    /**
     * This is the calendar event title expected for the amlodipine reminder.
     */
    static final String AMLODIPINE = "服药提醒：苯磺酸氨氯地平片 早餐后温水送服";

    @Test
    public void patientChangesAReminderTimeAndSwitchesItOff() throws Exception {
        // The calendar is installed before the screen opens, so every event the screen writes is
        // recorded.
        PhoneCalendar calendar = PhoneCalendar.install();
        Phone.login(Phone.start(), Phone.PATIENT);
        TakeMedicineActivity pills = Robolectric.buildActivity(TakeMedicineActivity.class).setup().get();
        assertTrue(MedicationUi.shows(pills, "高血压管理方案"));
        String screen = Phone.screen(pills);
        for (String shown : new String[]{"苯磺酸氨氯地平片", "5mg，每日一次，早餐后", "08:00", "早餐后温水送服"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
        // There is no event before the change, so the event counted later comes from the time
        // edit.
        assertFalse(calendar.titles().contains(AMLODIPINE));

        MedicationUi.tapRow(pills, "08:00");
        MedicationUi.pickTime(pills, "08:30");
        assertTrue(Phone.idleUntil(() -> "1".equals(clock("clockStatus")), 5000));
        assertTrue(MedicationUi.shows(pills, "08:30"));
        assertEquals("08:30", clock("showTime"));
        assertTrue(Phone.idleUntil(() -> calendar.titles().contains(AMLODIPINE), 5000));
        // Exactly one matching event rules out duplicates from the save.
        assertEquals(1, calendar.titles().stream().filter(AMLODIPINE::equals).count());

        Switch on = MedicationUi.near(pills, "08:30", R.id.switchs);
        assertTrue(on.isChecked());
        on.setChecked(false);
        // Switching off sets clockStatus to "0" and must remove the calendar event.
        assertTrue(Phone.idleUntil(() -> "0".equals(clock("clockStatus")), 5000));
        assertTrue(Phone.idleUntil(() -> !calendar.titles().contains(AMLODIPINE), 5000));
        assertFalse(((Switch) MedicationUi.near(pills, "08:30", R.id.switchs)).isChecked());
    }

    /**
     * Reads a field of the drug's first clock record and rethrows any failure unchecked, so the
     * idleUntil lambdas can call it directly.
     */
    private static String clock(String field) {
        try {
            return MedicationUi.clock("苯磺酸氨氯地平片", 0).get(field).getAsString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
