package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The agenda of a month. The reply's data maps each day to the JSON of one DataBean, which the
 * calendar parses one by one.
 */
public class CalenDarListBean implements Serializable {

    /**
     * One day of the agenda: the date (yyyy-MM-dd) and its reminders.
     */
    public static class DataBean implements Serializable {

        private String remindDate;
        private List<RemindListBean> remindList;

        public String getRemindDate() {
            return remindDate;
        }

        public List<RemindListBean> getRemindList() {
            return remindList;
        }

        /**
         * One reminder; replaceList and optStatusList work as in the message lists.
         */
        public static class RemindListBean implements Serializable {

            private String agendaId;
            public String msgIcon;
            private String msgTitle;
            private String msgText;
            private String showMsgText;
            private String name;
            private String mobile;
            private String imIdentifier;
            private List<ReplaceListBean> replaceList;
            private List<OptStatusListBean> optStatusList;

            public String getAgendaId() {
                return agendaId;
            }

            public String getMsgTitle() {
                return msgTitle;
            }

            public String getMsgText() {
                return msgText;
            }

            public String getShowMsgText() {
                return showMsgText;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getImIdentifier() {
                return imIdentifier;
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
}
