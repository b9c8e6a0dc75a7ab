/*
 * Shows the pictures of one review reminder in a RecyclerView and loads each one into its
 * ImageView with Glide. The adapter only reads the list it was given and never changes it. The
 * list is kept by reference, so a change the caller makes to it appears only after a notify call.
 */
package com.obvera.client.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvera.client.R;
import com.obvera.client.activity.ReViewPreViewActivity;
import com.obvera.client.bean.ReviewReminderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one review reminder, in a horizontal row. Tapping a picture opens the preview
 * at that picture with the whole list; the preview posts the kept pictures back for the
 * reminder at listPosition ("imageNotify").
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    private final List<ReviewReminderBean.DataBean.MaterialListBean> mMaterialList;
    private final Activity mActivity;
    /**
     * The owning reminder's position in the outer list. It is sent under the key "listposition" in
     * lower case, so the reader must use that exact key.
     */
    private final int mListPosition;

    public ImageAdapter(List<ReviewReminderBean.DataBean.MaterialListBean> materialList, Activity activity, int listPosition) {
        this.mMaterialList = materialList;
        this.mActivity = activity;
        this.mListPosition = listPosition;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent so the parent's layout params apply, but not attached, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_image_adapter_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        ReviewReminderBean.DataBean.MaterialListBean item = mMaterialList.get(position);
        // Glide.with(mActivity) ties the load to the activity's lifecycle.
        Glide.with(mActivity).load(item.getImgUrl()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ReViewPreViewActivity.class);
                // A new ArrayList is built because putExtra takes a Serializable and List is not
                // one. The preview therefore gets this new list and not mMaterialList itself.
                intent.putExtra("materialList", new ArrayList<>(mMaterialList));
                // Read at tap time instead of capturing position, so the index stays right if rows
                // move after binding. It is -1 (NO_POSITION) while the adapter is updating.
                intent.putExtra("index", holder.getAdapterPosition());
                intent.putExtra("listposition", mListPosition);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a crash.
        return mMaterialList == null ? 0 : mMaterialList.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageItem);
        }
    }
}
