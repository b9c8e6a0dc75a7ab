/*
 * Holds one result record as ten plain strings: device and user IDs, the GLU, SOA, SPD, PSE, ET
 * and EH values, checkGlu and a measurement time. Nothing is parsed or validated, so callers
 * convert numeric or time text themselves.
 */
package cn.com.heaton.blelibrary.packaging.bean;

public class GluReault {

    private String deviceID;
    private String userID;
    private String GLU;
    private String SOA;
    private String SPD;
    private String PSE;
    private String ET;
    private String EH;
    private String checkGlu;
    /**
     * Kept as text in whatever form the caller supplied; nothing here converts, compares or orders
     * times.
     */
    private String measureTime;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and fields never set print as 'null'.
        return "GluReault{" +
                "deviceID='" + deviceID + '\'' +
                ", userID='" + userID + '\'' +
                ", GLU='" + GLU + '\'' +
                ", SOA='" + SOA + '\'' +
                ", SPD='" + SPD + '\'' +
                ", PSE='" + PSE + '\'' +
                ", ET='" + ET + '\'' +
                ", EH='" + EH + '\'' +
                ", checkGlu='" + checkGlu + '\'' +
                ", measureTime='" + measureTime + '\'' +
                '}';
    }

    public String getCheckGlu() {
        return checkGlu;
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

    public String getGLU() {
        return GLU;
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

    public String getUserID() {
        return userID;
    }

    public void setCheckGlu(String checkGlu) {
        this.checkGlu = checkGlu;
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
     * Accepts any string, including null or an empty string, with no trimming or range check.
     */
    public void setGLU(String GLU) {
        this.GLU = GLU;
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

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
