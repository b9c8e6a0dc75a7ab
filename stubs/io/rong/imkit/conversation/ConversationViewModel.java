/*
 * Stand-in for RongCloud IMKit's conversation view model (not served): the typing status of the
 * other side. Nobody else types in this in-process IM, so the value never changes.
 */
package io.rong.imkit.conversation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.rong.imkit.model.TypingInfo;

public class ConversationViewModel extends ViewModel {

    private final MutableLiveData<TypingInfo> typingStatusInfo = new MutableLiveData<>();

    public LiveData<TypingInfo> getTypingStatusInfo() {
        return typingStatusInfo;
    }
}
