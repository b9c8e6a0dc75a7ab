package com.obvera.client.activity.v2.bean;

import java.io.Serializable;

/**
 * Reply of a patient's profile as the doctor sees it: code 0 on success and the patient.
 */
public class UserInfoBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * remark is the doctor's note name ("" for none), isStar "1" when starred, msgNum the number of
     * chat messages kept on the server.
     */
    public static class DataBean implements Serializable {

        private String cardId;
        private String cardNumber;
        private String imIdentifier;
        private String name;
        private String remark;
        private String sex;
        private String age;
        private String mobile;
        private String avatar;
        private String isStar;
        private String msgNum;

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

        public String getRemark() {
            return remark;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIsStar() {
            return isStar;
        }

        public String getMsgNum() {
            return msgNum;
        }
    }
}
