/*
 * Holds the revision history of a plan: a result code with a message, a count as text, and a list
 * of revisions, each with its date, plan texts, drug lines and free-text other drugs.
 * DataChildBean sits beside DataBean rather than inside it, yet DataBean's list refers to it. All
 * classes are read-only and Serializable.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the revisions of a management plan: code 0 on success, otherwise msg says why.
 */
public class PlanRecdBean implements Serializable {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * A count held as text; nothing here ties it to recordList.size(), so the two may differ.
         */
        private String recordNum;
        private List<DataChildBean> recordList;

        public String getRecordNum() {
            return recordNum;
        }

        public List<DataChildBean> getRecordList() {
            return recordList;
        }
    }

    /**
     * One revision: its date, plan texts, drugs and other drugs ("" for none).
     */
    public static class DataChildBean implements Serializable {

        private String modifyDate;
        private String otherDrug;
        private List<ManageInfoBean> manageInfo;
        private List<DrugListBean> drugList;

        public String getModifyDate() {
            return modifyDate;
        }

        public String getOtherDrug() {
            return otherDrug;
        }

        public List<ManageInfoBean> getManageInfo() {
            return manageInfo;
        }

        public List<DrugListBean> getDrugList() {
            return drugList;
        }

        /**
         * A separate class from the ManageInfoBean nested in ManagerInfoBean, with only title and
         * desc and no type, so the two are not interchangeable.
         */
        public static class ManageInfoBean implements Serializable {

            private String title;
            private String desc;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }
        }

        public static class DrugListBean implements Serializable {

            private String subText;

            public String getSubText() {
                return subText;
            }
        }
    }
}
