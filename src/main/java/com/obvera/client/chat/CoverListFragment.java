/*
 * Extends the IMKit conversation list so it uses ConversationListAdapterEx with a custom empty
 * view. It also listens on the activity-scoped event bus for a "refreshList" event, which starts
 * the list's pull-to-refresh. Registration happens once the view exists and is undone in
 * onDestroy.
 */
package com.obvera.client.chat;

import android.os.Bundle;
import android.view.View;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.obvera.client.R;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.chat.adapter.ConversationListAdapterEx;

import io.rong.imkit.conversationlist.ConversationListAdapter;
import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imkit.widget.adapter.ViewHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoverListFragment extends ConversationListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again for the same instance when its view is rebuilt, so the
        // isRegistered check keeps one registration on the bus.
        if (!EventBusActivityScope.getDefault(getActivity()).isRegistered(this)) {
            EventBusActivityScope.getDefault(getActivity()).register(this);
        }
    }


    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }
    @Override
    protected ConversationListAdapter onResolveAdapter() {
         // The adapter is assigned to the inherited mAdapter field before it is returned, so both
         // refer to the same adapter object.
         mAdapter = new ConversationListAdapterEx();
         mAdapter.setEmptyView(R.layout.rc_conversationlist_empty_view);
        return mAdapter;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessage) {
        if (eventMessage .mEventName.equals("refreshList")){

            // The refresh layout is inherited and may still be null; when it exists, autoRefresh
            // starts a refresh as if the user had pulled down.
            if (mRefreshLayout!=null) {
                mRefreshLayout.autoRefresh();
            }
        }
    }
 }
