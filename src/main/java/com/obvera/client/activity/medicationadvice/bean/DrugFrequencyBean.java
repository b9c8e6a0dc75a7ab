package com.obvera.client.activity.medicationadvice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the drug frequency dictionary: code 0 on success and the frequencies to choose from.
 */
public class DrugFrequencyBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One frequency: its id, name, short name and the colour its short name is shown in.
     */
    public static class DataDTO implements Serializable {

        private String frequencyId;
        private String name;
        private String shortName;
        private String shortNameColor;

        public String getFrequencyId() {
            return frequencyId;
        }

        public String getName() {
            return name;
        }

        public String getShortName() {
            return shortName;
        }

        public String getShortNameColor() {
            return shortNameColor;
        }
    }
}
