package com.obvera.client.bean;

import java.io.Serializable;

/**
 * Reply of the update check: code 0 on success.
 */
public class UpApkBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * status 0 up to date; 1 and 2 offer the update (the popup type).
     */
    public static class DataBean implements Serializable {

        private int status;
        private String versionNum;
        private String url;
        private String updateLog;
        private String size;

        public int getStatus() {
            return status;
        }

        public String getVersionNum() {
            return versionNum;
        }

        public String getUrl() {
            return url;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public String getSize() {
            return size;
        }
    }
}
