/*
 * Bottom sheet that lists months, highlights the one matching the stored month, and returns the
 * chosen month when OK is tapped. The month field is the shared state: convert compares each row
 * against it, a row tap overwrites it and rebinds the list, and OK reformats it and passes it to
 * InfoClickIml. Cancel only dismisses.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.bean.StatisMonthBean;

import java.util.ArrayList;
import java.util.List;

public class MyInfoPopwindow extends BottomPopupView {
    public RecyclerView recycle;
    private BaseQuickAdapter<StatisMonthBean.DataDTO.ManageMonthListDTO, BaseViewHolder> adapter;
    /**
     * The constructor replaces this default with the caller's list, and the adapter shows that
     * same list object.
     */
    public List<StatisMonthBean.DataDTO.ManageMonthListDTO> sList = new ArrayList<>();
    public TextView quxiao, ok;
    /**
     * Starts as the caller's format and, after a row tap, holds that row's display text, so the
     * comparison and the OK handler both have to cope with either form.
     */
    private String month = "";

    public MyInfoPopwindow(@NonNull Context context, List<StatisMonthBean.DataDTO.ManageMonthListDTO> sList, String month) {
        super(context);
        this.sList = sList;
        this.month = month;
    }

    private InfoClickIml mInfoClickIml;

    public InfoClickIml getmInfoClickIml() {
        return mInfoClickIml;
    }

    public void setmInfoClickIml(InfoClickIml mInfoClickIml) {
        this.mInfoClickIml = mInfoClickIml;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recycle = (RecyclerView) findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<StatisMonthBean.DataDTO.ManageMonthListDTO, BaseViewHolder>(R.layout.layout_my_info_item, sList) {
            @Override
            protected void convert(BaseViewHolder helper, StatisMonthBean.DataDTO.ManageMonthListDTO item) {
                TextView itemText = helper.getView(R.id.itemText);
                itemText.setText(item.getShowMonth());
                // The stored month is normalised by dropping "-", "年" and "月" before comparing
                // with getMonth(); a yyyy-MM value and a yyyy年MM月 value both become yyyyMM, so
                // either form highlights the same row.
                if (item.getMonth().equals(month.replace("-", "").replaceAll("年", "").replaceAll("月", ""))) {
                    itemText.setTextColor(Color.parseColor("#0A51A1"));
                } else {
                    itemText.setTextColor(Color.parseColor("#B3B3B3"));
                }

                itemText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Storing the display text and calling notifyDataSetChanged rebinds every
                        // row, which moves the blue highlight to the tapped month and greys the
                        // rest.
                        month = item.getShowMonth();
                        notifyDataSetChanged();
                    }
                });
            }
        };
        recycle.setAdapter(adapter);
        quxiao = (TextView) findViewById(R.id.quxiao);
        ok = (TextView) findViewById(R.id.ok);

        quxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // "年" becomes "-" and "月" is dropped, so yyyy年MM月 turns into yyyy-MM and a yyyy-MM
                // value passes through unchanged; the listener is called after dismiss and must
                // already be set.
                dismiss();
                mInfoClickIml.mInfoClickIml(month.replaceAll("年", "-").replaceAll("月", ""));
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_my_info_pop;
    }

    public interface InfoClickIml {
        void mInfoClickIml(String month);
    }
}
