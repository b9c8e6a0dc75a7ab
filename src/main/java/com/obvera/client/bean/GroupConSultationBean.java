/*
 * Holds a page of consultations, each with case text, image URLs, string flags, a count of invited
 * experts and a member list. Only the member type has setters: for did, for the selection flag and
 * for parent_id, which the screens change. Everything else is read as received. PDFBean is a
 * separate nested type for an attachment's name, thumbnail and URL.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a page of group consultations: code 0 on success.
 */
public class GroupConSultationBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One consultation. isFast "1" when urgent, joinStatus "1" when the user has joined, numbers the
     * number of experts invited; materialList holds image URLs.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String cardId;
        private String cardName;
        private String target;
        private String majorResult;
        private String briefCase;
        private String thumb;
        /**
         * These flags are strings, so test them with "1".equals(value) rather than ==, which
         * compares references.
         */
        private String isFast;
        private String joinStatus;
        private String inviteUrl;
        /**
         * materialNum is text, and nothing here keeps it equal to materialList's size.
         */
        private String materialNum;
        private List<String> materialList;
        /**
         * numbers is kept apart from memberList, so the two can differ, for example once the
         * screens append the invite slot.
         */
        private int numbers;
        private List<MemberListBean> memberList;

        public String getId() {
            return id;
        }

        public String getCardId() {
            return cardId;
        }

        public String getCardName() {
            return cardName;
        }

        public String getTarget() {
            return target;
        }

        public String getMajorResult() {
            return majorResult;
        }

        public String getBriefCase() {
            return briefCase;
        }

        public String getThumb() {
            return thumb;
        }

        public String getIsFast() {
            return isFast;
        }

        public String getJoinStatus() {
            return joinStatus;
        }

        public String getInviteUrl() {
            return inviteUrl;
        }

        public String getMaterialNum() {
            return materialNum;
        }

        public List<String> getMaterialList() {
            return materialList;
        }

        public int getNumbers() {
            return numbers;
        }

        public List<MemberListBean> getMemberList() {
            return memberList;
        }

        /**
         * One member of a consultation. An empty did marks the "invite" slot the screens append;
         * isSelect and parent_id are kept by the screens that choose members.
         */
        public static class MemberListBean implements Serializable {

            /**
             * Code that walks the members must skip the entry whose did is "" before treating an
             * entry as a real person. setDid is the only way to write this field.
             */
            private String did;
            private String name;
            private String avatar;
            private String descUrl;
            private int isSelect;
            /**
             * The underscore name is shared by the field, getter and setter, so keep all three in
             * step when renaming.
             */
            private String parent_id;

            public String getDid() {
                return did;
            }

            public void setDid(String did) {
                this.did = did;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getDescUrl() {
                return descUrl;
            }

            public int getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(int isSelect) {
                this.isSelect = isSelect;
            }

            public String getParent_id() {
                return parent_id;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }
        }

        /**
         * One PDF attached to a consultation.
         */
        public static class PDFBean implements Serializable {

            private String name;
            private String thumb;
            private String url;

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
