/*
 * Holds a decoded consultation list reply: a status code and a list of consultations. Each
 * consultation carries its patient card fields, material links, members, an unread message count
 * and its audit steps. Values are read through getters. The unread count is the only value with a
 * setter, so it can be changed on an entry already received. Every class here is Serializable, so
 * an entry can be put in an Intent or Bundle as a whole.
 */
package com.obvera.client.activity.ai.bean;

import com.obvera.client.bean.GroupConSultationBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the consultation lists seen by the AI assistant and the auditors (pending, in progress,
 * history, assistant): code 0 on success and a page of consultations.
 */
public class PendingConsultationBean implements Serializable {

    private int code;
    /**
     * Stays null when the reply has no data, so check it before iterating.
     */
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One consultation with its patient card, its audit state and the audit steps taken so far.
     */
    public static class DataDTO implements Serializable {

        private String consultationId;
        private String consultationType;
        private String cardId;
        private String cardName;
        private String avatar;
        private String archivesId;
        private String sex;
        private String age;
        private String target;
        private String majorResult;
        private String briefCase;
        private String thumb;
        private String isFast;
        private String shareUrl;
        private String inviteUrl;
        private String materialNum;
        /**
         * materialNum arrives separately as text, and nothing here keeps it equal to this list's
         * size.
         */
        private List<String> materialList;
        /**
         * This is a primitive, so it reads 0 when the reply leaves it out, while the String fields
         * stay null.
         */
        private int numbers;
        /**
         * Reuses the member type of the group consultation reply, so both replies share one member
         * layout.
         */
        private List<GroupConSultationBean.DataBean.MemberListBean> memberList;
        /**
         * This is the only field that can change after the reply is read; see setUnReadMsgNum.
         */
        private int unReadMsgNum;
        /**
         * auditProcess is an int like numbers, so a missing value reads 0; processStatus beside it
         * is text and may be null.
         */
        private int auditProcess;
        private String processStatus;
        private List<AuditBean> auditList;

        public String getConsultationId() {
            return consultationId;
        }

        public String getConsultationType() {
            return consultationType;
        }

        public String getCardId() {
            return cardId;
        }

        public String getCardName() {
            return cardName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getArchivesId() {
            return archivesId;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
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

        public String getShareUrl() {
            return shareUrl;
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

        public List<GroupConSultationBean.DataBean.MemberListBean> getMemberList() {
            return memberList;
        }

        public int getUnReadMsgNum() {
            return unReadMsgNum;
        }

        /**
         * Lets a caller update the count on an entry it already holds, without fetching the list
         * again.
         */
        public void setUnReadMsgNum(int unReadMsgNum) {
            this.unReadMsgNum = unReadMsgNum;
        }

        public int getAuditProcess() {
            return auditProcess;
        }

        public String getProcessStatus() {
            return processStatus;
        }

        public List<AuditBean> getAuditList() {
            return auditList;
        }

        /**
         * One audit step: who audited, when, the result and the remark.
         */
        public static class AuditBean implements Serializable {

            private String auditType;
            private String auditStatus;
            private String auditUserName;
            private String auditUserAvatar;
            private String auditTime;
            private String auditRemark;
            /**
             * This is an int unlike the other audit fields, so it reads 0 when absent rather than
             * null.
             */
            private int isReply;

            public String getAuditType() {
                return auditType;
            }

            public String getAuditStatus() {
                return auditStatus;
            }

            public String getAuditUserName() {
                return auditUserName;
            }

            public String getAuditUserAvatar() {
                return auditUserAvatar;
            }

            public String getAuditTime() {
                return auditTime;
            }

            public String getAuditRemark() {
                return auditRemark;
            }

            public int getIsReply() {
                return isReply;
            }
        }
    }
}
