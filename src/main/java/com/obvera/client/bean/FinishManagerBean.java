/*
 * Holds a reply tree that is read as received. Each entry has an indicator id and a title, a list
 * of title/description pairs, and a list of named start and end values. No class here has a
 * setter, so after filling, values change only through the lists the getters return.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a customer's finished management plans: code 0 on success.
 */
public class FinishManagerBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String indicatorId;
        private String title;
        /**
         * manageInfo and subList are independent lists, and nothing ties their lengths or their
         * order together.
         */
        private List<ManageInfoBean> manageInfo;
        private List<SubListBean> subList;

        public String getIndicatorId() {
            return indicatorId;
        }

        public String getTitle() {
            return title;
        }

        public List<ManageInfoBean> getManageInfo() {
            return manageInfo;
        }

        public List<SubListBean> getSubList() {
            return subList;
        }

        public static class ManageInfoBean implements Serializable {

            private String title;
            private String desc;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }
        }

        /**
         * One value with the value at the start and at the end of the plan.
         */
        public static class SubListBean implements Serializable {

            private String name;
            /**
             * Start and end values are strings, so comparing them, such as a change from "5.2" to
             * "4.8", needs parsing by the caller.
             */
            private String startValue;
            private String endValue;

            public String getName() {
                return name;
            }

            public String getStartValue() {
                return startValue;
            }

            public String getEndValue() {
                return endValue;
            }
        }
    }
}
