package com.obvera.client.activity.v2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the customer's message list: code 0 on success and a page of notices.
 */
public class NotifityBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One notice: title, time and text, the placeholders of the text to replace and the action
     * buttons it offers.
     */
    public static class DataBean implements Serializable {

        private String msgId;
        private String msgTitle;
        private String msgTime;
        private String msgText;
        private String cardId;
        private String indicatorId;
        private String webUrl;
        private List<ReplaceListBean> replaceList;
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

        public String getIndicatorId() {
            return indicatorId;
        }

        public String getWebUrl() {
            return webUrl;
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
         * One action button: optType says what it does ("1" delete, ...), text is its label.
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
