/*
 * Holds an event name plus an optional count, url, name and id as public fields; each constructor
 * sets only the event name and its own arguments, so the other fields stay null or zero.
 */
package com.obvera.client.bean;

import java.io.Serializable;

public class EventMessageBean implements Serializable {

    public int imcount;

    public String mEventName;

    public String url;
    public String name;
    public String imid;

    public int getImcount() {
        return imcount;
    }

    /**
     * Returns this so the count can be set in a chained call, for example new
     * EventMessageBean(name).setImcount(3).
     */
    public EventMessageBean setImcount(int imcount) {
        this.imcount = imcount;
        return this;
    }

    public EventMessageBean(String mEventName, int imcount) {
        this.mEventName = mEventName;
        this.imcount = imcount;
    }
    public EventMessageBean(String mEventName, String url, int imcount) {
        this.mEventName = mEventName;
        this.url = url;
        this.imcount = imcount;
    }

    public EventMessageBean(String mEventName) {
        this.mEventName = mEventName;
    }
    /**
     * The third argument's type picks between the overloads: a String here sets imid, while an int
     * selects the url-and-count constructor above.
     */
    public EventMessageBean(String mEventName , String name , String imid) {
        this.mEventName = mEventName;
        this.name = name;
        this.imid = imid;

    }
    public EventMessageBean(String mEventName , String name) {
        this.mEventName = mEventName;
        this.name = name;
    }

    public String getmEventName() {
        return mEventName;
    }

    public void setmEventName(String mEventName) {
        this.mEventName = mEventName;
    }
}
