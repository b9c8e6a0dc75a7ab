package com.obvera.client.activity.v3.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the advice chats: code 0 on success and one row per chat.
 */
public class AddviceListBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One chat: who, the last message and its time, the unread count and the consultation status
     * ("2" finished).
     */
    public static class DataDTO implements Serializable {

        private String imIdentifier;
        private String name;
        private String headPic;
        private String latestMsgText;
        private String latestMsgTime;
        private String consultationStatus;
        private int unReadMsgNum;

        public String getImIdentifier() {
            return imIdentifier;
        }

        public String getName() {
            return name;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getLatestMsgText() {
            return latestMsgText;
        }

        public String getLatestMsgTime() {
            return latestMsgTime;
        }

        public String getConsultationStatus() {
            return consultationStatus;
        }

        public int getUnReadMsgNum() {
            return unReadMsgNum;
        }

        public void setUnReadMsgNum(int unReadMsgNum) {
            this.unReadMsgNum = unReadMsgNum;
        }
    }
}
