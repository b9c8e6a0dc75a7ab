/*
 * Holds the login reply as a result code plus one account record of sixteen text fields, all with
 * getters only, so nothing here changes a reply once it is built. Both classes are Serializable,
 * so the account can be written whole with Java serialization.
 */
package com.obvera.client.bean;

import java.io.Serializable;

/**
 * Reply of the login (and of the change of service account): code 0 on success and the account,
 * whose values the screens store in the preferences.
 */
public class LoginBean implements Serializable {

    /**
     * Defaults to 0 when never set, the same value that marks success, so a reply with no code
     * reads as a success.
     */
    private int code;
    /**
     * Null when no account was filled in, so getData() needs a check before its getters are
     * called.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Every value, even flag-like ones such as showProcess, is kept as a String and stays null
         * if absent, so callers compare or parse the text themselves.
         */
        private String uid;
        private String token;
        private String userType;
        private String consultationRole;
        private String cardId;
        private String cardNumber;
        private String name;
        private String mobile;
        private String headPic;
        private String imIdentifier;
        private String manageDate;
        private String chatGid;
        private String chatGname;
        private String managerName;
        private String managerHeadPic;
        private String showProcess;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getUserType() {
            return userType;
        }

        public String getConsultationRole() {
            return consultationRole;
        }

        public String getCardId() {
            return cardId;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getImIdentifier() {
            return imIdentifier;
        }

        public String getManageDate() {
            return manageDate;
        }

        public String getChatGid() {
            return chatGid;
        }

        public String getChatGname() {
            return chatGname;
        }

        public String getManagerName() {
            return managerName;
        }

        public String getManagerHeadPic() {
            return managerHeadPic;
        }

        public String getShowProcess() {
            return showProcess;
        }
    }
}
