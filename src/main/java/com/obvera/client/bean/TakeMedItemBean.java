/*
 * One medication reminder row: two String flags, name and text fields, a long timer, and start and
 * end dates stored both as Strings and as boxed Longs.
 */
package com.obvera.client.bean;

import java.io.Serializable;

public class TakeMedItemBean implements Serializable {
    private String type = "0";//0是未选中，1是选中
    private String clockStatus = "0";//0是未打卡，1是打卡

    private String tipsname;
    private String tipstxt;
    private String edcontent;

    /**
     * timers is a primitive long, so unlike the boxed dates below it reads 0 when never set.
     */
    private long timers;

    /**
     * The String and Long forms of each date are separate fields. Setting one does not update the
     * other, so callers must keep them in step.
     */
    private String startDate;
    private String endDate;
    /**
     * These are boxed Longs that default to null, so unboxing one into a long before it is set
     * throws a NullPointerException.
     */
    private Long startlongDate;
    private Long endlongDate;

    public Long getStartlongDate() {
        return startlongDate;
    }

    public void setStartlongDate(Long startlongDate) {
        this.startlongDate = startlongDate;
    }

    public Long getEndlongDate() {
        return endlongDate;
    }

    public void setEndlongDate(Long endlongDate) {
        this.endlongDate = endlongDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getClockStatus() {
        return clockStatus;
    }

    public void setClockStatus(String clockStatus) {
        this.clockStatus = clockStatus;
    }

    public long getTimers() {
        return timers;
    }

    public void setTimers(long timers) {
        this.timers = timers;
    }

    public String getTipsname() {
        return tipsname;
    }

    public void setTipsname(String tipsname) {
        this.tipsname = tipsname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTipstxt() {
        return tipstxt;
    }

    public void setTipstxt(String tipstxt) {
        this.tipstxt = tipstxt;
    }

    public String getEdcontent() {
        return edcontent;
    }

    public void setEdcontent(String edcontent) {
        this.edcontent = edcontent;
    }
}
