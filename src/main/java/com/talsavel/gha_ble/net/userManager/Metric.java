/*
 * Carries one measurement record: ids for the record, device and user, its type, eat type and
 * time, body and glucose inputs, readings such as valGlu, valHgb, valBv, valPulse and valSoa2, and
 * details on medicine, drugs, drinking, finger input and the corrected value. It is a Serializable
 * bean with pass-through accessors, and its toString joins every field except clientAppType into
 * one line for logging. Primitive fields (the three ids, time, metricType, eatType and drunk)
 * default to 0 or false, while the boxed fields stay null until set.
 */
package com.talsavel.gha_ble.net.userManager;

import java.io.Serializable;

/*
测量记录信息
 */
public class Metric implements Serializable {

    /**
     * Primitive long, so the record, device and user ids each read as 0 when never set.
     */
    private long metricId;

    private long time;  //测量的时间

    private long deviceId;

    private long userId;

    /**
     * Stored as int but exposed through Integer accessors: the getter boxes the value, and passing
     * null to setMetricType or setEatType throws NullPointerException when the argument is
     * unboxed.
     */
    private int metricType;

    private int eatType;

    private Double height; //身高

    private Double weight; //体重

    private Double fpg; //空腹血糖

    private Double glu; //随机血糖

    /**
     * diabetes and fever are boxed Integers that stay null when unset, and no method here checks
     * their values.
     */
    private Integer diabetes;

    /**
     * metricAclType is a String while metricAclVol is an Integer, and neither is parsed or checked
     * here.
     */
    private String metricAclType;



    /**
     * Concatenates fields in its own order, which differs from declaration order because time
     * comes after eatType, and it omits clientAppType. String fields are quoted, so an unset state
     * prints as state='null'.
     */
    @Override
    public String
    toString() {
        return "Metric{" +
                "metricId=" + metricId +
                ", deviceId=" + deviceId +
                ", userId=" + userId +
                ", metricType=" + metricType +
                ", eatType=" + eatType +
                ", time=" + time +
                ", height=" + height +
                ", weight=" + weight +
                ", fpg=" + fpg +
                ", glu=" + glu +
                ", diabetes=" + diabetes +
                ", metricAclType='" + metricAclType + '\'' +
                ", metricAclVol=" + metricAclVol +
                ", fever=" + fever +
                ", state='" + state + '\'' +
                ", valGlu=" + valGlu +
                ", valHgb=" + valHgb +
                ", valBv=" + valBv +
                ", valPulse=" + valPulse +
                ", valSoa2=" + valSoa2 +
                ", valSt=" + valSt +
                ", valSh=" + valSh +
                ", valEt=" + valEt +
                ", valEh=" + valEh +
                ", medicine='" + medicine + '\'' +
                ", drugs='" + drugs + '\'' +
                ", drunk=" + drunk +
                ", fingerInput=" + fingerInput +
                ", valAfterCorrected=" + valAfterCorrected +
                '}';
    }

    /**
     * Fields declared below toString are still visible to it, because Java instance fields are in
     * scope throughout the class body.
     */
    private Integer metricAclVol;

    private Integer fever;

    private String state;

    private Double valGlu;

    private Double valHgb;

    private Double valBv;

    private Double valPulse;    //脉率

    private Double valSoa2;

    private Double valSt;

    private Double valSh;

    private Double valEt;

    private Double valEh;


    private String medicine;

    private String drugs;

    /**
     * Primitive boolean read through isDrunk, so an unset value is false rather than null.
     */
    private boolean drunk;

    private Double fingerInput;

    /**
     * Returned exactly as stored; unlike GetHistoricalRecordResult.ListBean, no getter here
     * substitutes another value when this is null or 0.
     */
    private Double valAfterCorrected;
    public Integer getMetricType() {
        return metricType;
    }

    public void setMetricType(Integer metricType) {
        this.metricType = metricType;
    }

    public Integer getEatType() {
        return eatType;
    }

    public void setEatType(Integer eatType) {
        this.eatType = eatType;
    }



    /**
     * clientAppType is declared after its getter and is the one field toString leaves out.
     */
    public Integer getClientAppType() {
        return clientAppType;
    }

    private Integer clientAppType;


    public long getDeviceId() {
        return deviceId;
    }

    public Integer getDiabetes() {
        return diabetes;
    }

    public String getDrugs() {
        return drugs;
    }

    public Integer getFever() {
        return fever;
    }

    public Double getFingerInput() {
        return fingerInput;
    }

    public Double getFpg() {
        return fpg;
    }

    public Double getGlu() {
        return glu;
    }

    public Double getHeight() {
        return height;
    }

    public String getMedicine() {
        return medicine;
    }

    public String getMetricAclType() {
        return metricAclType;
    }

    public Integer getMetricAclVol() {
        return metricAclVol;
    }

    public long getMetricId() {
        return metricId;
    }

    public String getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public long getUserId() {
        return userId;
    }

    public Double getValAfterCorrected() {
        return valAfterCorrected;
    }

    public Double getValBv() {
        return valBv;
    }

    public Double getValEh() {
        return valEh;
    }

    public Double getValEt() {
        return valEt;
    }

    public Double getValGlu() {
        return valGlu;
    }

    public Double getValHgb() {
        return valHgb;
    }

    public Double getValPulse() {
        return valPulse;
    }

    public Double getValSh() {
        return valSh;
    }

    public Double getValSoa2() {
        return valSoa2;
    }

    public Double getValSt() {
        return valSt;
    }

    public Double getWeight() {
        return weight;
    }

    public boolean isDrunk() {
        return drunk;
    }

    public void setClientAppType(Integer clientAppType) {

        this.clientAppType = clientAppType;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDiabetes(Integer diabetes) {
        this.diabetes = diabetes;
    }

    public void setDrugs(String drugs) {
        this.drugs = drugs;
    }

    public void setDrunk(boolean drunk) {
        this.drunk = drunk;
    }

    public void setFever(Integer fever) {
        this.fever = fever;
    }

    public void setFingerInput(Double fingerInput) {
        this.fingerInput = fingerInput;
    }

    public void setFpg(Double fpg) {
        this.fpg = fpg;
    }

    public void setGlu(Double glu) {
        this.glu = glu;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setMetricAclType(String metricAclType) {
        this.metricAclType = metricAclType;
    }

    public void setMetricAclVol(Integer metricAclVol) {
        this.metricAclVol = metricAclVol;
    }

    public void setMetricId(long metricId) {
        this.metricId = metricId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setValAfterCorrected(Double valAfterCorrected) {
        this.valAfterCorrected = valAfterCorrected;
    }

    public void setValBv(Double valBv) {
        this.valBv = valBv;
    }

    public void setValEh(Double valEh) {
        this.valEh = valEh;
    }

    public void setValEt(Double valEt) {
        this.valEt = valEt;
    }

    public void setValGlu(Double valGlu) {
        this.valGlu = valGlu;
    }

    public void setValHgb(Double valHgb) {
        this.valHgb = valHgb;
    }

    public void setValPulse(Double valPulse) {
        this.valPulse = valPulse;
    }

    public void setValSh(Double valSh) {
        this.valSh = valSh;
    }

    public void setValSoa2(Double valSoa2) {
        this.valSoa2 = valSoa2;
    }

    public void setValSt(Double valSt) {
        this.valSt = valSt;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }


}
