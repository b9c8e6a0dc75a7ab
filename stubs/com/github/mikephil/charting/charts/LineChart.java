/*
 * Stand-in for MPAndroidChart's LineChart (the library is not served here): a chart of line data
 * sets. Each set is drawn plainly in its colour and width (curved modes as straight lines, the
 * stepped mode as steps), with its fill, circles and values when enabled.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends BarLineChartBase<LineData> {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Every set is mapped through the left axis's transformer, whereas the library uses the
        // transformer of the axis each set depends on.
        Transformer transformer = getTransformer(AxisDependency.LEFT);
        for (ILineDataSet set : mData.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            float[] pts = new float[count * 2];
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                pts[i * 2] = e.getX();
                pts[i * 2 + 1] = e.getY();
            }
            transformer.pointValuesToPixel(pts);
            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            for (int i = 1; i < count; i++) {
                if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    line.lineTo(pts[i * 2], pts[i * 2 - 1]);
                }
                line.lineTo(pts[i * 2], pts[i * 2 + 1]);
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(canvas, set, line, pts[0], pts[count * 2 - 2]);
            }
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            linePaint.setColor(set.getColor());
            canvas.drawPath(line, linePaint);
            if (set.isDrawCirclesEnabled()) {
                drawCircles(canvas, set, pts);
            }
            if (set.isDrawValuesEnabled()) {
                valuePaint.setTextSize(Utils.convertDpToPixel(9f));
                valuePaint.setTextAlign(Paint.Align.CENTER);
                valuePaint.setColor(set.getColor());
                for (int i = 0; i < count; i++) {
                    // Value labels are formatted by the left axis's formatter, whereas the library
                    // formats each set's values with that set's own value formatter.
                    String text = mAxisLeft.getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getY());
                    canvas.drawText(text, pts[i * 2], pts[i * 2 + 1] - Utils.convertDpToPixel(5f), valuePaint);
                }
            }
        }
    }

    private void drawFill(Canvas canvas, ILineDataSet set, Path line, float firstX, float lastX) {
        Path fill = new Path(line);
        float bottom = mViewPortHandler.contentBottom();
        // The fill is closed down at the bottom of the content area, whereas the library closes it
        // at the line its fill formatter gives.
        fill.lineTo(lastX, bottom);
        fill.lineTo(firstX, bottom);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        int saveId = canvas.save();
        canvas.clipPath(fill);
        if (drawable != null) {
            drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                    (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
            drawable.draw(canvas);
        } else {
            int color = set.getFillColor();
            canvas.drawColor((color & 0x00ffffff) | (85 << 24));
        }
        canvas.restoreToCount(saveId);
    }

    private void drawCircles(Canvas canvas, ILineDataSet set, float[] pts) {
        float radius = Utils.convertDpToPixel(set.getCircleRadius());
        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < pts.length; i += 2) {
            linePaint.setColor(set.getCircleColor());
            canvas.drawCircle(pts[i], pts[i + 1], radius, linePaint);
            if (set.isDrawCircleHoleEnabled()) {
                linePaint.setColor(0xffffffff);
                canvas.drawCircle(pts[i], pts[i + 1], radius / 2f, linePaint);
            }
        }
    }
}
