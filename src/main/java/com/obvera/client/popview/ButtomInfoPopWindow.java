/*
 * Shows a bottom sheet with a title, body text and a close view that dismisses it. The constructor
 * only stores the two strings. onCreate runs once the layout from getImplLayoutId has been
 * inflated, looks up the views and copies the strings into them.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;

public class ButtomInfoPopWindow extends BottomPopupView {


    public TextView title;
    public TextView content;
    public TextView close;

    public String titleStr;
    public String contentStr;


    public ButtomInfoPopWindow(@NonNull Context context,String title,String content) {
        super(context);
        this.titleStr = title;
        this.contentStr=content;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        title=findViewById(R.id.title);
        content=findViewById(R.id.content);
        close=findViewById(R.id.close);
        // The text views exist only after inflation, so the stored strings are applied here and
        // not in the constructor.
        title.setText(titleStr);
        content.setText(contentStr);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_info_content_pop;
    }




}
