/*
 * Stand-in for MPAndroidChart's MarkerView (the library is not served here): a marker built from
 * a layout. Subclasses fill its views in refreshContent and call super, which measures and lays it
 * out; draw paints it at the highlighted entry, kept inside the chart set by setChartView.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Inflates the layout into itself and sizes it to its natural width and height; each draw shifts
 * the canvas to the entry's position plus the offset from getOffsetForDrawingAtPoint. That method
 * writes its result into one reused point, which moves the marker back inside the chart's bounds.
 */
public class MarkerView extends RelativeLayout implements IMarker {

    private MPPointF mOffset = new MPPointF();
    private final MPPointF mOffsetDrawing = new MPPointF();
    private Chart<?> mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    private void measureAndLayout() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setOffset(MPPointF offset) {
        mOffset = offset == null ? new MPPointF() : offset;
    }

    public void setOffset(float offsetX, float offsetY) {
        mOffset.x = offsetX;
        mOffset.y = offsetY;
    }

    @Override
    public MPPointF getOffset() {
        return mOffset;
    }

    public void setChartView(Chart<?> chart) {
        mChart = chart;
    }

    public Chart<?> getChartView() {
        return mChart;
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        mOffsetDrawing.x = offset.x;
        mOffsetDrawing.y = offset.y;
        float width = getWidth();
        float height = getHeight();
        if (posX + mOffsetDrawing.x < 0) {
            mOffsetDrawing.x = -posX;
        } else if (mChart != null && posX + width + mOffsetDrawing.x > mChart.getWidth()) {
            mOffsetDrawing.x = mChart.getWidth() - posX - width;
        }
        if (posY + mOffsetDrawing.y < 0) {
            mOffsetDrawing.y = -posY;
        } else if (mChart != null && posY + height + mOffsetDrawing.y > mChart.getHeight()) {
            mOffsetDrawing.y = mChart.getHeight() - posY - height;
        }
        return mOffsetDrawing;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
