package com.obvera.client.chat.search.data;

/**
 * A group search result: the group and, when the match was a member's name, that member's name
 * (nickName; empty when the group's own name matched).
 */
public class SearchGroupMember {
    private String memberId;
    private String nickName;
    private GroupEntity groupEntity;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public GroupEntity getGroupEntity() {
        return groupEntity;
    }

    public void setGroupEntity(GroupEntity groupEntity) {
        this.groupEntity = groupEntity;
    }
}
