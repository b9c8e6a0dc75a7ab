package com.obvera.client.activity.v2.bean;

import java.io.Serializable;

/**
 * Reply of one agenda reminder: code 0 on success, its text, date and time, and the IM ids of the
 * people it goes to, comma separated ("" for none).
 */
public class ToReminDerBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String msgText;
        private String remindDate;
        private String remind_time;
        private String target;

        public String getMsgText() {
            return msgText;
        }

        public String getRemindDate() {
            return remindDate;
        }

        public String getRemind_time() {
            return remind_time;
        }

        public String getTarget() {
            return target;
        }
    }
}
