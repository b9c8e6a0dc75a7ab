package com.obvera.client.chat.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obvera.client.R;
import com.obvera.client.widget.ClearWriteEditText;

/**
 * The title bar of the chat search screens (layout activity_seal_search_base): a back button and
 * the search box.
 */
public class SearchTitleBar extends LinearLayout {

    public SearchTitleBar(Context context) {
        super(context);
    }

    public SearchTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getBtnLeft() {
        return findViewById(R.id.seal_search_btn_left);
    }

    public ClearWriteEditText getEtSearch() {
        return findViewById(R.id.et_search);
    }
}
