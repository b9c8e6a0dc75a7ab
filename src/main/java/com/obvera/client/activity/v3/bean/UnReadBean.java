package com.obvera.client.activity.v3.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the customer's unread expert chats: code 0 on success, the total unread count and the
 * chats.
 */
public class UnReadBean implements Serializable {

    private int code;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO implements Serializable {

        private int unReadMsgNum;
        private List<UnReadChatListDTO> unReadChatList;

        public int getUnReadMsgNum() {
            return unReadMsgNum;
        }

        public List<UnReadChatListDTO> getUnReadChatList() {
            return unReadChatList;
        }

        /**
         * One chat with an expert: the expert's IM id, name and unread count.
         */
        public static class UnReadChatListDTO implements Serializable {

            private String imIdentifier;
            private String name;
            private int unReadMsgNum;

            public String getImIdentifier() {
                return imIdentifier;
            }

            public String getName() {
                return name;
            }

            public int getUnReadMsgNum() {
                return unReadMsgNum;
            }
        }
    }
}
