package com.obvera.client.chat.bean;

import io.rong.imlib.model.SearchConversationResult;

/**
 * A conversation whose messages match the keyword, with the name and portrait it is shown with
 * (the name also titles the chat it opens).
 */
public class SearchConversationModel extends SearchModel<SearchConversationResult> {
    private final String name;
    private final String portraitUrl;

    public SearchConversationModel(SearchConversationResult bean, int type, int priority, String name, String portraitUrl) {
        super(bean, type, priority);
        this.name = name;
        this.portraitUrl = portraitUrl;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
