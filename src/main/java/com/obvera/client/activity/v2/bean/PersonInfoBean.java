/*
 * Holds a status code, a message and a nested DataBean of profile fields, with plain getters and
 * setters and no logic of its own. Both classes implement Serializable, so a whole instance,
 * including its data, can go through Java serialization; the nested class has to stay Serializable
 * for that to work. Nothing is validated or transformed. Each setter stores the value as given,
 * and each getter returns the last stored value or the field's default.
 */
package com.obvera.client.activity.v2.bean;

import java.io.Serializable;

public class PersonInfoBean implements Serializable {

    /**
     * Defaults to 0 until setCode is called; no range is enforced here.
     */
    private int code;
    /**
     * Null until setMsg is called.
     */
    private String msg;
    /**
     * Stays null until setData runs, so a caller chaining getData().getName() must handle a
     * missing data object or it gets a NullPointerException.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it holds no reference to an outer PersonInfoBean and can be built on its own; it
     * must implement Serializable because the outer data field is serialized along with it.
     */
    public static class DataBean implements Serializable{

        /**
         * All 23 fields are String and start as null, including those whose names end in Num or
         * Days, so any arithmetic or comparison on them needs parsing by the caller.
         */
        private String name;
        private String cardNumber;
        private String imIdentifier;
        private String cardId;
        private String headPic;
        private String manageDate;
        private String manageSurplusDays;
        private String chatGid;
        private String chatGname;
        private String materialMsgNum;
        private String ownMaterial;
        private String drugMsgNum;
        private String ownDrug;
        private String indicatorMsgNum;
        private String ownIndicator;
        private String projectUrl;
        private String teamUrl;
        private String teamNum;
        private String aboutUrl;
        private String manageUrl;
        private String helperUrl;
        private String familyNum;
        /**
         * Held as text rather than a boolean, so the caller decides which string values count as
         * on; null means it was never set.
         */
        private String showDiscount;

        /**
         * The accessors below are ordered differently from the field declarations, but each pair
         * reads and writes only the field of the same name.
         */
        public String getShowDiscount() {
            return showDiscount;
        }

        public void setShowDiscount(String showDiscount) {
            this.showDiscount = showDiscount;
        }

        public String getHelperUrl() {
            return helperUrl;
        }

        public void setHelperUrl(String helperUrl) {
            this.helperUrl = helperUrl;
        }

        public String getAboutUrl() {
            return aboutUrl;
        }

        public void setAboutUrl(String aboutUrl) {
            this.aboutUrl = aboutUrl;
        }

        public String getManageUrl() {
            return manageUrl;
        }

        public void setManageUrl(String manageUrl) {
            this.manageUrl = manageUrl;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getImIdentifier() {
            return imIdentifier;
        }

        public void setImIdentifier(String imIdentifier) {
            this.imIdentifier = imIdentifier;
        }

        public String getManageDate() {
            return manageDate;
        }

        public void setManageDate(String manageDate) {
            this.manageDate = manageDate;
        }

        public String getChatGid() {
            return chatGid;
        }

        public void setChatGid(String chatGid) {
            this.chatGid = chatGid;
        }

        public String getChatGname() {
            return chatGname;
        }

        public void setChatGname(String chatGname) {
            this.chatGname = chatGname;
        }

        public String getMaterialMsgNum() {
            return materialMsgNum;
        }

        public void setMaterialMsgNum(String materialMsgNum) {
            this.materialMsgNum = materialMsgNum;
        }

        public String getOwnMaterial() {
            return ownMaterial;
        }

        public void setOwnMaterial(String ownMaterial) {
            this.ownMaterial = ownMaterial;
        }

        public String getDrugMsgNum() {
            return drugMsgNum;
        }

        public void setDrugMsgNum(String drugMsgNum) {
            this.drugMsgNum = drugMsgNum;
        }

        public String getOwnDrug() {
            return ownDrug;
        }

        public void setOwnDrug(String ownDrug) {
            this.ownDrug = ownDrug;
        }

        public String getIndicatorMsgNum() {
            return indicatorMsgNum;
        }

        public void setIndicatorMsgNum(String indicatorMsgNum) {
            this.indicatorMsgNum = indicatorMsgNum;
        }

        public String getOwnIndicator() {
            return ownIndicator;
        }

        public void setOwnIndicator(String ownIndicator) {
            this.ownIndicator = ownIndicator;
        }

        public String getTeamUrl() {
            return teamUrl;
        }

        public void setTeamUrl(String teamUrl) {
            this.teamUrl = teamUrl;
        }

        public String getTeamNum() {
            return teamNum;
        }

        public void setTeamNum(String teamNum) {
            this.teamNum = teamNum;
        }

        public String getProjectUrl() {
            return projectUrl;
        }

        public void setProjectUrl(String projectUrl) {
            this.projectUrl = projectUrl;
        }

        public String getManageSurplusDays() {
            return manageSurplusDays;
        }

        /**
         * Stored as given; a value such as "12" stays a string and is not checked to be numeric.
         */
        public void setManageSurplusDays(String manageSurplusDays) {
            this.manageSurplusDays = manageSurplusDays;
        }

        public String getFamilyNum() {
            return familyNum;
        }

        /**
         * Passing null is accepted and simply clears the field, as with every setter here.
         */
        public void setFamilyNum(String familyNum) {
            this.familyNum = familyNum;
        }
    }
}
