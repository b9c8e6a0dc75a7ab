/*
 * Bottom sheet that lists PDF entries by name and reports the tapped row's position to a ClickIml
 * supplied at construction. The popup does not dismiss itself on a tap; closing it is left to the
 * caller.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.bean.InspectBean;

import java.util.ArrayList;
import java.util.List;

public class PDFButtomPopWindow extends BottomPopupView {

    /**
     * Replaced by the constructor argument; the adapter reads rows from whatever list is assigned
     * here.
     */
    private List<InspectBean.DataBean.GroupListBean.PDFList> pdfList = new ArrayList<>();
    public BaseQuickAdapter<InspectBean.DataBean.GroupListBean.PDFList, BaseViewHolder> adapter;
    public RecyclerView recyclerView;
    public ClickIml sClickIml;


    /**
     * Both the list and the callback are needed before onCreate, because the adapter and its click
     * handler use them without checks.
     */
    public PDFButtomPopWindow(@NonNull Context context, List<InspectBean.DataBean.GroupListBean.PDFList> pdfList, ClickIml sClickIml) {
        super(context);
        this.pdfList = pdfList;
        this.sClickIml = sClickIml;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new BaseQuickAdapter<InspectBean.DataBean.GroupListBean.PDFList, BaseViewHolder>(R.layout.layout_pdf_list_item, pdfList) {
            @Override
            protected void convert(BaseViewHolder helper, InspectBean.DataBean.GroupListBean.PDFList item) {
                TextView title = helper.getView(R.id.name);
                title.setText(item.getName());
            }
        };

        recyclerView.setAdapter(adapter);
        // Only the adapter position is passed on, so the caller must look the entry up in the same
        // list it gave to the constructor.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                sClickIml.mClickIml(position);
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_pdf_list_pop;
    }

    /**
     * Callback receiving the zero-based index of the tapped PDF entry.
     */
    public interface ClickIml {
        void mClickIml(int position);
    }
}
