/*
 * Chat plugin that lets the user pick a popular-science article and posts it into the current
 * conversation as a custom message. onClick stores the conversation type, target id and
 * application context, then opens PopularScienceArticlesActivity through the extension so its
 * result returns here. onActivityResult builds a ShareArticlesBean from the returned "shareData"
 * parcelable and adds sender info from SPUtils. It inserts the message locally as already sent
 * and, once that succeeds, passes it to putMessageData to deliver it. The fields set in onClick
 * are read in onActivityResult, so onClick must run first.
 */
package com.obvera.client.chat.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.obvera.client.R;
import com.obvera.client.activity.PopularScienceArticlesActivity;
import com.obvera.client.bean.PopularItemBean;
import com.obvera.client.bean.UserTestInfo;
import com.obvera.client.chat.bean.ShareArticlesBean;
import com.obvera.client.utils.SPUtils;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * @ClassName PopularScienceArticlesPlugin.java
 * @Description 科普文章插件
 */
public class PopularScienceArticlesPlugin implements IPluginModule {

    private Conversation.ConversationType conversationType;
    private Context context;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.popularimg);
    }

    @Override
    public String obtainTitle(Context context) {
        return "科普文章";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        Fragment fragment = currentFragment;
        FragmentActivity fragmentActivity = fragment.getActivity();
        if (fragmentActivity != null) {
            context = fragmentActivity.getApplicationContext();
        }
        Intent intent = new Intent(fragmentActivity, PopularScienceArticlesActivity.class);
        intent.putExtra("imIdentifier", "" + targetId);
        // Going through the extension rather than the activity routes the result to this plugin's
        // onActivityResult; the request code 132 is not checked there.
        extension.startActivityForPluginResult(intent, 132, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A message is built only for a non-null result that has extras and RESULT_OK; cancelled
        // or empty returns are ignored.
        if (data != null) {
            if (data.getExtras() != null) {
                if (resultCode == Activity.RESULT_OK) {
                    PopularItemBean.DataDTO bean = data.getExtras().getParcelable("shareData");
                    ShareArticlesBean material = ShareArticlesBean.obtain(bean);
                    // Prefixing with "" turns whatever SPUtils returns into a String; a missing
                    // headPic defaults to "" and Uri.parse("") gives an empty Uri.
                    final String headPic = "" + SPUtils.get(context, "headPic", "");
                    final String name = "" + SPUtils.get(context, "name", "");
                    final String cardId = "" + SPUtils.get(context, "cardId", "");
                    // The sender info pairs the conversation's targetId with the locally stored
                    // name, avatar and cardId.
                    material.setUserInfo(new UserTestInfo(targetId, name, Uri.parse(headPic), cardId));
                    // The message is first written to local storage with status SENT, so it shows
                    // in the chat at once; the network send happens only after this insert
                    // succeeds.
                    IMCenter.getInstance().insertOutgoingMessage(conversationType, targetId, Message.SentStatus.SENT, material, new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message message) {
                            // The article title is passed on as the push content for the send.
                            putMessageData(message, bean.getTitle());
                        }

                        // If the local insert fails, no send is attempted.
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends an already inserted message with hint as its push content and empty push data; each
     * callback only logs the message as JSON.
     */
    public void putMessageData(Message message, String hint) {
        RongIMClient.getInstance().sendMessage(message, hint, "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                Log.d("wewrre", "onAttached: " + new Gson().toJson(message));
            }

            @Override
            public void onSuccess(Message message) {
                Log.d("wewrre1", "onAttached: " + new Gson().toJson(message));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.d("wewrre2", "" + errorCode.getMessage() + "onAttached: " + new Gson().toJson(message));
            }
        });
    }

}
