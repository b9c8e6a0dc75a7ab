/*
 * Bottom sheet listing groups as single-choice rows, with the highlighted row given by the shared
 * position field. Tapping a row stores its adapter position and rebinds every row, so only that
 * row shows the selected colour and image. okTv dismisses and passes the current position to the
 * callback. The starting position, the list and the callback come from the four-argument
 * constructor.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.bean.StandardScriptBean;

import java.util.ArrayList;
import java.util.List;

public class ButtomStandardPopwindow extends BottomPopupView {

    public RecyclerView rebutom;
    public TextView okTv;
    /**
     * Starts empty, so the one-argument constructor shows no rows; that constructor also leaves
     * the callback null.
     */
    private List<StandardScriptBean.DataDTO> dataContent = new ArrayList<>();
    public BaseQuickAdapter<StandardScriptBean.DataDTO, BaseViewHolder> asdapter;

    /**
     * Index of the selected row, shared by binding and click handling. For example, constructed
     * with 2, the third row starts highlighted; an index outside the list highlights none.
     */
    public int position = 0;
    public ButtomStanardClick sButtomStanardClick;


    public ButtomStandardPopwindow(@NonNull Context context) {
        super(context);
    }

    public ButtomStandardPopwindow(@NonNull Context context, int position, List<StandardScriptBean.DataDTO> dataContent, ButtomStanardClick sButtomStanardClick) {
        super(context);
        this.position = position;
        this.dataContent = dataContent;
        this.sButtomStanardClick = sButtomStanardClick;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        okTv = findViewById(R.id.okTv);
        rebutom = findViewById(R.id.rebutom);
        rebutom.setLayoutManager(new LinearLayoutManager(getContext()));

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The callback gets the position held at confirm time: the last tapped row, or the
                // constructor's value if no row was tapped.
                sButtomStanardClick.mButtomStanardClick(position);
            }
        });

        asdapter = new BaseQuickAdapter<StandardScriptBean.DataDTO, BaseViewHolder>(R.layout.layout_buttom_standard_item) {
            @Override
            protected void convert(BaseViewHolder helper, StandardScriptBean.DataDTO item) {
                TextView title = (TextView) helper.getView(R.id.title);
                ImageView selectedimg = (ImageView) helper.getView(R.id.selectedimg);
                title.setText(item.getGroupName() );


                // Compares the holder's current adapter position rather than the item, so
                // selection follows the row index.
                if (helper.getBindingAdapterPosition() == position) {
                    title.setTextColor(Color.parseColor("#0A51A1"));
                    selectedimg.setImageResource(R.drawable.standardyes);

                } else {
                    title.setTextColor(Color.parseColor("#333333"));
                    selectedimg.setImageResource(R.drawable.standardnos);
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // notifyDataSetChanged rebinds all rows, which clears the old highlight as
                        // well as drawing the new one.
                        position = helper.getBindingAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }
        };
        rebutom.setAdapter(asdapter);
        // The list is handed over only after the adapter is attached to the RecyclerView.
        asdapter.setNewData(dataContent);

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_buttom_standard_pop;
    }

    public interface ButtomStanardClick {
        void mButtomStanardClick(int position);
    }
}
