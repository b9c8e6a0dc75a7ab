/*
 * Carries the request body for a version check: mid, version, networkType, timestamp and sign,
 * plus lac, cid, mcc, mnc and rxlev. Every field is a plain property with no default value, so any
 * field the caller leaves unset stays null.
 */
package com.talsavel.gha_ble.net.update;

import java.io.Serializable;

/**
 * 检查升级版本参数
 */
public class CheckVersionParam implements Serializable {

    @Override
    public String toString() {
        return "CheckVersionParam{" +
                "mid='" + mid + '\'' +
                ", version='" + version + '\'' +
                ", networkType='" + networkType + '\'' +
                ", timestamp=" + timestamp +
                ", sign='" + sign + '\'' +
                ", lac='" + lac + '\'' +
                ", cid='" + cid + '\'' +
                ", mcc='" + mcc + '\'' +
                ", mnc='" + mnc + '\'' +
                ", rxlev='" + rxlev + '\'' +
                '}';
    }

    private String mid;
    private String version;
    private String networkType;
    /**
     * Boxed Long, so an unset timestamp is null rather than 0.
     */
    private Long timestamp;
    /**
     * Nothing here computes the sign; the caller must set it through setSign together with the
     * other fields.
     */
    private String sign;
    private String lac;
    private String cid;
    private String mcc;
    private String mnc;
    private String rxlev;

    public String getCid() {
        return cid;
    }

    public String getLac() {
        return lac;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMid() {
        return mid;
    }

    public String getMnc() {
        return mnc;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getRxlev() {
        return rxlev;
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

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setRxlev(String rxlev) {
        this.rxlev = rxlev;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
