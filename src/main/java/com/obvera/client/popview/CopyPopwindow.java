/*
 * A bottom sheet offers one copy action for the text passed to the constructor. Tapping the title
 * view copies that text through CommonUtil, shows a short toast and closes the sheet, while the
 * close view only dismisses it.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.ToastUtil;

public class CopyPopwindow extends BottomPopupView {


    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_copy_pop;
    }

    public CopyPopwindow(@NonNull Context context, String content) {
        super(context);
        this.content = content;

    }

    public TextView title, close;
    public String content;

    @Override
    protected void onCreate() {
        super.onCreate();
        title = findViewById(R.id.title);
        close = findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies, toasts, then dismisses; content is read at tap time, so assigning the
                // public field before a tap changes what gets copied.
                CommonUtil.copy(getContext(), content);
                ToastUtil.toastShortMessage("评论已复制");
                dismiss();
            }
        });
    }
}
