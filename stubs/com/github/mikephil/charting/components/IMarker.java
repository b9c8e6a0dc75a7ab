/*
 * Stand-in for MPAndroidChart's IMarker (the library is not served here): what a chart calls on
 * its marker for the highlighted entry: fill in its content, then draw at the entry's position.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {

    /** Offset from the entry's position to the marker's top-left corner. */
    MPPointF getOffset();

    /** The offset used when drawing at (posX, posY), moved so the marker stays on the chart. */
    MPPointF getOffsetForDrawingAtPoint(float posX, float posY);

    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
