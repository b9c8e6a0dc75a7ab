/*
 * Groups a named medication entry with its list of MedPlanItemBean rows and an all-selected flag
 * stored as a String.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MedPlanBean implements Serializable {
    private String typeAll = "0";//0是未选中，1是选中
    private String medName;

    /**
     * The list starts empty rather than null, but setLists stores whatever it is given, including
     * null.
     */
    private List<MedPlanItemBean> lists = new ArrayList<>();

    public String getTypeAll() {
        return typeAll;
    }

    public void setTypeAll(String typeAll) {
        this.typeAll = typeAll;
    }

    public String getMedName() {
        return medName;
    }

    public void setMedName(String medName) {
        this.medName = medName;
    }

    public List<MedPlanItemBean> getLists() {
        return lists;
    }

    public void setLists(List<MedPlanItemBean> lists) {
        this.lists = lists;
    }
}
