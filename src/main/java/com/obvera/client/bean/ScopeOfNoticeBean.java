package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the subjects a consultation can be announced to: code 0 on success.
 */
public class ScopeOfNoticeBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One subject; isSelected 1 when chosen.
     */
    public static class DataDTO implements Serializable {

        private String id;
        private String name;
        private int isSelected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }
    }
}
