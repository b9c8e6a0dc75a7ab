/*
 * Holds a code, a list of notice-scope data entries and a message, which Gson maps from the
 * same-named JSON keys. There are no accessors.
 */
package com.obvera.client.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class KeSBean implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private List<ScopeOfNoticeBean.DataDTO> data;
    @SerializedName("msg")
    private String msg;
}
