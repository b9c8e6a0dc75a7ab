package com.obvera.client.bean;

import java.io.Serializable;

/**
 * Reply of the AI analysis of a consultation: code 0 on success and the texts it proposes for the
 * consultation form.
 */
public class AIConsultationBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String majorResult;
        private String mergeResult;
        private String briefCase;
        private String target;

        public String getMajorResult() {
            return majorResult;
        }

        public String getMergeResult() {
            return mergeResult;
        }

        public String getBriefCase() {
            return briefCase;
        }

        public String getTarget() {
            return target;
        }
    }
}
