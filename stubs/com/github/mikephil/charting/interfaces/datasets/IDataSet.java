/*
 * Stand-in for MPAndroidChart's IDataSet (the library is not served here): what a chart reads
 * of any data set, its entries, label, colour and value bounds.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    int getColor();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    /** Recomputes the bounds after entries changed. */
    void calcMinMax();
}
