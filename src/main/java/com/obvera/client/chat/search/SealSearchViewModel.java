package com.obvera.client.chat.search;

import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.chat.bean.SearchConversationModel;
import com.obvera.client.chat.bean.SearchDivModel;
import com.obvera.client.chat.bean.SearchMessageModel;
import com.obvera.client.chat.bean.SearchModel;
import com.obvera.client.chat.bean.SearchShowMorModel;
import com.obvera.client.chat.search.data.FriendShipInfo;
import com.obvera.client.chat.search.data.SearchGroupMember;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The data of the chat search screens (one per search fragment).
 *
 * The combined search (getSearchAll) lists contacts, groups and conversations with matching
 * messages, each under a section title. Conversations are searched in the IM client's store by
 * searchAll; contacts and groups come from the app's contact list, which the fragment matches
 * itself and hands over with searchFriend and searchGroup. Results for a keyword other than the
 * last one searched are dropped, so a slow answer never replaces newer results.
 *
 * The single searches: contacts (getSearchFriend), groups (getGroupSearch), conversations
 * (getConversationSearch) and the messages of one conversation (getMessageSearch).
 */
public class SealSearchViewModel extends ViewModel {

    /** Contacts shown in the combined search before its "show more" row. */
    private static final int FRIEND_LIMIT = 3;
    /** Section order in the combined search. */
    private static final int PRIORITY_FRIEND = 100;
    private static final int PRIORITY_GROUP = 200;
    private static final int PRIORITY_CONVERSATION = 300;
    private static final Conversation.ConversationType[] CONVERSATION_TYPES = {
            Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP
    };

    private final MutableLiveData<List<SearchModel>> searchAll = new MutableLiveData<>();
    private final MutableLiveData<List<SearchModel>> searchFriend = new MutableLiveData<>();
    private final MutableLiveData<List<SearchModel>> groupSearch = new MutableLiveData<>();
    private final MutableLiveData<List<SearchModel>> conversationSearch = new MutableLiveData<>();
    private final MutableLiveData<List<SearchModel>> messageSearch = new MutableLiveData<>();

    /** The keyword each search is for; null when cleared, so that late results are dropped. */
    private String allKeyword;
    private String friendKeyword;
    private String groupKeyword;
    private String conversationKeyword;
    private String messageKeyword;

    private List<SearchModel> allFriends = new ArrayList<>();
    private List<SearchModel> allGroups = new ArrayList<>();
    private List<SearchModel> allConversations = new ArrayList<>();

    public LiveData<List<SearchModel>> getSearchAll() {
        return searchAll;
    }

    public LiveData<List<SearchModel>> getSearchFriend() {
        return searchFriend;
    }

    public LiveData<List<SearchModel>> getGroupSearch() {
        return groupSearch;
    }

    public LiveData<List<SearchModel>> getConversationSearch() {
        return conversationSearch;
    }

    public LiveData<List<SearchModel>> getMessageSearch() {
        return messageSearch;
    }

    /**
     * Starts the combined search for keyword: contacts and groups of earlier keywords are dropped
     * and the conversations are searched; the list is published when they are found.
     */
    public void searchAll(final String keyword) {
        allKeyword = keyword;
        allFriends = new ArrayList<>();
        allGroups = new ArrayList<>();
        allConversations = new ArrayList<>();
        RongIMClient.getInstance().searchConversations(keyword, CONVERSATION_TYPES, new String[0],
                new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
                    @Override
                    public void onSuccess(List<SearchConversationResult> results) {
                        if (!TextUtils.equals(keyword, allKeyword)) {
                            return;
                        }
                        List<SearchModel> section = new ArrayList<>();
                        if (results != null && !results.isEmpty()) {
                            section.add(new SearchDivModel("聊天记录", SearchModel.TYPE_DIV, PRIORITY_CONVERSATION));
                            section.addAll(convertConversations(results, PRIORITY_CONVERSATION + 1));
                        }
                        allConversations = section;
                        publishAll();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (TextUtils.equals(keyword, allKeyword)) {
                            publishAll();
                        }
                    }
                });
    }

    /**
     * The contacts matching keyword. In the combined search they show under their title, the
     * first few with a "show more" row after them when there are more; the contact search gets
     * them all.
     */
    public void searchFriend(List<FriendShipInfo> friends, String keyword) {
        List<SearchModel> models = convertFriend(friends);
        if (TextUtils.equals(keyword, allKeyword)) {
            List<SearchModel> section = new ArrayList<>();
            if (!models.isEmpty()) {
                section.add(new SearchDivModel("联系人", SearchModel.TYPE_DIV, PRIORITY_FRIEND));
                for (int i = 0; i < models.size() && i < FRIEND_LIMIT; i++) {
                    section.add(new SearchModel<>(models.get(i).getBean(), SearchModel.TYPE_FRIEND, PRIORITY_FRIEND + 1));
                }
                if (models.size() > FRIEND_LIMIT) {
                    section.add(new SearchShowMorModel(R.string.seal_search_more_friend, SearchModel.TYPE_SHOW_MORE, PRIORITY_FRIEND + 2));
                }
            }
            allFriends = section;
            publishAll();
        }
        if (TextUtils.equals(keyword, friendKeyword)) {
            publish(searchFriend, models);
        }
    }

    /** Starts the contact search for keyword; an empty keyword empties it. */
    public void searchFriend2(String keyword) {
        friendKeyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            publish(searchFriend, new ArrayList<SearchModel>());
        }
    }

    /** The groups matching keyword, for the combined search and the group search. */
    public void searchGroup(List<SearchGroupMember> members, String keyword) {
        List<SearchModel> models = convertGroupSearch(members);
        if (TextUtils.equals(keyword, allKeyword)) {
            List<SearchModel> section = new ArrayList<>();
            if (!models.isEmpty()) {
                section.add(new SearchDivModel("群组", SearchModel.TYPE_DIV, PRIORITY_GROUP));
                for (SearchModel model : models) {
                    section.add(new SearchModel<>(model.getBean(), SearchModel.TYPE_GROUP, PRIORITY_GROUP + 1));
                }
            }
            allGroups = section;
            publishAll();
        }
        if (TextUtils.equals(keyword, groupKeyword)) {
            publish(groupSearch, models);
        }
    }

    /** Starts the group search for keyword; an empty keyword empties it. */
    public void searchGroup2(String keyword) {
        groupKeyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            publish(groupSearch, new ArrayList<SearchModel>());
        }
    }

    /** Contact rows, in the given order. */
    public List<SearchModel> convertFriend(List<FriendShipInfo> friends) {
        List<SearchModel> models = new ArrayList<>();
        if (friends != null) {
            for (FriendShipInfo friend : friends) {
                models.add(new SearchModel<>(friend, SearchModel.TYPE_FRIEND));
            }
        }
        return models;
    }

    /** Group rows, in the given order. */
    public List<SearchModel> convertGroupSearch(List<SearchGroupMember> members) {
        List<SearchModel> models = new ArrayList<>();
        if (members != null) {
            for (SearchGroupMember member : members) {
                models.add(new SearchModel<>(member, SearchModel.TYPE_GROUP));
            }
        }
        return models;
    }

    /** Searches the conversations whose messages contain keyword (newest first). */
    public void searchConversation(final String keyword) {
        conversationKeyword = keyword;
        RongIMClient.getInstance().searchConversations(keyword, CONVERSATION_TYPES, new String[0],
                new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
                    @Override
                    public void onSuccess(List<SearchConversationResult> results) {
                        if (TextUtils.equals(keyword, conversationKeyword)) {
                            publish(conversationSearch, convertConversations(results, 0));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (TextUtils.equals(keyword, conversationKeyword)) {
                            publish(conversationSearch, new ArrayList<SearchModel>());
                        }
                    }
                });
    }

    /**
     * Searches the messages of one conversation that contain keyword (newest first); each row
     * carries the conversation's name and portrait.
     */
    public void searchMessage(ConversationIdentifier conversation, final String keyword, final String name, final String portraitUrl) {
        messageKeyword = keyword;
        RongIMClient.getInstance().searchMessages(conversation, keyword, 0, 0, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (!TextUtils.equals(keyword, messageKeyword)) {
                    return;
                }
                List<SearchModel> models = new ArrayList<>();
                if (messages != null) {
                    for (Message message : messages) {
                        models.add(new SearchMessageModel(message, SearchModel.TYPE_MESSAGE, name, portraitUrl));
                    }
                }
                publish(messageSearch, models);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (TextUtils.equals(keyword, messageKeyword)) {
                    publish(messageSearch, new ArrayList<SearchModel>());
                }
            }
        });
    }

    /** Drops the keywords, so that results still on their way are not shown. */
    public void clear() {
        allKeyword = null;
        friendKeyword = null;
        groupKeyword = null;
        conversationKeyword = null;
        messageKeyword = null;
    }

    private List<SearchModel> convertConversations(List<SearchConversationResult> results, int priority) {
        List<SearchModel> models = new ArrayList<>();
        if (results != null) {
            for (SearchConversationResult result : results) {
                Conversation conversation = result.getConversation();
                models.add(new SearchConversationModel(result, SearchModel.TYPE_CONVERSATION, priority,
                        nameOf(conversation), portraitOf(conversation)));
            }
        }
        return models;
    }

    /** The conversation's name as the conversation list shows it: remark, IM name, title, id. */
    private static String nameOf(Conversation conversation) {
        String targetId = conversation.getTargetId();
        String name = App.mapName.get(targetId);
        if (TextUtils.isEmpty(name)) {
            if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
                name = group == null ? null : group.getName();
            } else {
                UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
                name = user == null ? null : user.getName();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = conversation.getConversationTitle();
        }
        return TextUtils.isEmpty(name) ? targetId : name;
    }

    private static String portraitOf(Conversation conversation) {
        String targetId = conversation.getTargetId();
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
            return group == null || group.getPortraitUri() == null ? null : group.getPortraitUri().toString();
        }
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return user == null || user.getPortraitUri() == null ? null : user.getPortraitUri().toString();
    }

    /** The combined list: the sections in priority order. */
    private void publishAll() {
        List<SearchModel> models = new ArrayList<>();
        models.addAll(allFriends);
        models.addAll(allGroups);
        models.addAll(allConversations);
        // stable, so rows keep their order inside a section
        Collections.sort(models, new Comparator<SearchModel>() {
            @Override
            public int compare(SearchModel a, SearchModel b) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
        });
        publish(searchAll, models);
    }

    private static void publish(MutableLiveData<List<SearchModel>> liveData, List<SearchModel> models) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(models);
        } else {
            liveData.postValue(models);
        }
    }
}
