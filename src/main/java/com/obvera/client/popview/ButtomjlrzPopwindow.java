/*
 * Shows a fixed bottom sheet from layout_jlrz_pop whose only behaviour is dismissing when
 * relviewclose is tapped.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;

public class ButtomjlrzPopwindow extends BottomPopupView {
    public RelativeLayout relviewclose;

    public ButtomjlrzPopwindow(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The close view can be looked up only after inflation, so the listener is attached here
        // in onCreate.
        relviewclose = findViewById(R.id.relviewclose);
        relviewclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_jlrz_pop;
    }


}
