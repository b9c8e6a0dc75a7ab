/*
 * Stand-in for RongCloud IMKit's user-info cache (not served): user, group and group-member
 * caches in memory. A lookup answers from the cache and asks the app's provider when the entry
 * is missing (a non-null answer is cached); refresh*Cache updates the cache and tells every
 * observer.
 */
package io.rong.imkit.userinfo;

import android.text.TextUtils;

import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps user, group and member info in three in-memory maps, with member entries keyed by group id
 * and user id joined by "|". Each refresh*Cache call writes its map and then calls every observer
 * at once on the caller's thread.
 */
public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new ConcurrentHashMap<>();
    private final List<UserDataObserver> observers = new CopyOnWriteArrayList<>();
    private UserDataProvider.UserInfoProvider userInfoProvider;
    private UserDataProvider.GroupInfoProvider groupInfoProvider;
    private UserDataProvider.GroupUserInfoProvider groupUserInfoProvider;

    private RongUserInfoManager() {
    }

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * In this stub the cache flag is ignored: any non-null provider answer is always cached, while
     * IMKit caches only when the flag is true. The same holds for the group and group-member
     * setters below.
     */
    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public void setGroupInfoProvider(UserDataProvider.GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
    }

    public void setGroupUserInfoProvider(UserDataProvider.GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        groupUserInfoProvider = provider;
    }

    public UserInfo getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) {
                refreshUserInfoCache(info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Group group = groups.get(groupId);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null) {
                refreshGroupInfoCache(group);
            }
        }
        return group;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
            return null;
        }
        GroupUserInfo info = groupUsers.get(groupId + "|" + userId);
        if (info == null && groupUserInfoProvider != null) {
            info = groupUserInfoProvider.getGroupUserInfo(groupId, userId);
            if (info != null) {
                refreshGroupUserInfoCache(info);
            }
        }
        return info;
    }

    public void refreshUserInfoCache(UserInfo info) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        users.put(info.getUserId(), info);
        for (UserDataObserver observer : observers) {
            observer.onUserUpdate(info);
        }
    }

    public void refreshGroupInfoCache(Group group) {
        if (group == null || group.getId() == null) {
            return;
        }
        groups.put(group.getId(), group);
        for (UserDataObserver observer : observers) {
            observer.onGroupUpdate(group);
        }
    }

    public void refreshGroupUserInfoCache(GroupUserInfo info) {
        if (info == null || info.getGroupId() == null || info.getUserId() == null) {
            return;
        }
        groupUsers.put(info.getGroupId() + "|" + info.getUserId(), info);
        for (UserDataObserver observer : observers) {
            observer.onGroupUserInfoUpdate(info);
        }
    }

    public void addUserDataObserver(UserDataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeUserDataObserver(UserDataObserver observer) {
        observers.remove(observer);
    }

    public interface UserDataObserver {
        void onUserUpdate(UserInfo info);

        void onGroupUpdate(Group group);

        void onGroupUserInfoUpdate(GroupUserInfo info);
    }
}
