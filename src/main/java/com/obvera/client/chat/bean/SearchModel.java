package com.obvera.client.chat.bean;

/**
 * One row of the chat search results: the shown object (bean), the kind of row (type, one of the
 * TYPE_ constants, which picks the row layout) and priority, by which the rows of the combined
 * search are ordered (lower first).
 */
public class SearchModel<T> {

    /** Section title; the bean is its text (a String or a string resource id). */
    public static final int TYPE_DIV = 1;
    /** "Show more" row at the end of a section; the bean is its string resource id. */
    public static final int TYPE_SHOW_MORE = 2;
    /** A contact; the bean is a FriendShipInfo. */
    public static final int TYPE_FRIEND = 3;
    /** A group; the bean is a SearchGroupMember. */
    public static final int TYPE_GROUP = 4;
    /** A conversation with matching messages (SearchConversationModel). */
    public static final int TYPE_CONVERSATION = 5;
    /** A matching message (SearchMessageModel). */
    public static final int TYPE_MESSAGE = 6;

    protected T bean;
    protected int type;
    protected int priority;

    public SearchModel(T bean, int type) {
        this.bean = bean;
        this.type = type;
    }

    public SearchModel(T bean, int type, int priority) {
        this(bean, type);
        this.priority = priority;
    }

    public T getBean() {
        return bean;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }
}
