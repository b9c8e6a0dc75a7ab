/*
 * Holds reminder settings as groups, each a named list of on/off settings. Only the status can
 * change, so a screen flips a switch in place while ids and names stay as read. Every class is
 * Serializable.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the reminder settings, by group: code 0 on success.
 */
public class RemindersBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String name;
        private List<SetListBean> setList;

        public String getName() {
            return name;
        }

        public List<SetListBean> getSetList() {
            return setList;
        }

        /**
         * One setting; setStatus "1" on, "0" off.
         */
        public static class SetListBean implements Serializable {

            private String setId;
            private String setName;
            private String setStatus;

            public String getSetId() {
                return setId;
            }

            public String getSetName() {
                return setName;
            }

            public String getSetStatus() {
                return setStatus;
            }

            /**
             * Stores any text as given; only "1" and "0" are the known states, so writing anything
             * else leaves the setting neither on nor off.
             */
            public void setSetStatus(String setStatus) {
                this.setStatus = setStatus;
            }
        }
    }
}
