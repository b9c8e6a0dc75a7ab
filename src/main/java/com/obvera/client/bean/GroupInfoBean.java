/*
 * Holds a chat group's details as received: name, notice, remark, message count, permission flags,
 * the customer's mobile and a member list. No class here has a setter, so these methods only read
 * the values. Every flag and count is a String, not an int.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a chat group's information: code 0 on success.
 */
public class GroupInfoBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The "0"/"1" flags say whether the user may change the group (changeGroup), leave it
     * (quitGroup), whether it is starred and whether the patient is the user's own.
     */
    public static class DataBean implements Serializable {

        private String groupName;
        private String groupNotice;
        private String remark;
        /**
         * msgNum is text, so parse it before any arithmetic. Integer.parseInt("12") gives 12, and
         * null or non-digit input throws NumberFormatException.
         */
        private String msgNum;
        private String isStar;
        /**
         * Compare these flags with "1".equals(value), which also returns false when the value is
         * null.
         */
        private String changeGroup;
        private String quitGroup;
        private String ownPatient;
        private String customerMobile;
        private List<MemberListBean> memberList;

        public String getGroupName() {
            return groupName;
        }

        public String getGroupNotice() {
            return groupNotice;
        }

        public String getRemark() {
            return remark;
        }

        public String getMsgNum() {
            return msgNum;
        }

        public String getIsStar() {
            return isStar;
        }

        public String getChangeGroup() {
            return changeGroup;
        }

        public String getQuitGroup() {
            return quitGroup;
        }

        public String getOwnPatient() {
            return ownPatient;
        }

        public String getCustomerMobile() {
            return customerMobile;
        }

        public List<MemberListBean> getMemberList() {
            return memberList;
        }

        /**
         * One member; role "0" a customer, "1" a doctor.
         */
        public static class MemberListBean implements Serializable {

            private String imIdentifier;
            private String name;
            private String headPic;
            /**
             * role is a string, and cardId and doctorId are separate fields. Nothing here ties
             * which of them is filled to the role.
             */
            private String role;
            private String cardId;
            private String doctorId;
            private String descUrl;

            public String getImIdentifier() {
                return imIdentifier;
            }

            public String getName() {
                return name;
            }

            public String getHeadPic() {
                return headPic;
            }

            public String getRole() {
                return role;
            }

            public String getCardId() {
                return cardId;
            }

            public String getDoctorId() {
                return doctorId;
            }

            public String getDescUrl() {
                return descUrl;
            }
        }
    }
}
