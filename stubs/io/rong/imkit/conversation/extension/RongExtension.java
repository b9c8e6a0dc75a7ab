/*
 * Stand-in for RongCloud IMKit's input bar (not served), built in code: a text box, a "+" button
 * that opens the plugin panel (the plugins of RongExtensionManager's configuration) and a send
 * button that sends the text as a TextMessage. In a group, typing "@" asks the mention manager's
 * member provider and offers the members in a list. Activities a plugin starts with
 * startActivityForPluginResult report back to that plugin (the plugin's panel index is kept in
 * the bits above the low 8 of the request code).
 */
package io.rong.imkit.conversation.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only text entry, the "+" panel and a send button. IMKit's input bar also switches to
 * voice input and has an emoji board.
 */
public class RongExtension extends LinearLayout {

    private final EditText input;
    private final LinearLayout pluginPanel;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        bar.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(context);
        more.setText("+");
        bar.addView(more);
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(send);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pluginPanel = new LinearLayout(context);
        pluginPanel.setOrientation(VERTICAL);
        pluginPanel.setVisibility(GONE);
        addView(pluginPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pluginPanel.setVisibility(pluginPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@') {
                    askMention(start + 1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Ties the bar to a conversation and fills the plugin panel. */
    public void bindToConversation(Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        this.fragment = fragment;
        this.conversationType = conversationType;
        this.targetId = targetId;
        plugins.clear();
        pluginPanel.removeAllViews();
        List<IPluginModule> configured = RongExtensionManager.getInstance().getExtensionConfig().getPluginModules(conversationType, targetId);
        if (configured != null) {
            plugins.addAll(configured);
        }
        for (int i = 0; i < plugins.size(); i++) {
            pluginPanel.addView(pluginView(plugins.get(i), i));
        }
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(fragment, this);
        }
    }

    private View pluginView(final IPluginModule plugin, final int index) {
        Context context = getContext();
        TextView view = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(plugin.obtainTitle(context));
        Drawable icon = plugin.obtainDrawable(context);
        if (icon != null) {
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
            view.setCompoundDrawables(icon, null, null, null);
            view.setCompoundDrawablePadding(padding);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseExtension();
                plugin.onClick(fragment, RongExtension.this, index);
            }
        });
        return view;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return input;
    }

    public List<IPluginModule> getPluginModules() {
        return plugins;
    }

    /** requestCode must fit in 8 bits; the result reaches plugin.onActivityResult with it. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("requestCode must be less than 256");
        }
        // A plugin that is not in the list is appended to it, though not to the panel, so its
        // result can still come back. IMKit uses the plugin's panel position as it is, so such a
        // result is not routed.
        int index = plugins.indexOf(plugin);
        if (index < 0) {
            plugins.add(plugin);
            index = plugins.size() - 1;
        }
        fragment.startActivityForResult(intent, ((index + 1) << 8) + requestCode);
    }

    /** Hands an activity result to the plugin that asked for it; false when none did. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= plugins.size()) {
            return false;
        }
        plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }

    /** Closes the plugin panel; false when it was not open. */
    public boolean collapseExtension() {
        if (pluginPanel.getVisibility() == VISIBLE) {
            pluginPanel.setVisibility(GONE);
            return true;
        }
        return false;
    }

    public void onDestroy() {
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDetachedFromExtension();
        }
    }

    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || targetId == null) {
            return;
        }
        input.setText("");
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
    }

    /**
     * Members are picked from a plain dialog and only the name text is inserted. IMKit opens a
     * member-selection screen, and the message it sends carries the mentioned users, which
     * sendText here never adds.
     */
    private void askMention(final int position) {
        final RongMentionManager.IGroupMembersProvider provider = RongMentionManager.getInstance().getGroupMembersProvider();
        if (conversationType != Conversation.ConversationType.GROUP || provider == null) {
            return;
        }
        provider.getGroupMembers(targetId, new RongMentionManager.IGroupMemberCallback() {
            @Override
            public void onGetGroupMembersResult(final List<UserInfo> members) {
                if (members == null || members.isEmpty() || !isAttachedToWindow()) {
                    return;
                }
                String[] names = new String[members.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = members.get(i).getName();
                }
                new AlertDialog.Builder(getContext())
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = members.get(which).getName() + " ";
                                int at = Math.min(position, input.length());
                                input.getText().insert(at, name);
                                input.setSelection(at + name.length());
                            }
                        })
                        .show();
            }
        });
    }
}
