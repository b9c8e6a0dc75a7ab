package com.obvera.client.chat.bean;

import io.rong.imlib.model.Message;

/**
 * A message that matches the keyword, with the name and portrait of its conversation (the name
 * also titles the chat it opens).
 */
public class SearchMessageModel extends SearchModel<Message> {
    private final String name;
    private final String portraitUrl;

    public SearchMessageModel(Message bean, int type, String name, String portraitUrl) {
        super(bean, type);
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
