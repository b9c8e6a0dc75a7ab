package com.obvera.client.activity.medicationadvice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the drug moment dictionary: code 0 on success and the moments to choose from.
 */
public class DrugMomentBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One moment of taking a drug; isSelected (1 selected, 0 not) is kept by the choosing popup.
     */
    public static class DataDTO implements Serializable {

        private String momentId;
        private String name;
        private int isSelected;

        public String getMomentId() {
            return momentId;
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
