/*
 * Drop-down popup with a partial shadow that lists five fixed card filters, each carrying a status
 * code. It marks the filter whose code equals the ststuas passed at construction. Tapping a row
 * passes that row's status and title to the callback and dismisses; the popup never changes its
 * own marker, so the marker depends only on ststuas. The rows are built in onCreate and handed to
 * the adapter after it is attached.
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
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.obvera.client.R;

import java.util.ArrayList;
import java.util.List;

public class ButtonCardListPopWinow extends PartShadowPopupView {


    private RecyclerView recyview;
    /**
     * Status code of the active filter. It is compared with each item's status, not with the list
     * position.
     */
    public int ststuas = 0;
    public ClickListener mClickListener;

    public ButtonCardListPopWinow(@NonNull Context context, int ststuas, ClickListener mClickListener) {
        super(context);
        this.ststuas = ststuas;
        this.mClickListener = mClickListener;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyview = findViewById(R.id.recyview);
        recyview.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new    BaseQuickAdapter<PopBean, BaseViewHolder>(R.layout.layout_card_pop_item) {
            @Override
            protected void convert(BaseViewHolder helper, PopBean item) {
                TextView title = (TextView) helper.getView(R.id.title);
                ImageView xaunzhongimg = (ImageView) helper.getView(R.id.xaunzhongimg);
                title.setText(item.getTitle());
                // Matching is by status, and codes do not follow list order: the second row
                // carries 2 and the third carries 1, so ststuas 1 marks the third row.
                if (ststuas == item.getStatus()) {
                    xaunzhongimg.setImageResource(R.drawable.xaunzhongimg);
                    title.setTextColor(Color.parseColor("#0A51A1"));
                } else {
                    title.setTextColor(Color.parseColor("#333333"));
                    xaunzhongimg.setImageResource(R.drawable.weixuanzhongimg);
                }
                helper.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback gets the row's status code and label; for example, the
                        // fourth row reports status 3. The popup then dismisses.
                        mClickListener.mClickMethod(item.getStatus(), item.getTitle());
                        dismiss();
                    }
                });


            }
        };
        recyview.setAdapter(adapter);
        List<PopBean> list = new ArrayList<>();
        PopBean popBean = new PopBean();
        // isslected is set on every item, but binding reads only status and title.
        popBean.setIsslected(0);
        popBean.setTitle("全部卡券");
        popBean.setStatus(0);
        list.add(popBean);


        PopBean popBean2 = new PopBean();
        popBean2.setIsslected(0);
        popBean2.setTitle("可使用卡券");
        popBean2.setStatus(2);
        list.add(popBean2);


        PopBean popBean3 = new PopBean();
        popBean3.setIsslected(0);
        popBean3.setTitle("未获得卡券");
        popBean3.setStatus(1);
        list.add(popBean3);


        PopBean popBean4 = new PopBean();
        popBean4.setIsslected(0);
        popBean4.setTitle("已使用卡券");
        popBean4.setStatus(3);
        list.add(popBean4);


        PopBean popBean5 = new PopBean();
        popBean5.setIsslected(0);
        popBean5.setTitle("已过期卡券");
        popBean5.setStatus(4);
        list.add(popBean5);

        adapter.setNewData(list);


    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_card_pop;
    }

    /**
     * Assigned in onCreate, so it is null until the popup has been created.
     */
    public BaseQuickAdapter<PopBean, BaseViewHolder> adapter;

    /**
     * One filter row: status is the code matched against ststuas and reported on click, and title
     * is the label shown.
     */
    public static class PopBean {
        public int status = 0;
        public int isslected = 0;
        public String title;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIsslected() {
            return isslected;
        }

        public void setIsslected(int isslected) {
            this.isslected = isslected;
        }
    }


    /**
     * conter receives the tapped row's status code, and title receives its label.
     */
    public interface ClickListener {
        void mClickMethod(int conter, String title);
    }

}
