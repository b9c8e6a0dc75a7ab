/*
 * Stand-in for MPAndroidChart's ViewPortHandler (the library is not served here): the chart's
 * size and the content rectangle inside its offsets, plus the minimum scale asked for (the
 * stand-in does not zoom, so the scale stays at least 1).
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;
    private float minScaleX = 1f;
    private float minScaleY = 1f;

    public void setChartDimens(float width, float height) {
        float left = offsetLeft();
        float top = offsetTop();
        float right = offsetRight();
        float bottom = offsetBottom();
        chartWidth = width;
        chartHeight = height;
        restrainViewPort(left, top, right, bottom);
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public float offsetLeft() {
        return contentRect.left;
    }

    public float offsetTop() {
        return contentRect.top;
    }

    public float offsetRight() {
        return chartWidth - contentRect.right;
    }

    public float offsetBottom() {
        return chartHeight - contentRect.bottom;
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float contentLeft() {
        return contentRect.left;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentRight() {
        return contentRect.right;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public float contentHeight() {
        return contentRect.height();
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }

    public boolean isInBounds(float x, float y) {
        return x >= contentRect.left - 1 && x <= contentRect.right + 1
                && y >= contentRect.top - 1 && y <= contentRect.bottom + 1;
    }

    /**
     * Only the value is kept here, held at 1 or more. MPAndroidChart's ViewPortHandler also
     * applies the new minimum to its touch matrix at once, which can zoom the chart in. This stub
     * has no such matrix.
     */
    public void setMinimumScaleX(float scaleX) {
        minScaleX = Math.max(1f, scaleX);
    }

    public void setMinimumScaleY(float scaleY) {
        minScaleY = Math.max(1f, scaleY);
    }

    public float getMinScaleX() {
        return minScaleX;
    }

    public float getMinScaleY() {
        return minScaleY;
    }
}
