/*
 * Shows the record data from the fragment arguments as a landscape line chart, with a tag legend.
 * After initViews has found the chart and the tag layout, getDataChartList builds the normal-range
 * background bands and sizes the left Y axis. It then calls showLineChart once per record for up
 * to eight records, and each call adds a data set to the chart. Last, it sets the end-only X-axis
 * labels, the marker and the legend adapter.
 */
package com.obvera.client.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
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

public class ChartViewLandFragment extends BaseFragment {


    private LineChartInViewPager lineChart;
    private TagFlowLayout tabview;
    private LineChartManager mLineManager;
    /**
     * Each element is one series; its index selects colors from the App color arrays.
     */
    private List<ChatManagerDataBean.DataBean.RecordInfoBean> recordInfo = new ArrayList<>();
    /**
     * Dates for the X axis; only its first and last entries are shown.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * Y-axis tick values as strings; the first sets the axis minimum, and the last sets the
     * maximum and caps plotted values.
     */
    private List<String> coordList = new ArrayList<>();
    private MyMarkerView myMarkerView;
    /**
     * Unique parsed record values, sorted ascending, so that the final element is the maximum.
     */
    private List<Double> mYData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat_land_item;
    }


    private int xPosition = 0;
    /**
     * Shared scratch color, overwritten for each band and each line.
     */
    int color = 0;
    @Override
    protected void initViews(ViewHolder holder, View view) {

        lineChart = holder.get(R.id.linechat);
        mLineManager = new LineChartManager(lineChart, mContext);

        tabview = holder.get(R.id.tabview);

        // Must follow the view lookups above, since building the chart uses lineChart,
        // mLineManager and tabview.
        getDataChartList();
    }

    public void getDataChartList() {
        // Expects the arguments to carry these three lists as serializables; a missing key or a
        // wrong type surfaces here or at first use.
        coordList = (List<String>) getArguments().getSerializable("coordList");
        recordInfo = (List<ChatManagerDataBean.DataBean.RecordInfoBean>) getArguments().getSerializable("dataList");
        dateList = (List<String>) getArguments().getSerializable("dataListX");
        mYData.clear();
        ArrayList<BgColor> bgColors = new ArrayList<>();

        // Bands come only from the first eight records whose normal maximum is strictly greater
        // than their minimum.
        for (int z = 0; z < recordInfo.size(); z++) {
            if (z < 8 && (recordInfo.get(z).getNormalMax() - recordInfo.get(z).getNormalMin()) > 0) {
                color = mContext.getResources().getColor(App.fadeColor1[z]);
                bgColors.add(new BgColor(recordInfo.get(z).getNormalMin(), recordInfo.get(z).getNormalMax(), color));
            }

        }
        lineChart.setDrawBgColor(true);
        lineChart.setBgColor(bgColors);
        // Records whose value does not parse as a double are ignored, and duplicates are added
        // once.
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
        // Ticks "10", "20", "30" give 2 labels, minimum 10 and maximum 30, each end rounded up
        // with ceil.
        if (coordList != null && coordList.size() > 0) {
            leftAxis.setLabelCount(coordList.size() - 1);
            Double i = Math.ceil(Double.parseDouble(coordList.get(coordList.size() - 1)));
            leftAxis.setAxisMinimum(Float.parseFloat("" + Math.ceil(Double.parseDouble(coordList.get(0)))));
            leftAxis.setAxisMaximum(Float.parseFloat("" + i));

        } else {
            // Without ticks, the axis top is 10 for values up to 10, and largest plus 20 above
            // that, so 45 yields 65.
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
            // Lines are drawn for at most eight records; later records appear only in the legend.
            for (int i = 0; i < recordInfo.size(); i++) {
                if (i < 8) {
                    color = mContext.getResources().getColor(App.mRandomColor[i]);

                    showLineChart(i, recordInfo.get(i).getRecordList(), "" + recordInfo.get(i).getName(), color, recordInfo);
                }
            }
            // Returns the first date at x index 0 and the last date at the index equal to the axis
            // maximum cast to int; all other ticks get an empty label.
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

            // Built with the whole record list, so it can show details for the highlighted entry.
            MyMarkerView myMarkerView = new MyMarkerView(getActivity(), R.layout.layout_mark, recordInfo);

            myMarkerView.setChartView(lineChart); // For bounds control
            lineChart.setMarker(myMarkerView); // Set the marker to the chart
            // Builds a name tag with a colored circle for every record.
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
                        // nextInt(7) picks an index from 0 to 6, so tags past the eighth reuse one
                        // of the first seven circles.
                        drawable = getResources().getDrawable(App.mCircleValue[new Random().nextInt(7)]);
                    }

                    // Explicit 10dp bounds are needed because setCompoundDrawables draws at the
                    // drawable's set bounds.
                    drawable.setBounds(0, 0, CommonUtil.dip2px(mContext, 10),
                            CommonUtil.dip2px(mContext, 10));// Set the image manually size

                    textView.setCompoundDrawables(drawable, null, null, null);//Set up the left pictures

                    return textView;
                }
            });

        }

    }

    /**
     * Builds one LineDataSet from a record's value list, using the index as x and the date as
     * entry data, then adds it to the chart. The position indexes the fade drawable table.
     */
    public void showLineChart(int position, List<ChatManagerDataBean.DataBean.RecordInfoBean.RecordListBean> dataList, String name, int color, List<ChatManagerDataBean.DataBean.RecordInfoBean> recordList) {
        List<Entry> entries = new ArrayList<Entry>();
        for (int j = 0; j < dataList.size(); j++) {
            ChatManagerDataBean.DataBean.RecordInfoBean.RecordListBean modeRecord = dataList.get(j);
            // turn your data into Entry objects
            try {
                if (coordList != null) {
                    if (coordList.size() > 0) {

                        // A value above the top tick is plotted at that tick: with a last tick of
                        // "50", "72" becomes 50.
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

                // A parse failure plots 0 at index j instead of dropping the point, so the x
                // indices still line up with the dates.
                entries.add(new Entry(j, Float.valueOf(0).floatValue(), "" + modeRecord.getDate()));
            }

        }


        LineDataSet dataSet = new LineDataSet(entries, name);// add entries to dataset
        mLineManager.initLineDataSet(dataSet, color, LineDataSet.Mode.LINEAR);

        // The first data set creates the chart's LineData, and each later one is appended to it.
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

        // With fill disabled, the fill drawable or color chosen below has no visible effect.
        dataSet.setDrawFilled(false);

        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            dataSet.setFillDrawable(drawable);
        } else {

            dataSet.setFillColor(Color.BLACK);
        }

        // Recomputes the chart from the updated data and then requests a redraw.
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();

    }

}
