package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of an indicator's chart data: code 0 on success and one chart per unit. The chart
 * fragments get coordList, recordInfo and dateList in their arguments, so all are Serializable.
 */
public class ChatManagerDataBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One chart: its unit, the y axis steps (coordList), the x axis dates (dateList) and one line per
     * value of the indicator.
     */
    public static class DataBean implements Serializable {

        private String unit;
        private List<String> coordList;
        private List<String> dateList;
        private List<RecordInfoBean> recordInfo;

        public String getUnit() {
            return unit;
        }

        public List<String> getCoordList() {
            return coordList;
        }

        public List<String> getDateList() {
            return dateList;
        }

        public List<RecordInfoBean> getRecordInfo() {
            return recordInfo;
        }

        /**
         * One line: the value's name, its normal range (a band is drawn when normalMax > normalMin) and
         * its points.
         */
        public static class RecordInfoBean implements Serializable {

            private String name;
            private float normalMin;
            private float normalMax;
            private List<RecordListBean> recordList;

            public String getName() {
                return name;
            }

            public float getNormalMin() {
                return normalMin;
            }

            public float getNormalMax() {
                return normalMax;
            }

            public List<RecordListBean> getRecordList() {
                return recordList;
            }

            /**
             * One point: the date and the value as text.
             */
            public static class RecordListBean implements Serializable {

                private String date;
                private String value;

                public String getDate() {
                    return date;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
