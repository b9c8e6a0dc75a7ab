/*
 * Models a response holding one medication plan: a single data object with plan-level settings
 * stored as strings, plus a list of drug entries that each have their own list of clock entries.
 * Unlike the list response in MedicationAdviceBean, the drug and clock classes here initialize
 * every field. Strings start empty, the clock id and status start as "0", and the clock list
 * starts as an empty ArrayList, so a new entry's getters return no null until a null is set.
 * MedicationAdviceBean reuses the clock type and SaveDrugInfoBean reuses the drug entry type, so
 * changing their fields changes what those classes hold. All classes implement Serializable, so
 * the whole tree can go through Java serialization.
 */
package com.obvera.client.activity.medicationadvice.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MedicationDetailBean implements Serializable {
    private int code;
    /**
     * A single object, not a list as in MedicationAdviceBean; it is null until set.
     */
    private DataDTO data;
    private String msg;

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

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Every plan-level field, including the cycle, frequency and start time fields, is held as a
     * String, so any numeric or date handling needs parsing by the caller. Each field is null
     * until set.
     */
    public static class DataDTO implements Serializable {

        private String manageId;
        private String manageStatus;
        private String target;
        private String manageCycle;
        private String manageCycleType;
        private String remindCycle;
        private String remindCycleType;
        private String remindFrequency;
        private String startTime;
        private String otherDrug;
        /**
         * Unlike the clock list inside each drug entry below, this list has no default and is null
         * until set.
         */
        private List<DrugListDTO> drugList;

        public String getManageId() {
            return manageId;
        }

        public void setManageId(String manageId) {
            this.manageId = manageId;
        }

        public String getManageStatus() {
            return manageStatus;
        }

        public void setManageStatus(String manageStatus) {
            this.manageStatus = manageStatus;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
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

        public String getOtherDrug() {
            return otherDrug;
        }

        public void setOtherDrug(String otherDrug) {
            this.otherDrug = otherDrug;
        }

        public List<DrugListDTO> getDrugList() {
            return drugList;
        }

        public void setDrugList(List<DrugListDTO> drugList) {
            this.drugList = drugList;
        }

        /**
         * One drug in the plan. Every string field starts as "" and clockList starts as an empty
         * ArrayList, so an entry built with the no-argument constructor can be read, and clocks
         * can be added to its list, before any setter runs.
         */
        public static class DrugListDTO implements Serializable {
            private String drugId = "";
            private String drugName = "";
            private String drugDose = "";
            /**
             * The frequency id and drugFrequencyName are separate fields, and no code ties them
             * together, so calling the setter on one leaves the other unchanged.
             */
            private String drugFrequencyId = "";
            /**
             * Moment ids are held in one String while the name is in drugMomentName; as with
             * frequency, nothing keeps the two in step.
             */
            private String drugMomentIds = "";
            private String drugFrequencyName = "";
            private String drugMomentName = "";
            private String drugDesc = "";
            /**
             * Starts as an empty, mutable ArrayList, so adding to getClockList() on a fresh entry
             * works. setClockList replaces the list object, and after setClockList(null) the
             * getter returns null.
             */
            private List<ClockListBean> clockList = new ArrayList<>();

            public String getDrugId() {
                return drugId;
            }

            public void setDrugId(String drugId) {
                this.drugId = drugId;
            }

            public String getDrugFrequencyName() {
                return drugFrequencyName;
            }

            public void setDrugFrequencyName(String drugFrequencyName) {
                this.drugFrequencyName = drugFrequencyName;
            }

            public String getDrugMomentName() {
                return drugMomentName;
            }

            public void setDrugMomentName(String drugMomentName) {
                this.drugMomentName = drugMomentName;
            }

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

            public String getDrugFrequencyId() {
                return drugFrequencyId;
            }

            public void setDrugFrequencyId(String drugFrequencyId) {
                this.drugFrequencyId = drugFrequencyId;
            }

            public String getDrugMomentIds() {
                return drugMomentIds;
            }

            public void setDrugMomentIds(String drugMomentIds) {
                this.drugMomentIds = drugMomentIds;
            }

            public String getDrugDesc() {
                return drugDesc;
            }

            public void setDrugDesc(String drugDesc) {
                this.drugDesc = drugDesc;
            }

            /**
             * Returns the stored list itself, not a copy, so changes made through the returned
             * list change this entry.
             */
            public List<ClockListBean> getClockList() {
                return clockList;
            }

            public void setClockList(List<ClockListBean> clockList) {
                this.clockList = clockList;
            }

            /**
             * One reminder clock. Its fields are public and also exposed by getters and setters,
             * and both paths touch the same storage.
             */
            public static class ClockListBean implements Serializable {

                /**
                 * clockId and clockStatus start as the string "0" while the other fields start as
                 * "", so a new clock has a non-empty id and status before any setter runs.
                 */
                public String clockId = "0";
                public String startDate = "";
                public String endDate = "";
                public String clockStatus = "0";
                public String clockTime = "";
                public String clockNotice = "";
                public String showTime = "";
                public String clockDesc = "";

                public String getClockNotice() {
                    return clockNotice;
                }

                public void setClockNotice(String clockNotice) {
                    this.clockNotice = clockNotice;
                }

                public String getClockId() {
                    return clockId;
                }

                public void setClockId(String clockId) {
                    this.clockId = clockId;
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
            }
        }
    }
}
