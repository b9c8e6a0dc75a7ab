/*
 * Stand-in for MPAndroidChart's YAxis (the library is not served here): a vertical axis on the
 * left or right. A range computed from the data gets 10% room below and above.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency axisDependency;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency position) {
        this.axisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    @Override
    protected float spaceBelow(float dataRange) {
        return dataRange * 0.1f;
    }

    @Override
    protected float spaceAbove(float dataRange) {
        return dataRange * 0.1f;
    }
}
