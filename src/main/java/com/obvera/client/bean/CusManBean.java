package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a customer's management plans as the customer sees them: code 0 on success.
 */
public class CusManBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The "0"/"1" states of the indicator and material reminders, the next drug time and the plans.
     */
    public static class DataBean implements Serializable {

        private String indicatorStatus;
        private String materialStatus;
        private String drugTime;
        private List<ManageListBean> manageList;

        public String getIndicatorStatus() {
            return indicatorStatus;
        }

        public String getMaterialStatus() {
            return materialStatus;
        }

        public String getDrugTime() {
            return drugTime;
        }

        public List<ManageListBean> getManageList() {
            return manageList;
        }

        /**
         * One plan of an indicator: its latest values (recordList), the plan texts (manageInfo) and the
         * values to record (subList, filled in by the record popup).
         */
        public static class ManageListBean implements Serializable {

            private String manageId;
            private String indicatorId;
            private String title;
            private String recordTime;
            private List<RecordListBean> recordList;
            private List<ManageInfoBean> manageInfo;
            private List<SubListBean> subList;

            public String getManageId() {
                return manageId;
            }

            public String getIndicatorId() {
                return indicatorId;
            }

            public String getTitle() {
                return title;
            }

            public String getRecordTime() {
                return recordTime;
            }

            public List<RecordListBean> getRecordList() {
                return recordList;
            }

            public List<ManageInfoBean> getManageInfo() {
                return manageInfo;
            }

            public List<SubListBean> getSubList() {
                return subList;
            }

            /**
             * One latest value; level "0" is normal, "1" and above out of range.
             */
            public static class RecordListBean implements Serializable {

                private String name;
                private String value;
                private String level;

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }

                public String getLevel() {
                    return level;
                }
            }

            /**
             * One line of the plan; lines with an empty desc are not shown.
             */
            public static class ManageInfoBean implements Serializable {

                private String type;
                private String title;
                private String desc;

                public String getType() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public String getDesc() {
                    return desc;
                }
            }

            /**
             * One value to record; valueTxt holds what the user typed.
             */
            public static class SubListBean implements Serializable {

                private String id;
                private String name;
                private String valueTxt;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getValueTxt() {
                    return valueTxt;
                }

                public void setValueTxt(String valueTxt) {
                    this.valueTxt = valueTxt;
                }
            }
        }
    }
}
