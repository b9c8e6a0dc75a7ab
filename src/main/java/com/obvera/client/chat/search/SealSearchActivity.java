/*
 * Holds one search result list at a time in fl_content_fragment and keeps it in currentFragment,
 * which receives the search and clear calls from the base activity's search box. It starts with
 * the combined list, with this activity as all five of its listeners. Tapping a conversation
 * either opens the chat at its single match, after first fetching that message, or puts a
 * per-conversation message list on the back stack. Back pops that list, points currentFragment at
 * the fragment shown again and brings the search box in line with that fragment's keyword; with
 * nothing on the back stack it finishes.
 */
package com.obvera.client.chat.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.obvera.client.R;
import com.obvera.client.chat.activity.SealSearchBaseActivity;
import com.obvera.client.chat.bean.SearchConversationModel;
import com.obvera.client.chat.bean.SearchMessageModel;
import com.obvera.client.chat.fragment.SearchAllFragment;
import com.obvera.client.chat.fragment.SearchBaseFragment;
import com.obvera.client.chat.fragment.SearchMessageFragment;
import com.obvera.client.chat.interfaces.OnChatItemClickListener;
import com.obvera.client.chat.interfaces.OnMessageRecordClickListener;
import com.obvera.client.chat.interfaces.OnShowMoreClickListener;
import com.obvera.client.chat.search.data.FriendShipInfo;
import com.obvera.client.chat.search.data.GroupEntity;
import com.obvera.client.chat.search.data.OnContactItemClickListener;
import com.obvera.client.chat.search.data.OnGroupItemClickListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * The search of the chat tab (opened from ItemFragment's search bar): contacts, groups and chat
 * records for what is typed (SearchAllFragment). A contact or group opens its chat; "show more
 * contacts" opens the contact search (SealSearchFriendActivity); a conversation with one matching
 * message opens the chat at that message, one with several lists them here first.
 */
public class SealSearchActivity extends SealSearchBaseActivity
        implements OnContactItemClickListener, OnGroupItemClickListener, OnChatItemClickListener,
        OnShowMoreClickListener, OnMessageRecordClickListener {

    private SearchBaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SearchAllFragment searchAllFragment = new SearchAllFragment();
        searchAllFragment.init(this, this, this, this, this);
        // Set before the commit, so search and clear are never called while it is null once
        // onCreate has run.
        currentFragment = searchAllFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content_fragment, searchAllFragment)
                .commit();
    }

    @Override
    public void search(String keyword) {
        currentFragment.search(keyword);
    }

    @Override
    public void clear() {
        currentFragment.clear();
    }

    @Override
    public void onItemContactClick(FriendShipInfo info) {
        String displayName = info.getDisplayName();
        // The contact's display name is the chat title; when it is empty, the user's nickname is
        // used.
        String title = TextUtils.isEmpty(displayName) ? info.getUser().getNickname() : displayName;
        RongIM.getInstance().startPrivateChat(this, info.getUser().getId(), title);
    }

    @Override
    public void onGroupClicked(GroupEntity groupEntity) {
        RongIM.getInstance().startGroupChat(this, groupEntity.getId(), groupEntity.getName());
    }

    @Override
    public void OnChatItemClicked(final SearchConversationModel data) {
        final ConversationIdentifier identifier = ConversationIdentifier.obtain(data.getBean().getConversation());
        // Asks for one message matching the current keyword, with 0 as the start time, only so
        // that its sent time can be read.
        if (data.getBean().getMatchCount() == 1) {
            // the chat opens at the one matching message
            RongIMClient.getInstance().searchMessages(identifier, search, 1, 0, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    // With no message found the time is 0, the same as in the error case, so the
                    // chat opens either way.
                    long sentTime = messages == null || messages.isEmpty() ? 0 : messages.get(0).getSentTime();
                    RongIM.getInstance().startConversation(SealSearchActivity.this, identifier, data.getName(), sentTime);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    RongIM.getInstance().startConversation(SealSearchActivity.this, identifier, data.getName(), 0);
                }
            });
        } else {
            SearchMessageFragment searchMessageFragment = new SearchMessageFragment();
            searchMessageFragment.init(this, identifier, data.getName(), data.getPortraitUrl());
            // Switched before the commit so that keywords typed from now on go to the message
            // list.
            currentFragment = searchMessageFragment;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content_fragment, searchMessageFragment)
                    .addToBackStack(null)
                    .commit();
            // The commit runs later, so this fragment has no view or view model yet; search only
            // records the keyword, and the fragment's onCreateView searches for it.
            searchMessageFragment.search(search);
        }
    }

    @Override
    public void onMessageRecordClick(SearchMessageModel data) {
        Message bean = data.getBean();
        // Opens the chat at the tapped message's sent time, with the conversation's name as the
        // title.
        RongIM.getInstance().startConversation(this, ConversationIdentifier.obtain(bean), data.getName(), bean.getSentTime());
    }

    @Override
    public void onSearchShowMoreClicked(int resId) {
        // Only the contacts section's row does anything; "show more" rows with any other resId are
        // ignored.
        if (resId == R.string.seal_search_more_friend) {
            Intent intent = new Intent(this, SealSearchFriendActivity.class);
            // The contact search receives the current keyword as "key" and the section as "isType"
            // = "friend".
            intent.putExtra("key", search);
            intent.putExtra("isType", "friend");
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With no message list pushed, back closes the search at once.
        if (fm.getBackStackEntryCount() == 0) {
            finish();
            return;
        }
        // Pops the message list, which brings back the combined list.
        super.onBackPressed();
        // back on the combined search, which searches its own keyword again; the box shows it
        currentFragment = (SearchBaseFragment) fm.findFragmentById(R.id.fl_content_fragment);
        String keyword = currentFragment.getInitSearch() == null ? "" : currentFragment.getInitSearch();
        // The box is rewritten only when its text differs from the restored keyword; for example,
        // after typing "ab" in the message list, going back to a list that searched "a" sets the
        // box to "a".
        if (!keyword.equals(search)) {
            getTitleBar().getEtSearch().setText(keyword);
        }
    }
}
