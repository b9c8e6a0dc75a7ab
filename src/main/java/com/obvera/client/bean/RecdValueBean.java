package com.obvera.client.bean;

import java.io.Serializable;

/**
 * One value entered in a record popup, keyed by the value's id; min and max are its normal range.
 */
public class RecdValueBean implements Serializable {

    private String id;
    private String name;
    private String value;
    private String min;
    private String max;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
