package com.obvera.client.utils.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The medication reminders in the system calendar (CalendarContract): the app keeps its own local
 * calendar account, named after the app's package, and writes one event with a reminder per
 * medicine clock.
 *
 * Results of add/update/delete: 0 or more is success (add: 0; update/delete: the rows changed),
 * -1 is failure (no calendar provider, account or row), -2 is missing calendar permission
 * (READ_CALENDAR and WRITE_CALENDAR; asking for them is the screen's job).
 */
public class CalendarProviderManager {

    private static final String TAG = "CalendarProvider";

    /** Id of the app's calendar, created on first use; -1 when it can be neither found nor created. */
    public static long obtainCalendarAccountID(Context context) {
        if (!hasPermission(context)) {
            return -1;
        }
        long id = findCalendar(context);
        return id >= 0 ? id : createCalendar(context);
    }

    /** Writes event (with its reminder) into the app's calendar: 0, -1 or -2. */
    public static int addCalendarEvent(Context context, CalendarEvent event) {
        if (!hasPermission(context)) {
            return -2;
        }
        long calId = obtainCalendarAccountID(context);
        if (calId < 0) {
            return -1;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = eventValues(event);
            values.put(CalendarContract.Events.CALENDAR_ID, calId);
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) {
                return -1;
            }
            long eventId = ContentUris.parseId(uri);
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, event.getAdvanceTime());
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                // An event that would never ring is no reminder.
                resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
                return -1;
            }
            return 0;
        } catch (RuntimeException e) {
            Log.e(TAG, "addCalendarEvent", e);
            return -1;
        }
    }

    /** Rewrites the event eventId (times, texts, repeat rule, reminder): rows changed, -1 or -2. */
    public static int updateCalendarEvent(Context context, long eventId, CalendarEvent event) {
        if (!hasPermission(context)) {
            return -2;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            int rows = resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
                    eventValues(event), null, null);
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.MINUTES, event.getAdvanceTime());
            resolver.update(CalendarContract.Reminders.CONTENT_URI, reminder,
                    CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)});
            return rows;
        } catch (RuntimeException e) {
            Log.e(TAG, "updateCalendarEvent", e);
            return -1;
        }
    }

    /** Removes the event eventId (its reminders go with it): rows deleted, -1 or -2. */
    public static int deleteCalendarEvent(Context context, long eventId) {
        if (!hasPermission(context)) {
            return -2;
        }
        try {
            return context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        } catch (RuntimeException e) {
            Log.e(TAG, "deleteCalendarEvent", e);
            return -1;
        }
    }

    /**
     * The events of calendar calId (from obtainCalendarAccountID), oldest start first, with id,
     * title, description, tag, start, end and repeat rule; empty (never null) when there are
     * none or the calendar cannot be read.
     */
    public static List<CalendarEvent> queryAccountEvent(Context context, long calId) {
        List<CalendarEvent> events = new ArrayList<>();
        if (calId < 0 || !hasPermission(context)) {
            return events;
        }
        String[] projection = {
                CalendarContract.Events._ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.EVENT_TIMEZONE,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.RRULE
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection,
                    CalendarContract.Events.CALENDAR_ID + "=?", new String[]{String.valueOf(calId)},
                    CalendarContract.Events.DTSTART + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                events.add(new CalendarEvent(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getLong(5), 0,
                        cursor.isNull(6) ? "" : cursor.getString(6)));
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "queryAccountEvent", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Event columns. A repeating event has a DURATION instead of an end (the provider wants it so);
     * a rule ending in "UNTIL=" gets the until time in UTC ("20240331T235900Z"), or loses the
     * UNTIL part when there is none.
     */
    private static ContentValues eventValues(CalendarEvent event) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
        values.put(CalendarContract.Events.DTSTART, event.getStart());
        // The screens tag an event with the card it reminds (the third CalendarEvent argument) and
        // find their events again by the time-zone column, so the tag is kept there.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TextUtils.isEmpty(event.getEventLocation())
                ? TimeZone.getDefault().getID() : event.getEventLocation());
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        String rule = repeatRule(event);
        if (TextUtils.isEmpty(rule)) {
            values.put(CalendarContract.Events.DTEND, event.getEnd());
            values.putNull(CalendarContract.Events.DURATION);
            values.putNull(CalendarContract.Events.RRULE);
        } else {
            long seconds = Math.max(1, (event.getEnd() - event.getStart()) / 1000);
            values.putNull(CalendarContract.Events.DTEND);
            values.put(CalendarContract.Events.DURATION, "P" + seconds + "S");
            values.put(CalendarContract.Events.RRULE, rule);
        }
        return values;
    }

    private static String repeatRule(CalendarEvent event) {
        String rule = event.getRRule();
        if (rule == null || !rule.endsWith("UNTIL=")) {
            return rule;
        }
        if (event.getUntilTime() <= 0) {
            String withoutUntil = rule.substring(0, rule.length() - "UNTIL=".length());
            return withoutUntil.endsWith(";") ? withoutUntil.substring(0, withoutUntil.length() - 1) : withoutUntil;
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return rule + utc.format(new Date(event.getUntilTime()));
    }

    private static long findCalendar(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID},
                    CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                    new String[]{accountName(context), CalendarContract.ACCOUNT_TYPE_LOCAL}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "findCalendar", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /** A visible, synced local calendar owned by the app's account. */
    private static long createCalendar(Context context) {
        String account = accountName(context);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, account);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName(context));
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#0A51A1"));
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        try {
            Uri created = context.getContentResolver().insert(uri, values);
            return created == null ? -1 : ContentUris.parseId(created);
        } catch (RuntimeException e) {
            Log.e(TAG, "createCalendar", e);
            return -1;
        }
    }

    private static String accountName(Context context) {
        return context.getPackageName();
    }

    private static String displayName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? accountName(context) : label.toString();
    }
}
