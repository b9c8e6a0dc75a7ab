/*
 * Extends the imported IM library's UserInfo with a cardId string. cardId starts empty and is set
 * only by the four-argument constructor; the other two constructors pass straight through to the
 * parent.
 */
package com.obvera.client.bean;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.UserInfo;

/**
 * 当融云SDK数据中，提供数据不够使用/或者对现有数据进行拓展，可以声明一个类，继承UserInfo
 */
public class UserTestInfo extends UserInfo {
    public String cardId = "";

    public UserTestInfo(Parcel in) {
        super(in);
    }

    public UserTestInfo(String s, String s1, Uri parse) {
        super(s, s1, parse);
    }

    public UserTestInfo(String s, String s1, Uri parse, String cardId) {
        super(s, s1, parse);
        this.cardId = cardId;
    }
}
