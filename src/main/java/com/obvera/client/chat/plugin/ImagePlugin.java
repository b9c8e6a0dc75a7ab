/*
 * Adds a picture button to the chat input bar. Its icon and title come from obtainDrawable and
 * obtainTitle; a tap opens the PictureSelector gallery and hands the chosen pictures to
 * sendImages, which sends each one as an image message to the conversation that was open at the
 * time of the tap. uriOf picks which file to send for each picture: the compressed copy unless
 * "original" was ticked, otherwise the real path, then the plain path. onActivityResult has
 * nothing to do, because the result comes back through the listener.
 */
package com.obvera.client.chat.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.obvera.client.R;
import com.obvera.client.utils.ImageEngine;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.List;

/**
 * @ClassName ImagePlugin.java
 * @Description 图片: picks up to nine pictures (or takes one) with PictureSelector and sends each
 * to the conversation as an image message, compressed unless the original was asked for.
 */
public class ImagePlugin implements IPluginModule {

    private static final int MAX_PICTURES = 9;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.select_pic);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        // the pictures come back through the listener, to the conversation of this click
        final Conversation.ConversationType type = extension.getConversationType();
        final String target = extension.getTargetId();
        // Multiple selection of 1 to MAX_PICTURES images, 4 per grid row, with preview, a camera
        // tile, no GIFs, an "original" toggle and compression turned on.
        PictureSelector.create(currentFragment)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageEngine.getImageEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(MAX_PICTURES)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isPreviewImage(true)
                .isCamera(true)
                .isGif(false)
                .isOriginalImageControl(true)
                .isCompress(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        sendImages(type, target, result);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * The pictures come back through the listener given to PictureSelector, not as an activity
     * result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    private void sendImages(Conversation.ConversationType type, String target, List<LocalMedia> pictures) {
        // With no result list or no target conversation nothing is sent.
        if (pictures == null || target == null) {
            return;
        }
        for (LocalMedia picture : pictures) {
            Uri uri = uriOf(picture);
            // A picture with no usable path is skipped, and the others are still sent.
            if (uri == null) {
                continue;
            }
            // The same URI serves as both thumbnail and local image, and the third argument marks
            // the message as full size when "original" was ticked.
            ImageMessage content = ImageMessage.obtain(uri, uri, picture.isOriginal());
            // No push content, push data or callback is passed, so the outcome of each send is not
            // reported here.
            RongIM.getInstance().sendMessage(Message.obtain(target, type, content), null, null, null);
        }
    }

    /** The compressed file, or with "original" ticked (or no compression) the picture itself. */
    private static Uri uriOf(LocalMedia picture) {
        String path = null;
        // The compressed path is used only when "original" is off and compression produced a file;
        // for example, a compressed picture with "original" ticked falls through to its real path.
        if (!picture.isOriginal() && picture.isCompressed()) {
            path = picture.getCompressPath();
        }
        // Each later path is tried only when the one before it is empty.
        if (TextUtils.isEmpty(path)) {
            path = picture.getRealPath();
        }
        if (TextUtils.isEmpty(path)) {
            path = picture.getPath();
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path.startsWith("content://") || path.startsWith("file://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }
}
