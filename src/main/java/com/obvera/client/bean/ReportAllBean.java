/*
 * Carries a reply listing a customer's reports: a status code and a list of entries, each with a
 * report name, poster and URL. Only getters exist, so every value comes from whatever fills the
 * object from the reply.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a customer's reports: code 0 on success.
 */
public class ReportAllBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String reportName;
        private String poster;
        private String url;

        public String getReportName() {
            return reportName;
        }

        public String getPoster() {
            return poster;
        }

        public String getUrl() {
            return url;
        }
    }
}
