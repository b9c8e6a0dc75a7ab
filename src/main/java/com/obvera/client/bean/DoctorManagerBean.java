package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the doctors that can manage a customer, by group: code 0 on success. The screen
 * flattens it into one list with a header row (itemType 1) per group.
 */
public class DoctorManagerBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String groupName;
        private List<DoctorListBean> doctorList;

        public String getGroupName() {
            return groupName;
        }

        public List<DoctorListBean> getDoctorList() {
            return doctorList;
        }

        /**
         * One doctor; status "1" or "2" is the state the switch shows, clickEnable "1" when it can be
         * changed. itemType is kept by the screen (1 group header, 0 doctor).
         */
        public static class DoctorListBean implements Serializable {

            private String doctorId;
            private String name;
            private String headPic;
            private String status;
            private String clickEnable;
            private int itemType;

            public String getDoctorId() {
                return doctorId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHeadPic() {
                return headPic;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getClickEnable() {
                return clickEnable;
            }

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }
        }
    }
}
