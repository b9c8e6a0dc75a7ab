/*
 * Stand-in for MPAndroidChart's Transformer (the library is not served here): maps values of an
 * axis pair (the x axis and one y axis) to pixels in the chart's content rectangle and back.
 */
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

public class Transformer {

    private final ViewPortHandler viewPortHandler;
    private final XAxis xAxis;
    private final YAxis yAxis;

    public Transformer(ViewPortHandler viewPortHandler, XAxis xAxis, YAxis yAxis) {
        this.viewPortHandler = viewPortHandler;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    private float pixelX(float x) {
        float range = xAxis.getAxisRange();
        float fraction = range == 0f ? 0f : (x - xAxis.getAxisMinimum()) / range;
        return viewPortHandler.contentLeft() + fraction * viewPortHandler.contentWidth();
    }

    private float pixelY(float y) {
        float range = yAxis.getAxisRange();
        float fraction = range == 0f ? 0f : (y - yAxis.getAxisMinimum()) / range;
        return viewPortHandler.contentBottom() - fraction * viewPortHandler.contentHeight();
    }

    /** Converts pairs of values (x0, y0, x1, y1, ...) in place to pixel positions. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = pixelX(pts[i]);
            pts[i + 1] = pixelY(pts[i + 1]);
        }
    }

    public MPPointD getPixelForValues(float x, float y) {
        return MPPointD.getInstance(pixelX(x), pixelY(y));
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        double valueX = xAxis.getAxisMinimum() + (viewPortHandler.contentWidth() == 0f ? 0.0
                : (x - viewPortHandler.contentLeft()) / viewPortHandler.contentWidth() * xAxis.getAxisRange());
        double valueY = yAxis.getAxisMinimum() + (viewPortHandler.contentHeight() == 0f ? 0.0
                : (viewPortHandler.contentBottom() - y) / viewPortHandler.contentHeight() * yAxis.getAxisRange());
        return MPPointD.getInstance(valueX, valueY);
    }
}
