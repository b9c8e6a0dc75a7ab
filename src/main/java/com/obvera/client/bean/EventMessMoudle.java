/*
 * Carries a string, a list of material items and an int position as one Serializable object; the
 * constructor sets all three, and each field has a plain getter and setter that neither checks nor
 * copies its value.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EventMessMoudle implements Serializable {

    private String mEveStr;

    /**
     * The constructor replaces this empty list with whatever it receives, so passing null leaves
     * the field null rather than empty.
     */
    private ArrayList<ReviewReminderBean.DataBean.MaterialListBean> materialList = new ArrayList<>();

    private int position;

    public EventMessMoudle(String mEveStr, ArrayList<ReviewReminderBean.DataBean.MaterialListBean> materialList, int position) {
        this.mEveStr = mEveStr;
        this.materialList = materialList;
        this.position = position;
    }

    public String getmEveStr() {
        return mEveStr;
    }

    public void setmEveStr(String mEveStr) {
        this.mEveStr = mEveStr;
    }
    public ArrayList<ReviewReminderBean.DataBean.MaterialListBean> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(ArrayList<ReviewReminderBean.DataBean.MaterialListBean> materialList) {
        this.materialList = materialList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
