/*
 * Holds the parsed reply of the next face-to-face day: a code, then data with the day as text, the
 * prepare button's label and page, and the experts of that day. No value has a setter, and every
 * class is Serializable.
 */
package com.obvera.client.activity.v3.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the next face-to-face day: code 0 on success, the day, the button to prepare and the
 * experts seen that day.
 */
public class FxpertYuBean implements Serializable {

    private int code;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO implements Serializable {

        /**
         * Kept as the reply's text; nothing here parses it as a date.
         */
        private String faceDateStr;
        private String prepareBtnText;
        private String prepareUrl;
        /**
         * Can hold empty slots whose did is "", so check did before opening an expert. It is null
         * if the reply has no list.
         */
        private List<DoctorListDTO> doctorList;

        public String getFaceDateStr() {
            return faceDateStr;
        }

        public String getPrepareBtnText() {
            return prepareBtnText;
        }

        public String getPrepareUrl() {
            return prepareUrl;
        }

        public List<DoctorListDTO> getDoctorList() {
            return doctorList;
        }

        /**
         * One expert; did is "" for an empty slot.
         */
        public static class DoctorListDTO implements Serializable {

            private String did;
            private String name;
            private String avatar;
            private String hospital;
            private String desc;

            public String getDid() {
                return did;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getHospital() {
                return hospital;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
