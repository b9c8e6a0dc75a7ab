/*
 * Carries a code, a message and a nested DataBean describing one process. The DataBean holds
 * delivery, screening, project and doctor text, related URLs, a status string, an int processType
 * and a list of ProcedureListBean steps, each with name, time, remark and status text. All three
 * classes are plain Serializable holders with no logic, nested so the whole tree serializes
 * together. Most setters return void, but setProcessType and setDeliverName return the DataBean
 * itself so those two calls can be chained.
 */
package com.obvera.client.activity.v2.bean;

import java.io.Serializable;
import java.util.List;

public class TechnologicalProcessBean implements Serializable {

    /**
     * Null until setData is called; declaring it before code and msg has no effect on the
     * accessors.
     */
    private DataBean data;
    /**
     * Defaults to 0 when never set.
     */
    private int code;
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field is a String, an int, or the list of Serializable steps, which the outer class
     * relies on when it is serialized.
     */
    public static class DataBean implements Serializable {

        private String finishNotice;
        private String deliverStatus;
        private String contactMobile;
        private String screenSite;
        private String projectName;
        private String majorDoctorName;
        private String deliverName;
        private String deliverAddress;
        private String deliverConsignee;
        private String deliverMobile;
        /**
         * Starts as an empty string rather than null, so getDeliverSn returns "" before any value
         * is set; the other String fields here, apart from screenDateUrl, start as null.
         */
        private String deliverSn ="";
        private String screenDate;
        private String screenSiteUrl;
        private String projectUrl;
        private String majorDoctorUrl;
        /**
         * Has the same empty-string default as deliverSn, so it is non-null until something calls
         * setScreenDateUrl(null).
         */
        private String screenDateUrl = "";
        private String inspectionUrl;
        private String processStatus;
        private String deliverUrl;
        /**
         * Null until setProcedureList runs; for serialization, the list object itself must also be
         * a Serializable implementation such as ArrayList.
         */
        private List<ProcedureListBean> procedureList;
        /**
         * Defaults to 0 when never set.
         */
        private int processType;

        public int getProcessType() {
            return processType;
        }

        /**
         * Returns this so calls can be chained, e.g. data.setProcessType(2).setDeliverName(name);
         * the void setters end such a chain.
         */
        public DataBean setProcessType(int processType) {
            this.processType = processType;
            return this;
        }

        public String getDeliverName() {
            return deliverName;
        }

        /**
         * The second chaining setter; it stores the name as given, including null.
         */
        public DataBean setDeliverName(String deliverName) {
            this.deliverName = deliverName;
            return this;
        }

        public String getFinishNotice() {
            return finishNotice;
        }

        public void setFinishNotice(String finishNotice) {
            this.finishNotice = finishNotice;
        }

        public String getDeliverStatus() {
            return deliverStatus;
        }

        public void setDeliverStatus(String deliverStatus) {
            this.deliverStatus = deliverStatus;
        }

        public String getContactMobile() {
            return contactMobile;
        }

        public void setContactMobile(String contactMobile) {
            this.contactMobile = contactMobile;
        }

        public String getScreenDateUrl() {
            return screenDateUrl;
        }

        public void setScreenDateUrl(String screenDateUrl) {
            this.screenDateUrl = screenDateUrl;
        }

        public String getProcessStatus() {
            return processStatus;
        }

        public void setProcessStatus(String processStatus) {
            this.processStatus = processStatus;
        }

        public String getScreenDate() {
            return screenDate;
        }

        public void setScreenDate(String screenDate) {
            this.screenDate = screenDate;
        }

        public String getScreenSite() {
            return screenSite;
        }

        public void setScreenSite(String screenSite) {
            this.screenSite = screenSite;
        }

        public String getScreenSiteUrl() {
            return screenSiteUrl;
        }

        public void setScreenSiteUrl(String screenSiteUrl) {
            this.screenSiteUrl = screenSiteUrl;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getProjectUrl() {
            return projectUrl;
        }

        public void setProjectUrl(String projectUrl) {
            this.projectUrl = projectUrl;
        }

        public String getMajorDoctorName() {
            return majorDoctorName;
        }

        public void setMajorDoctorName(String majorDoctorName) {
            this.majorDoctorName = majorDoctorName;
        }

        public String getMajorDoctorUrl() {
            return majorDoctorUrl;
        }

        public void setMajorDoctorUrl(String majorDoctorUrl) {
            this.majorDoctorUrl = majorDoctorUrl;
        }

        public String getInspectionUrl() {
            return inspectionUrl;
        }

        public void setInspectionUrl(String inspectionUrl) {
            this.inspectionUrl = inspectionUrl;
        }

        public String getDeliverAddress() {
            return deliverAddress;
        }

        public void setDeliverAddress(String deliverAddress) {
            this.deliverAddress = deliverAddress;
        }

        public String getDeliverConsignee() {
            return deliverConsignee;
        }

        public void setDeliverConsignee(String deliverConsignee) {
            this.deliverConsignee = deliverConsignee;
        }

        public String getDeliverMobile() {
            return deliverMobile;
        }

        public void setDeliverMobile(String deliverMobile) {
            this.deliverMobile = deliverMobile;
        }

        /**
         * Returns "" rather than null when unset, because of the field's initializer.
         */
        public String getDeliverSn() {
            return deliverSn;
        }

        public void setDeliverSn(String deliverSn) {
            this.deliverSn = deliverSn;
        }

        public String getDeliverUrl() {
            return deliverUrl;
        }

        public void setDeliverUrl(String deliverUrl) {
            this.deliverUrl = deliverUrl;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing steps through it
         * changes this bean.
         */
        public List<ProcedureListBean> getProcedureList() {
            return procedureList;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list also
         * show up here.
         */
        public void setProcedureList(List<ProcedureListBean> procedureList) {
            this.procedureList = procedureList;
        }

        /**
         * Static nested and Serializable, so each step in procedureList serializes with its
         * parent; all four fields are text and start as null.
         */
        public static class ProcedureListBean implements Serializable{

            private String name;
            private String time;
            private String remark;
            private String status;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Status is kept as free text; this class does not restrict it to any set of values.
             */
            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
