/*
 * Holds one self-test upload as a mutable bean: a caller fills it through the setters and passes
 * it as the body of updateSelfTestDataBody in UserManager, together with an Authorization header.
 * The block comment below gives the expected JSON shape, and its 18 keys match the 18 fields one
 * for one. Every numeric field is a primitive, so a number that was never set still holds 0 or 0.0
 * and cannot be told apart from a real zero. The class does no validation, copying or parsing;
 * each accessor reads or writes its field directly.
 */
package com.talsavel.gha_ble.net.userManager;

import java.io.Serializable;

public class UpdateSelfTestParam implements Serializable {
    /*
    {
  "userName": "string",
  "phoneNumber": 0,
  "birthdayStr": "string",
  "gender": 0,
  "height": 0,
  "weight": 0,
  "error": "string",
  "result": "string",
  "transMsgVec": "string",
  "devicePhoneVec": "string",
  "appVersion": "string",
  "timeStr": "string",
  "userDiagnoseType": 0,
  "userFpg": 0,
  "userInfoId": 0,
  "usedDrugs": "string",
  "btList": "string",
  "btMsgVec": 0
}
     */
    private String userName;
    /**
     * Held as a long, so the number keeps only its digits: a leading zero or plus sign cannot be
     * represented. For example, the value 0123 would be stored as 123.
     */
    private long phoneNumber;
    private String birthdayStr;

    /**
     * These primitives default to 0 and 0.0. A bean that skips setGender, setHeight or setWeight
     * therefore carries zeros rather than nulls.
     */
    private int gender;
    private double height;
    private double weight;

    /**
     * These free-form strings stay null until set. The class never parses them, so any structure
     * inside error, result or the two Vec strings is up to whoever builds and reads them.
     */
    private String error;
    private String result;
    private String transMsgVec;
    private String devicePhoneVec;
    private String appVersion;
    private String timeStr;

    /**
     * userInfoId is an int here, while UpdateUserInfoParam keys the same user by an int id and
     * UserInfoParam by a Long id. Copying between them needs a narrowing or unboxing step.
     */
    private int userDiagnoseType;
    private double userFpg;
    private int userInfoId;
    private String usedDrugs;

    /**
     * btList is text, but btMsgVec beside it is an int. This follows the sample JSON, where
     * btMsgVec is 0 and btList is a string.
     */
    private String btList;
    private int btMsgVec;

    public String getAppVersion() {
        return appVersion;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public String getBtList() {
        return btList;
    }

    public int getBtMsgVec() {
        return btMsgVec;
    }

    public String getDevicePhoneVec() {
        return devicePhoneVec;
    }

    public String getError() {
        return error;
    }

    public int getGender() {
        return gender;
    }

    public double getHeight() {
        return height;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }

    public String getResult() {
        return result;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getTransMsgVec() {
        return transMsgVec;
    }

    public String getUsedDrugs() {
        return usedDrugs;
    }

    public int getUserDiagnoseType() {
        return userDiagnoseType;
    }

    public double getUserFpg() {
        return userFpg;
    }

    public int getUserInfoId() {
        return userInfoId;
    }

    public String getUserName() {
        return userName;
    }

    public double getWeight() {
        return weight;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public void setBtList(String btList) {
        this.btList = btList;
    }

    public void setBtMsgVec(int btMsgVec) {
        this.btMsgVec = btMsgVec;
    }

    public void setDevicePhoneVec(String devicePhoneVec) {
        this.devicePhoneVec = devicePhoneVec;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setPhoneNumber(long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setTransMsgVec(String transMsgVec) {
        this.transMsgVec = transMsgVec;
    }

    public void setUsedDrugs(String usedDrugs) {
        this.usedDrugs = usedDrugs;
    }

    public void setUserDiagnoseType(int userDiagnoseType) {
        this.userDiagnoseType = userDiagnoseType;
    }

    public void setUserFpg(double userFpg) {
        this.userFpg = userFpg;
    }

    public void setUserInfoId(int userInfoId) {
        this.userInfoId = userInfoId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
