package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the AI questioning: code 0 on success and the answers found.
 */
public class AIQuestionBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One answer with its source; isSelect (1 chosen) is kept by the screen.
     */
    public static class DataDTO implements Serializable {

        private String title;
        private String content;
        private String sourceName;
        private String sourceIcon;
        private int isSelect;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getSourceIcon() {
            return sourceIcon;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }
    }
}
