/*
 * Carries four explanation texts for the doctor's statistics: orders, consultations, total managed
 * and new. Unlike the other replies it has no code field, so success cannot be read from it, and a
 * reply without data leaves getData() null.
 */
package com.obvera.client.bean;

import java.io.Serializable;

/**
 * Reply of the explanations of the doctor's statistics.
 */
public class StaticTextDataBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String orderNumText;
        private String consultationNumText;
        private String manageTotalNumText;
        private String newNumText;

        public String getOrderNumText() {
            return orderNumText;
        }

        public String getConsultationNumText() {
            return consultationNumText;
        }

        public String getManageTotalNumText() {
            return manageTotalNumText;
        }

        public String getNewNumText() {
            return newNumText;
        }
    }
}
