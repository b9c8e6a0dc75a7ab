/*
 * Holds the parsed reply of the expert list's filters: a code and data with two lists, departments
 * and hospitals. Each entry has a string id, a name and a selection flag. The flags are the only
 * values that can change after parsing, so a screen moves the choice by clearing one entry's flag
 * and setting another's. Every class is Serializable.
 */
package com.obvera.client.activity.v3.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the hospital and department filters of the expert list: code 0 on success.
 */
public class HosptolZBean implements Serializable {

    private int code;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO implements Serializable {

        private List<DepartListDTO> departList;
        private List<HosListDTO> hosList;

        public List<DepartListDTO> getDepartList() {
            return departList;
        }

        public List<HosListDTO> getHosList() {
            return hosList;
        }

        /**
         * One department; isSelect is 1 for the one chosen.
         */
        public static class DepartListDTO implements Serializable {

            /**
             * A string id, so match it with equals and not with ==.
             */
            private String departId;
            private String departName;
            /**
             * Nothing in this class keeps only one entry at 1, so the code that sets an entry must
             * also clear the others.
             */
            private int isSelect;

            public String getDepartId() {
                return departId;
            }

            public String getDepartName() {
                return departName;
            }

            public int getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(int isSelect) {
                this.isSelect = isSelect;
            }
        }

        /**
         * One hospital; isSelected is 1 for the one chosen (the list screen reads the field directly).
         */
        public static class HosListDTO implements Serializable {

            private String hosId;
            private String hosName;
            /**
             * Public and also behind a getter and setter; all three reach the same field, so a
             * write by either path is seen by the other.
             */
            public int isSelected;

            public String getHosId() {
                return hosId;
            }

            public String getHosName() {
                return hosName;
            }

            public int getIsSelected() {
                return isSelected;
            }

            public void setIsSelected(int isSelected) {
                this.isSelected = isSelected;
            }
        }
    }
}
