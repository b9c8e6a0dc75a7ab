/*
 * Search result model that carries a bean and type, plus an explicit priority.
 */
package com.obvera.client.chat.bean;

public class SearchDivModel extends SearchModel {

    public SearchDivModel(Object bean, int type, int priority) {
        super(bean, type);

        this.priority = priority;
    }
}
