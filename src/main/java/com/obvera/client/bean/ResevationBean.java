package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the booking of a report reading: code 0 on success.
 */
public class ResevationBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The booked date and time (showPrepareTime is the time as shown), the doctor booked and the
     * doctors to choose from.
     */
    public static class DataBean implements Serializable {

        private String prepareDate;
        private String prepareTime;
        private String showPrepareTime;
        private String prepareDoctorId;
        private List<DoctorListBean> doctorList;

        public String getPrepareDate() {
            return prepareDate;
        }

        public String getPrepareTime() {
            return prepareTime;
        }

        public String getShowPrepareTime() {
            return showPrepareTime;
        }

        public String getPrepareDoctorId() {
            return prepareDoctorId;
        }

        public List<DoctorListBean> getDoctorList() {
            return doctorList;
        }

        public static class DoctorListBean implements Serializable {

            private String doctorId;
            private String doctorName;

            public String getDoctorId() {
                return doctorId;
            }

            public String getDoctorName() {
                return doctorName;
            }
        }
    }
}
