/*
 * Holds the parsed reply of an expert's page: a code, the expert's details and display flags, and
 * a nested contact coupon. Only attentionStatus and applyMajorStatus have setters, so only these
 * two can change on the held object after parsing; every other value stays as the reply gave it.
 * Every class is Serializable, so the whole reply can be put in an Intent or Bundle.
 */
package com.obvera.client.activity.v3.bean;

import java.io.Serializable;

/**
 * Reply of an expert's page as a customer sees it: code 0 on success and the expert.
 */
public class DoctorInfoBean implements Serializable {

    /**
     * If the parser leaves this unset it keeps Java's default 0, which is also the success value.
     */
    private int code;
    /**
     * Stays null when the reply has no data object, so check it before reading the expert.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The "0"/"1" flags say whether the buttons show and whether contact and the change of the
     * managing expert are offered; attentionStatus is 1 while the customer follows the expert.
     */
    public static class DataBean implements Serializable {

        private String name;
        private String avatar;
        private String technicalTitle;
        private String hospital;
        private String departName;
        private String desc;
        private String faceTime;
        /**
         * An int, unlike the "0"/"1" string flags below, so compare it with 1 and not with "1".
         */
        private int attentionStatus;
        /**
         * These flags are strings, so compare them with equals; each is null if the reply omits
         * it.
         */
        private String showMajorBtn;
        private String showContactBtn;
        private String applyMajorBtnText;
        private String isSupportMajor;
        private String applyMajorStatus;
        private String changeValidDate;
        private String isSupportContact;
        private String canContact;
        /**
         * May be null if the reply omits it, which is a separate case from a coupon whose couponId
         * is empty.
         */
        private CouponInfoBean couponInfo;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTechnicalTitle() {
            return technicalTitle;
        }

        public String getHospital() {
            return hospital;
        }

        public String getDepartName() {
            return departName;
        }

        public String getDesc() {
            return desc;
        }

        public String getFaceTime() {
            return faceTime;
        }

        public int getAttentionStatus() {
            return attentionStatus;
        }

        /**
         * Only assigns the field; nothing is sent anywhere.
         */
        public void setAttentionStatus(int attentionStatus) {
            this.attentionStatus = attentionStatus;
        }

        public String getShowMajorBtn() {
            return showMajorBtn;
        }

        public String getShowContactBtn() {
            return showContactBtn;
        }

        public String getApplyMajorBtnText() {
            return applyMajorBtnText;
        }

        public String getIsSupportMajor() {
            return isSupportMajor;
        }

        public String getApplyMajorStatus() {
            return applyMajorStatus;
        }

        /**
         * Like setAttentionStatus, it changes only this object.
         */
        public void setApplyMajorStatus(String applyMajorStatus) {
            this.applyMajorStatus = applyMajorStatus;
        }

        public String getChangeValidDate() {
            return changeValidDate;
        }

        public String getIsSupportContact() {
            return isSupportContact;
        }

        public String getCanContact() {
            return canContact;
        }

        public CouponInfoBean getCouponInfo() {
            return couponInfo;
        }

        /**
         * The contact coupon: its id ("" or null when there is none), price and the page to get it.
         */
        public static class CouponInfoBean implements Serializable {

            /**
             * Test for both null and "" (for example with TextUtils.isEmpty) before treating the
             * coupon as present. This type is distinct from the coupon class in FxperListBean even
             * though the fields match, so one cannot be assigned to the other.
             */
            private String couponId;
            private String price;
            private String receiveUrl;

            public String getCouponId() {
                return couponId;
            }

            public String getPrice() {
                return price;
            }

            public String getReceiveUrl() {
                return receiveUrl;
            }
        }
    }
}
