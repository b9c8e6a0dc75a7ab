/*
 * Stand-in for RongCloud IMLib's group model (not served): id, name, portrait and an extra string.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class Group {

    private String id;
    private String name;
    private Uri portraitUri;
    private String extra;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public Group(String id, String name, Uri portraitUri, String extra) {
        this(id, name, portraitUri);
        this.extra = extra;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
