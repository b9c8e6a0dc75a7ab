/*
 * Login request body for loginDataBody in UserManager. It carries a client id, an identifier, an
 * identity type such as "phone" and a credential, all boxed or String, so each is null until set.
 */
package com.talsavel.gha_ble.net.userManager;

import java.io.Serializable;

public class UserLoginParam implements Serializable {
    /*
    {
"clientId":1,
"identifier":0,
"identityType":"phone",
"credential":"01234",
}
     */
    private Long clientId;
    private String credential;
    /**
     * A Long here, as the numeric identifier in the sample JSON, although UserLoginResult returns
     * identifier as a String.
     */
    private Long identifier;
    private String identityType;

    public Long getClientId() {
        return clientId;
    }

    public String getCredential() {
        return credential;
    }

    public Long getIdentifier() {
        return identifier;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setIdentifier(Long identifier) {
        this.identifier = identifier;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }
}
