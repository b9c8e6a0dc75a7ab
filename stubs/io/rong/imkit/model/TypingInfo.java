/*
 * Stand-in for RongCloud IMKit's typing-status value (not served): who is typing in which
 * conversation.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class TypingInfo {

    public Conversation.ConversationType conversationType;
    public String targetId;
    public List<String> typingUserIds = new ArrayList<>();
}
