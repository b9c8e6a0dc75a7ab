/*
 * Centered popup that lets the user tick up to `num` items from the supplied list and hands back
 * the ticked names and ids. The constructor pre-marks every item whose id appears in the
 * comma-separated `txtId`. It sets `isSelected` on the caller's own item objects, and `onCreate`
 * binds that same list to the adapter. Row taps flip the flag in place and redraw the list. The
 * confirm button joins the selected entries, refuses an empty choice, calls `ScopeClickIml` and
 * dismisses.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;
import com.obvera.client.R;
import com.obvera.client.bean.ScopeOfNoticeBean;
import com.obvera.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ScopeOfNoticePopWindow extends CenterPopupView {

    public RecyclerView recyclerView;


    public TextView okText;
    private List<ScopeOfNoticeBean.DataDTO> dataList = new ArrayList<>();
    BaseQuickAdapter<ScopeOfNoticeBean.DataDTO, BaseViewHolder> adapter;
    public ScopeClickIml scopeClickIml;
    /**
     * Upper limit on how many items may be selected at once, taken from `max_num`.
     */
    public int num=0;
    public String txtId;

    public ScopeOfNoticePopWindow(@NonNull Context context, String txtId, List<ScopeOfNoticeBean.DataDTO> dataList, int max_num,ScopeClickIml scopeClickIml) {
        super(context);
        this.dataList=dataList;
        this.txtId=txtId;
        this.scopeClickIml=scopeClickIml;
        this.num=max_num;
        // Pre-selection only sets flags and never clears them, so items already flagged in the
        // list stay selected. Ids that match no item are ignored, and a repeated id just sets the
        // same flag again.
        if(!TextUtils.isEmpty(txtId)){
            String[] strs = txtId.split(",");
            if(strs.length>0){
                for (int i = 0; i < strs.length; i++) {
                    for (int j = 0; j <dataList.size(); j++) {
                        // Ids are compared as exact strings, with no trimming, so "5, 9" would try
                        // to match " 9". `break` stops at the first item with that id.
                        if(strs[i].equals(dataList.get(j).getId())){
                            dataList.get(j).setIsSelected(1);
                            break;
                        }
                    }
                }
            }
        }

    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_scope_of_notice_pop;
    }

    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        okText = findViewById(R.id.okText);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        adapter = new BaseQuickAdapter<ScopeOfNoticeBean.DataDTO, BaseViewHolder>(R.layout.layout_scope_of_notice, dataList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, ScopeOfNoticeBean.DataDTO item) {

                TextView text = helper.getView(R.id.text);
                ImageView select = helper.getView(R.id.select);
                text.setText(item.getName());
                // Only the value 1 counts as selected; any other value draws the unselected icon.
                if(item.getIsSelected()==1){
                    select.setImageResource(R.drawable.yaosesimg);
                }else{
                    select.setImageResource(R.drawable.yaoweisimg);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection count is recomputed from the list on every tap rather than kept in
                // a field, so it always reflects the current flags.
                int  sum=0;
                for (int i = 0; i < dataList.size(); i++) {
                    if(dataList.get(i).getIsSelected()==1){
                        sum=sum+1;
                    }
                }
                // Only adding is blocked at the limit; removing is always allowed. Example: with
                // `num` 3 and three items ticked, tapping an unticked row shows the toast and
                // returns, while tapping a ticked row still unticks it.
                if(sum==num&&dataList.get(position).getIsSelected()==0){
                    ToastUtil.toastShortMessage("最多邀请"+num+"类科室参加");
                    return;
                }

                // Toggles 1 to 0 and any other value to 1. A full redraw follows so the row icon
                // updates.
                dataList.get(position).setIsSelected(dataList.get(position).getIsSelected()==1?0:1);
                 ScopeOfNoticePopWindow.this.adapter.notifyDataSetChanged();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected entry adds a trailing comma. Example: selected items A (id 5) and
                // B (id 9) give name "A,B," and id "5,9,".
                String name = "";
                String id = "";
                for (int i = 0; i < dataList.size(); i++) {
                    if (1==dataList.get(i).getIsSelected()){
                        name=name+dataList.get(i).getName()+",";
                        id=id+dataList.get(i).getId()+",";
                    }
                }
                // `name` stays empty only when nothing is selected, because every selected item
                // adds at least a comma.
                if(TextUtils.isEmpty(name)){
                    ToastUtil.toastShortMessage("请选择通知科室");
                    return;
                }

                // The callback runs before `dismiss`, so the listener receives the result while
                // the popup is still showing.
                scopeClickIml.mScopeClickData(name, id);
                dismiss();
            }
        });

    }

    public interface ScopeClickIml {
        void mScopeClickData(String name, String ids);
    }
}
