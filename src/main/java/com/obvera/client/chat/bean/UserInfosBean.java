/*
 * Plain serializable holder for a user's IM identifier, header image and name, with public fields
 * plus getters and setters.
 */
package com.obvera.client.chat.bean;

import java.io.Serializable;

/**
 * Serializable, so instances can travel through Java serialization. All three fields start as
 * null.
 */
public class UserInfosBean implements Serializable{

    public String imIdentifierStr;
    public String headerimg;
    public String name;

    public String getImIdentifierStr() {
        return imIdentifierStr;
    }

    public void setImIdentifierStr(String imIdentifierStr) {
        this.imIdentifierStr = imIdentifierStr;
    }

    public String getHeaderimg() {
        return headerimg;
    }

    public void setHeaderimg(String headerimg) {
        this.headerimg = headerimg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
