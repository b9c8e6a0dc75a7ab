/*
 * One row of a medication plan: a selection flag plus four display strings, each with a plain
 * getter and setter.
 */
package com.obvera.client.bean;

import java.io.Serializable;

public class MedPlanItemBean implements Serializable {
    /**
     * The flag is a String, so checks must use equals against "0" or "1". The setter does not
     * validate, so any other string is stored as given.
     */
    private String type = "0";//0是未选中，1是选中

    private String famcName;
    private String ypmcName;
    private String yyjlName;
    private String yybzName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFamcName() {
        return famcName;
    }

    public void setFamcName(String famcName) {
        this.famcName = famcName;
    }

    public String getYpmcName() {
        return ypmcName;
    }

    public void setYpmcName(String ypmcName) {
        this.ypmcName = ypmcName;
    }

    public String getYyjlName() {
        return yyjlName;
    }

    public void setYyjlName(String yyjlName) {
        this.yyjlName = yyjlName;
    }

    public String getYybzName() {
        return yybzName;
    }

    public void setYybzName(String yybzName) {
        this.yybzName = yybzName;
    }
}
