/*
 * Shows the health records passed in the fragment arguments as a portrait multi-line chart, with a
 * colored tag legend under it. initViews finds the chart and the tag layout and then calls
 * getDataChartList. That method draws shaded normal-range bands, sets the left Y axis from the
 * coordinate list or from the largest value, and adds one line per record through showLineChart.
 * It then attaches the X-axis labels, the marker and the legend. The chart is shared state: each
 * showLineChart call adds a data set to whatever the chart already holds.
 */
package com.obvera.client.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.material.internal.FlowLayout;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.BgColor;
import com.obvera.client.bean.ChatManagerDataBean;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.LineChartManager;
import com.obvera.client.widget.LineChartInViewPager;
import com.obvera.client.widget.MyMarkerView;
import com.obvera.client.widget.TagAdapter;
import com.obvera.client.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ChartViewFragment extends BaseFragment {


    private LineChartInViewPager lineChart;
    private TagFlowLayout tabview;
    private LineChartManager mLineManager;
    /**
     * One entry per plotted series; its list index also picks the band, line and legend colors.
     */
    private List<ChatManagerDataBean.DataBean.RecordInfoBean> recordInfo = new ArrayList<>();
    /**
     * Read as Y-axis ticks: the first entry becomes the axis minimum and the last both the maximum
     * and the cap for plotted values.
     */
    private List<String> coordList = new ArrayList<>();
    /**
     * Only the first and last dates are ever shown, as the two end labels of the X axis.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * Distinct numeric record values, sorted ascending so that the last element is the largest.
     */
    private List<Double> mYData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat_item;
    }


    private int xPosition = 0;
    /**
     * Scratch value reused for both the band colors and the line colors.
     */
    int color = 0;
    @Override
    protected void initViews(ViewHolder holder, View view) {

        lineChart = holder.get(R.id.linechat);
        mLineManager = new LineChartManager(lineChart, mContext);

        tabview = holder.get(R.id.tabview);

        // Runs only after the chart, its manager and the tag layout are assigned, because
        // getDataChartList uses all three.
        getDataChartList();
    }

    public void getDataChartList() {
        // The arguments must hold these three serializable lists under these keys; the casts are
        // unchecked.
        coordList = (List<String>) getArguments().getSerializable("coordList");
        recordInfo = (List<ChatManagerDataBean.DataBean.RecordInfoBean>) getArguments().getSerializable("dataList");
        dateList = (List<String>) getArguments().getSerializable("dataListX");
        mYData.clear();

        ArrayList<BgColor> bgColors = new ArrayList<>();

        // A band is added only for the first eight records and only when the normal range is wider
        // than zero, so min 3.5 and max 3.5 gives no band.
        for (int z = 0; z < recordInfo.size(); z++) {
            if (z < 8 && (recordInfo.get(z).getNormalMax() - recordInfo.get(z).getNormalMin()) > 0) {
                color = mContext.getResources().getColor(App.fadeColor1[z]);
                bgColors.add(new BgColor(recordInfo.get(z).getNormalMin(), recordInfo.get(z).getNormalMax(), color));
            }

        }
        lineChart.setDrawBgColor(true);
        lineChart.setBgColor(bgColors);
        // Values that fail to parse are skipped silently, and contains() keeps repeated values
        // out.
        for (int i = 0; i < recordInfo.size(); i++) {
            for (ChatManagerDataBean.DataBean.RecordInfoBean.RecordListBean recordListBean : recordInfo.get(i).getRecordList()) {
                try {
                    if (!mYData.contains(Double.valueOf(recordListBean.getValue()))) {
                        mYData.add(Double.valueOf(recordListBean.getValue()));
                    }
                } catch (Exception ex) {

                }
            }
        }
        Collections.sort(mYData);



        YAxis leftAxis = lineChart.getAxisLeft();

        // With ticks "0", "50", "100" the axis gets 2 labels, minimum 0 and maximum 100; both ends
        // are rounded up with ceil.
        if (coordList != null && coordList.size() > 0) {
            leftAxis.setLabelCount(coordList.size() - 1);
            Double i = Math.ceil(Double.parseDouble(coordList.get(coordList.size() - 1)));
            leftAxis.setAxisMinimum(Float.parseFloat("" + Math.ceil(Double.parseDouble(coordList.get(0)))));
            leftAxis.setAxisMaximum(Float.parseFloat("" + i));

        } else {
            // Without ticks, the top is 10 when every value is at most 10; otherwise it is the
            // largest value plus 20, so 37.5 gives 57.5.
            if (mYData != null && mYData.size() > 0) {
                if (mYData.get(mYData.size() - 1) <= 10) {
                    leftAxis.setAxisMaximum(Float.valueOf(10));

                } else {
                    leftAxis.setAxisMaximum(Float.valueOf("" + (mYData.get(mYData.size() - 1) + 20)));
                }
            }
        }
        if (recordInfo != null && recordInfo.size() > 0) {
            xPosition = 0;
            // Only the first eight records are drawn, matching the size of the color tables; each
            // call appends one data set.
            for (int i = 0; i < recordInfo.size(); i++) {

                if (i < 8) {
                    color = mContext.getResources().getColor(App.mRandomColor[i]);

                    showLineChart(i, recordInfo.get(i).getRecordList(), "" + recordInfo.get(i).getName(), color, recordInfo);
                }
            }

            // Labels only the two ends of the X axis: index 0 gets the first date and the index
            // equal to the truncated axis maximum gets the last; every other tick is blank.
            lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {

                    int index = (int) value;
                    int size = (int) lineChart.getXAxis().getAxisMaximum();

                    if (index == 0) {
                        return dateList.get(0);
                    } else if (index == size) {
                        if (size == 0) {
                            return "";
                        } else {
                            return dateList.get(dateList.size() - 1);
                        }
                    } else {
                        return "";
                    }
                }
            });

            // The marker gets the full record list so that it can describe the touched point.
            MyMarkerView myMarkerView = new MyMarkerView(getActivity(), R.layout.layout_mark, recordInfo);

            myMarkerView.setChartView(lineChart); // For bounds control
            lineChart.setMarker(myMarkerView); // Set the marker to the chart
            // The legend holds one tag for every record, including any past the eighth that has no
            // line.
            tabview.setAdapter(new TagAdapter<ChatManagerDataBean.DataBean.RecordInfoBean>(recordInfo) {


                @Override
                public View getView(FlowLayout parent, int i, ChatManagerDataBean.DataBean.RecordInfoBean recordInfoBeans) {

                    TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_chatdetail,
                            tabview, false);
                    textView.setText(recordInfoBeans.getName());
                    Drawable drawable = null;
                    if (i < 8) {
                        drawable = getResources().getDrawable(App.mCircleValue[i]);
                    } else {
                        // Tags after the eighth get one of the first seven circle drawables,
                        // chosen at random each time the view is built.
                        drawable = getResources().getDrawable(App.mCircleValue[new Random().nextInt(7)]);
                    }


                    // setCompoundDrawables uses the drawable's own bounds, so a 10dp square is set
                    // first or the icon would not size correctly.
                    drawable.setBounds(0, 0, CommonUtil.dip2px(mContext, 10),
                            CommonUtil.dip2px(mContext, 10));// Set the image manually size

                    textView.setCompoundDrawables(drawable, null, null, null);//Set up the left pictures
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The 10dp right margin spaces the tags apart in the flow layout.
                    layoutParams.setMargins(0, 0, CommonUtil.dip2px(mContext, 10), 0);
                    textView.setLayoutParams(layoutParams);
                    return textView;
                }
            });

        }

    }

    /**
     * Turns one record's values into a line data set: the x value is the list index and the date
     * is kept as the entry's data. The position picks the fill drawable.
     */
    public void showLineChart(int position, List<ChatManagerDataBean.DataBean.RecordInfoBean.RecordListBean> dataList, String name, int color, List<ChatManagerDataBean.DataBean.RecordInfoBean> recordList) {
        List<Entry> entries = new ArrayList<Entry>();
        for (int j = 0; j < dataList.size(); j++) {
            ChatManagerDataBean.DataBean.RecordInfoBean.RecordListBean modeRecord = dataList.get(j);
            // turn your data into Entry objects
            try {
                // Values above the last tick are capped at it, so with a top tick of "100" a value
                // of "130" is plotted at 100.
                if (coordList != null) {
                    if (coordList.size() > 0) {
                        if (Double.parseDouble(modeRecord.getValue()) > Double.parseDouble(coordList.get(coordList.size() - 1))) {
                            entries.add(new Entry(j, Float.valueOf(coordList.get(coordList.size() -1)).floatValue(), "" + modeRecord.getDate()));
                            continue;
                        }
                    }
                }
                Float value = Float.valueOf(modeRecord.getValue());
                entries.add(new Entry(j, value.floatValue(), "" + modeRecord.getDate()));

            } catch (Exception ex) {
                ex.printStackTrace();

                // A value or tick that fails to parse is plotted as 0 at the same index, so the
                // points stay aligned with the dates.
                entries.add(new Entry(j, Float.valueOf(0).floatValue(), "" + modeRecord.getDate()));

            }

        }


        LineDataSet dataSet = new LineDataSet(entries, name);// add entries to dataset
        mLineManager.initLineDataSet(dataSet, color, LineDataSet.Mode.LINEAR);

        // The first call creates the LineData; later calls append to it, so the lines are stacked
        // in call order.
        if (lineChart.getLineData() != null && lineChart.getLineData().getDataSetCount() > 0) {
            lineChart.getLineData().addDataSet(dataSet);

        } else {
            LineData lineData = new LineData(dataSet);
            lineChart.setData(lineData);

        }
        lineChart.setScaleMinima(1f, 1f);


        Drawable drawable = null;
        if (position < 8) {
            drawable = getResources().getDrawable(
                    App.fadeColor[position]);

        }

        // Fill is turned off, so the fill drawable or color set below is configured but not drawn.
        dataSet.setDrawFilled(false);

        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            dataSet.setFillDrawable(drawable);

        } else {

            dataSet.setFillColor(Color.BLACK);

        }


        // Tells the chart its data changed so that it recomputes its axis ranges after each added
        // set.
        lineChart.notifyDataSetChanged();

    }

}
