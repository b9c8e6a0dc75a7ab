package com.obvera.client.activity.medicationadvice;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's calendar (the calendar provider a phone has, "com.android.calendar") for the tests:
 * calendars, events and reminders kept in a small SQLite database, with the provider's rules the
 * app meets (an event needs a start and a time zone; a repeating one a duration; deleting an
 * event deletes its reminders).
 */
public class PhoneCalendar extends ContentProvider {

    /**
     * Created in onCreate and owned by this provider instance, so each provider starts with empty
     * tables.
     */
    private SQLiteDatabase db;

    /** Puts the calendar on the phone and grants the app both calendar permissions. */
    public static PhoneCalendar install() {
        // Registers the provider for CalendarContract.AUTHORITY, so resolver calls on calendar
        // uris such as .../events land in this class instead of failing for lack of a provider.
        PhoneCalendar calendar = Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions granted, the app's permission checks pass and its calendar reads
        // and writes go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        return calendar;
    }

    @Override
    public boolean onCreate() {
        // Passing null opens a database that lives only in memory; nothing outlives the process.
        db = SQLiteDatabase.create(null);
        // Column names match the CalendarContract constants, so ContentValues the app builds
        // insert as they are; insertOrThrow fails on any column these tables lack.
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT,"
                + " account_type TEXT, calendar_displayName TEXT, visible INTEGER, calendar_color INTEGER,"
                + " calendar_access_level INTEGER, sync_events INTEGER, calendar_timezone TEXT, ownerAccount TEXT,"
                + " canOrganizerRespond INTEGER)");
        // Reminders point at events only through event_id, with no foreign key, so delete()
        // removes them by hand.
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                + " description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT, rrule TEXT,"
                + " eventTimezone TEXT, hasAlarm INTEGER)");
        db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER,"
                + " method INTEGER)");
        return true;
    }

    /** The titles of the events on the phone, oldest first. */
    public List<String> titles() {
        List<String> titles = new ArrayList<>();
        // AUTOINCREMENT ids grow with each insert, so ordering by _id gives insertion order.
        try (Cursor c = db.query("Events", new String[]{"title"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    /** The event with the title: its columns, or null. */
    public ContentValues event(String title) {
        // If several events share the title, only the lowest _id is returned.
        try (Cursor c = db.query("Events", null, "title=?", new String[]{title}, null, null, "_id")) {
            if (!c.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Each column is copied as a string, so numeric columns such as dtstart come back
                // as text.
                values.put(c.getColumnName(i), c.getString(i));
            }
            return values;
        }
    }

    public int reminderCount() {
        // count(*) always yields exactly one row, so moveToFirst cannot miss.
        try (Cursor c = db.rawQuery("SELECT count(*) FROM Reminders", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static String table(Uri uri) {
        String first = uri.getPathSegments().get(0);
        switch (first) {
            case "calendars":
                return "Calendars";
            case "events":
                return "Events";
            case "reminders":
                return "Reminders";
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    /** The selection, narrowed to the row of a .../table/id uri. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // Parsing as long keeps only a number in the SQL; a non-numeric id throws
        // NumberFormatException. Example: events/7 with selection "title=?" becomes "(title=?) AND
        // _id=7".
        String byId = "_id=" + Long.parseLong(uri.getPathSegments().get(1));
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table.equals("Events")) {
            // ContentValues.get returns null both when the key is missing and when it was put as
            // null, so either case is rejected.
            if (values.get(CalendarContract.Events.DTSTART) == null || values.get(CalendarContract.Events.EVENT_TIMEZONE) == null) {
                throw new IllegalArgumentException("DTSTART and EVENT_TIMEZONE are required");
            }
            // An event with an rrule is accepted only with a DURATION.
            if (values.get(CalendarContract.Events.RRULE) != null && values.get(CalendarContract.Events.DURATION) == null) {
                throw new IllegalArgumentException("A repeating event needs DURATION");
            }
        }
        long id = db.insertOrThrow(table, null, values);
        // clearQuery drops the caller's query parameters before the id is appended: inserting
        // through .../events?x=1 and getting id 3 returns .../events/3.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table.equals("Events")) {
            // Reminders are deleted first, because the subquery needs the matching events still
            // present. "1" matches every event when there is no selection, and selectionArgs fill
            // the subquery's placeholders.
            db.execSQL("DELETE FROM Reminders WHERE event_id IN (SELECT _id FROM Events WHERE "
                    + (where(uri, selection) == null ? "1" : where(uri, selection)) + ")", selectionArgs == null ? new Object[0] : selectionArgs);
        }
        return db.delete(table, where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates apply no column rules.
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
