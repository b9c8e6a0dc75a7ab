/*
 * Search model whose bean is an Integer, with a priority set after construction.
 */
package com.obvera.client.chat.bean;

public class SearchShowMorModel extends SearchModel<Integer>{
    public SearchShowMorModel(Integer bean, int type, int priority) {
        super(bean, type);

        this.priority = priority;
    }
}
