/*
 * Stand-in for RongCloud's short-video plugin (not served): records a video with the system
 * camera app and sends it to the conversation as a SightMessage.
 */
package io.rong.sight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

public class SightPlugin implements IPluginModule {

    private Conversation.ConversationType conversationType;
    private String targetId;

    /**
     * Gives no icon in this stub, unlike RongCloud's sight plugin, which returns its own plugin
     * icon drawable for the input panel.
     */
    @Override
    public Drawable obtainDrawable(Context context) {
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return "小视频";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        extension.startActivityForPluginResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || targetId == null) {
            return;
        }
        SightMessage sight = SightMessage.obtain(null, data.getData(), 0);
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, sight), null, null, null);
    }
}
