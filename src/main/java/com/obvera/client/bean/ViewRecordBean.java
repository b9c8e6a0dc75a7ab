/*
 * Carries one indicator's records under a plan: a list of title and description pairs about the
 * plan, and a list of dated records, each with drug advice and named values. Readers go from data
 * to manageInfo or recordList, then to each record's valueList; all of it is read-only and
 * returned as held.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of an indicator's records under a plan: code 0 on success.
 */
public class ViewRecordBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Plan description lines, kept apart from the records below.
         */
        private List<ManageInfoBean> manageInfo;
        private List<RecordListBean> recordList;

        public List<ManageInfoBean> getManageInfo() {
            return manageInfo;
        }

        public List<RecordListBean> getRecordList() {
            return recordList;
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
         * One record: its date, the drug advice and its values.
         */
        public static class RecordListBean implements Serializable {

            private String date;
            private String drug;
            /**
             * Each record carries its own list of named values, so nothing here makes records in
             * one reply share the same names.
             */
            private List<ValueListBean> valueList;

            public String getDate() {
                return date;
            }

            public String getDrug() {
                return drug;
            }

            public List<ValueListBean> getValueList() {
                return valueList;
            }

            /**
             * One named value of a record; the value is kept as text, so any number in it must be
             * parsed before use.
             */
            public static class ValueListBean implements Serializable {

                private String name;
                private String value;

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
