/*
 * Describes a complete user profile. UserManager sends it without an Authorization header to both
 * info/add and info/addUser: the first returns a plain ResponseResult, the second one typed with
 * AddUserResult. Every field is a boxed or String type, so null marks a value the caller did not
 * supply. The block comment shows the expected JSON shape with 24 keys; the 25th field,
 * userSyncVec, is not in it. toString renders every field, including ID card and phone, in one
 * string for logging.
 */
package com.talsavel.gha_ble.net.userManager;

import java.io.Serializable;

public class UserInfoParam implements Serializable {
    /*
    {
  "id": 0,
  "userDeviceSn": "string",
  "userNickname": "string",
  "userIcon": "string",
  "userIdCard": "string",
  "userGender": 0,
  "userName": "string",
  "userPhone": "string",
  "userRegisterTime": 0,
  "userHeight": 0,
  "userWeight": 0,
  "userDiagnoseType": 0,
  "userUsedDurg": "string",
  "userFpg": 0,
  "userBirthday": 0,
  "userNation": "string",
  "userWaist": 0,
  "userSystolicPressure": 0,
  "userDiastolicPressure": 0,
  "userFamily": "string",
  "userUringSugar": "string",
  "appVersion": "string",
  "chanelInfo": "string",
  "platform": "string"
}
     */
    private Long id;
    /**
     * Device serial, nickname, icon and ID card are plain strings. None is checked for format or
     * length.
     */
    private String userDeviceSn;
    private String userNickname;
    private String userIcon;
    private String userIdCard;
    /**
     * userGender is an Integer here, while UpdateUserInfoParam exposes an int getter for the same
     * value. Copying a null from this bean into that one makes that getter throw on read.
     */
    private Integer userGender;
    private String userName;
    private String userPhone;
    /**
     * userRegisterTime and, further down, userBirthday are Long values whose unit is left to the
     * caller. UpdateUserInfoParam uses the same types for both.
     */
    private Long userRegisterTime;
    private Double userHeight;
    private Double userWeight;
    /**
     * userDiagnoseType is an Integer code and userFpg a Double. No allowed values or ranges are
     * enforced.
     */
    private Integer userDiagnoseType;
    private String userUsedDurg;
    private Double userFpg;
    private Long userBirthday;
    private String userNation;
    /**
     * Waist and the two blood pressure readings are Doubles with no unit or range checks. Null
     * means not measured or not supplied.
     */
    private Double userWaist;
    private Double userSystolicPressure;
    private Double userDiastolicPressure;
    private String userFamily;
    /**
     * A String rather than a number, as in the sample JSON, so whatever form the caller uses is
     * passed through unchanged.
     */
    private String userUringSugar;


    /**
     * These three fields describe the client rather than the user. They are set the same way and
     * are also null until assigned.
     */
    private String appVersion;
    private String chanelInfo;
    private String platform;

    /**
     * Present in the class but not in the sample JSON above. It is also included in toString.
     */
    private Integer userSyncVec;

    @Override
    public String toString() {
        // Fields are printed in declaration order, except that userSyncVec comes before platform.
        // String fields and userSyncVec are wrapped in single quotes; the other numbers are not.
        // Because a null is concatenated as the text null, a bean with only id set to 7 starts
        // "UserInfoParam{id=7, userDeviceSn='null', …" and shows userSyncVec='null'.
        return "UserInfoParam{" +
                "id=" + id +
                ", userDeviceSn='" + userDeviceSn + '\'' +
                ", userNickname='" + userNickname + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", userIdCard='" + userIdCard + '\'' +
                ", userGender=" + userGender +
                ", userName='" + userName + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userRegisterTime=" + userRegisterTime +
                ", userHeight=" + userHeight +
                ", userWeight=" + userWeight +
                ", userDiagnoseType=" + userDiagnoseType +
                ", userUsedDurg='" + userUsedDurg + '\'' +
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
                ", userSyncVec='" + userSyncVec + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChanelInfo() {
        return chanelInfo;
    }

    /**
     * Returns a Long that is null until setId is called. Callers that need a primitive must check
     * for null before unboxing.
     */
    public Long getId() {
        return id;
    }

    public String getPlatform() {
        return platform;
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


    /**
     * Returns the boxed value, so null passes through here without an exception, unlike the int
     * getter in UpdateUserInfoParam.
     */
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

    /**
     * Returns null unless setUserSyncVec was called. This field has no key in the sample JSON.
     */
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

    public void setChanelInfo(String chanelInfo) {
        this.chanelInfo = chanelInfo;
    }

    /**
     * Accepts null, which clears the id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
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

    /**
     * userSyncVec has no matching key in the sample JSON, but it is stored and printed like every
     * other field.
     */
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
}
