/*
 * Models a three-level tree: each plan holds drugs, and each drug holds clocks. Every nested class
 * is static and Serializable, so the whole tree can be written by Java serialization. Putting a
 * type that is not Serializable into any of these fields would make that writing throw
 * NotSerializableException. Setters exist only at the plan, drug and clock levels, so those are
 * the values that can change after arrival. The reply's code and plan list have no setters.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a customer's drug plans: code 0 on success. The screen edits the plans and sends them
 * back as JSON (drugStr), so every field set here goes to the server.
 */
public class DrMedPlanBean implements Serializable {

    /**
     * An int, so it reads 0 until filled, which is the same value as success.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made to plans through it change this
     * reply. It is null until the field is filled.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * One plan (drug programme). isNewAdd 1 marks a plan added on the screen, isSelect 1 a plan
     * whose drugs are all chosen.
     */
    public static class DataBean implements Serializable {

        private String manageId;
        private String name;
        private String drugProName;
        private String drugType;
        private String otherDrug;
        private List<DrugListBean> drugList;
        /**
         * Both flags read 0 until set, which is not the 1 that marks an added or fully chosen
         * plan.
         */
        private int isNewAdd;
        private int isSelect;

        /**
         * manageId, drugType and otherDrug have setters but no getters here, so code using this
         * class's methods can write them but cannot read them back.
         */
        public void setManageId(String manageId) {
            this.manageId = manageId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDrugProName() {
            return drugProName;
        }

        public void setDrugProName(String drugProName) {
            this.drugProName = drugProName;
        }

        public void setDrugType(String drugType) {
            this.drugType = drugType;
        }

        public void setOtherDrug(String otherDrug) {
            this.otherDrug = otherDrug;
        }

        public List<DrugListBean> getDrugList() {
            return drugList;
        }

        /**
         * Keeps the given list by reference, so later changes to that list also show in this plan.
         */
        public void setDrugList(List<DrugListBean> drugList) {
            this.drugList = drugList;
        }

        public int getIsNewAdd() {
            return isNewAdd;
        }

        public void setIsNewAdd(int isNewAdd) {
            this.isNewAdd = isNewAdd;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }

        /**
         * One drug with its clocks; stype 1 when chosen.
         */
        public static class DrugListBean implements Serializable {

            private String drugName;
            private String drugDose;
            private String drugDesc;
            /**
             * Reads 0 until setStype is called, so a new drug starts out not chosen.
             */
            private int stype;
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

            public int getStype() {
                return stype;
            }

            public void setStype(int stype) {
                this.stype = stype;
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
                 * clockTime and showTime are separate strings, and nothing here keeps them in
                 * step, so a caller that changes one must also change the other. For example, a
                 * clockTime of "28800" seconds is 8 h.
                 */
                private String clockTime;
                private String showTime;
                private String clockDesc;
                /**
                 * Both dates are plain strings with no check that the start comes before the end,
                 * so their order is up to the caller.
                 */
                private String startDate;
                private String endDate;
                /**
                 * clockStatus is text, unlike the int flags elsewhere in this file, so compare it
                 * as a String.
                 */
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
