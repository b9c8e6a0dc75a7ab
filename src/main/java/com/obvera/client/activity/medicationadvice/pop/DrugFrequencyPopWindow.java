/*
 * Shows a bottom popup listing frequency options for single choice and reports the chosen option
 * through a callback. The current choice lives only in the frequency field, as a frequency id. The
 * constructor seeds it, a row tap replaces it and redraws every row, and each row shows the
 * selected image when its id equals it. OK dismisses the popup and then passes the first item
 * whose id equals frequency to mOkMethod, while cancel only dismisses. The views and the adapter
 * are built in onCreate, which the popup library calls on creation after inflating the layout that
 * getImplLayoutId names.
 */
package com.obvera.client.activity.medicationadvice.pop;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.activity.medicationadvice.bean.DrugFrequencyBean;
import com.obvera.client.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class DrugFrequencyPopWindow extends BottomPopupView {
    public RecyclerView recyview;
    public TextView cancel, ok;
    public BaseQuickAdapter<DrugFrequencyBean.DataDTO, BaseViewHolder> adapter;
    public List<DrugFrequencyBean.DataDTO> listdata = new ArrayList<>();
    public DrugOkClickIMl mDrugOkClickIMl;
    /**
     * Holds the selected frequency id. It must not be null, because convert and the OK handler
     * both call equals on it. An id that matches no item leaves every row unselected and makes OK
     * send nothing.
     */
    public String frequency;

    public DrugFrequencyPopWindow(Context context, List<DrugFrequencyBean.DataDTO> listdata,
                                  String frequency, DrugOkClickIMl mDrugOkClickIMl) {
        super(context);
        this.listdata = listdata;
        this.mDrugOkClickIMl = mDrugOkClickIMl;
        this.frequency = frequency;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        recyview = findViewById(R.id.recyview);
        recyview.setLayoutManager(new LinearLayoutManager(getContext()));
        cancel = findViewById(R.id.cancel);
        ok = findViewById(R.id.ok);
        adapter = new BaseQuickAdapter<DrugFrequencyBean.DataDTO, BaseViewHolder>(R.layout
                .layout_drug_frequency_item, listdata) {

            @Override
            protected void convert(BaseViewHolder holder, DrugFrequencyBean.DataDTO item) {
                TextView name = holder.getView(R.id.name);
                ImageView sImag = holder.getView(R.id.sImag);
                // Fallback color for the bracketed short name; an item whose color is set, say
                // "#FF0000", replaces it.
                String shortNameColor="#0A51A1";
                if(!TextUtils.isEmpty(item.getShortNameColor())){
                    shortNameColor=item.getShortNameColor();
                }
                // When the stored userType is "1", only the item name is shown; otherwise a
                // colored short name in brackets is put in front of it. Both go through
                // Html.fromHtml, so markup in the names is rendered rather than shown as text.
                if (SPUtils.get(mContext, "userType", "").equals("1")) {
                    name.setText(Html.fromHtml(item.getName()));
                } else {
                    name.setText(Html.fromHtml("[<font color='"+shortNameColor+"'>" + item.getShortName() + "</font>]  " + item.getName()));
                }
                if (frequency.equals(item.getFrequencyId())) {
                    sImag.setImageResource(R.drawable.xaunzhongimg);
                } else {
                    sImag.setImageResource(R.drawable.weixuanzhongimg);
                }
                // For example, with frequency "3", a tap on the row with id "5" sets frequency to
                // "5". notifyDataSetChanged then rebinds all rows, and only that row gets the
                // selected image.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        frequency = item.getFrequencyId();
                        notifyDataSetChanged();
                    }
                });
            }
        };
        recyview.setAdapter(adapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, and sends only the first matching item. A null
                // adapter or data list skips the callback.
                dismiss();
                if (adapter != null && adapter.getData() != null) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (frequency.equals(adapter.getData().get(i).getFrequencyId())) {
                            mDrugOkClickIMl.mOkMethod(adapter.getData().get(i));
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_drug_frequency;
    }

    public interface DrugOkClickIMl {
        void mOkMethod(DrugFrequencyBean.DataDTO data);
    }
}
