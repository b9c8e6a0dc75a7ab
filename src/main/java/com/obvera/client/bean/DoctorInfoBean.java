package com.obvera.client.bean;

import java.io.Serializable;

/**
 * Reply of a doctor's profile (also of a patient's, seen by a doctor): code 0 on success.
 */
public class DoctorInfoBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * remark is the note name the user gave ("" for none); msgNum the chat messages kept on the
     * server.
     */
    public static class DataBean implements Serializable {

        private String imIdentifier;
        private String name;
        private String remark;
        private String avatar;
        private String hospital;
        private String department;
        private String hosTitle;
        private String desc;
        private String descUrl;
        private String personalUrl;
        private String msgNum;

        public String getImIdentifier() {
            return imIdentifier;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getHospital() {
            return hospital;
        }

        public String getDepartment() {
            return department;
        }

        public String getHosTitle() {
            return hosTitle;
        }

        public String getDesc() {
            return desc;
        }

        public String getDescUrl() {
            return descUrl;
        }

        public String getPersonalUrl() {
            return personalUrl;
        }

        public String getMsgNum() {
            return msgNum;
        }
    }
}
