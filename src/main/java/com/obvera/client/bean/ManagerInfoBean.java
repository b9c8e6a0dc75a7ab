package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a customer's management plans as the doctor sees them: code 0 on success.
 */
public class ManagerInfoBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * msgNum is the unread message count ("" or "0" for none).
     */
    public static class DataBean implements Serializable {

        private String msgNum;
        private List<ManageListBean> manageList;

        public String getMsgNum() {
            return msgNum;
        }

        public List<ManageListBean> getManageList() {
            return manageList;
        }

        /**
         * One plan of an indicator. The chart screens also build instances with only indicatorId and
         * title, and pass the list on in an Intent; isSelect "1" marks the indicator on show.
         */
        public static class ManageListBean implements Serializable {

            private String indicatorId;
            private String title;
            private String isSelect;
            private List<RecordListBean> recordList;
            private List<ManageInfoBean> manageInfo;
            private List<SubListBean> subList;

            public String getIndicatorId() {
                return indicatorId;
            }

            public void setIndicatorId(String indicatorId) {
                this.indicatorId = indicatorId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(String isSelect) {
                this.isSelect = isSelect;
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
             * One line of the plan; type 1 lines open the plan when tapped.
             */
            public static class ManageInfoBean implements Serializable {

                private int type;
                private String title;
                private String desc;

                public int getType() {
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
             * One value to record; value holds what the user typed.
             */
            public static class SubListBean implements Serializable {

                private String id;
                private String name;
                private String value;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
