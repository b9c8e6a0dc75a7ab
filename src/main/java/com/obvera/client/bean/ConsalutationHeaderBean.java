/*
 * Holds the reply for one group consultation as plain data: a result code and a DataDTO carrying
 * the consultation's texts, flags, member list and audit list. Every field is private and has only
 * a getter, so values arrive through deserialization or reflection, and callers only read them.
 * The PDF and member rows reuse element types nested in GroupConSultationBean, so this reply's
 * shape follows that class, while ScopeListBean and AuditListBean are rows nested here.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of one group consultation: code 0 on success and the consultation.
 */
public class ConsalutationHeaderBean implements Serializable {

    /**
     * Stays 0 when the reply carries no code, because an int field defaults to 0.
     */
    private int code;
    /**
     * Null when the reply has no data object, and calling any getter on the result of getData()
     * would then throw a NullPointerException.
     */
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    /**
     * The consultation as its members see it. auditProcess is the audit step as a string ("0" to
     * "12"), auditProgressList the three audit states shown on the progress line; materialList holds
     * the image URLs of the materials.
     */
    public static class DataDTO implements Serializable {

        private String cardId;
        private String cardName;
        private String target;
        private String majorResult;
        private String mergeResult;
        private String briefCase;
        private String typeName;
        private String creatorName;
        private String releaseTime;
        private String status;
        /**
         * isCreator, numbers, needAuthConclusion and canCancelResult are ints, so an absent key
         * reads as 0 rather than null. The String flags such as showPolish read as null instead.
         */
        private int isCreator;
        private int numbers;
        private String scope;
        /**
         * scope is a single string, while scopeList holds one ScopeListBean per group, and each of
         * those carries only a name.
         */
        private List<ScopeListBean> scopeList;
        private List<String> materialList;
        /**
         * The element types come from the DataBean nested in GroupConSultationBean, so changing a
         * field there also changes how these two lists are read here.
         */
        private List<GroupConSultationBean.DataBean.PDFBean> pdfList;
        private List<GroupConSultationBean.DataBean.MemberListBean> memberList;
        private String conclusion;
        private int needAuthConclusion;
        private int canCancelResult;
        private String shareUrl;
        private String showPolish;
        /**
         * The show flags are kept as strings, so callers compare them as text, not as numbers, and
         * a missing key leaves them null.
         */
        private String showAiAskBtn;
        private String showAiConsultationBtn;
        private String auditProcess;
        private List<String> auditProgressList;
        private List<AuditListBean> auditList;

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

        public String getMergeResult() {
            return mergeResult;
        }

        public String getBriefCase() {
            return briefCase;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public String getStatus() {
            return status;
        }

        public int getIsCreator() {
            return isCreator;
        }

        public int getNumbers() {
            return numbers;
        }

        public String getScope() {
            return scope;
        }

        /**
         * Each list getter returns the field itself, not a copy, so a change made through it shows
         * in this bean. The result may also be null.
         */
        public List<ScopeListBean> getScopeList() {
            return scopeList;
        }

        public List<String> getMaterialList() {
            return materialList;
        }

        public List<GroupConSultationBean.DataBean.PDFBean> getPdfList() {
            return pdfList;
        }

        public List<GroupConSultationBean.DataBean.MemberListBean> getMemberList() {
            return memberList;
        }

        public String getConclusion() {
            return conclusion;
        }

        public int getNeedAuthConclusion() {
            return needAuthConclusion;
        }

        public int getCanCancelResult() {
            return canCancelResult;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getShowPolish() {
            return showPolish;
        }

        public String getShowAiAskBtn() {
            return showAiAskBtn;
        }

        public String getShowAiConsultationBtn() {
            return showAiConsultationBtn;
        }

        public String getAuditProcess() {
            return auditProcess;
        }

        public List<String> getAuditProgressList() {
            return auditProgressList;
        }

        public List<AuditListBean> getAuditList() {
            return auditList;
        }

        /**
         * One group the consultation is announced to.
         */
        public static class ScopeListBean implements Serializable {

            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * One audit step: who audited, when, the result and the remark.
         */
        public static class AuditListBean implements Serializable {

            private String auditType;
            private String auditStatus;
            private String auditUserName;
            private String auditUserAvatar;
            private String auditTime;
            private String auditRemark;
            /**
             * isReply is the only int in an audit step, so it reads 0 when absent, while the
             * String fields read null.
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
