package com.obvera.client.activity.v3.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the face-to-face orders: code 0 on success and a page of orders. The screen reads
 * code and some order values as fields.
 */
public class InterviewBean implements Serializable {

    public int code;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order; status "1" booked (can be cancelled, edited and shared), "2" shareable, "3", "4"
     * other states.
     */
    public static class DataBean implements Serializable {

        public String orderId;
        public String status;
        public String userName;
        public String avatar;
        public String faceTime;
        public String shareUrl;
        private String depart;
        private String location;
        private String detailUrl;
        private String editUrl;

        public String getStatus() {
            return status;
        }

        public String getUserName() {
            return userName;
        }

        public String getFaceTime() {
            return faceTime;
        }

        public String getDepart() {
            return depart;
        }

        public String getLocation() {
            return location;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getEditUrl() {
            return editUrl;
        }
    }
}
