/*
 * Carries IM user information as a list of users, each with a name, head picture, remark and star
 * and VIP flags. The list sits inside a data object, so readers go through getData().getUserList()
 * and must allow for either being null when the reply lacks it.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the IM user information: code 0 on success.
 */
public class UserInfoBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<UserListBean> userList;

        public List<UserListBean> getUserList() {
            return userList;
        }

        public static class UserListBean implements Serializable {

            private String name;
            private String headPic;
            private String remark;
            /**
             * isStar and isVip are text flags, so compare them with String equals, not ==.
             */
            private String isStar;
            private String isVip;

            public String getName() {
                return name;
            }

            public String getHeadPic() {
                return headPic;
            }

            public String getRemark() {
                return remark;
            }

            public String getIsStar() {
                return isStar;
            }

            public String getIsVip() {
                return isVip;
            }
        }
    }
}
