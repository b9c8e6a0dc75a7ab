/*
 * Stand-in for RongCloud IMKit's input-panel plugin (not served): an entry of the "+" panel of
 * the conversation screen.
 */
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;

public interface IPluginModule {

    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    /** index: the plugin's place in the panel. */
    void onClick(Fragment currentFragment, RongExtension extension, int index);

    /** The result of an activity started with RongExtension.startActivityForPluginResult. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
