/*
 * Holds the id, phone number, identity type, identifier and code of a phone-binding request as a
 * plain bean with pass-through accessors and no checks.
 */
package com.talsavel.gha_ble.net.userManager;

public class BindPhoneNumberParam {
    private int id;
    /**
     * phoneNumber and identifier are primitive longs, and code is an int, so each reads as 0 when
     * unset and cannot keep leading zeros.
     */
    private long phoneNumber;
    private String identityType;
    private long identifier;
    private int code;

    public int getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public long getIdentifier() {
        return identifier;
    }

    public String getIdentityType() {
        return identityType;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public void setPhoneNumber(long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
