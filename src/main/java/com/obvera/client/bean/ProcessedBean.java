/*
 * Holds a page of to-do messages, each a flat set of text fields plus two lists: text replacements
 * for the message body and the action buttons to show. A reader builds the shown text by applying
 * each replacement to msgText, then makes one button per optStatusList entry, taking from the
 * message the ids that button's action needs. All values are read-only text, and every class is
 * Serializable.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the doctor's to-do messages: code 0 on success and a page of messages.
 */
public class ProcessedBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One message with the values its buttons need (customer, indicator, plan, report).
     */
    public static class DataBean implements Serializable {

        private String msgId;
        private String msgTitle;
        private String msgTime;
        private String msgText;
        private String cardId;
        private String mobile;
        private String indicatorId;
        private String manageId;
        private String manageName;
        private String reportId;
        private String reportName;
        /**
         * Held as text like every value here, so compare it as a string, not as a number.
         */
        private String reportStatus;
        private String reportUrl;
        /**
         * Example: msgText "Value #1# is high" with matchSymbol "#1#" and matchText "160" gives
         * "Value 160 is high", and "160" is the span to colour.
         */
        private List<ReplaceListBean> replaceList;
        /**
         * One entry per action button, in list order; it may be null, so check it before looping.
         */
        private List<OptStatusListBean> optStatusList;

        public String getMsgId() {
            return msgId;
        }

        public String getMsgTitle() {
            return msgTitle;
        }

        public String getMsgTime() {
            return msgTime;
        }

        public String getMsgText() {
            return msgText;
        }

        public String getCardId() {
            return cardId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getIndicatorId() {
            return indicatorId;
        }

        public String getManageId() {
            return manageId;
        }

        public String getManageName() {
            return manageName;
        }

        public String getReportId() {
            return reportId;
        }

        public String getReportName() {
            return reportName;
        }

        public String getReportStatus() {
            return reportStatus;
        }

        public String getReportUrl() {
            return reportUrl;
        }

        public List<ReplaceListBean> getReplaceList() {
            return replaceList;
        }

        public List<OptStatusListBean> getOptStatusList() {
            return optStatusList;
        }

        /**
         * matchSymbol is replaced by matchText in the message text, and matchText is then coloured.
         */
        public static class ReplaceListBean implements Serializable {

            private String matchSymbol;
            private String matchText;

            public String getMatchSymbol() {
                return matchSymbol;
            }

            public String getMatchText() {
                return matchText;
            }
        }

        /**
         * One action button: optType says what it does, text is its label.
         */
        public static class OptStatusListBean implements Serializable {

            private String optType;
            private String text;

            public String getOptType() {
                return optType;
            }

            public String getText() {
                return text;
            }
        }
    }
}
