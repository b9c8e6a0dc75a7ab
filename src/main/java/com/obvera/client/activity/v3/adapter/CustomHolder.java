package com.obvera.client.activity.v3.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvera.client.R;

/**
 * 第二种样式的布局 复查倒计时文字: title takes the line of review items, content the countdown.
 */
public class CustomHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView content;

    /**
     * Expects the root of banner_custom, holding the TextViews title and content.
     */
    public CustomHolder(@NonNull View view) {
        super(view);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
    }
}
