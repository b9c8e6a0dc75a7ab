/*
 * Holds one account's profile as a plain Serializable bean with eleven private fields, each paired
 * with one getter and one setter and no other logic, so values come back exactly as they were set.
 * Nothing is validated: id, status, clientStatu, userInfoIdA03 and userInfoId start at 0, and the
 * reference fields start at null until a setter runs.
 */
package com.talsavel.gha_ble.net.userManager;

import java.io.Serializable;

public class AccountInfoResult implements Serializable {

    private int id;
    private String nickName;
    private String phoneNumber;
    private int status;
    private int clientStatu;
    /**
     * Declared as Object, so any kind of value can be stored here, and callers of getRemarks must
     * check its runtime type before using it.
     */
    private Object remarks;
    private String avatar;
    /**
     * userInfoIdA03 and userInfoId are separate int fields, and each setter writes only its own
     * field.
     */
    private int userInfoIdA03;
    private int userInfoId;
    /**
     * Both time fields are kept as unparsed strings, and no method here converts, checks or
     * compares them.
     */
    private String lastLoginTime;
    private String regTime;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getStatus() {
        return status;
    }

    public int getClientStatu() {
        return clientStatu;
    }

    public Object getRemarks() {
        return remarks;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserInfoIdA03() {
        return userInfoIdA03;
    }

    public int getUserInfoId() {
        return userInfoId;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setId(int id) {
        this.id = id;
    }



    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setClientStatu(int clientStatu) {
        this.clientStatu = clientStatu;
    }

    public void setRemarks(Object remarks) {
        this.remarks = remarks;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserInfoIdA03(int userInfoIdA03) {
        this.userInfoIdA03 = userInfoIdA03;
    }

    public void setUserInfoId(int userInfoId) {
        this.userInfoId = userInfoId;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }
}
