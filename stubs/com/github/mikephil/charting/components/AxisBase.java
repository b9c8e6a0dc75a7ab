/*
 * Stand-in for MPAndroidChart's AxisBase (the library is not served here): an axis's range
 * (fixed by setAxisMinimum/Maximum, otherwise computed from the data when the chart is notified),
 * its label count, granularity and formatter, and its grid and line settings.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
    };

    protected ValueFormatter mAxisValueFormatter;
    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;
    public float mAxisMinimum;
    public float mAxisMaximum = 1f;
    public float mAxisRange = 1f;

    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int gridColor = Color.GRAY;
    private int axisLineColor = Color.GRAY;
    private DashPathEffect gridDashPathEffect;

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    /** Lets the minimum follow the data again. */
    public void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public boolean isAxisMaxCustom() {
        return mCustomAxisMax;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public float getAxisRange() {
        return mAxisRange;
    }

    /** Extra room below and above the data range when the bounds are computed. */
    protected float spaceBelow(float dataRange) {
        return 0f;
    }

    protected float spaceAbove(float dataRange) {
        return 0f;
    }

    /** Sets the range from the data bounds, keeping the bounds set by hand. */
    public void calculate(float dataMin, float dataMax) {
        float range = Math.abs(dataMax - dataMin);
        float min = mCustomAxisMin ? mAxisMinimum : dataMin - spaceBelow(range);
        float max = mCustomAxisMax ? mAxisMaximum : dataMax + spaceAbove(range);
        if (Math.abs(max - min) == 0f) {
            if (!mCustomAxisMax) {
                max = max + 1f;
            }
            if (!mCustomAxisMin) {
                min = min - 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = false;
    }

    /** With force, exactly count labels spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public float getGranularity() {
        return granularity;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        // With no formatter set, labels use a bare ValueFormatter, whereas the library falls back
        // to a default axis formatter whose decimal places follow the axis range.
        return mAxisValueFormatter == null ? DEFAULT_FORMATTER : mAxisValueFormatter;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    /** Dashed grid lines: dash length, gap length and phase, in pixels. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void disableGridDashedLine() {
        gridDashPathEffect = null;
    }

    public boolean isGridDashedLineEnabled() {
        return gridDashPathEffect != null;
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    /** Values at which labels (and grid lines) are drawn for the current range. */
    public float[] getLabelValues() {
        if (mAxisRange <= 0f) {
            // A zero or negative range gives one label at the minimum here, whereas the library
            // computes no labels at all in that case.
            return new float[]{mAxisMinimum};
        }
        if (forceLabels) {
            float[] values = new float[labelCount];
            float step = mAxisRange / (labelCount - 1);
            for (int i = 0; i < labelCount; i++) {
                values[i] = mAxisMinimum + step * i;
            }
            return values;
        }
        float step = mAxisRange / labelCount;
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        // Round the step up to 1, 2, 2.5 or 5 times a power of ten.
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double normalized = step / magnitude;
        // The library rounds differently: it keeps the step's first significant digit and only
        // jumps to the next power of ten above 5. For example, a range of 18 with 6 labels gives a
        // raw step of 3, which becomes an interval of 5 here but stays 3 in the library.
        double nice = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 2.5 ? 2.5 : normalized <= 5 ? 5 : 10;
        double interval = nice * magnitude;
        double first = Math.ceil(mAxisMinimum / interval) * interval;
        int count = 0;
        for (double v = first; v <= mAxisMaximum + interval * 1e-6; v += interval) {
            count++;
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = (float) (first + interval * i);
        }
        return values;
    }
}
