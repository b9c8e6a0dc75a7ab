/*
 * Login response payload that loginDataBody in UserManager returns wrapped in ResponseResult. It
 * holds the account record fields plus an access token and a refresh token. Those tokens match the
 * Authorization header parameters and the refresh_token query of other UserManager methods. The
 * primitive id, accid and expiresIn fields read 0 when the response omits them.
 */
package com.talsavel.gha_ble.net.userManager;

import java.io.Serializable;

public class UserLoginResult implements Serializable {
    /*
    {
  "id": 0,
  "identifier": "string",
  "identityType": "string",
  "credential": "string",
  "accid": 0,
  "accessToken": "string",
  "expiresIn": 0,
  "refreshToken": "string",
  "otherValue": "string"
}
     */
    private int id;
    private String identifier;
    private String identityType;
    private String credential;
    private int accid;

    private String accessToken;
    /**
     * An int with no unit fixed by this class; it holds whatever number the response carries.
     */
    private int expiresIn;
    private String refreshToken;
    /**
     * Declared as Object, although the sample JSON shows a string. Its runtime type is whatever
     * the deserializer produces, so callers must check it before casting.
     */
    private Object otherValue;

    /**
     * Prints every field, including credential, accessToken and refreshToken, in full, so any log
     * of this string contains the tokens. A missing string prints as 'null', as in
     * accessToken='null'.
     */
    @Override
    public String toString() {
        return "UserLoginResult{" +
                "id=" + id +
                ", identifier='" + identifier + '\'' +
                ", identityType='" + identityType + '\'' +
                ", credential='" + credential + '\'' +
                ", accid=" + accid +
                ", accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                ", otherValue=" + otherValue +
                '}';
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAccid() {
        return accid;
    }

    public String getCredential() {
        return credential;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public int getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getIdentityType() {
        return identityType;
    }

    public Object getOtherValue() {
        return otherValue;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccid(int accid) {
        this.accid = accid;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public void setOtherValue(Object otherValue) {
        this.otherValue = otherValue;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
