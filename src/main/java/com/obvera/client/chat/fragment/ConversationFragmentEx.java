package com.obvera.client.chat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.obvera.client.bean.EventMessageBean;

import io.rong.imkit.conversation.ConversationFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The conversation screen's fragment (ConversationActivity). Back first closes the plugin panel
 * of the input bar; when there is nothing to close, the soft keyboard is put away and false tells
 * the activity to leave. A text picked for the chat by a plugin's screen (standard script,
 * high-risk note: "RCTEXT") is put into the input box at the cursor, to be edited and sent.
 */
public class ConversationFragmentEx extends ConversationFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusActivityScope.getDefault(getActivity()).register(this);
    }

    @Override
    public void onDestroy() {
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {
        if ("RCTEXT".equals(event.getmEventName()) && event.name != null && getRongExtension() != null) {
            EditText input = getRongExtension().getInputEditText();
            int at = Math.max(0, input.getSelectionStart());
            input.getText().insert(at, event.name);
            input.setSelection(at + event.name.length());
        }
    }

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
