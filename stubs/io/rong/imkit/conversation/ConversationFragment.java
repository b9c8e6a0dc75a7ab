/*
 * Stand-in for RongCloud IMKit's conversation screen (not served): a Fragment with a plain list
 * of the stored messages of one conversation (oldest first, reloaded when the store or the user
 * cache changes) above the input bar (RongExtension). The conversation comes from the fragment
 * arguments or, without them, the activity's extras "targetId" and "ConversationType" (lower-case
 * type name); "indexTime" scrolls to the first message sent at or after it. While it is shown,
 * the conversation's messages count as read.
 */
package io.rong.imkit.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds its view in code, a list above the input bar, with no pull-to-load of older messages, no
 * unread-message bars and no view model, all of which IMKit's conversation fragment has.
 */
public class ConversationFragment extends Fragment {

    protected RecyclerView mList;
    protected MessageListAdapter mAdapter;
    protected RongExtension mRongExtension;
    protected Conversation.ConversationType mConversationType;
    protected String mTargetId;
    private long indexTime;

    private final Runnable storeObserver = new Runnable() {
        @Override
        public void run() {
            loadMessages();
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
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        mList.setLayoutManager(layoutManager);
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mRongExtension = new RongExtension(context);
        root.addView(mRongExtension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();
        if ((extras == null || !extras.containsKey(RouteUtils.TARGET_ID)) && getActivity() != null) {
            extras = getActivity().getIntent().getExtras();
        }
        if (extras == null || extras.getString(RouteUtils.TARGET_ID) == null || extras.getString(RouteUtils.CONVERSATION_TYPE) == null) {
            return;
        }
        initConversation(extras.getString(RouteUtils.TARGET_ID),
                Conversation.ConversationType.valueOf(extras.getString(RouteUtils.CONVERSATION_TYPE).toUpperCase(Locale.US)), extras);
    }

    /** Shows the given conversation. */
    public void initConversation(String targetId, Conversation.ConversationType conversationType, Bundle bundle) {
        mTargetId = targetId;
        mConversationType = conversationType;
        indexTime = bundle == null ? 0 : bundle.getLong(RouteUtils.INDEX_MESSAGE_TIME, 0);
        if (mAdapter == null) {
            mAdapter = onResolveAdapter();
            mList.setAdapter(mAdapter);
            RongIMClient.addLocalStoreObserver(storeObserver);
            RongUserInfoManager.getInstance().addUserDataObserver(userDataObserver);
        }
        mRongExtension.bindToConversation(this, conversationType, targetId);
        loadMessages();
        RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
    }

    protected MessageListAdapter onResolveAdapter() {
        return new MessageListAdapter();
    }

    public RongExtension getRongExtension() {
        return mRongExtension;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTargetId != null) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
        }
    }

    /** Results of activities a plugin started through the extension go back to that plugin. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mRongExtension.onActivityPluginResult(requestCode, resultCode, data);
    }

    /** True when the fragment used the back key (it closed the plugin panel). */
    public boolean onBackPressed() {
        return mRongExtension != null && mRongExtension.collapseExtension();
    }

    private void loadMessages() {
        if (mAdapter == null || mTargetId == null || getContext() == null) {
            return;
        }
        // Every stored message is fetched in one call, since the count is Integer.MAX_VALUE; IMKit
        // fetches history in small pages and loads more as the user pulls the list down.
        RongIMClient.getInstance().getHistoryMessages(mConversationType, mTargetId, -1, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (mAdapter == null) {
                            return;
                        }
                        List<UiMessage> items = new ArrayList<>();
                        int index = -1;
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            Message message = messages.get(i);
                            if (index < 0 && indexTime > 0 && message.getSentTime() >= indexTime) {
                                index = items.size();
                            }
                            items.add(new UiMessage(message));
                        }
                        mAdapter.setDataCollection(items);
                        if (!items.isEmpty()) {
                            mList.scrollToPosition(index >= 0 ? index : items.size() - 1);
                        }
                        if (isResumed()) {
                            RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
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
        if (mRongExtension != null) {
            mRongExtension.onDestroy();
        }
        super.onDestroyView();
    }
}
