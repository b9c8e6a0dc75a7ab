package com.obvera.client.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.obvera.client.R;
import com.obvera.client.bean.ChatManagerDataBean;

import java.util.List;

/**
 * The marker over the touched point of a chart: the point's date (the entry's data) and its
 * value, named after the record of that line when the records are given (line i shows record i).
 * It is drawn centred above the point. The layout needs a TextView with id tvContent.
 */
public class MyMarkerView extends MarkerView {

    private final TextView tvContent;
    private final List<ChatManagerDataBean.DataBean.RecordInfoBean> mRecordInfo;

    public MyMarkerView(Context context, int layoutResource, List<ChatManagerDataBean.DataBean.RecordInfoBean> recordInfo) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
        mRecordInfo = recordInfo;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String value = formatValue(e.getY());
        int index = highlight.getDataSetIndex();
        if (mRecordInfo != null && index >= 0 && index < mRecordInfo.size()) {
            value = mRecordInfo.get(index).getName() + "：" + value;
        }
        tvContent.setText(e.getData() == null ? value : e.getData() + "\n" + value);
        super.refreshContent(e, highlight);
    }

    private static String formatValue(float y) {
        if (y == (long) y) {
            return String.valueOf((long) y);
        }
        return String.valueOf(y);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
