/*
 * Stand-in for RongCloud IMLib's receive listener (not served): called for every message the
 * server pushes (RongIMClient.receiveMessage plays the server).
 */
package io.rong.imlib.listener;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReceivedProfile;

public abstract class OnReceiveMessageWrapperListener {

    public abstract void onReceivedMessage(Message message, ReceivedProfile profile);
}
