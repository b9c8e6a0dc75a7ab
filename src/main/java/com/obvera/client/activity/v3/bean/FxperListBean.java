package com.obvera.client.activity.v3.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the expert list: code 0 on success and a page of experts.
 */
public class FxperListBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One expert. did is the expert's id (also the IM id of the chat with them); the "0"/"1" strings
     * say whether contact is offered (isSupportContact), open (canContact) and whether the customer
     * is told of the next face time (faceInform); labelType picks the label shown.
     */
    public static class DataDTO implements Serializable {

        private String did;
        private String name;
        private String avatar;
        private String technicalTitle;
        private String hospital;
        private String departName;
        private String faceTime;
        private String labelType;
        private String faceInform;
        private String isSupportContact;
        private String canContact;
        private int unReadMsgNum;
        private CouponInfoBean couponInfo;

        public String getDid() {
            return did;
        }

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

        public String getFaceTime() {
            return faceTime;
        }

        public String getLabelType() {
            return labelType;
        }

        public String getFaceInform() {
            return faceInform;
        }

        public void setFaceInform(String faceInform) {
            this.faceInform = faceInform;
        }

        public String getIsSupportContact() {
            return isSupportContact;
        }

        public String getCanContact() {
            return canContact;
        }

        public int getUnReadMsgNum() {
            return unReadMsgNum;
        }

        public void setUnReadMsgNum(int unReadMsgNum) {
            this.unReadMsgNum = unReadMsgNum;
        }

        public CouponInfoBean getCouponInfo() {
            return couponInfo;
        }

        /**
         * The contact coupon: its id ("" or null when there is none), price and the page to get it.
         */
        public static class CouponInfoBean implements Serializable {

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
