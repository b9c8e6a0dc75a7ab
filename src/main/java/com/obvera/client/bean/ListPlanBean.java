/*
 * Plain holder for an id, a text and a description, all public Strings that also have matching
 * getters and setters with no checks.
 */
package com.obvera.client.bean;

import java.io.Serializable;

public class ListPlanBean implements Serializable {

    public String id;

    public String mTxt;

    public String mDesc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmTxt() {
        return mTxt;
    }

    public void setmTxt(String mTxt) {
        this.mTxt = mTxt;
    }

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }
}
