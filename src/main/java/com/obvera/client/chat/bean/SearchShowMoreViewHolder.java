/*
 * Binds one "show more" row in search results. update keeps the bound model and shows its bean as
 * the row text. A click anywhere on the item passes that same bean to the listener given at
 * construction, so update must have run before a click can report anything.
 */
package com.obvera.client.chat.bean;

import android.view.View;
import android.widget.TextView;

import com.obvera.client.R;
import com.obvera.client.chat.adapter.BaseViewHolder;
import com.obvera.client.chat.interfaces.OnShowMoreClickListener;

public class SearchShowMoreViewHolder extends BaseViewHolder<SearchShowMorModel> {
    private TextView tv_showMore;
    private SearchShowMorModel searchShowMorModel;

    private OnShowMoreClickListener listener;

    public SearchShowMoreViewHolder(View itemView, OnShowMoreClickListener listener) {
        super(itemView);
        this.listener = listener;

        tv_showMore = itemView.findViewById(R.id.search_show_more);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, clicks are ignored; otherwise the bean sent is from the model
                // stored by the latest update.
                if (SearchShowMoreViewHolder.this.listener != null) {
                    SearchShowMoreViewHolder.this.listener.onSearchShowMoreClicked(searchShowMorModel.getBean());
                }
            }
        });
    }

    @Override
    public void update(SearchShowMorModel message) {
        // Stored so that the click handler, registered once in the constructor, reads whichever
        // model is bound now.
        this.searchShowMorModel = message;
        // the bean holds a string resource id
        tv_showMore.setText(message.getBean());
    }


}
