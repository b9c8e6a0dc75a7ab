package com.obvera.client.chat.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvera.client.R;
import com.obvera.client.chat.adapter.SearchResultAdapter;
import com.obvera.client.chat.bean.SearchModel;
import com.obvera.client.chat.interfaces.OnChatItemClickListener;
import com.obvera.client.chat.interfaces.OnMessageRecordClickListener;
import com.obvera.client.chat.interfaces.OnShowMoreClickListener;
import com.obvera.client.chat.search.SealSearchViewModel;
import com.obvera.client.chat.search.data.OnContactItemClickListener;
import com.obvera.client.chat.search.data.OnGroupItemClickListener;

import java.util.List;

/**
 * Base of the chat search result lists. onCreateView builds the list and the view model
 * (viewModel), which subclasses observe before they search. search(keyword) keeps the keyword in
 * initSearch, so a search made before the view exists runs once it does; subclasses call super
 * and then search through the view model. Taps go to the listeners given to init.
 */
public abstract class SearchBaseFragment extends Fragment {

    protected SealSearchViewModel viewModel;
    /** The last keyword searched (empty once cleared). */
    protected String initSearch;

    private OnChatItemClickListener onChatItemClickListener;
    private OnGroupItemClickListener onGroupItemClickListener;
    private OnMessageRecordClickListener onMessageRecordClickListener;
    private OnContactItemClickListener onContactItemClickListener;
    private OnShowMoreClickListener onShowMoreClickListener;

    private SearchResultAdapter adapter;
    private TextView emptyView;

    /** The listeners of the rows; any of them may be null, and their rows then ignore taps. */
    public void init(OnChatItemClickListener onChatItemClickListener, OnGroupItemClickListener onGroupItemClickListener,
                     OnMessageRecordClickListener onMessageRecordClickListener,
                     OnContactItemClickListener onContactItemClickListener, OnShowMoreClickListener onShowMoreClickListener) {
        this.onChatItemClickListener = onChatItemClickListener;
        this.onGroupItemClickListener = onGroupItemClickListener;
        this.onMessageRecordClickListener = onMessageRecordClickListener;
        this.onContactItemClickListener = onContactItemClickListener;
        this.onShowMoreClickListener = onShowMoreClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seal_search_list, container, false);
        RecyclerView list = view.findViewById(R.id.seal_search_list);
        emptyView = view.findViewById(R.id.seal_search_empty);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchResultAdapter(onChatItemClickListener, onGroupItemClickListener,
                onMessageRecordClickListener, onContactItemClickListener, onShowMoreClickListener);
        list.setAdapter(adapter);
        viewModel = new ViewModelProvider(this).get(SealSearchViewModel.class);
        return view;
    }

    /** Keeps keyword as the current search; subclasses then search for it. */
    public void search(String keyword) {
        initSearch = keyword;
    }

    /** Empties the list and drops the results still on their way. */
    public void clear() {
        initSearch = "";
        if (viewModel != null) {
            viewModel.clear();
        }
        updateData(null);
    }

    /** The keyword of the last search (empty once cleared, null before any). */
    public String getInitSearch() {
        return initSearch;
    }

    /**
     * Shows models. While no keyword is searched the list stays empty; with one, an empty result
     * shows the "no results" text.
     */
    public void updateData(List<SearchModel> models) {
        if (adapter == null) {
            return;
        }
        boolean searching = !TextUtils.isEmpty(initSearch);
        adapter.setData(searching ? models : null, initSearch);
        emptyView.setVisibility(searching && (models == null || models.isEmpty()) ? View.VISIBLE : View.GONE);
    }
}
