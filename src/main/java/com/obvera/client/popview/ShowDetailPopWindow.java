/*
 * Bottom popup showing a block of detail text plus optional name and number lines. Each optional
 * line is hidden when its value is empty, and the popup's height is capped at two thirds of the
 * screen.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garlania.com.supporfragment.tablayout.buildins.UIUtil;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;

public class ShowDetailPopWindow extends BottomPopupView {

   public  Context context;
   String  num;
    String  name;

    public ShowDetailPopWindow(@NonNull Context context, String strs, String name, String num) {
        super(context);
        this.context = context;
        this.strs = strs;
        this.name=name;
        this.num=num;
    }

    public String strs;

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_showdetail_pop;
    }

    protected void onCreate() {
        super.onCreate();
        TextView mTextDetail = findViewById(R.id.mTextDetail);
        TextView name1 = findViewById(R.id.name);
        TextView num1 = findViewById(R.id.num);
        mTextDetail.setText(strs);
        // `GONE` rather than `INVISIBLE`, so an empty line takes no space in the layout.
        if(TextUtils.isEmpty(name)){
            name1.setVisibility(View.GONE);
        }else{
            name1.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(num)){
            num1.setVisibility(View.GONE);
        }else{
            num1.setVisibility(View.VISIBLE);
        }
        name1.setText(name);
        num1.setText(num);
    }

    @Override
    protected int getMaxHeight() {
        // Integer arithmetic divides first. Example: a screen height of 2000 gives 666 × 2 = 1332,
        // not 1333.
        return UIUtil.getScreenHight(context)/3*2;
    }

}
