/*
 * Holds the conclusions reply of a consultation: a code and a DataBean with the user's pending
 * flag, the adopted conclusion and every proposed conclusion. ResultInfoBean and
 * ConclusionListBean each carry a resultId and a conclusion text. The signers in both are
 * AcceptListBean rows, which are nested inside ConclusionListBean and reused by ResultInfoBean.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the conclusions of a consultation: code 0 on success.
 */
public class ConsalutationResultBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * ownUnFinishResult says whether the user still has a conclusion to sign; resultInfo is the
     * adopted conclusion.
     */
    public static class DataBean implements Serializable {

        /**
         * An int, so an absent key reads as 0.
         */
        private int ownUnFinishResult;
        /**
         * Null when the reply holds no resultInfo object. It is read independently of
         * conclusionList.
         */
        private ResultInfoBean resultInfo;
        private List<ConclusionListBean> conclusionList;

        public int getOwnUnFinishResult() {
            return ownUnFinishResult;
        }

        public ResultInfoBean getResultInfo() {
            return resultInfo;
        }

        public List<ConclusionListBean> getConclusionList() {
            return conclusionList;
        }

        /**
         * The adopted conclusion and the members who signed it.
         */
        public static class ResultInfoBean implements Serializable {

            private String resultId;
            private String conclusion;
            /**
             * Uses ConclusionListBean's AcceptListBean type, so the signers of the adopted
             * conclusion have the same did, name, status and signImgUrl fields as the accept rows.
             */
            private List<ConclusionListBean.AcceptListBean> memberList;

            public String getResultId() {
                return resultId;
            }

            public String getConclusion() {
                return conclusion;
            }

            public List<ConclusionListBean.AcceptListBean> getMemberList() {
                return memberList;
            }
        }

        /**
         * One proposed conclusion, its state and the members asked to accept it.
         */
        public static class ConclusionListBean implements Serializable {

            private String resultId;
            private String conclusion;
            private String creatorName;
            private String status;
            private List<AcceptListBean> acceptList;

            public String getResultId() {
                return resultId;
            }

            public String getConclusion() {
                return conclusion;
            }

            public String getCreatorName() {
                return creatorName;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Returns the list field itself, so edits made through it change this bean.
             */
            public List<AcceptListBean> getAcceptList() {
                return acceptList;
            }

            /**
             * One member's answer: status "1" or "2", with the image of the signature.
             */
            public static class AcceptListBean implements Serializable {

                private String did;
                private String name;
                /**
                 * Every field of AcceptListBean is a String, so a missing status reads as null
                 * rather than "1" or "2".
                 */
                private String status;
                private String signImgUrl;

                public String getDid() {
                    return did;
                }

                public String getName() {
                    return name;
                }

                public String getStatus() {
                    return status;
                }

                public String getSignImgUrl() {
                    return signImgUrl;
                }
            }
        }
    }
}
