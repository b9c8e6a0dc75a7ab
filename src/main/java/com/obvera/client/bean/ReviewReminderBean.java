package com.obvera.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of a customer's review reminders: code 0 on success. The screens edit the reminders and
 * send them back as JSON.
 */
public class ReviewReminderBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One reminder. status "0" is not done (editable). The service screen adds blank reminders, so
     * a new one starts not done, with empty texts and no materials. imgList holds the uploaded image
     * URLs sent with it; tempstatus keeps the status loaded from the server.
     */
    public static class DataBean implements Serializable {

        private String remindId;
        private String remindName = "";
        private String remindContent = "";
        private String remindDate = "";
        private String status = "0";
        private String tempstatus;
        private List<String> imgList;
        private List<MaterialListBean> materialList = new ArrayList<>();

        public String getRemindId() {
            return remindId;
        }

        public String getRemindName() {
            return remindName;
        }

        public void setRemindName(String remindName) {
            this.remindName = remindName;
        }

        public String getRemindContent() {
            return remindContent;
        }

        public void setRemindContent(String remindContent) {
            this.remindContent = remindContent;
        }

        public String getRemindDate() {
            return remindDate;
        }

        public void setRemindDate(String remindDate) {
            this.remindDate = remindDate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTempstatus(String tempstatus) {
            this.tempstatus = tempstatus;
        }

        public void setImgList(List<String> imgList) {
            this.imgList = imgList;
        }

        public List<MaterialListBean> getMaterialList() {
            return materialList;
        }

        public void setMaterialList(List<MaterialListBean> materialList) {
            this.materialList = materialList;
        }

        /**
         * One material image: type 0 picked on the device (still to upload), 1 uploaded; selected 1
         * when chosen in the preview.
         */
        public static class MaterialListBean implements Serializable {

            private String imgUrl;
            private String desc;
            private int type;
            private int selected;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getSelected() {
                return selected;
            }

            public void setSelected(int selected) {
                this.selected = selected;
            }
        }
    }
}
