/*
 * Holds one glucose measurement result with every value, including numeric readings and the time,
 * kept as a String, so callers parse numbers and times themselves. Fields can be set in any order;
 * unset ones stay null and print as null in toString.
 */
package com.talsavel.gha_ble.Bean;

public class W_GluResult {
    /**
     * 仪器 ID
     */
    private String deviceID;

    /**
     * 测量血糖值
     */
    private String Glucose;

    /**
     * 测量时间
     */
    private String measureTime;


    /**
     * These five readings are strings like the rest, with getters and setters named after the
     * upper-case fields.
     */
    private String SOA;
    private String SPD;
    private String PSE;
    private String ET;
    private String EH;

    @Override
    public String toString() {
        return "W_GluResult{" +
                "deviceID='" + deviceID + '\'' +
                ", Glucose='" + Glucose + '\'' +
                ", measureTime='" + measureTime + '\'' +
                ", SOA='" + SOA + '\'' +
                ", SPD='" + SPD + '\'' +
                ", PSE='" + PSE + '\'' +
                ", ET='" + ET + '\'' +
                ", EH='" + EH + '\'' +
                '}';
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getEH() {
        return EH;
    }

    public String getET() {
        return ET;
    }

    public String getGlucose() {
        return Glucose;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public String getPSE() {
        return PSE;
    }

    public String getSOA() {
        return SOA;
    }

    public String getSPD() {
        return SPD;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setEH(String EH) {
        this.EH = EH;
    }

    public void setET(String ET) {
        this.ET = ET;
    }

    /**
     * The field Glucose is capitalized while the parameter is glucose, so the assignment needs no
     * this prefix; the two names differ only in case.
     */
    public void setGlucose(String glucose) {
        Glucose = glucose;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public void setPSE(String PSE) {
        this.PSE = PSE;
    }

    public void setSOA(String SOA) {
        this.SOA = SOA;
    }

    public void setSPD(String SPD) {
        this.SPD = SPD;
    }
}
