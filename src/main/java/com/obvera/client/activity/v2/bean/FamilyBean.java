package com.obvera.client.activity.v2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the family card list: code 0 on success and the family members bound to the user.
 */
public class FamilyBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<FamilyListBean> familyList;

        public List<FamilyListBean> getFamilyList() {
            return familyList;
        }

        /**
         * One family member: card id, name, avatar, days of health management left ("0" or "" when none)
         * and the page that renews it.
         */
        public static class FamilyListBean implements Serializable {

            private String familyCardId;
            private String name;
            private String headPic;
            private String manageSurplusDays;
            private String renewUrl;

            public String getFamilyCardId() {
                return familyCardId;
            }

            public String getName() {
                return name;
            }

            public String getHeadPic() {
                return headPic;
            }

            public String getManageSurplusDays() {
                return manageSurplusDays;
            }

            public String getRenewUrl() {
                return renewUrl;
            }
        }
    }
}
