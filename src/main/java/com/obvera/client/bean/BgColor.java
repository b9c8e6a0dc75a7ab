package com.obvera.client.bean;

import java.io.Serializable;

/**
 * A band of the chart background: the y range of a value's normal range (min to max) and the
 * colour it is shaded in. The chart fragments build one per line whose range is not empty.
 */
public class BgColor implements Serializable {

    private float min;
    private float max;
    private int color;

    public BgColor(float min, float max, int color) {
        this.min = min;
        this.max = max;
        this.color = color;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public int getColor() {
        return color;
    }
}
