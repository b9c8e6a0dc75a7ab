package com.obvera.client.bean;

import java.io.Serializable;

/**
 * Reply of the creation of a chat group: code 0 on success and the new group.
 */
public class GroupBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String groupIdentifier;
        private String groupName;

        public String getGroupIdentifier() {
            return groupIdentifier;
        }

        public String getGroupName() {
            return groupName;
        }
    }
}
