/*
 * Carries one page of customer search results: a status code and a list of entries, each with a
 * customer's card id and number, IM identifier, name, avatar and status. Only getters exist, so
 * every value comes from whatever fills the object from the reply, and unfilled fields stay 0 or
 * null.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the customer search: code 0 on success and a page of customers.
 */
public class SearchItemBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String cardId;
        private String cardNumber;
        private String imIdentifier;
        private String name;
        private String avatar;
        /**
         * Kept as the String received, so any check of it is a text comparison, not a number
         * range.
         */
        private String status;

        public String getCardId() {
            return cardId;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getImIdentifier() {
            return imIdentifier;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getStatus() {
            return status;
        }
    }
}
