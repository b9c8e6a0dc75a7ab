/*
 * Stand-in for RongCloud IMKit's conversation list adapter (not served): a RecyclerView adapter
 * whose rows are drawn by the conversation list providers (RongConfigCenter); with no data it
 * shows the empty view, when one is set.
 */
package io.rong.imkit.conversationlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<ViewHolder> {

    protected static final int EMPTY_ITEM = -200;

    protected List<BaseUiConversation> mDataList = new ArrayList<>();
    protected ProviderManager<BaseUiConversation> mProviderManager;
    protected View mEmptyView;
    protected int mEmptyId;
    protected OnItemClickListener mOnItemClickListener;

    private final IViewProviderListener<BaseUiConversation> providerListener = new IViewProviderListener<BaseUiConversation>() {
        @Override
        public void onViewClick(int clickType, BaseUiConversation data) {
        }

        @Override
        public boolean onViewLongClick(int clickType, BaseUiConversation data) {
            return false;
        }
    };

    public ConversationListAdapter() {
        mProviderManager = RongConfigCenter.conversationListConfig().getProviderManager();
    }

    public void setEmptyView(int emptyId) {
        mEmptyId = emptyId;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setDataCollection(List<BaseUiConversation> data) {
        mDataList = data == null ? new ArrayList<BaseUiConversation>() : data;
        notifyDataSetChanged();
    }

    public List<BaseUiConversation> getData() {
        return mDataList;
    }

    public BaseUiConversation getItem(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    private boolean showsEmpty() {
        return mDataList.isEmpty() && (mEmptyView != null || mEmptyId != 0);
    }

    @Override
    public int getItemCount() {
        return showsEmpty() ? 1 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmpty() ? EMPTY_ITEM : mProviderManager.getProviderIndex(mDataList.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_ITEM) {
            View empty = mEmptyView;
            if (empty == null) {
                empty = LayoutInflater.from(parent.getContext()).inflate(mEmptyId, parent, false);
            } else if (empty.getParent() instanceof ViewGroup) {
                ((ViewGroup) empty.getParent()).removeView(empty);
            }
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(empty);
            return new ViewHolder(parent.getContext(), frame);
        }
        final ViewHolder holder = mProviderManager.getProvider(viewType).onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (showsEmpty()) {
            return;
        }
        BaseUiConversation item = mDataList.get(position);
        IViewProvider<BaseUiConversation> provider = mProviderManager.getProvider(item);
        if (provider != null) {
            provider.bindViewHolder(holder, item, position, mDataList, providerListener);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);

        boolean onItemLongClick(View view, ViewHolder holder, int position);
    }
}
