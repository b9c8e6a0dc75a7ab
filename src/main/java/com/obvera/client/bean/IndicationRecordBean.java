package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the indicators a customer can record: code 0 on success.
 */
public class IndicationRecordBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One indicator; status 1 or 2 say how it is shown, isSelectid 1 marks the chosen one.
     */
    public static class DataBean implements Serializable {

        private String indicatorId;
        private String name;
        private int status;
        private int isSelectid;

        public String getIndicatorId() {
            return indicatorId;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public int getIsSelectid() {
            return isSelectid;
        }

        public void setIsSelectid(int isSelectid) {
            this.isSelectid = isSelectid;
        }
    }
}
