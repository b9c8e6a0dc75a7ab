package com.obvera.client.utils.calendar;

/**
 * One event of the system calendar, as the medication reminders write and read it.
 *
 * rRule is an iCalendar repeat rule ("" for a single event), e.g. "FREQ=DAILY;INTERVAL=1" for
 * every day without end. A rule ending in "UNTIL=" is completed by CalendarProviderManager from
 * untilTime (epoch ms; untilText, the same end as the screens show it, "yyyy-MM-dd HH:mm", is
 * not needed by the calendar).
 * advanceTime is how many minutes before the start the reminder rings (0: at the start).
 * eventLocation is the tag of the event's owner (the screens pass the card id), by which the
 * screens find their events again; CalendarProviderManager keeps it in the time-zone column.
 */
public class CalendarEvent {

    private long id;
    private String title;
    private String description;
    private String eventLocation;
    private long start;
    private long end;
    private int advanceTime;
    private String rRule;
    private long untilTime;

    public CalendarEvent(String title, String description, String eventLocation, long start, long end,
                         int advanceTime, String rRule, long untilTime, String untilText) {
        this.title = title;
        this.description = description;
        this.eventLocation = eventLocation;
        this.start = start;
        this.end = end;
        this.advanceTime = advanceTime;
        this.rRule = rRule;
        this.untilTime = untilTime;
    }

    /** An event read back from the calendar (queryAccountEvent). */
    CalendarEvent(long id, String title, String description, String eventLocation,
                  long start, long end, int advanceTime, String rRule) {
        this(title, description, eventLocation, start, end, advanceTime, rRule, 0, "");
        this.id = id;
    }

    /** The event's row id in the calendar (0 until it is written). */
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getAdvanceTime() {
        return advanceTime;
    }

    public String getRRule() {
        return rRule;
    }

    public long getUntilTime() {
        return untilTime;
    }
}
