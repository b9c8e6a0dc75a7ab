/*
 * Adds a Rong IM chat extension plugin that shows the standardimg icon and a fixed title, and on
 * tap opens StandardScriptActivity for the current conversation. onClick reads the conversation
 * type and target id from the RongExtension and passes the id on as the "imIdentifier" extra.
 */
package com.obvera.client.chat.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvera.client.R;
import com.obvera.client.activity.StandardScriptActivity;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * @ClassName StandardScriptPlugin.java
 * @Description 标准话术
 */
public class StandardScriptPlugin implements IPluginModule {

    private Conversation.ConversationType conversationType;
    private Context context;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.standardimg);
    }

    @Override
    public String obtainTitle(Context context) {
        return "标准话术";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        Fragment fragment = currentFragment;
        FragmentActivity fragmentActivity = fragment.getActivity();
        if (fragmentActivity != null) {
            // The application context outlives the activity, and it is stored only while the
            // fragment is attached.
            context = fragmentActivity.getApplicationContext();
        }
        Intent intent = new Intent(fragmentActivity, StandardScriptActivity.class);
        // Prefixing with "" always yields a String, so a null targetId is passed as the text
        // "null".
        intent.putExtra("imIdentifier", "" + targetId);
        // Plain startActivity means no result from this screen comes back to the plugin, which is
        // why onActivityResult is empty.
        fragmentActivity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
