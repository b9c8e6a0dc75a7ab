package com.obvera.client.activity.v2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of one indicator to record: code 0 on success, the date and time of the last record and
 * the values it is made of.
 */
public class IndexRecordBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private IndicatorInfoBean indicatorInfo;

        public IndicatorInfoBean getIndicatorInfo() {
            return indicatorInfo;
        }

        /**
         * recordDate and recordTime are "" when nothing was recorded yet.
         */
        public static class IndicatorInfoBean implements Serializable {

            private String recordDate;
            private String recordTime;
            private List<SubListBean> subList;

            public String getRecordDate() {
                return recordDate;
            }

            public String getRecordTime() {
                return recordTime;
            }

            public List<SubListBean> getSubList() {
                return subList;
            }

            /**
             * One value of the indicator: its id, name, unit, normal range (min, max) and the value entered.
             */
            public static class SubListBean implements Serializable {

                private String id;
                private String name;
                private String unit;
                private String min;
                private String max;
                private String value;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getUnit() {
                    return unit;
                }

                public String getMin() {
                    return min;
                }

                public String getMax() {
                    return max;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
