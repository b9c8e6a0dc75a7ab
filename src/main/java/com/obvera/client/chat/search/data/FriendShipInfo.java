package com.obvera.client.chat.search.data;

import java.util.Date;

/**
 * A contact search result: the relation (display name given to the contact, its spelling, the
 * request message, status and last update) and the contact itself (user).
 */
public class FriendShipInfo {
    private String displayName;
    private String disPlayNameSpelling;
    private String message;
    private int status;
    private Date updatedAt;
    private FriendDetailInfo user;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisPlayNameSpelling(String disPlayNameSpelling) {
        this.disPlayNameSpelling = disPlayNameSpelling;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public FriendDetailInfo getUser() {
        return user;
    }

    public void setUser(FriendDetailInfo user) {
        this.user = user;
    }
}
