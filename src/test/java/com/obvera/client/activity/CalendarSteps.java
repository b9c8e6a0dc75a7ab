/*
 * Drives the calendar and to-do screens through Robolectric for the agenda tests. open logs the
 * doctor in and returns the calendar activity. showMonth and tapDay move the calendar by sending
 * synthetic touch events straight to its views, and marked reads a day's mark through reflection.
 * The other helpers climb from a view that shows some text up to the row that holds it. Every step
 * that changes the UI ends by running the main looper, either directly or through
 * AgendaSteps.settle, so the next step sees a settled screen.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.haibin.calendarview.CalendarView;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.calendar.CalenDarActivity;
import com.obvera.client.activity.v2.RecordPeoPleActivity;
import com.obvera.client.activity.v2.ToDoReminder;
import com.obvera.client.widget.switchbutton.SwitchButton;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

import static com.obvera.client.activity.AgendaSteps.find;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the doctor's agenda screens: the calendar, its days, the people picker, the to-do lists. */
final class CalendarSteps {

    private CalendarSteps() {
    }

    /** Logs the doctor in and opens the calendar from the customer tab's calendar icon. */
    static CalenDarActivity open() throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        // Polls for up to 5000 ms until the calendar icon exists, and only then taps it.
        Phone.idleUntil(() -> main.findViewById(R.id.notifi) != null, 5000);
        Phone.tap(main, R.id.notifi);
        // Phone.next returns the activity the main screen started; the cast throws
        // ClassCastException if the tap opened any other screen.
        CalenDarActivity calendar = (CalenDarActivity) Phone.next(main);
        AgendaSteps.settle();
        return calendar;
    }

    /** Swipes the calendar to the month (swiping left shows the next month). */
    static void showMonth(CalenDarActivity calendar, int year, int month) {
        CalendarView view = calendar.findViewById(R.id.calendarView);
        // Months are compared as year*12+month, so a single integer orders them across year
        // boundaries: year 10 month 12 gives 132 and year 11 month 1 gives 133. At most 240
        // swipes, twenty years of months, are tried before the step fails.
        for (int i = 0; i < 240; i++) {
            int shown = view.getSelectedCalendar().getYear() * 12 + view.getSelectedCalendar().getMonth();
            if (shown == year * 12 + month) {
                AgendaSteps.settle();
                return;
            }
            // A target later than the shown month starts the drag at 90% of the width and ends at
            // 10%, a left swipe toward the next month; an earlier target mirrors it. With a width
            // of 1000, a forward swipe runs from 900 to 100.
            float from = shown < year * 12 + month ? view.getWidth() * 0.9f : view.getWidth() * 0.1f;
            float to = view.getWidth() - from;
            touch(view, from, to, view.getHeight() / 2f);
            AgendaSteps.settle();
        }
        // Reached only when 240 swipes never showed the target month.
        throw new AssertionError("the calendar does not reach " + year + "-" + month);
    }

    /**
     * Gives the view a down event and an up event 100 ms later at the same height, so it sees a
     * drag from fromX to toX, or a tap when both are equal. The looper is then idled so that work
     * the view posted, such as a page change, runs.
     */
    private static void touch(View view, float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0);
        view.onTouchEvent(down);
        view.onTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the day of the shown month in its week row. */
    static void tapDay(CalenDarActivity calendar, int day) {
        CalendarView view = calendar.findViewById(R.id.calendarView);
        // The cell is worked out from the weekday of the month's first day. clear() drops the time
        // fields, and the library's month is 1-based while java.util.Calendar wants 0-based, hence
        // the minus one.
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(view.getSelectedCalendar().getYear(), view.getSelectedCalendar().getMonth() - 1, 1);
        // Counts cells from a Sunday-first column. For a month that begins on a Tuesday,
        // DAY_OF_WEEK is 3, so day 1 is cell 2 and day 10 is cell 11.
        int cell = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY + day - 1;
        // Child 0 of the CalendarView is skipped and the week rows follow it, so cell 11 falls in
        // child 2 at column 4.
        View row = view.getChildAt(1 + cell / 7);
        // Aims at the centre of the column: with a 700-px row, column 4 gives 100*4 + 50 = 450.
        float x = row.getWidth() / 7f * (cell % 7) + row.getWidth() / 14f;
        touch(row, x, x, row.getHeight() / 2f);
        AgendaSteps.settle();
    }

    /** Whether the calendar marks the day (the mark it draws for days with agenda items). */
    static boolean marked(CalenDarActivity calendar, int year, int month, int day) throws Exception {
        CalendarView view = calendar.findViewById(R.id.calendarView);
        // Builds the day key with the same month numbering that getSelectedCalendar reports, which
        // is also the numbering showMonth compares against.
        com.haibin.calendarview.Calendar c = new com.haibin.calendarview.Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        // Looks schemeFor up with getDeclaredMethod and makes it accessible, so it can be called
        // whatever its visibility. The day counts as marked when the call returns any non-null
        // scheme; reflection failures propagate as checked exceptions.
        Method schemeFor = CalendarView.class.getDeclaredMethod("schemeFor", com.haibin.calendarview.Calendar.class);
        schemeFor.setAccessible(true);
        return schemeFor.invoke(view, c) != null;
    }

    /** Opens the people picker from the to-do editor, ticks the people and brings them back. */
    static void chooseTargets(ToDoReminder editor, String... names) {
        Phone.tap(editor, R.id.daibanrenrel);
        // Tapping the people row starts an activity for a result, and Robolectric records that
        // request. The picker is built from the recorded intent, so it sees the extras the editor
        // sent.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        RecordPeoPleActivity people = Robolectric.buildActivity(RecordPeoPleActivity.class, pick.intent).setup().get();
        // Only the first name is waited for, so the others must already be in the list once that
        // one shows.
        Phone.idleUntil(() -> find(people.getWindow().getDecorView(), names[0]) != null, 5000);
        for (String name : names) {
            View item = find(people.getWindow().getDecorView(), name);
            // Climbs from the text view to the direct child of the AdapterView whose id is
            // listViewitem, passing over any other AdapterView on the way. performItemClick needs
            // that child and its position.
            while (!(item.getParent() instanceof AdapterView) || !(((View) item.getParent()).getId() == R.id.listViewitem)) {
                item = (View) item.getParent();
            }
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Phone.tap(people, R.id.oktxt);
        // The picker was built on its own, so its result intent is handed back to the editor with
        // receiveResult, which matches the original request by its intent.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the doctor in and opens the customer's follow-up to-dos from the customer list. */
    static TodoSomeingActivity customerToDos(String name) throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        Phone.idleUntil(() -> find(main.getWindow().getDecorView(), name) != null, 5000);
        View row = find(main.getWindow().getDecorView(), name);
        // Climbs from the customer's name to the first ancestor that contains a linview view, and
        // clicks that view.
        while (row.findViewById(R.id.linview) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.linview).performClick();
        TodoSomeingActivity todo = (TodoSomeingActivity) Phone.next(main);
        // Waits up to 5000 ms until ProcessedFragment is shown and its view text includes the
        // expected label, so the returned screen has loaded.
        Phone.idleUntil(() -> AgendaSteps.shown(todo, com.obvera.client.fragment.ProcessedFragment.class) != null
                && AgendaSteps.texts(AgendaSteps.shown(todo, com.obvera.client.fragment.ProcessedFragment.class).getView()).contains("已处理"), 5000);
        return todo;
    }

    /** The row of a list (ListView) under root that shows the text. */
    static View rowOf(View root, String text) {
        View v = find(root, text);
        // On a miss, the failure message carries every text under root so it shows what was on
        // screen.
        if (v == null) {
            throw new AssertionError("nothing shows " + text + ":\n" + AgendaSteps.texts(root));
        }
        // Unlike chooseTargets, stops under the first AdapterView found, whatever its id.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The switch in the row that names the reminder. */
    static SwitchButton switchOf(Activity a, String name) {
        View row = find(a.getWindow().getDecorView(), name);
        // Climbs to the nearest ancestor of the name that holds a switcherx view, which is the
        // reminder's row.
        while (row.findViewById(R.id.switcherx) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.switcherx);
    }
}
