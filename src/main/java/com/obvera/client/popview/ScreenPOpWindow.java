/*
 * Bottom popup offering three fixed filter options with type codes "0", "1" and "2", and reporting
 * the chosen code through `ChangeType`. The field `type` is the single piece of selection state.
 * It starts from the constructor argument, a row tap overwrites it and redraws the list so the
 * matching row is highlighted, and `ok` passes it to the callback and dismisses. Closing the popup
 * any other way reports nothing.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScreenPOpWindow extends BottomPopupView {

    public RecyclerView recyview;
    public TextView ok;

    public ChangeType mChangeType;

    public ScreenPOpWindow(@NonNull Context context,String type,ChangeType mChangeType) {
        super(context);
        this.type=type;
        this.mChangeType=mChangeType;
    }

    public BaseQuickAdapter<DemoBean, BaseViewHolder> adapter;
    public List<DemoBean> list = new ArrayList<>();
    /**
     * The constructor assignment runs after this initializer, so the passed value wins. It must
     * not be null, because `convert` calls `type.equals`.
     */
    public String type="";
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_screen_pop;
    }

    protected void onCreate() {
        super.onCreate();
        recyview = findViewById(R.id.recyview);
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeType.mChangeType(type);
                dismiss();
            }
        });
        recyview.setLayoutManager(new LinearLayoutManager(getContext()));

        DemoBean demoBean=new DemoBean();
        demoBean.name="全部类型讨论";
        demoBean.type="0";
        // Options are added in code order 0, 1, 2, which is the display order.
        list.add(demoBean);

        DemoBean demoBean1=new DemoBean();
        demoBean1.name="仅查看待审核讨论";
        demoBean1.type="1";
        list.add(demoBean1);


        DemoBean demoBean2=new DemoBean();
        demoBean2.name="仅查看完成审核讨论";
        demoBean2.type="2";
        list.add(demoBean2);



        adapter = new BaseQuickAdapter<DemoBean, BaseViewHolder>(R.layout.layout_screeen_pop_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, DemoBean item) {
                TextView name = helper.getView(R.id.name);
                ImageView imageView = helper.getView(R.id.sImag);
                name.setText(item.name);
                // Highlights the row whose code equals the current `type`. If `type` matches none
                // of the three codes, no row is highlighted.
                if(type.equals(item.type)){
                    name.setTextColor(Color.parseColor("#0A51A1"));
                    imageView.setImageResource(R.drawable.xaunzhongimg);
                }else{
                    imageView.setImageResource(R.drawable.weixuanzhongimg);
                    name.setTextColor(Color.parseColor("#333333"));
                }
                // The listener is re-attached on every bind, so it always captures the item
                // currently shown in that row.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only changes the local selection and redraws; the callback fires
                        // only from `ok`.
                        type=item.type;
                        notifyDataSetChanged();
                    }
                });


            }
        };
        recyview.setAdapter(adapter);
        adapter.setNewData(list);

    }
    public interface ChangeType {
        public void mChangeType(String type);
    }
    /**
     * Plain holder for one option: a display name and its type code.
     */
    public static class DemoBean implements Serializable {
        public String name;
        public String type;
    }
}
