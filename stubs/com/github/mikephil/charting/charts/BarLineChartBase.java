/*
 * Stand-in for MPAndroidChart's BarLineChartBase (the library is not served here): a chart with
 * an x axis and a left and right y axis. notifyDataSetChanged computes the axis ranges from the
 * data (keeping bounds set by hand) and the content rectangle; onDraw draws grid, axes and
 * labels, the data (by the subclass), the marker of the highlighted entry, description and
 * legend. A touch highlights the entry nearest to it. There is no zooming or dragging: the
 * scale minima are kept only.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;

    private Paint gridPaint;
    private Paint axisLabelPaint;
    private Paint legendPaint;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(AxisDependency.LEFT);
        mAxisRight = new YAxis(AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler, mXAxis, mAxisLeft);
        mRightAxisTransformer = new Transformer(mViewPortHandler, mXAxis, mAxisRight);
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(AxisDependency axis) {
        return axis == AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Transformer getTransformer(AxisDependency which) {
        return which == AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /** The least zoom the chart may show; the stand-in does not zoom, so this is only kept. */
    public void setScaleMinima(float scaleX, float scaleY) {
        mViewPortHandler.setMinimumScaleX(scaleX);
        mViewPortHandler.setMinimumScaleY(scaleY);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mData.notifyDataChanged();
        if (mData.getEntryCount() > 0) {
            mXAxis.calculate(mData.getXMin(), mData.getXMax());
            // All sets are drawn against the left axis; the right one shows the same range.
            mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
            // Both y axes get the overall data range here, whereas MPAndroidChart calculates each
            // y axis only from the sets bound to it by their axis dependency.
            mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        }
        calculateOffsets();
        invalidate();
    }

    @Override
    protected void calculateOffsets() {
        // The base margin is fixed at 10dp in this stub, whereas MPAndroidChart uses a minimum
        // offset of 15dp by default that setMinOffset can change.
        float base = Utils.convertDpToPixel(10f);
        float left = getExtraLeftOffset() + base + labelWidth(mAxisLeft);
        float right = getExtraRightOffset() + base + labelWidth(mAxisRight);
        float top = getExtraTopOffset() + base;
        float bottom = getExtraBottomOffset() + base;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            axisLabelPaint.setTextSize(mXAxis.getTextSize());
            float height = axisLabelPaint.getFontSpacing();
            XAxis.XAxisPosition position = mXAxis.getPosition();
            if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTH_SIDED) {
                top += height;
            }
            if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTH_SIDED) {
                bottom += height;
            }
        }
        if (mLegend.isEnabled()) {
            legendPaint.setTextSize(mLegend.getTextSize());
            bottom += legendPaint.getFontSpacing() * 1.5f;
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        axisLabelPaint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (float value : axis.getLabelValues()) {
            width = Math.max(width, axisLabelPaint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        }
        return width + Utils.convertDpToPixel(5f);
    }

    /** Draws the sets of the data inside the content rectangle. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        drawGridAndAxes(canvas);
        int saveId = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        drawData(canvas);
        canvas.restoreToCount(saveId);
        drawAxisLabels(canvas);
        if (valuesToHighlight()) {
            for (Highlight highlight : mIndicesToHighlight) {
                MPPointD pos = mLeftAxisTransformer.getPixelForValues(highlight.getX(), highlight.getY());
                highlight.setDraw((float) pos.x, (float) pos.y);
            }
        }
        drawMarkers(canvas);
        drawDescription(canvas);
        drawLegend(canvas);
    }

    private void drawGridAndAxes(Canvas canvas) {
        float left = mViewPortHandler.contentLeft();
        float right = mViewPortHandler.contentRight();
        float top = mViewPortHandler.contentTop();
        float bottom = mViewPortHandler.contentBottom();
        // Only the left y axis gets grid lines in this stub, whereas MPAndroidChart also draws the
        // right axis grid when that axis has it enabled.
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            prepareGridPaint(mAxisLeft);
            for (float value : mAxisLeft.getLabelValues()) {
                float y = (float) mLeftAxisTransformer.getPixelForValues(0f, value).y;
                canvas.drawLine(left, y, right, y, gridPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            prepareGridPaint(mXAxis);
            for (float value : mXAxis.getLabelValues()) {
                float x = (float) mLeftAxisTransformer.getPixelForValues(value, 0f).x;
                canvas.drawLine(x, top, x, bottom, gridPaint);
            }
        }
        gridPaint.setPathEffect(null);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            gridPaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(left, top, left, bottom, gridPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            gridPaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(right, top, right, bottom, gridPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            gridPaint.setColor(mXAxis.getAxisLineColor());
            XAxis.XAxisPosition position = mXAxis.getPosition();
            boolean atTop = position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.TOP_INSIDE;
            canvas.drawLine(left, atTop ? top : bottom, right, atTop ? top : bottom, gridPaint);
        }
    }

    private void prepareGridPaint(AxisBase axis) {
        gridPaint.setColor(axis.getGridColor());
        gridPaint.setStrokeWidth(1f);
        gridPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void drawAxisLabels(Canvas canvas) {
        float gap = Utils.convertDpToPixel(5f);
        drawYLabels(canvas, mAxisLeft, mLeftAxisTransformer, Paint.Align.RIGHT, mViewPortHandler.contentLeft() - gap);
        drawYLabels(canvas, mAxisRight, mRightAxisTransformer, Paint.Align.LEFT, mViewPortHandler.contentRight() + gap);
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        axisLabelPaint.setTextSize(mXAxis.getTextSize());
        axisLabelPaint.setColor(mXAxis.getTextColor());
        axisLabelPaint.setTextAlign(mXAxis.getLabelRotationAngle() == 0f ? Paint.Align.CENTER
                : mXAxis.getLabelRotationAngle() < 0f ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float lineHeight = axisLabelPaint.getFontSpacing();
        XAxis.XAxisPosition position = mXAxis.getPosition();
        float y;
        if (position == XAxis.XAxisPosition.TOP) {
            y = mViewPortHandler.contentTop() - gap / 2f;
        } else if (position == XAxis.XAxisPosition.TOP_INSIDE) {
            y = mViewPortHandler.contentTop() + lineHeight;
        } else if (position == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            y = mViewPortHandler.contentBottom() - gap / 2f;
        } else {
            y = mViewPortHandler.contentBottom() + lineHeight;
        }
        for (float value : mXAxis.getLabelValues()) {
            String label = mXAxis.getValueFormatter().getAxisLabel(value, mXAxis);
            if (label == null || label.isEmpty()) {
                continue;
            }
            float x = (float) mLeftAxisTransformer.getPixelForValues(value, 0f).x;
            drawRotatedText(canvas, label, x, y);
            if (position == XAxis.XAxisPosition.BOTH_SIDED) {
                drawRotatedText(canvas, label, x, mViewPortHandler.contentTop() - gap / 2f);
            }
        }
    }

    private void drawRotatedText(Canvas canvas, String text, float x, float y) {
        float angle = mXAxis.getLabelRotationAngle();
        if (angle == 0f) {
            canvas.drawText(text, x, y, axisLabelPaint);
            return;
        }
        int saveId = canvas.save();
        canvas.rotate(angle, x, y);
        canvas.drawText(text, x, y, axisLabelPaint);
        canvas.restoreToCount(saveId);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, Transformer transformer, Paint.Align align, float x) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        axisLabelPaint.setTextSize(axis.getTextSize());
        axisLabelPaint.setColor(axis.getTextColor());
        axisLabelPaint.setTextAlign(align);
        Rect bounds = new Rect();
        for (float value : axis.getLabelValues()) {
            String label = axis.getValueFormatter().getAxisLabel(value, axis);
            axisLabelPaint.getTextBounds(label, 0, label.length(), bounds);
            float y = (float) transformer.getPixelForValues(0f, value).y + bounds.height() / 2f;
            canvas.drawText(label, x, y, axisLabelPaint);
        }
    }

    private void drawDescription(Canvas canvas) {
        String text = mDescription.getText();
        if (!mDescription.isEnabled() || text == null || text.isEmpty()) {
            return;
        }
        legendPaint.setTextSize(mDescription.getTextSize());
        legendPaint.setColor(mDescription.getTextColor());
        legendPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, getWidth() - Utils.convertDpToPixel(5f), getHeight() - Utils.convertDpToPixel(5f), legendPaint);
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        legendPaint.setTextSize(mLegend.getTextSize());
        legendPaint.setTextAlign(Paint.Align.LEFT);
        float size = legendPaint.getTextSize();
        float x = mViewPortHandler.contentLeft();
        float baseline = getHeight() - Utils.convertDpToPixel(5f) - legendPaint.descent();
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (IDataSet<? extends Entry> set : sets) {
            String label = set.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            legendPaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - size * 0.8f, x + size * 0.8f, baseline, legendPaint);
            x += size * 1.2f;
            legendPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x, baseline, legendPaint);
            x += legendPaint.measureText(label) + size;
        }
    }

    /**
     * The entry nearest to a touch point: in each set the entry closest in x, then of those the one
     * closest to the touch on screen. Null without data.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        double touchX = mLeftAxisTransformer.getValuesByTouchPoint(x, y).x;
        Highlight best = null;
        double bestXDistance = Double.MAX_VALUE;
        double bestPixelDistance = Double.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            Entry closest = null;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (closest == null || Math.abs(e.getX() - touchX) < Math.abs(closest.getX() - touchX)) {
                    closest = e;
                }
            }
            if (closest == null) {
                continue;
            }
            double xDistance = Math.abs(closest.getX() - touchX);
            MPPointD pixel = mLeftAxisTransformer.getPixelForValues(closest.getX(), closest.getY());
            double pixelDistance = Math.abs(pixel.y - y);
            if (xDistance < bestXDistance || (xDistance == bestXDistance && pixelDistance < bestPixelDistance)) {
                bestXDistance = xDistance;
                bestPixelDistance = pixelDistance;
                best = new Highlight(closest.getX(), closest.getY(), x, y, i);
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        // A press or a move highlights the nearest entry and a lift only clicks, whereas
        // MPAndroidChart by default pans on a drag, zooms on a pinch and highlights on a tap.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
            default:
                break;
        }
        return true;
    }
}
