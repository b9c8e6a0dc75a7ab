/*
 * Carries the record returned for an added user: the measurement subject's id and device, a list
 * of corrects values, personal and health fields, and app and status strings. It is a Serializable
 * bean whose getters and setters pass values through unchanged, and its only logic is toString,
 * which joins the fields into one line for logging. Most fields have no access modifier, so other
 * classes in this package can read or write them without using the accessors. Boxed Long, Double
 * and Integer fields stay null when unset, while id, a primitive long, starts at 0.
 */
package com.talsavel.gha_ble.net.userManager;

import java.io.Serializable;
import java.util.List;

public class AddUserResult implements Serializable {
    /**
     * Primitive long, so an id that is never set reads as 0 rather than null, and toString prints
     * it without quotes.
     */
    long id;    //测量主体id

    String userDeviceSn; //测量终端设别的id

    /**
     * The only private data field and the only one toString leaves out; the getter and setter hand
     * over the same List reference without copying it.
     */
    private List<Double> corrects;

    String userNickname;
    String userIcon;
    String userIdCard;
    /**
     * An Integer, so an absent gender stays null; toString still wraps it in quotes like the
     * String fields, giving userGender='1' for a value of 1.
     */
    Integer userGender;
    String userName;
    String userPhone;
    /**
     * userRegisterTime and userBirthday are boxed Long values that stay null when unset, and no
     * method here interprets their units.
     */
    Long userRegisterTime;
    /**
     * Height, weight, fpg, waist and both pressures are boxed Doubles, so each can be null, and
     * nothing here checks their ranges.
     */
    Double userHeight;
    Double userWeight;
    Integer userDiagnoseType;
    String userUsedDurg;
    String medicine;
    Double userFpg;
    Long userBirthday;
    String userNation;
    Double userWaist;
    Double userSystolicPressure;
    Double userDiastolicPressure;
    String userFamily;
    String userUringSugar;
    String appVersion;
    String chanelInfo;
    Integer userSyncVec;
    String bindedAccInfo;
    /**
     * statu and clientStatu are Strings here, whereas AccountInfoResult stores status and
     * clientStatu as int, so values cannot move between the two types without a conversion.
     */
    String statu;
    String clientStatu;
    String desuserId;

    /**
     * Concatenates the fields in declaration order, skipping corrects. Null fields print as the
     * word null, still inside quotes for String fields, so an unset userName produces ,
     * userName='null'.
     */
    @Override
    public String
    toString() {
        return "AddUserResult{" +
                "id=" + id +
                ", userDeviceSn='" + userDeviceSn + '\'' +
                ", userNickname='" + userNickname + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", userIdCard='" + userIdCard + '\'' +
                ", userGender='" + userGender + '\'' +
                ", userName='" + userName + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userRegisterTime=" + userRegisterTime +
                ", userHeight=" + userHeight +
                ", userWeight=" + userWeight +
                ", userDiagnoseType=" + userDiagnoseType +
                ", userUsedDurg='" + userUsedDurg + '\'' +
                ", medicine='" + medicine + '\'' +
                ", userFpg=" + userFpg +
                ", userBirthday=" + userBirthday +
                ", userNation='" + userNation + '\'' +
                ", userWaist=" + userWaist +
                ", userSystolicPressure=" + userSystolicPressure +
                ", userDiastolicPressure=" + userDiastolicPressure +
                ", userFamily='" + userFamily + '\'' +
                ", userUringSugar='" + userUringSugar + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", chanelInfo='" + chanelInfo + '\'' +
                ", userSyncVec=" + userSyncVec +
                ", bindedAccInfo='" + bindedAccInfo + '\'' +
                ", statu='" + statu + '\'' +
                ", clientStatu='" + clientStatu + '\'' +
                ", desuserId='" + desuserId + '\'' +
                '}';
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBindedAccInfo() {
        return bindedAccInfo;
    }

    public String getChanelInfo() {
        return chanelInfo;
    }

    public String getClientStatu() {
        return clientStatu;
    }

    public String getDesuserId() {
        return desuserId;
    }

    public long getId() {
        return id;
    }

    public String getMedicine() {
        return medicine;
    }

    public String getStatu() {
        return statu;
    }

    public Long getUserBirthday() {
        return userBirthday;
    }

    public String getUserDeviceSn() {
        return userDeviceSn;
    }

    public Integer getUserDiagnoseType() {
        return userDiagnoseType;
    }

    public Double getUserDiastolicPressure() {
        return userDiastolicPressure;
    }

    public String getUserFamily() {
        return userFamily;
    }

    public Double getUserFpg() {
        return userFpg;
    }

    public Integer getUserGender() {
        return userGender;
    }

    public Double getUserHeight() {
        return userHeight;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserIdCard() {
        return userIdCard;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNation() {
        return userNation;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public Long getUserRegisterTime() {
        return userRegisterTime;
    }

    public Integer getUserSyncVec() {
        return userSyncVec;
    }

    public Double getUserSystolicPressure() {
        return userSystolicPressure;
    }

    public String getUserUringSugar() {
        return userUringSugar;
    }

    public String getUserUsedDurg() {
        return userUsedDurg;
    }

    public Double getUserWaist() {
        return userWaist;
    }

    public Double getUserWeight() {
        return userWeight;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBindedAccInfo(String bindedAccInfo) {
        this.bindedAccInfo = bindedAccInfo;
    }

    public void setChanelInfo(String chanelInfo) {
        this.chanelInfo = chanelInfo;
    }

    public void setClientStatu(String clientStatu) {
        this.clientStatu = clientStatu;
    }

    public void setDesuserId(String desuserId) {
        this.desuserId = desuserId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }

    public void setUserBirthday(Long userBirthday) {
        this.userBirthday = userBirthday;
    }

    public void setUserDeviceSn(String userDeviceSn) {
        this.userDeviceSn = userDeviceSn;
    }

    public void setUserDiagnoseType(Integer userDiagnoseType) {
        this.userDiagnoseType = userDiagnoseType;
    }

    public void setUserDiastolicPressure(Double userDiastolicPressure) {
        this.userDiastolicPressure = userDiastolicPressure;
    }

    public void setUserFamily(String userFamily) {
        this.userFamily = userFamily;
    }

    public void setUserFpg(Double userFpg) {
        this.userFpg = userFpg;
    }

    public void setUserGender(Integer userGender) {
        this.userGender = userGender;
    }

    public void setUserHeight(Double userHeight) {
        this.userHeight = userHeight;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserIdCard(String userIdCard) {
        this.userIdCard = userIdCard;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNation(String userNation) {
        this.userNation = userNation;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserRegisterTime(Long userRegisterTime) {
        this.userRegisterTime = userRegisterTime;
    }

    public void setUserSyncVec(Integer userSyncVec) {
        this.userSyncVec = userSyncVec;
    }

    public void setUserSystolicPressure(Double userSystolicPressure) {
        this.userSystolicPressure = userSystolicPressure;
    }

    public void setUserUringSugar(String userUringSugar) {
        this.userUringSugar = userUringSugar;
    }

    public void setUserUsedDurg(String userUsedDurg) {
        this.userUsedDurg = userUsedDurg;
    }

    public void setUserWaist(Double userWaist) {
        this.userWaist = userWaist;
    }

    public void setUserWeight(Double userWeight) {
        this.userWeight = userWeight;
    }

    /**
     * Returns the stored list itself, or null if setCorrects was never called.
     */
    public List<Double> getCorrects() {
        return corrects;
    }

    public void setCorrects(List<Double> corrects) {
        this.corrects = corrects;
    }

}
