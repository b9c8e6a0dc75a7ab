/*
 * Shows search results in one content container, picking a friend, conversation or group result
 * fragment from the "isType" extra and putting the "key" extra into the search box. Every fragment
 * goes through pushFragment, which records it as currentFragment, puts it on the back stack and at
 * once runs the stored keyword on it. The search and clear calls are passed on to whichever
 * fragment is current. Click callbacks from the fragments either open a private, group or general
 * conversation through RongIM or go from a conversation into its matching messages. Back
 * navigation pops fragments until one remains, then finishes the activity.
 */
package com.obvera.client.chat.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvera.client.R;
import com.obvera.client.chat.activity.SealSearchBaseActivity;
import com.obvera.client.chat.bean.SearchConversationModel;
import com.obvera.client.chat.bean.SearchMessageModel;
import com.obvera.client.chat.fragment.SearchBaseFragment;
import com.obvera.client.chat.fragment.SearchConversationFragment;
import com.obvera.client.chat.fragment.SearchMessageFragment;
import com.obvera.client.chat.interfaces.OnChatItemClickListener;
import com.obvera.client.chat.interfaces.OnMessageRecordClickListener;
import com.obvera.client.chat.interfaces.OnShowMoreClickListener;
import com.obvera.client.chat.search.data.FriendShipInfo;
import com.obvera.client.chat.search.data.GroupEntity;
import com.obvera.client.chat.search.data.OnContactItemClickListener;
import com.obvera.client.chat.search.data.OnGroupItemClickListener;
import com.obvera.client.widget.ClearWriteEditText;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SearchConversationResult;

public class SealSearchFriendActivity extends SealSearchBaseActivity
        implements TextWatcher, OnContactItemClickListener,
        OnGroupItemClickListener, OnChatItemClickListener,
        OnShowMoreClickListener, OnMessageRecordClickListener {

    private static final String TAG = "SealSearchActivity";

    private SearchBaseFragment currentFragment;
    private SearchConversationFragment searchConversationFragment;
    private SearchMessageFragment searchMessageFragment;
    private SearchGroupFragment searchGroupFragment;
    private SearchFriendFragment searchFriendFragment;
    private String isType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 接收跳转的类型
        search = getIntent().getExtras().getString("key").toString();
        // The intent must carry extras with both "key" and "isType" strings, since each value is
        // dereferenced before use.
        isType = getIntent().getExtras().getString("isType").toString();
        ClearWriteEditText etSearch = (ClearWriteEditText) titleBar.findViewById(R.id.et_search);
        etSearch.setText(search);
        // Any isType other than "friend" or "conversation" falls through to the group fragment.
        if (isType.equals("friend")) {
            searchFriendFragment = new SearchFriendFragment();
            // The activity implements the listener interfaces, so passing itself routes the
            // fragment's item clicks back to the handlers below.
            searchFriendFragment.init(this);
            pushFragment(searchFriendFragment);
        } else if (isType.equals("conversation")) {
            searchConversationFragment = new SearchConversationFragment();
            searchConversationFragment.init(this);
            pushFragment(searchConversationFragment);
        } else {
            searchGroupFragment = new SearchGroupFragment();
            searchGroupFragment.init(this);
            pushFragment(searchGroupFragment);
        }
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemContactClick(FriendShipInfo info) {
        String displayName = info.getDisplayName();
        // An empty display name falls back to the user's nickname, which is the case for every
        // entry built by SearchFriendFragment.
        String title = TextUtils.isEmpty(displayName) ? info.getUser().getNickname() : displayName;
        RongIM.getInstance().startPrivateChat(this, info.getUser().getId(), title);
    }

    @Override
    public void OnChatItemClicked(SearchConversationModel data) {
        SearchConversationResult bean = data.getBean();
        // A single match opens the conversation directly. With more matches, a message-level
        // result fragment for that conversation is pushed instead.
        if (bean.getMatchCount() == 1) {

            RongIM.getInstance().startConversation(this,
                    ConversationIdentifier.obtain(bean.getConversation()), data.getName(), bean.getConversation().getSentTime() + 6000);
        } else {
            // 添加二级分类

            searchMessageFragment = new SearchMessageFragment();
            // The conversation identifier, name and portrait are handed over so the fragment can
            // list matching messages; pushFragment then reruns the current keyword on it.
            searchMessageFragment.init(this, ConversationIdentifier.obtain(data.getBean().getConversation()), data.getName(), data.getPortraitUrl());
            pushFragment(searchMessageFragment);
        }

    }

    @Override
    public void onGroupClicked(GroupEntity groupEntity) {
        RongIM.getInstance().startGroupChat(this, groupEntity.getId(), groupEntity.getName());
    }

    @Override
    public void onSearchShowMoreClicked(int resId) {
        // Only the "more friends" resource id is handled, and any other id is ignored.
        if (resId == R.string.seal_search_more_friend) {
            btnLeft.setVisibility(View.VISIBLE);
            pushFragment(searchFriendFragment);
        }
    }

    @Override
    public void search(String keyword) {
        Log.d("fhhfhhfhfhf", "search: "+currentFragment.getClass().getName());
        // Goes to whichever fragment pushFragment or onBackPressed last stored.
        currentFragment.search(keyword);
    }

    @Override
    public void clear() {
        currentFragment.clear();
    }

    @Override
    public void onMessageRecordClick(SearchMessageModel data) {
        Message bean = data.getBean();
        RongIM.getInstance().startConversation(this, ConversationIdentifier.obtain(bean), data.getName(), bean.getSentTime() + 2);
    }

    /**
     * The parameter shadows the field. The field is assigned before search runs so that the
     * keyword reaches the new fragment. Because commit is asynchronous, the fragment may not have
     * its view yet when search is called.
     */
    private void pushFragment(SearchBaseFragment currentFragment) {
        this.currentFragment = currentFragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_content_fragment, this.currentFragment);
        // Each pushed fragment becomes one back-stack entry, which is what onBackPressed counts.
        ft.addToBackStack(null);
        ft.commit();
        this.search(SealSearchFriendActivity.this.search);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // One entry means only the first fragment is showing, so the activity closes instead of
        // leaving the container empty.
        if (count == 1) {
            finish();
        } else {
            super.onBackPressed();
            // Re-reads the fragment now in the container so later search and clear calls reach it.
            currentFragment = (SearchBaseFragment) fm.findFragmentById(R.id.fl_content_fragment);
            // The search box is reset from the conversation fragment's initial search text.
            getTitleBar().getEtSearch().setText(searchConversationFragment.getInitSearch());
        }
    }

}
