/*
 * Stand-in for RongCloud IMKit's conversation list screen (not served): a Fragment with a plain
 * list (in the kit's refresh layout) of the conversations in the local store, pinned first then
 * newest first, reloaded whenever the store or the user/group cache changes. Tapping a row opens
 * the registered conversation activity (RouteUtils).
 */
package io.rong.imkit.conversationlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imkit.widget.refresh.SmartRefreshLayout;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {

    protected ConversationListAdapter mAdapter;
    protected RecyclerView mList;
    protected SmartRefreshLayout mRefreshLayout;

    private final Runnable storeObserver = new Runnable() {
        @Override
        public void run() {
            loadConversations();
        }
    };

    private final RongUserInfoManager.UserDataObserver userDataObserver = new RongUserInfoManager.UserDataObserver() {
        @Override
        public void onUserUpdate(UserInfo info) {
            redraw();
        }

        @Override
        public void onGroupUpdate(Group group) {
            redraw();
        }

        @Override
        public void onGroupUserInfoUpdate(GroupUserInfo info) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        mRefreshLayout = new SmartRefreshLayout(context);
        mList = new RecyclerView(context);
        mList.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout.addView(mList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRefreshLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = onResolveAdapter();
        mAdapter.setItemClickListener(new ConversationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ViewHolder holder, int position) {
                ConversationListFragment.this.onItemClick(v, holder, position);
            }

            @Override
            public boolean onItemLongClick(View v, ViewHolder holder, int position) {
                return ConversationListFragment.this.onItemLongClick(v, holder, position);
            }
        });
        mList.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new SmartRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SmartRefreshLayout refreshLayout) {
                loadConversations();
                refreshLayout.finishRefresh();
            }
        });
        RongIMClient.addLocalStoreObserver(storeObserver);
        RongUserInfoManager.getInstance().addUserDataObserver(userDataObserver);
        loadConversations();
    }

    protected ConversationListAdapter onResolveAdapter() {
        mAdapter = new ConversationListAdapter();
        return mAdapter;
    }

    public void onItemClick(View view, ViewHolder holder, int position) {
        BaseUiConversation item = mAdapter.getItem(position);
        if (item != null) {
            RouteUtils.routeToConversationActivity(view.getContext(), item.mCore.getConversationType(), item.mCore.getTargetId(), null);
        }
    }

    /**
     * A long press does nothing in this stub, while IMKit's list opens a dialog with pin and
     * delete options.
     */
    public boolean onItemLongClick(View view, ViewHolder holder, int position) {
        return false;
    }

    /** The conversation types listed; all when empty. */
    protected Conversation.ConversationType[] getConversationTypes() {
        return new Conversation.ConversationType[0];
    }

    private void loadConversations() {
        if (mAdapter == null || getContext() == null) {
            return;
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (mAdapter == null || getContext() == null) {
                    return;
                }
                List<BaseUiConversation> items = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    items.add(new BaseUiConversation(getContext(), conversation));
                }
                mAdapter.setDataCollection(items);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        }, getConversationTypes());
    }

    private void redraw() {
        if (mAdapter != null && mList != null) {
            mList.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        RongIMClient.removeLocalStoreObserver(storeObserver);
        RongUserInfoManager.getInstance().removeUserDataObserver(userDataObserver);
        super.onDestroyView();
    }
}
