/*
 * Carries a customer's drug plans as a tree: each plan has a title, an update time, a list of
 * medicine lines to show and a list of drugs to remind of, each drug holding its clocks. Every
 * field is read-only and filled from the reply; the lists are returned as held, so a caller
 * walking plan, drug and clock reaches the same objects each time.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a customer's drug plans with their clocks: code 0 on success.
 */
public class TakeMedicineBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String title;
        private String updateTime;
        /**
         * Display lines as subtitle and text pairs, kept apart from remindList, which holds the
         * drugs that carry clocks.
         */
        private List<MedicineListBean> medicineList;
        private List<RemindListBean> remindList;

        public String getTitle() {
            return title;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public List<MedicineListBean> getMedicineList() {
            return medicineList;
        }

        public List<RemindListBean> getRemindList() {
            return remindList;
        }

        public static class MedicineListBean implements Serializable {

            private String subTitle;
            private String subText;

            public String getSubTitle() {
                return subTitle;
            }

            public String getSubText() {
                return subText;
            }
        }

        /**
         * One drug to remind of and its clocks.
         */
        public static class RemindListBean implements Serializable {

            private String drugId;
            private String subTitle;
            private String drugDose;
            private String drugDesc;
            private List<ClockListBean> clockList;

            public String getDrugId() {
                return drugId;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getDrugDose() {
                return drugDose;
            }

            public String getDrugDesc() {
                return drugDesc;
            }

            public List<ClockListBean> getClockList() {
                return clockList;
            }

            /**
             * One clock: clockTime in seconds (as text), showTime (HH:mm), its note, the dates it runs and
             * clockStatus "1" when on.
             */
            public static class ClockListBean implements Serializable {

                private String clockId;
                /**
                 * Being text, it must be parsed (for example with Integer.parseInt) before any
                 * time arithmetic; a null or non-numeric value makes that parse throw
                 * NumberFormatException.
                 */
                private String clockTime;
                private String showTime;
                private String clockNotice;
                /**
                 * A String, so test it with "1".equals(clockStatus), which also copes with null.
                 */
                private String clockStatus;
                /**
                 * startDate and endDate are kept as text as received; no format, and no order
                 * between the two, is checked here.
                 */
                private String startDate;
                private String endDate;

                public String getClockId() {
                    return clockId;
                }

                public String getClockTime() {
                    return clockTime;
                }

                public String getShowTime() {
                    return showTime;
                }

                public String getClockNotice() {
                    return clockNotice;
                }

                public String getClockStatus() {
                    return clockStatus;
                }

                public String getStartDate() {
                    return startDate;
                }

                public String getEndDate() {
                    return endDate;
                }
            }
        }
    }
}
