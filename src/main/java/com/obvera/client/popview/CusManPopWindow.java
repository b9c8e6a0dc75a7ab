/*
 * A bottom sheet of plan actions reports the chosen action as an integer to an OnClickPopListener
 * and then closes. The isManager string decides whether the edit row and its companion view viis
 * are shown. The codes are 0 for lookplan, 1 for lookallplan and 2 for xiugaijihua; quxiao
 * dismisses without reporting anything.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;

public class CusManPopWindow extends BottomPopupView {

    TextView lookplan, lookallplan, xiugaijihua, quxiao;
    private View viis;

    public CusManPopWindow(@NonNull Context context, String isManager) {
        super(context);
        this.isManager = isManager;

    }

    /**
     * The initializer runs before the constructor body, so the only constructor always replaces
     * this default with its argument; a null argument makes the equals check in onCreate throw.
     */
    String isManager = "1";

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_cus_manager;
    }

    private OnClickPopListener mClickListener;

    public CusManPopWindow.OnClickPopListener getmClickListener() {
        return mClickListener;
    }

    /**
     * Must be called before any action row is tapped, since each click handler calls the listener
     * without a null check.
     */
    public void setmClickListener(CusManPopWindow.OnClickPopListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        viis = findViewById(R.id.viis);
        lookplan = findViewById(R.id.lookplan);
        lookallplan = findViewById(R.id.lookallplan);
        xiugaijihua = findViewById(R.id.xiugaijihua);
        quxiao = findViewById(R.id.quxiao);
        // Only the exact string "1" counts as manager; any other value hides both views.
        if (isManager.equals("1")) {
            viis.setVisibility(View.VISIBLE);
            xiugaijihua.setVisibility(View.VISIBLE);
        } else {
            viis.setVisibility(View.GONE);
            xiugaijihua.setVisibility(View.GONE);
        }

        lookplan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickTypeListener(0);
                dismiss();
            }
        });
        lookallplan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickTypeListener(1);
                dismiss();
            }
        });
        xiugaijihua.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickTypeListener(2);
                dismiss();
            }
        });
        quxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnClickPopListener {
        void onClickTypeListener(int type);
    }
}
