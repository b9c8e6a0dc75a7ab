package com.obvera.client.chat.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obvera.client.R;
import com.obvera.client.chat.fragment.SearchBaseFragment;
import com.obvera.client.chat.search.widget.SearchTitleBar;

/**
 * Base of the chat search screens: a title bar with a back button (btnLeft) and the search box,
 * above the container R.id.fl_content_fragment for the result fragments. Every change of the
 * search box's text is kept in search and searched (search(String)), or, when the box is emptied,
 * the results are cleared (clear()). The box is watched only from onPostCreate on, so text a
 * subclass sets in onCreate, before its fragment is there, is not searched.
 */
public abstract class SealSearchBaseActivity extends AppCompatActivity implements TextWatcher {

    /** The text of the search box. */
    protected String search = "";
    protected SearchTitleBar titleBar;
    protected View btnLeft;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_search_base);
        titleBar = findViewById(R.id.seal_search_title_bar);
        btnLeft = titleBar.getBtnLeft();
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.getEtSearch().requestFocus();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        titleBar.getEtSearch().addTextChangedListener(this);
    }

    public SearchTitleBar getTitleBar() {
        return titleBar;
    }

    /** Shows the results for keyword (never empty). */
    public abstract void search(String keyword);

    /** Empties the results; by default those of the search fragment shown in the container. */
    public void clear() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content_fragment);
        if (fragment instanceof SearchBaseFragment) {
            ((SearchBaseFragment) fragment).clear();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        search = s.toString();
        if (TextUtils.isEmpty(search)) {
            clear();
        } else {
            search(search);
        }
    }
}
