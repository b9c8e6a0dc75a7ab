/*
 * Carries the customers a consultation can be started for, each with card, archive, name and
 * avatar details plus two flags. isSelected is the one writable field, so the screen marks its
 * choice on the reply objects themselves; everything else stays as received.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the customers a consultation can be started for: code 0 on success.
 */
public class SelectGroupConsalutationBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One customer; isConsultation "1" when a consultation is already running, isSelected 1 for the
     * one chosen.
     */
    public static class DataDTO implements Serializable {

        private String cardId;
        private String cardNumber;
        private String archivesId;
        private String name;
        private String avatar;
        /**
         * A String flag, so it must be compared as text ("1".equals), unlike isSelected, which is
         * an int.
         */
        private String isConsultation;
        private int isSelected;

        public String getCardId() {
            return cardId;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getArchivesId() {
            return archivesId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIsConsultation() {
            return isConsultation;
        }

        public int getIsSelected() {
            return isSelected;
        }

        /**
         * Nothing here clears the other entries, so keeping only one selected at a time is up to
         * the caller.
         */
        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }
    }
}
