/*
 * Holds one page of the doctor's customers as plain data: a code and a list of DataBean rows that
 * are read only through getters.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the doctor's customer list: code 0 on success and a page of customers.
 */
public class CustomItemBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One customer; activeStatus "0" when not activated, isVip "1" for members, msgNum the unread
     * messages.
     */
    public static class DataBean implements Serializable {

        /**
         * cardId and cardNumber are separate Strings, and nothing here derives one from the other.
         */
        private String cardId;
        private String cardNumber;
        private String imIdentifier;
        private String name;
        private String avatar;
        private String status;
        /**
         * activeStatus and isVip are Strings, so an absent key reads as null rather than "0".
         */
        private String activeStatus;
        private String isVip;
        /**
         * msgNum is the only int, so a missing count reads as 0, the same value as having no
         * unread messages.
         */
        private int msgNum;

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

        public String getActiveStatus() {
            return activeStatus;
        }

        public String getIsVip() {
            return isVip;
        }

        public int getMsgNum() {
            return msgNum;
        }
    }
}
