/*
 * Holds a list of stored chat messages, each a flat set of text fields plus two optional nested
 * records, one for a location and one for a shared contact card. Which fields apply depends on
 * msgType: a reader switches on it and then reads content, thumb, the file fields, duration or
 * size, or one of the nested records. Every value here is read-only, and every class is
 * Serializable.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the chat messages kept on the server, used to restore a chat: code 0 on success.
 */
public class MsgChatBean implements Serializable {

    private int code;
    /**
     * Null if the reply had no list, so iterate only after a null check; being a List, it keeps
     * the order it was filled in.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One message. msgType "0" text, "1" image, "2" video, "3" location, "4" file, "5" voice, "7"
     * contact card; content carries the text or the media as Base64, duration and size are text.
     */
    public static class DataBean implements Serializable {

        private String targetId;
        private String fromId;
        /**
         * Held as text, so a switch on it compares strings such as "1", not ints, and a value
         * outside the listed ones matches no case.
         */
        private String msgType;
        private String msgTime;
        private String content;
        private String thumb;
        private String fileName;
        private String fileUrl;
        private String duration;
        private String size;
        /**
         * May be null, like any object field left unset; check it before reading latitude,
         * longitude or poi, which are also strings the caller must parse.
         */
        private LocationInfoBean locationInfo;
        private ShareCardBean shareCard;

        public String getTargetId() {
            return targetId;
        }

        public String getFromId() {
            return fromId;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getMsgTime() {
            return msgTime;
        }

        public String getContent() {
            return content;
        }

        public String getThumb() {
            return thumb;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getDuration() {
            return duration;
        }

        public String getSize() {
            return size;
        }

        public LocationInfoBean getLocationInfo() {
            return locationInfo;
        }

        public ShareCardBean getShareCard() {
            return shareCard;
        }

        public static class LocationInfoBean implements Serializable {

            private String latitude;
            private String longitude;
            private String poi;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getPoi() {
                return poi;
            }
        }

        public static class ShareCardBean implements Serializable {

            private String userImIdentifier;
            private String userName;
            private String userHeadPic;

            public String getUserImIdentifier() {
                return userImIdentifier;
            }

            public String getUserName() {
                return userName;
            }

            public String getUserHeadPic() {
                return userHeadPic;
            }
        }
    }
}
