package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the message templates: code 0 on success, otherwise msg says why.
 */
public class TplListBean implements Serializable {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One template; seleted 1 for the one chosen.
     */
    public static class DataBean implements Serializable {

        private String title;
        private String content;
        private int seleted;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getSeleted() {
            return seleted;
        }

        public void setSeleted(int seleted) {
            this.seleted = seleted;
        }
    }
}
