/*
 * Collects the values for creating a user profile tied to an account: the account id, nickname,
 * icon, name, gender, birthday, height, weight, diagnose type, used-drug text, fpg, app version
 * and channel info. Each field has exactly one getter and one setter that pass the value through
 * unchanged, with no validation or conversion.
 */
package com.talsavel.gha_ble.net.userManager;

public class CreateUserInfoParam {

    /**
     * Left unset, accountInfoId stays 0.
     */
    private int accountInfoId;
    private String userNickname;
    private String userIcon;
    private int userGender;
    private String userName;
    /**
     * Every numeric field is a primitive, so an unset birthday, height, weight or fpg reads as 0
     * or 0.0 and cannot be told apart here from an explicit zero.
     */
    private long userBirthday;
    private double userHeight;
    private double userWeight;
    private int userDiagnoseType;
    /**
     * Only the String fields start as null when they are not set.
     */
    private String userUsedDurg;
    private double userFpg;
    /**
     * appVersion and chanelInfo are plain strings copied through as given, with no format check.
     */
    private String appVersion;
    private String chanelInfo;

    public int getAccountInfoId() {
        return accountInfoId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChanelInfo() {
        return chanelInfo;
    }

    public long getUserBirthday() {
        return userBirthday;
    }

    public int getUserDiagnoseType() {
        return userDiagnoseType;
    }

    public double getUserFpg() {
        return userFpg;
    }

    public int getUserGender() {
        return userGender;
    }

    public double getUserHeight() {
        return userHeight;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserUsedDurg() {
        return userUsedDurg;
    }

    public double getUserWeight() {
        return userWeight;
    }

    public void setAccountInfoId(int accountInfoId) {
        this.accountInfoId = accountInfoId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChanelInfo(String chanelInfo) {
        this.chanelInfo = chanelInfo;
    }

    public void setUserBirthday(long userBirthday) {
        this.userBirthday = userBirthday;
    }

    public void setUserDiagnoseType(int userDiagnoseType) {
        this.userDiagnoseType = userDiagnoseType;
    }

    public void setUserFpg(double userFpg) {
        this.userFpg = userFpg;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public void setUserHeight(double userHeight) {
        this.userHeight = userHeight;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setUserUsedDurg(String userUsedDurg) {
        this.userUsedDurg = userUsedDurg;
    }

    public void setUserWeight(double userWeight) {
        this.userWeight = userWeight;
    }
}
