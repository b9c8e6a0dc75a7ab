package com.obvera.client.bean;

import java.io.Serializable;

/**
 * The cards a user can switch between.
 */
public class ChangeIDNumBean implements Serializable {

    /**
     * One card number; isSelect is "1" for the card in use.
     */
    public static class DataBean implements Serializable {

        private String cardNumber;
        private String isSelect;

        public String getCardNumber() {
            return cardNumber;
        }

        public String getIsSelect() {
            return isSelect;
        }
    }
}
