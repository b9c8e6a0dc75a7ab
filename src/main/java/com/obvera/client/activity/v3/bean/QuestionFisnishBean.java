package com.obvera.client.activity.v3.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the customer's questionnaires: code 0 on success and the list.
 */
public class QuestionFisnishBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One questionnaire; status "1" still to fill in (expireTime is its deadline), otherwise finished
     * at finishTime.
     */
    public static class DataDTO implements Serializable {

        private String title;
        private String poster;
        private String url;
        private String status;
        private String expireTime;
        private String finishTime;

        public String getTitle() {
            return title;
        }

        public String getPoster() {
            return poster;
        }

        public String getUrl() {
            return url;
        }

        public String getStatus() {
            return status;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getFinishTime() {
            return finishTime;
        }
    }
}
