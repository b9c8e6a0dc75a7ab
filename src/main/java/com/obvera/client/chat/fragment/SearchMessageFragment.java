/*
 * Shows the messages of one conversation found for the keyword, by observing the view model's
 * message search and passing each result list to updateData. init must give the conversation
 * before any search, since search asks the view model only when both the view model and the
 * conversation are set; otherwise it just records the keyword. As in the conversation list,
 * onCreateView attaches the observer first and then replays a keyword recorded before the view
 * existed.
 */
package com.obvera.client.chat.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.obvera.client.chat.bean.SearchModel;
import com.obvera.client.chat.interfaces.OnMessageRecordClickListener;

import io.rong.imlib.model.ConversationIdentifier;

import java.util.List;

/**
 * Lists the messages of one conversation that contain the keyword, newest first. Each row carries
 * the conversation's name and portrait given to init.
 */
public class SearchMessageFragment extends SearchBaseFragment {

    private ConversationIdentifier conversationIdentifier;
    private String name;
    private String portraitUrl;

    /**
     * The name and portrait are handed to the view model with every search, so each message row is
     * shown with and opens under the conversation's name.
     */
    public void init(OnMessageRecordClickListener onMessageRecordClickListener, ConversationIdentifier conversationIdentifier,
                     String name, String portraitUrl) {
        init(null, null, onMessageRecordClickListener, null, null);
        this.conversationIdentifier = conversationIdentifier;
        this.name = name;
        this.portraitUrl = portraitUrl;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewModel.getMessageSearch().observe(getViewLifecycleOwner(), new Observer<List<SearchModel>>() {
            @Override
            public void onChanged(List<SearchModel> models) {
                updateData(models);
            }
        });
        // A keyword set by search before the view existed is searched here, now that the view
        // model and observer are in place.
        if (!TextUtils.isEmpty(initSearch)) {
            search(initSearch);
        }
        return view;
    }

    @Override
    public void search(String keyword) {
        super.search(keyword);
        // Without init the conversation is null and nothing is searched; without the view the view
        // model is null and the keyword waits in initSearch.
        if (viewModel != null && conversationIdentifier != null) {
            viewModel.searchMessage(conversationIdentifier, keyword, name, portraitUrl);
        }
    }
}
