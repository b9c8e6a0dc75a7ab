package com.obvera.client.utils;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineDataSet;
import com.obvera.client.widget.LineChartInViewPager;

/**
 * The common look of the indicator line charts. The constructor sets up the chart (no
 * description or legend, x axis at the bottom with one step per reading, only the left y axis,
 * dashed grid) and initLineDataSet styles each line the screens add. Screens still set their own
 * axis ranges, formatters and markers.
 */
public class LineChartManager {

    private static final int AXIS_TEXT_COLOR = Color.parseColor("#999999");
    private static final int GRID_COLOR = Color.parseColor("#E5E5E5");

    private final LineChartInViewPager lineChart;

    public LineChartManager(LineChartInViewPager lineChart, Context context) {
        this.lineChart = lineChart;
        if (lineChart != null) {
            initChart();
        }
    }

    private void initChart() {
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setNoDataText("暂无数据");
        lineChart.setTouchEnabled(true);
        lineChart.setDrawMarkers(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(AXIS_TEXT_COLOR);
        xAxis.setAxisLineColor(GRID_COLOR);

        YAxis left = lineChart.getAxisLeft();
        left.setTextColor(AXIS_TEXT_COLOR);
        left.setGridColor(GRID_COLOR);
        left.setDrawAxisLine(false);
        left.enableGridDashedLine(10f, 10f, 0f);

        lineChart.getAxisRight().setEnabled(false);
    }

    /**
     * Styles one line: color for line and points, 1.5 dp wide with 3 dp points, no value labels,
     * no fill, drawn in mode (e.g. LineDataSet.Mode.LINEAR).
     */
    public void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawFilled(false);
        if (mode != null) {
            lineDataSet.setMode(mode);
        }
    }
}
