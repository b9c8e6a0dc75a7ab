package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the doctor's monthly management counts: code 0 on success and one point per month.
 */
public class ManageChartBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ChartListBean> chartList;

        public List<ChartListBean> getChartList() {
            return chartList;
        }

        /**
         * One month: its label and the count as text.
         */
        public static class ChartListBean implements Serializable {

            private String month;
            private String num;

            public String getMonth() {
                return month;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
