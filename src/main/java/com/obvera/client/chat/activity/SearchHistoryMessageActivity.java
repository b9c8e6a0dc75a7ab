/*
 * Searches the messages of one conversation. onCreate reads the target id, chat name, portrait and
 * serialized conversation type from the intent. It hands these, with this activity as click
 * listener, to a new SearchMessageFragment placed in fl_content_fragment. search forwards the
 * query text to that fragment, and a clicked result reopens the chat through Util.gotoChatView.
 */
package com.obvera.client.chat.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.obvera.client.R;
import com.obvera.client.chat.bean.SearchMessageModel;
import com.obvera.client.chat.fragment.SearchMessageFragment;
import com.obvera.client.chat.interfaces.OnMessageRecordClickListener;
import com.obvera.client.utils.Util;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;

public class SearchHistoryMessageActivity extends SealSearchBaseActivity
        implements OnMessageRecordClickListener {
    private SearchMessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //浅色状态栏，布局延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        String targetId = getIntent().getStringExtra("target_id");
        String chatName = getIntent().getStringExtra("chat_name");
        String chatPortrait = getIntent().getStringExtra("chat_portrait");

        Conversation.ConversationType conversationType =
                (Conversation.ConversationType) getIntent().getSerializableExtra("conversation_type");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        messageFragment = new SearchMessageFragment();
        messageFragment.init(
                this,
                ConversationIdentifier.obtain(conversationType, targetId, ""),
                chatName,
                chatPortrait);
        fragmentTransaction.replace(R.id.fl_content_fragment, messageFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onMessageRecordClick(SearchMessageModel searchMessageBean) {
        Message bean = searchMessageBean.getBean();
        // The target id and type come from the clicked message itself, not from this screen's
        // intent. The result's name becomes the chat title.
        Util.gotoChatView(
                SearchHistoryMessageActivity.this,
                searchMessageBean.getName(),
                bean.getTargetId(),
                bean.getConversationType());
    }

    @Override
    public void search(String searchContent) {
        // Relies on messageFragment being assigned in onCreate. A call before that throws
        // NullPointerException.
        messageFragment.search(searchContent);
    }
}
