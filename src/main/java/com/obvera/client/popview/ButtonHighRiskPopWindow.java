/*
 * Bottom sheet for choosing among four fixed sections (definition, reason, expression,
 * suggestion), built in the constructor from the given strings. Rows with empty content are
 * greyed, show no marker and ignore taps; other rows toggle an isSelect flag between 0 and 1.
 * Confirm joins the content of the selected rows in list order, posts the text on the
 * activity-scoped event bus under RCTEXT, and finishes the hosting activity; with nothing selected
 * it shows a toast instead. The context passed in must be an Activity, because it is cast to one
 * on confirm.
 */
package com.obvera.client.popview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ButtonHighRiskPopWindow extends BottomPopupView {

    public RecyclerView recy;
    public TextView cancle;
    public TextView queren;
    public String definition;
    public String reason;
    public String expression;
    public String suggest;
    public int position = -1;
    /**
     * Filled in the constructor with four rows in a fixed order, so the data is ready before
     * onCreate builds the adapter over it.
     */
    public List<DataBean> list = new ArrayList<>();
    public BaseQuickAdapter<DataBean, BaseViewHolder> adapter;

    public ButtonHighRiskPopWindow(@NonNull Context context, String definition, String reason, String expression, String suggest) {
        super(context);
        this.definition = definition;
        this.reason = reason;
        this.expression = expression;
        this.suggest = suggest;
        // Each row starts unselected. Its title is a fixed label, and its content comes from the
        // matching argument, which may be empty.
        DataBean dataBean = new DataBean();
        dataBean.setTitle("定义");
        dataBean.setContent(this.definition);
        dataBean.setIsSelect(0);
        list.add(dataBean);


        DataBean dataBean1 = new DataBean();
        dataBean1.setTitle("原因");
        dataBean1.setContent(this.reason);
        dataBean1.setIsSelect(0);
        list.add(dataBean1);


        DataBean dataBean2 = new DataBean();
        dataBean2.setTitle("表现");
        dataBean2.setContent(this.expression);
        dataBean2.setIsSelect(0);
        list.add(dataBean2);


        DataBean dataBean3 = new DataBean();
        dataBean3.setTitle("建议");
        dataBean3.setContent(this.suggest);
        dataBean3.setIsSelect(0);
        list.add(dataBean3);


    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recy = findViewById(R.id.recy);
        recy.setLayoutManager(new LinearLayoutManager(getContext()));
        cancle = findViewById(R.id.cancle);
        queren = findViewById(R.id.queren);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        queren.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder stringBuilder = new StringBuilder();

                // Walks the adapter's data, which is the list built in the constructor, so toggles
                // made by row taps show up here.
                if (adapter != null && adapter.getData().size() > 0) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (adapter.getData().get(i).getIsSelect() == 1) {
                            Log.d("jffjfjfjf", "onClick: "+adapter.getData().get(i).content + "");
                            // Selected contents are joined in list order with a newline after
                            // each. For example, selecting reason "A" and suggest "B" gives
                            // "A\nB\n".
                            stringBuilder.append(adapter.getData().get(i).content + "");
                            stringBuilder.append("\n");
                        }
                    }

                }
                // An empty result means no row was selected, because only rows with non-empty
                // content can be selected.
                if (TextUtils.isEmpty(stringBuilder.toString())) {
                    ToastUtil.toastShortMessage("请选择内容");
                } else {
                    Log.d("jffjfjfjf1", "onClick: "+"" + stringBuilder.toString());
                    // The text goes out on the event bus scoped to the hosting activity, and that
                    // activity is then finished instead of the popup being dismissed.
                    EventBusActivityScope.getDefault((Activity) getContext()).post(new EventMessageBean("RCTEXT", stringBuilder.toString()));
                    ((Activity) getContext()).finish();
                }


            }
        });


        // Passing list to the adapter constructor binds the adapter directly to the field's list,
        // so no setNewData call follows.
        adapter = new BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.layout_high_risk_pop_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, DataBean item) {
                TextView title = (TextView) helper.getView(R.id.title);
                ImageView isselectimg = (ImageView) helper.getView(R.id.isselectimg);

                title.setText(item.getTitle());

                // Rows have three looks. Selected rows are blue with the selected image.
                // Unselected rows with content are dark with the unselected image. Rows with empty
                // content are grey with the marker hidden.
                if (item.isSelect == 1) {
                    isselectimg.setImageResource(R.drawable.yaosesimg);
                    title.setTextColor(Color.parseColor("#0A51A1"));
                    isselectimg.setVisibility(View.VISIBLE);
                } else {
                    if(TextUtils.isEmpty(item.getContent())){
                        title.setTextColor(Color.parseColor("#B3B3B3"));
                        isselectimg.setVisibility(View.GONE);
                    }else {
                        title.setTextColor(Color.parseColor("#333333"));
                        isselectimg.setVisibility(View.VISIBLE);
                    }

                    isselectimg.setImageResource(R.drawable.yaoweisimg);
                }

                helper.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Rows with empty content cannot be selected, which keeps them out of the
                        // confirm text.
                        if (TextUtils.isEmpty(item.getContent())){
                            return;
                        }

                        if (item.getIsSelect()==1){
                            item.setIsSelect(0);
                        }else {
                            item.setIsSelect(1);
                        }
                        // Rebinds every row so the toggled marker and colour appear.
                        notifyDataSetChanged();
                    }
                });

            }
        };
        recy.setAdapter(adapter);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_high_risk_pop;
    }


}
