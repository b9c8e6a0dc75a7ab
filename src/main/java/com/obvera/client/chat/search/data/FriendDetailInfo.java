package com.obvera.client.chat.search.data;

/**
 * The person behind a contact search result: IM id, name, portrait and the spellings of the name
 * (orderSpelling for sorting, nameSpelling for pinyin matching).
 */
public class FriendDetailInfo {
    private String id;
    private String nickname;
    private String portraitUri;
    private String orderSpelling;
    private String nameSpelling;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public void setOrderSpelling(String orderSpelling) {
        this.orderSpelling = orderSpelling;
    }

    public void setNameSpelling(String nameSpelling) {
        this.nameSpelling = nameSpelling;
    }
}
