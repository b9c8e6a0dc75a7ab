/*
 * Models a response whose data is a list of medication groups, each group holding drug entries and
 * each drug entry holding clock entries. The group class and the drug class both implement
 * MultiItemEntity with fixed item types, 1 for groups and 2 for drugs, so a multi-type adapter
 * from that library can mix group rows and drug rows in one list and pick a layout per row. Every
 * class implements Serializable, so a whole response tree can go through Java serialization; that
 * only works while every nested element type is Serializable too.
 */
package com.obvera.client.activity.medicationadvice.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class MedicationAdviceBean implements Serializable {

    private int code;
    private String msg;
    /**
     * No default value, so the group list is null until it is set.
     */
    private List<DataDTO> data;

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

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO implements Serializable, MultiItemEntity {

        private String manageId;
        private String drugProName;
        private String otherDrug;
        private int drugType;
        private List<DrugListDTO> drugList;

        /**
         * Fixed at 1 for every group, so a multi-type adapter maps all groups to one row layout.
         * It must differ from the 2 that DrugListDTO returns, or groups and drugs would share a
         * layout.
         */
        @Override
        public int getItemType() {
            return 1;
        }

        public String getManageId() {
            return manageId;
        }

        public void setManageId(String manageId) {
            this.manageId = manageId;
        }

        public String getDrugProName() {
            return drugProName;
        }

        public void setDrugProName(String drugProName) {
            this.drugProName = drugProName;
        }

        public String getOtherDrug() {
            return otherDrug;
        }

        public void setOtherDrug(String otherDrug) {
            this.otherDrug = otherDrug;
        }

        public int getDrugType() {
            return drugType;
        }

        public void setDrugType(int drugType) {
            this.drugType = drugType;
        }

        public List<DrugListDTO> getDrugList() {
            return drugList;
        }

        public void setDrugList(List<DrugListDTO> drugList) {
            this.drugList = drugList;
        }

        public static class DrugListDTO implements Serializable, MultiItemEntity {

            /**
             * These three fields start as empty strings, so their getters return "" rather than
             * null until a null is set. drugName, drugDose and drugDesc have no default and start
             * null.
             */
            private String drugId = "";
            private String drugFrequencyName = "";
            private String drugMomentName = "";

            /**
             * Typed with MedicationDetailBean's ClockListBean rather than the nested class below.
             * These entries therefore carry the clock id, dates, status and notice fields, and
             * they are the same type that MedicationDetailBean's drug entries hold. No default, so
             * the list is null until set.
             */
            private List<MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean> clockList;

            private String drugName;
            private String drugDose;
            private String drugDesc;

            public String getDrugId() {
                return drugId;
            }

            public String getDrugMomentName() {
                return drugMomentName;
            }

            public void setDrugMomentName(String drugMomentName) {
                this.drugMomentName = drugMomentName;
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

            public List<MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean> getClockList() {
                return clockList;
            }

            /**
             * Fixed at 2, so a multi-type adapter gives every drug entry the drug-row layout,
             * distinct from the 1 returned by groups.
             */
            @Override
            public int getItemType() {
                return 2;
            }

            public void setClockList(List<MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean> clockList) {
                this.clockList = clockList;
            }

            /**
             * Holds time, display time and description as public fields, which the getters and
             * setters also read and write.
             */
            public static class ClockListBean implements Serializable {
                public String clockTime;
                public String showTime;
                public String clockDesc;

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
