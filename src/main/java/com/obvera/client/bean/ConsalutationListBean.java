package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the consultations a doctor takes part in: code 0 on success.
 */
public class ConsalutationListBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One consultation with its latest comment; isFast is 1 when urgent, unreadMsgType picks the
     * prefix of the comment (1 reply, 2 mention, 3 conclusion), unreadMsgNum is "" or "0" when all
     * is read.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String cardId;
        private String target;
        private String thumb;
        private int isFast;
        private String cmtContent;
        private String unreadMsgNum;
        private int unreadMsgType;

        public String getId() {
            return id;
        }

        public String getCardId() {
            return cardId;
        }

        public String getTarget() {
            return target;
        }

        public String getThumb() {
            return thumb;
        }

        public int getIsFast() {
            return isFast;
        }

        public String getCmtContent() {
            return cmtContent;
        }

        public String getUnreadMsgNum() {
            return unreadMsgNum;
        }

        public int getUnreadMsgType() {
            return unreadMsgType;
        }
    }
}
