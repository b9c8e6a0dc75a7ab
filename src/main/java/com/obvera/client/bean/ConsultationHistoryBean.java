/*
 * Holds one page of finished consultations as plain data: a code and a list of DataDTO entries,
 * each with its texts, material images and members. Fields are read only through getters, and the
 * MemberListDTO rows sit inside each DataDTO.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the finished consultations: code 0 on success and a page of them.
 */
public class ConsultationHistoryBean implements Serializable {

    private int code;
    /**
     * Null when the reply has no data list. An empty page is a non-null empty list only if the
     * reply sends one.
     */
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One consultation; status "2" or "3"; materialList holds image URLs.
     */
    public static class DataDTO implements Serializable {

        private String id;
        private String cardId;
        private String target;
        private String thumb;
        private String creatorName;
        private String updateTime;
        private String status;
        /**
         * materialNum is a String kept separately from materialList, so nothing here keeps it
         * equal to the list's size.
         */
        private String materialNum;
        private List<String> materialList;
        private List<MemberListDTO> memberList;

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

        public String getCreatorName() {
            return creatorName;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getStatus() {
            return status;
        }

        public String getMaterialNum() {
            return materialNum;
        }

        public List<String> getMaterialList() {
            return materialList;
        }

        /**
         * Returns the field itself, so a caller who changes the list changes this bean.
         */
        public List<MemberListDTO> getMemberList() {
            return memberList;
        }

        /**
         * One member with the page describing them.
         */
        public static class MemberListDTO implements Serializable {

            private String name;
            private String avatar;
            private String descUrl;

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getDescUrl() {
                return descUrl;
            }
        }
    }
}
