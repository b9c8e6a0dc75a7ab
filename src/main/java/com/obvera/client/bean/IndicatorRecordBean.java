/*
 * Holds one indicator's plan: a list of recorded start and end values and a list of values to
 * record. Only SetSubListBean has a setter, for valueTxt. The form therefore writes the user's
 * entry into that item, and everything else stays as received.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of an indicator's plan: code 0 on success.
 */
public class IndicatorRecordBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * recordSubList holds the values at the start and end of the plan, setSubList the values to
     * record (valueTxt holds what the user typed).
     */
    public static class DataBean implements Serializable {

        private String manageId;
        private String title;
        /**
         * The two lists are independent: a name in recordSubList need not appear in setSubList,
         * and nothing here matches them by position.
         */
        private List<RecordSubListBean> recordSubList;
        private List<SetSubListBean> setSubList;

        public String getManageId() {
            return manageId;
        }

        public String getTitle() {
            return title;
        }

        public List<RecordSubListBean> getRecordSubList() {
            return recordSubList;
        }

        public List<SetSubListBean> getSetSubList() {
            return setSubList;
        }

        public static class RecordSubListBean implements Serializable {

            private String name;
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

        public static class SetSubListBean implements Serializable {

            private String id;
            private String name;
            /**
             * valueTxt is the only field changed after arrival. It reads null until filled, so
             * check it before trimming or parsing.
             */
            private String valueTxt;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getValueTxt() {
                return valueTxt;
            }

            public void setValueTxt(String valueTxt) {
                this.valueTxt = valueTxt;
            }
        }
    }
}
