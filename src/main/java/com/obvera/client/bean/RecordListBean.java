/*
 * Holds one page of an indicator's records: a result code, a total as text, and records that each
 * carry an id, a date, drug advice and name/value pairs. Everything is read-only text, and every
 * class is Serializable.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the records of an indicator: code 0 on success and a page of records.
 */
public class RecordListBean implements Serializable {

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
         * A count held as text and kept apart from recordList, so recordList.size() need not equal
         * it.
         */
        private String totalNum;
        private List<RecordListDataBean> recordList;

        public String getTotalNum() {
            return totalNum;
        }

        public List<RecordListDataBean> getRecordList() {
            return recordList;
        }

        /**
         * One record: its date, the drug advice ("" or null for none) and its values.
         */
        public static class RecordListDataBean implements Serializable {

            private String recordId;
            private String date;
            /**
             * Check for both null and "" before showing this, since either one means there is no
             * advice.
             */
            private String drug;
            private List<ValueListBean> valueList;

            public String getRecordId() {
                return recordId;
            }

            public String getDate() {
                return date;
            }

            public String getDrug() {
                return drug;
            }

            public List<ValueListBean> getValueList() {
                return valueList;
            }

            public static class ValueListBean implements Serializable {

                private String name;
                /**
                 * Text, not a number, so a reading such as "120" must be parsed before any
                 * comparison.
                 */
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
