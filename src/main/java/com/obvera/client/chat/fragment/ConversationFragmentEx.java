package com.obvera.client.chat.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import io.rong.imkit.conversation.ConversationFragment;

/**
 * The conversation screen's fragment (ConversationActivity). Back first closes the plugin panel
 * of the input bar; when there is nothing to close, the soft keyboard is put away and false tells
 * the activity to leave.
 */
public class ConversationFragmentEx extends ConversationFragment {

    @Override
    public boolean onBackPressed() {
        if (super.onBackPressed()) {
            return true;
        }
        hideKeyboard();
        return false;
    }

    private void hideKeyboard() {
        if (getRongExtension() == null || getContext() == null) {
            return;
        }
        EditText input = getRongExtension().getInputEditText();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        input.clearFocus();
    }
}
