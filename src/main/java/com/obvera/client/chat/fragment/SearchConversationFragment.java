/*
 * Shows the conversations found for the keyword by observing the view model's conversation search
 * and passing each result list to updateData. search records the keyword through the base class
 * and then asks the view model to search, which it can only do once onCreateView has built the
 * view model; a keyword given earlier is only recorded and is searched again at the end of
 * onCreateView, after the observer is attached.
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
import com.obvera.client.chat.interfaces.OnChatItemClickListener;

import java.util.List;

/**
 * Lists the conversations whose messages contain the keyword, with how many match.
 */
public class SearchConversationFragment extends SearchBaseFragment {

    /** Only conversation rows are shown, so only their listener is needed. */
    public void init(OnChatItemClickListener onChatItemClickListener) {
        init(onChatItemClickListener, null, null, null, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Bound to the view's lifecycle, so results stop reaching the list once the view is
        // destroyed and a new observer is added each time the view is recreated.
        viewModel.getConversationSearch().observe(getViewLifecycleOwner(), new Observer<List<SearchModel>>() {
            @Override
            public void onChanged(List<SearchModel> models) {
                updateData(models);
            }
        });
        // Replays a keyword recorded before the view existed; with none, the list stays empty.
        if (!TextUtils.isEmpty(initSearch)) {
            search(initSearch);
        }
        return view;
    }

    @Override
    public void search(String keyword) {
        super.search(keyword);
        // Null before onCreateView, in which case only initSearch keeps the keyword.
        if (viewModel != null) {
            viewModel.searchConversation(keyword);
        }
    }
}
