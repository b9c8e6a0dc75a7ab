/*
 * Carries the registration request body. oem and deviceType default to the values in Netconstant,
 * and sdkversion, appversion and version have fixed defaults. These fields have getters but no
 * setters, so only mid, models, platform, networkType, timestamp and sign can change after
 * construction, and the caller must fill those six before sending.
 */
package com.talsavel.gha_ble.net.update;

import java.io.Serializable;

/**
 * 注册参数
 */
public class RegisterParam implements Serializable {

    @Override
    public String toString() {
        return "RegisterParam{" +
                "mid='" + mid + '\'' +
                ", oem='" + oem + '\'' +
                ", models='" + models + '\'' +
                ", platform='" + platform + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", timestamp=" + timestamp +
                ", sign='" + sign + '\'' +
                ", sdkversion='" + sdkversion + '\'' +
                ", appversion='" + appversion + '\'' +
                ", version='" + version + '\'' +
                ", networkType='" + networkType + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }

    private String mid;
    private String oem = Netconstant.oem;
    private String models;
    private String platform;
    private String deviceType=Netconstant.deviceType;
    /**
     * Boxed Long, so the timestamp stays null until setTimestamp is called.
     */
    private Long timestamp;
    private String sign;
    /**
     * These fixed strings are sent in every registration request, because no setter can change
     * them.
     */
    private String sdkversion = "1.1.1.1";
    private String appversion = "A03_1.0.0.10";
    private String version = "1.0.0";
    private String networkType;
    private String mac = "";

    public String getAppversion() {
        return appversion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getMac() {
        return mac;
    }

    public String getMid() {
        return mid;
    }

    public String getModels() {
        return models;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOem() {
        return oem;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSdkversion() {
        return sdkversion;
    }

    public String getSign() {
        return sign;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }



    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
