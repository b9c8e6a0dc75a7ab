/*
 * Gson model for a chart reply: a code, a message and a DataDTO holding two monthly averages and a
 * list of ChartListDTO points. Each point has a month label plus a consultation count and an order
 * count. The averages come from the reply as they are. Nothing here recomputes them from chartList
 * or checks them against it. The month is a preformatted label rather than a parsed date, so
 * points keep the order in which the reply lists them.
 */
package com.obvera.client.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * {
 * "code": 200,
 * "msg": "操作成功",
 * "data": {
 * "monthAvgOrderNum": 267,
 * "monthAvgConsultationNum": 359,
 * "chartList": [
 * {
 * "month": "2022年01月",
 * "consultationNum": 0,
 * "orderNum": 120
 * },
 * {
 * "month": "2022年02月",
 * "consultationNum": 0,
 * "orderNum": 200
 * },
 * {
 * "month": "2022年03月",
 * "consultationNum": 0,
 * "orderNum": 300
 * },
 * {
 * "month": "2022年04月",
 * "consultationNum": 0,
 * "orderNum": 400
 * },
 * {
 * "month": "2022年05月",
 * "consultationNum": 0,
 * "orderNum": 500
 * },
 * {
 * "month": "2022年06月",
 * "consultationNum": 0,
 * "orderNum": 600
 * },
 * {
 * "month": "2022年07月",
 * "consultationNum": 1,
 * "orderNum": 700
 * },
 * {
 * "month": "2022年08月",
 * "consultationNum": 3,
 * "orderNum": 211
 * },
 * {
 * "month": "2022年09月",
 * "consultationNum": 1,
 * "orderNum": 270
 * },
 * {
 * "month": "2022年10月",
 * "consultationNum": 1,
 * "orderNum": 320
 * },
 * {
 * "month": "2022年11月",
 * "consultationNum": 1,
 * "orderNum": 400
 * },
 * {
 * "month": "2022年12月",
 * "consultationNum": 0,
 * "orderNum": 400
 * },
 * {
 * "month": "2023年01月",
 * "consultationNum": 2,
 * "orderNum": 500
 * },
 * {
 * "month": "2023年02月",
 * "consultationNum": 131,
 * "orderNum": 600
 * },
 * {
 * "month": "2023年03月",
 * "consultationNum": 195,
 * "orderNum": 20
 * },
 * {
 * "month": "2023年04月",
 * "consultationNum": 0,
 * "orderNum": 60
 * }
 * ]
 * }
 * }
 */
public class ScreenChartBean implements Serializable {

    /**
     * code : 200
     * msg : 操作成功
     * data : {"monthAvgOrderNum":267,"monthAvgConsultationNum":359,"chartList":[{"month":"2022年01月","consultationNum":0,"orderNum":120},{"month":"2022年02月","consultationNum":0,"orderNum":200},{"month":"2022年03月","consultationNum":0,"orderNum":300},{"month":"2022年04月","consultationNum":0,"orderNum":400},{"month":"2022年05月","consultationNum":0,"orderNum":500},{"month":"2022年06月","consultationNum":0,"orderNum":600},{"month":"2022年07月","consultationNum":1,"orderNum":700},{"month":"2022年08月","consultationNum":3,"orderNum":211},{"month":"2022年09月","consultationNum":1,"orderNum":270},{"month":"2022年10月","consultationNum":1,"orderNum":320},{"month":"2022年11月","consultationNum":1,"orderNum":400},{"month":"2022年12月","consultationNum":0,"orderNum":400},{"month":"2023年01月","consultationNum":2,"orderNum":500},{"month":"2023年02月","consultationNum":131,"orderNum":600},{"month":"2023年03月","consultationNum":195,"orderNum":20},{"month":"2023年04月","consultationNum":0,"orderNum":60}]}
     */

    @SerializedName("code")
    private int code;
    /**
     * Each annotation names the same key as its field, so the JSON mapping stays fixed even if a
     * field is renamed.
     */
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * data has no initializer, so it stays null until it is set or filled from a reply that
     * contains it. Check it before reading the averages.
     */
    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * The averages are primitive ints, so a reply that leaves one out reads as 0 and looks the
     * same as a real zero.
     */
    public static class DataDTO implements Serializable {
        /**
         * monthAvgOrderNum : 267
         * monthAvgConsultationNum : 359
         * chartList : [{"month":"2022年01月","consultationNum":0,"orderNum":120},{"month":"2022年02月","consultationNum":0,"orderNum":200},{"month":"2022年03月","consultationNum":0,"orderNum":300},{"month":"2022年04月","consultationNum":0,"orderNum":400},{"month":"2022年05月","consultationNum":0,"orderNum":500},{"month":"2022年06月","consultationNum":0,"orderNum":600},{"month":"2022年07月","consultationNum":1,"orderNum":700},{"month":"2022年08月","consultationNum":3,"orderNum":211},{"month":"2022年09月","consultationNum":1,"orderNum":270},{"month":"2022年10月","consultationNum":1,"orderNum":320},{"month":"2022年11月","consultationNum":1,"orderNum":400},{"month":"2022年12月","consultationNum":0,"orderNum":400},{"month":"2023年01月","consultationNum":2,"orderNum":500},{"month":"2023年02月","consultationNum":131,"orderNum":600},{"month":"2023年03月","consultationNum":195,"orderNum":20},{"month":"2023年04月","consultationNum":0,"orderNum":60}]
         */

        @SerializedName("monthAvgOrderNum")
        private int monthAvgOrderNum;
        @SerializedName("monthAvgConsultationNum")
        private int monthAvgConsultationNum;
        /**
         * Points stay in the order the reply gives them, with no sorting by month. The field stays
         * null when the key is absent.
         */
        @SerializedName("chartList")
        private List<ChartListDTO> chartList;

        /**
         * Returns the average exactly as received. It is not derived from chartList, so the two
         * can disagree, and nothing in this class compares them.
         */
        public int getMonthAvgOrderNum() {
            return monthAvgOrderNum;
        }

        public void setMonthAvgOrderNum(int monthAvgOrderNum) {
            this.monthAvgOrderNum = monthAvgOrderNum;
        }

        public int getMonthAvgConsultationNum() {
            return monthAvgConsultationNum;
        }

        public void setMonthAvgConsultationNum(int monthAvgConsultationNum) {
            this.monthAvgConsultationNum = monthAvgConsultationNum;
        }

        public List<ChartListDTO> getChartList() {
            return chartList;
        }

        public void setChartList(List<ChartListDTO> chartList) {
            this.chartList = chartList;
        }

        /**
         * One chart point. Both counts share one month label, so a two-series chart can read both
         * values from the same list index.
         */
        public static class ChartListDTO implements Serializable {
            /**
             * month : 2022年01月
             * consultationNum : 0
             * orderNum : 120
             */

            @SerializedName("month")
            private String month;
            @SerializedName("consultationNum")
            private int consultationNum;
            @SerializedName("orderNum")
            private int orderNum;

            /**
             * Returns the label as received; turning it into a date, if needed, is up to the
             * caller.
             */
            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public int getConsultationNum() {
                return consultationNum;
            }

            /**
             * The setters accept any int, including negative counts; there is no range check.
             */
            public void setConsultationNum(int consultationNum) {
                this.consultationNum = consultationNum;
            }

            public int getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(int orderNum) {
                this.orderNum = orderNum;
            }
        }
    }
}
