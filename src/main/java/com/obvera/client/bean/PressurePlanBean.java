/*
 * Holds a plan being edited: the reply's code and one DataBean whose cycle, reminder, start-time
 * and drug fields have setters, so the screen writes its choices straight into it. Each drug
 * carries a selection flag and a list of clocks, and each clock has its times, note, date range
 * and status. Because the same object is read, changed and sent back, its lists are shared with
 * any screen that holds a reference to them.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a management plan as the doctor edits it: code 0 on success. The screen keeps its
 * choices in the same DataBean and sends them back; the drugs go as JSON (drugStr).
 */
public class PressurePlanBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * manageCycleType "1" weeks, "2" months, "3" years; remindCycleType "0" days, "1" weeks,
     * "2" months. typeAll 1 while all drugs are chosen.
     */
    public static class DataBean implements Serializable {

        /**
         * target and otherDrug have no setters, so they stay as received even while the rest of
         * the DataBean is changed.
         */
        private String target;
        private String otherDrug;
        /**
         * A count of the unit given by manageCycleType, kept as text; for example, manageCycle "3"
         * with manageCycleType "2" reads as three months.
         */
        private String manageCycle;
        private String manageCycleType;
        /**
         * Read the same way: remindCycle "2" with remindCycleType "1" reads as two weeks, and
         * remindFrequency is held beside it as text.
         */
        private String remindCycle;
        private String remindCycleType;
        private String remindFrequency;
        private String startTime;
        /**
         * Stored on its own, not derived from the drugs: setting a drug's isSelect does not change
         * typeAll, and setTypeAll does not touch the drugs, so the caller keeps the two in step.
         */
        private int typeAll;
        private List<DrugListBean> drugList;

        public String getTarget() {
            return target;
        }

        public String getOtherDrug() {
            return otherDrug;
        }

        public String getManageCycle() {
            return manageCycle;
        }

        public void setManageCycle(String manageCycle) {
            this.manageCycle = manageCycle;
        }

        public String getManageCycleType() {
            return manageCycleType;
        }

        public void setManageCycleType(String manageCycleType) {
            this.manageCycleType = manageCycleType;
        }

        public String getRemindCycle() {
            return remindCycle;
        }

        public void setRemindCycle(String remindCycle) {
            this.remindCycle = remindCycle;
        }

        public String getRemindCycleType() {
            return remindCycleType;
        }

        public void setRemindCycleType(String remindCycleType) {
            this.remindCycleType = remindCycleType;
        }

        public String getRemindFrequency() {
            return remindFrequency;
        }

        public void setRemindFrequency(String remindFrequency) {
            this.remindFrequency = remindFrequency;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getTypeAll() {
            return typeAll;
        }

        public void setTypeAll(int typeAll) {
            this.typeAll = typeAll;
        }

        public List<DrugListBean> getDrugList() {
            return drugList;
        }

        /**
         * Stores the given list itself, without a copy, so later changes made through that list
         * show here, and changes made through the replaced list no longer do.
         */
        public void setDrugList(List<DrugListBean> drugList) {
            this.drugList = drugList;
        }

        /**
         * One drug with its clocks; isSelect 1 when chosen.
         */
        public static class DrugListBean implements Serializable {

            private String drugName;
            private String drugDose;
            private String drugDesc;
            /**
             * 0 until setIsSelect(1) is called; an int flag, where RemindersBean and
             * ManagerInfoBean use String flags.
             */
            private int isSelect;
            /**
             * May be null for a drug with no clocks; setClockList stores the given list without
             * copying it.
             */
            private List<ClockListBean> clockList;

            public String getDrugName() {
                return drugName;
            }

            public void setDrugName(String drugName) {
                this.drugName = drugName;
            }

            public String getDrugDose() {
                return drugDose;
            }

            public void setDrugDose(String drugDose) {
                this.drugDose = drugDose;
            }

            public String getDrugDesc() {
                return drugDesc;
            }

            public void setDrugDesc(String drugDesc) {
                this.drugDesc = drugDesc;
            }

            public int getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(int isSelect) {
                this.isSelect = isSelect;
            }

            public List<ClockListBean> getClockList() {
                return clockList;
            }

            public void setClockList(List<ClockListBean> clockList) {
                this.clockList = clockList;
            }

            /**
             * One clock of a drug: time (seconds, as text), the time shown, its note, the dates it runs and
             * its status.
             */
            public static class ClockListBean implements Serializable {

                /**
                 * Seconds held as text, so any arithmetic needs a parse; for example, "30600" is
                 * 8×3600 + 30×60 seconds, that is 8 hours 30 minutes.
                 */
                private String clockTime;
                /**
                 * Set apart from clockTime and not derived from it here, so changing one leaves
                 * the other as it was.
                 */
                private String showTime;
                private String clockDesc;
                /**
                 * Start and end dates are plain text, and nothing here checks that startDate comes
                 * before endDate.
                 */
                private String startDate;
                private String endDate;
                private String clockStatus;

                public String getClockTime() {
                    return clockTime;
                }

                public void setClockTime(String clockTime) {
                    this.clockTime = clockTime;
                }

                public String getShowTime() {
                    return showTime;
                }

                public void setShowTime(String showTime) {
                    this.showTime = showTime;
                }

                public String getClockDesc() {
                    return clockDesc;
                }

                public void setClockDesc(String clockDesc) {
                    this.clockDesc = clockDesc;
                }

                public String getStartDate() {
                    return startDate;
                }

                public void setStartDate(String startDate) {
                    this.startDate = startDate;
                }

                public String getEndDate() {
                    return endDate;
                }

                public void setEndDate(String endDate) {
                    this.endDate = endDate;
                }

                public String getClockStatus() {
                    return clockStatus;
                }

                public void setClockStatus(String clockStatus) {
                    this.clockStatus = clockStatus;
                }
            }
        }
    }
}
