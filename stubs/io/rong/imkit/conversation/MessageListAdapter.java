/*
 * Stand-in for RongCloud IMKit's message list adapter (not served): a RecyclerView adapter whose
 * rows are drawn by the message item providers (RongConfigCenter.conversationConfig()).
 */
package io.rong.imkit.conversation;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<ViewHolder> {

    protected List<UiMessage> mDataList = new ArrayList<>();
    protected ProviderManager<UiMessage> mProviderManager = RongConfigCenter.conversationConfig().getMessageListProvider();
    /**
     * Row clicks and long clicks are dropped here. In IMKit they reach the conversation screen,
     * which opens pictures and files and asks ConversationClickListener first.
     */
    protected IViewProviderListener<UiMessage> mListener = new IViewProviderListener<UiMessage>() {
        @Override
        public void onViewClick(int clickType, UiMessage data) {
        }

        @Override
        public boolean onViewLongClick(int clickType, UiMessage data) {
            return false;
        }
    };

    public void setDataCollection(List<UiMessage> data) {
        mDataList = data == null ? new ArrayList<UiMessage>() : data;
        notifyDataSetChanged();
    }

    public List<UiMessage> getData() {
        return mDataList;
    }

    public UiMessage getItem(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mProviderManager.getProviderIndex(mDataList.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mProviderManager.getProvider(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UiMessage item = mDataList.get(position);
        IViewProvider<UiMessage> provider = mProviderManager.getProvider(item);
        if (provider != null) {
            provider.bindViewHolder(holder, item, position, mDataList, mListener);
        }
    }
}
