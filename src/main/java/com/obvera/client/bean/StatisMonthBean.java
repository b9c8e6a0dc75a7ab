package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the months the doctor's statistics can be shown for: code 0 on success.
 */
public class StatisMonthBean implements Serializable {

    private int code;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO implements Serializable {

        private List<ManageMonthListDTO> manageMonthList;
        private List<ManageMonthListDTO> screenMonthList;

        public List<ManageMonthListDTO> getManageMonthList() {
            return manageMonthList;
        }

        public List<ManageMonthListDTO> getScreenMonthList() {
            return screenMonthList;
        }

        /**
         * One month: month as yyyyMM and showMonth as shown.
         */
        public static class ManageMonthListDTO implements Serializable {

            private String month;
            private String showMonth;

            public String getMonth() {
                return month;
            }

            public String getShowMonth() {
                return showMonth;
            }
        }
    }
}
