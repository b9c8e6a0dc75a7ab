/*
 * Carries a profile update for the two info/update overloads in UserManager. Unlike
 * UpdateSelfTestParam, almost every field is a boxed type, so a field left null can be told apart
 * from a zero. Only id stays a primitive int and defaults to 0. The fields have package access, so
 * classes in this package can read or write them directly and bypass the accessors.
 */
package com.talsavel.gha_ble.net.userManager;

import java.io.Serializable;

public class UpdateUserInfoParam implements Serializable {

    String appVersion;
    /**
     * A primitive, so an unset id is 0 rather than null.
     */
    int id;

    /**
     * userBirthday and userRegisterTime are Long values. Nothing here fixes their unit or epoch;
     * they are stored exactly as passed.
     */
    Long userBirthday;
    String userDeviceSn;
    Integer userDiagnoseType;

    Double userFpg;
    Integer userGender;
    Double userHeight;
    String userIcon;
    String userIdCard;
    String userName;
    String userNickname;
    String userPhone;
    Long userRegisterTime;
    Integer userSyncVec;
    /**
     * The field name is spelled the same as the userUsedDurg field in UserInfoParam. Changing it
     * here alone would make the two beans name the same data differently.
     */
    String userUsedDurg;
    Double userWeight;

    /**
     * The return type is int but the field is an Integer, so the value is unboxed on return. If
     * userGender is still null, for example because setUserGender was never called or was given
     * null, this getter throws NullPointerException.
     */
    public int getUserGender() {
        return userGender;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getId() {
        return id;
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

    public Double getUserFpg() {
        return userFpg;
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

    public String getUserUsedDurg() {
        return userUsedDurg;
    }

    public Double getUserWeight() {
        return userWeight;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setUserUsedDurg(String userUsedDurg) {
        this.userUsedDurg = userUsedDurg;
    }

    public void setUserWeight(Double userWeight) {
        this.userWeight = userWeight;
    }
}
