/*
 * Bottom share sheet with one share row and a close button. Tapping the row calls
 * `ClickVoidMethod` with type 1 and then dismisses; close dismisses without calling back.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;

public class SharePop3Window extends BottomPopupView {


    public LinearLayout  linwx;
    public TextView guanbi;

    public ClickVoidMethod mClickVoidMethod;
    public SharePop3Window(@NonNull Context context,ClickVoidMethod mClickVoidMethod) {
        super(context);
        this.mClickVoidMethod=mClickVoidMethod;
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_share2_item;
    }

    protected void onCreate() {
        super.onCreate();
        linwx=findViewById(R.id.linwx);
        guanbi=findViewById(R.id.guanbi);



        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        linwx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is the only code this popup ever sends, and the callback runs before
                // `dismiss`.
                mClickVoidMethod.mClickVoidMethod(1);
                dismiss();
            }
        });

    }

    public interface ClickVoidMethod {
        public void mClickVoidMethod(int type);
    }


}
