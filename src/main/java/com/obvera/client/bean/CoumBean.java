/*
 * Holds a reply that lists customers as plain data: a code and one DataBean per customer with its
 * IM identifier, name, avatar and card id, all read through getters.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the doctor's customers, used to fill the IM user cache: code 0 on success.
 */
public class CoumBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Every DataBean field is a String, so a missing key reads as null.
         */
        private String imIdentifier;
        private String name;
        private String avatar;
        private String cardId;

        public String getImIdentifier() {
            return imIdentifier;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCardId() {
            return cardId;
        }
    }
}
