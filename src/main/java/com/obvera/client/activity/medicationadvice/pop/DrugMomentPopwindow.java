/*
 * Shows a bottom popup listing medication moments for multiple choice and hands back the whole
 * list, with each item's selection flag set, through a callback. Selection is stored on the item
 * objects themselves through isSelected, which is 1 for selected and 0 otherwise. The constructor
 * clears every flag and then sets the ones named in the comma-separated ids string, and a row tap
 * toggles that item's flag and redraws all rows. OK only proceeds when at least one item is
 * flagged, and cancel dismisses without a callback.
 */
package com.obvera.client.activity.medicationadvice.pop;

import android.content.Context;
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
import com.obvera.client.activity.medicationadvice.bean.DrugMomentBean;
import com.obvera.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DrugMomentPopwindow extends BottomPopupView {
    public RecyclerView recyview;
    public TextView cancel, ok;
    public BaseQuickAdapter<DrugMomentBean.DataDTO, BaseViewHolder> adapter;
    public List<DrugMomentBean.DataDTO> listdata = new ArrayList<>();
    public DrugOkClickIMl mDrugOkClickIMl;
    /**
     * Comma-separated moment ids with no spaces: split(",") keeps any spaces, so an id written as
     * " 5" would not match.
     */
    public String ids = "";

    public DrugMomentPopwindow(Context context, List<DrugMomentBean.DataDTO> listdata,
                               String ids, DrugOkClickIMl mDrugOkClickIMl) {
        super(context);
        this.listdata = listdata;
        this.mDrugOkClickIMl = mDrugOkClickIMl;
        this.ids = ids;
        // Resets the flags on the caller's own objects, not on copies, so any selection state the
        // caller kept on these items is replaced. Without this reset, flags left from an earlier
        // popup would survive.
        for(DrugMomentBean.DataDTO dataDTO:listdata){
            dataDTO.setIsSelected(0);
        }
        // mark the moments whose ids are in the comma-separated list as selected
        if (!TextUtils.isEmpty(ids)) {
            // For example, ids "2,5" marks the items with moment ids "2" and "5". A null or empty
            // ids string leaves every flag at 0, and a duplicate id only sets the same flag again.
            String[] idArray = ids.split(",");
            for (int i = 0; i < this.listdata.size(); i++) {
                for (int j = 0; j < idArray.length; j++) {
                    if (idArray[j].equals(this.listdata.get(i).getMomentId())) {
                        this.listdata.get(i).setIsSelected(1);
                        break;
                    }
                }
            }
        }
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        recyview = findViewById(R.id.recyview);
        recyview.setLayoutManager(new LinearLayoutManager(getContext()));
        cancel = findViewById(R.id.cancel);
        ok = findViewById(R.id.ok);
        adapter = new BaseQuickAdapter<DrugMomentBean.DataDTO, BaseViewHolder>(R.layout
                .layout_drug_frequency_item, listdata) {

            @Override
            protected void convert(BaseViewHolder holder, DrugMomentBean.DataDTO item) {
                TextView name = holder.getView(R.id.name);
                ImageView sImag = holder.getView(R.id.sImag);
                if (item.getIsSelected() == 1) {
                    sImag.setImageResource(R.drawable.yaosesimg);
                } else {
                    sImag.setImageResource(R.drawable.yaoweisimg);
                }
                name.setText(item.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turns 1 into 0 and any other value into 1, then redraws all rows so the
                        // images follow the flags.
                        item.setIsSelected(item.getIsSelected()==1?0:1);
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
                // Scans for any flagged item. If none is selected, the popup stays open and a
                // short toast asks the user to pick a time.
                boolean isOk=false;
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (adapter.getData().get(i).getIsSelected()==1) {
                        isOk=true;
                    }
                }
                if(isOk){
                    dismiss();
                    // Passes the full adapter list, unselected items included, so the receiver
                    // must filter by isSelected to get the chosen moments. The popup is dismissed
                    // before this call.
                    mDrugOkClickIMl.mOkMethod(adapter.getData());
                }else{
                    ToastUtil.toastShortMessage("请选择服药时间");
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_drug_frequency;
    }

    public interface DrugOkClickIMl {
        void mOkMethod(List<DrugMomentBean.DataDTO> data);
    }
}
