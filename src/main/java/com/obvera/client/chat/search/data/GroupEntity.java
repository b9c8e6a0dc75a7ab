package com.obvera.client.chat.search.data;

/**
 * A group in the search results: IM id, name, portrait, member count and the spellings of the
 * name (orderSpelling for sorting, full and initial-letter spellings for pinyin matching).
 */
public class GroupEntity {
    private String id;
    private String name;
    private String portraitUri;
    private int memberCount;
    private String orderSpelling;
    private String nameSpelling;
    private String nameSpellingInitial;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setOrderSpelling(String orderSpelling) {
        this.orderSpelling = orderSpelling;
    }

    public void setNameSpelling(String nameSpelling) {
        this.nameSpelling = nameSpelling;
    }

    public void setNameSpellingInitial(String nameSpellingInitial) {
        this.nameSpellingInitial = nameSpellingInitial;
    }
}
