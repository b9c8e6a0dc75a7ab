/*
 * Shows the list of sub-conversations under a header with a back button that finishes the screen.
 * The fragment is added before the intent is inspected, so the list appears even without a data
 * Uri or "type" parameter. In that case the title keeps its layout default. The "type" value picks
 * the title: "group", "private", "discussion" and "system" each have their own string, and any
 * other value gets the default string.
 */
package com.obvera.client.chat.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvera.client.R;
import com.obvera.client.utils.glideUtil.GlideImageView;

import io.rong.imkit.subconversationlist.SubConversationListFragment;

public class SubConversationListActivity extends AppCompatActivity {

    public GlideImageView left_back;
    public TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_conversation_list);
        left_back = findViewById(R.id.left_back);
        title = findViewById(R.id.title);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SubConversationListFragment listFragment = new SubConversationListFragment();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, listFragment);
        transaction.commit();

        Intent intent = getIntent();
        // Without a data Uri or a "type" query parameter the method returns early, leaving the
        // title as inflated.
        if (intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();
        String type = data.getQueryParameter("type");
        if (type == null) {
            return;
        } else if (type.equals("group")) {
            title.setText(R.string.seal_conversation_sub_group);
        } else if (type.equals("private")) {
            title.setText(R.string.seal_conversation_sub_private);
        } else if (type.equals("discussion")) {
            title.setText(R.string.seal_conversation_sub_discussion);
        } else if (type.equals("system")) {
            title.setText(R.string.seal_conversation_sub_system);
        } else {
            title.setText(R.string.seal_conversation_sub_defult);
        }
    }

    @Override
    public Resources getResources() {
        // As in the chat screen, each call applies default configuration values to the shared
        // Resources, so text ignores the system font scale.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


}
