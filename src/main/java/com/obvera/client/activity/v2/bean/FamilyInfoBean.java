/*
 * Holds a decoded reply for one family member's card: a status code and a DataBean with the
 * member's identity and contact fields plus three page addresses. Everything is read-only through
 * getters and Serializable, so the bean can be put in an Intent or Bundle as a whole.
 */
package com.obvera.client.activity.v2.bean;

import java.io.Serializable;

/**
 * Reply of one family member's card: code 0 on success and the member's profile with the links
 * of the heart, exercise and nutrition pages.
 */
public class FamilyInfoBean implements Serializable {

    private int code;
    /**
     * Stays null when the reply carries no member, so check it before reading the profile.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String cardId;
        private String cardNumber;
        private String name;
        private String sex;
        private String age;
        private String mobile;
        private String headPic;
        /**
         * The three page addresses are plain strings, and nothing here checks that they are set or
         * well formed.
         */
        private String heartUrl;
        private String exerciseUrl;
        private String nutritionUrl;

        public String getCardId() {
            return cardId;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getName() {
            return name;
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

        public String getHeadPic() {
            return headPic;
        }

        public String getHeartUrl() {
            return heartUrl;
        }

        public String getExerciseUrl() {
            return exerciseUrl;
        }

        public String getNutritionUrl() {
            return nutritionUrl;
        }
    }
}
