/*
 * Holds the one ImageView of an image-only banner page, whose layout root is itself the image, so
 * the adapter can load a poster into it.
 */
package com.obvera.client.activity.v3.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 第一种样式的布局 只有图片
 */
public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public ImageHolder(@NonNull View view) {
        super(view);
        // 根据banner_image布局得到的view就是ImageView，所以可以直接强转
        this.imageView = (ImageView) view;
    }
}
