/*
 * Shows a bottom sheet that lists managed entries by title in a NestedListView. The entry whose
 * isSelect is "1" shows a check mark in the blue colour. Tapping that entry only shows a toast,
 * while tapping any other entry passes its position and indicator id to the TaceListener. Either
 * tap dismisses the sheet. The listener is supplied through the setter and must be set before an
 * unselected entry is tapped, because the click calls it without a null check.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.bean.ManagerInfoBean;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.widget.NestedListView;

import java.util.ArrayList;
import java.util.List;

public class LandChartPopwindow extends BottomPopupView {
    /**
     * Kept from the constructor and used for resources and the adapter, rather than getContext().
     */
    private Context mContext;
    private TaceListener mTaceListener;

    public TaceListener getmTaceListener() {
        return mTaceListener;
    }

    public void setmTaceListener(TaceListener mTaceListener) {
        this.mTaceListener = mTaceListener;
    }

    public interface TaceListener {
        public void mTaceListener(int position, String indicatorId);
    }

    /**
     * The one-argument constructor keeps this empty list, so the sheet then shows no entries.
     */
    private List<ManagerInfoBean.DataBean.ManageListBean> dataChartBean = new ArrayList<>();

    public LandChartPopwindow(Context context, List<ManagerInfoBean.DataBean.ManageListBean> dataChartBean) {
        super(context);
        mContext = context;
        this.dataChartBean = dataChartBean;
    }

    public LandChartPopwindow(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_land_list;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        NestedListView linearlayout = findViewById(R.id.listView);
        TextView mCancle = findViewById(R.id.mCancle);
        mCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), CommonUtil.getScreenHeight(mContext) * 10, getMaxHeight(), 0, 0, null);


        // The adapter binds over the same list object the constructor received.
        linearlayout.setAdapter(new CommAdapter<ManagerInfoBean.DataBean.ManageListBean>(dataChartBean, mContext, R.layout.layout_people_pop) {
            @Override
            protected void convert(ViewHolder holder, ManagerInfoBean.DataBean.ManageListBean dataBean, int position) {


                TextView mTxtId = holder.getView(R.id.mTxtId);
                // Exact comparison with "1" marks the current entry; isSelect must not be null, or
                // equals throws while binding.
                if (dataBean.getIsSelect().equals("1")) {
                    mTxtId.setText(dataBean.getTitle() + "   √");
                    mTxtId.setTextColor(mContext.getResources().getColor(R.color.blue_text));
                } else {
                    mTxtId.setText(dataBean.getTitle());
                    mTxtId.setTextColor(mContext.getResources().getColor(R.color.authorCodeText));
                }


                mTxtId.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing the already selected entry skips the listener and only reports
                        // success.
                        if (dataBean.getIsSelect().equals("1")) {
                            ToastUtil.toastShortMessage("切换成功");
                        } else {
                            mTaceListener.mTaceListener(position, dataBean.getIndicatorId());
                        }
                        // The sheet closes after either branch, so each tap is handled once.
                        dismiss();
                    }
                });

            }
        });


    }

}
