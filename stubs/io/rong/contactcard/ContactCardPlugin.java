/*
 * Stand-in for RongCloud's contact-card plugin (not served): asks the card module's info
 * provider for the users, lets the user pick one in a list and sends that user's card
 * (ContactMessage, sender = the current user) to the conversation.
 */
package io.rong.contactcard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ContactCardPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        // RongCloud's plugin returns its card icon here, but this stub returns none.
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return "个人名片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        IContactCardInfoProvider provider = null;
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            if (module instanceof ContactCardExtensionModule) {
                provider = ((ContactCardExtensionModule) module).getContactCardInfoProvider();
            }
        }
        if (provider == null) {
            return;
        }
        final Context context = extension.getContext();
        final Conversation.ConversationType type = extension.getConversationType();
        final String targetId = extension.getTargetId();
        provider.getContactAllInfoProvider(new IContactCardInfoProvider.IContactCardInfoCallback() {
            @Override
            public void getContactCardInfoCallback(final List<? extends UserInfo> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.get(i).getName();
                }
                // RongCloud's plugin picks the user on its own contact list screen and confirms
                // before sending, but here a plain list dialog sends the card on the first tap.
                new AlertDialog.Builder(context)
                        .setTitle(obtainTitle(context))
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                send(type, targetId, list.get(which));
                            }
                        })
                        .show();
            }
        });
    }

    private static void send(Conversation.ConversationType type, String targetId, UserInfo user) {
        String me = RongIMClient.getInstance().getCurrentUserId();
        UserInfo myInfo = RongUserInfoManager.getInstance().getUserInfo(me);
        ContactMessage card = ContactMessage.obtain(user.getUserId(), user.getName(),
                user.getPortraitUri() == null ? "" : user.getPortraitUri().toString(), me, myInfo == null ? "" : myInfo.getName(), "");
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, card), null, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
