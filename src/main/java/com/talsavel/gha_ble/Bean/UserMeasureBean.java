/*
 * Holds one measurement record, with every field mutable through a plain getter and setter that do
 * no validation. Primitive fields read as 0 or 0.0 until set, while the four Object-typed fields
 * and the Strings read as null. toString prints all fields, quoting only the Strings. There is no
 * equals or hashCode override, so two records compare equal only when they are the same object.
 */
package com.talsavel.gha_ble.Bean;

public class UserMeasureBean {

    private String appVersion;
    private int clientType;
    private int id;
    /**
     * An int here, while UserInfo keeps userId as a String. Filling this from a profile therefore
     * needs Integer.parseInt, which throws NumberFormatException on a null or non-numeric id.
     */
    private int userId;
    /**
     * Typed as Object, like drinkAclVol, aclType and remark, so whatever is stored comes back
     * unconverted. Callers must check its runtime type before casting.
     */
    private Object isFever;
    /**
     * Held as a long, like mealTime, while uploadTime below is a String, so comparing test and
     * upload times needs a conversion first.
     */
    private long testTime;

    private long mealTime;
    private int mealType;
    private int testType;
    private int userDiabetesType;
    private Object drinkAclVol;
    private Object aclType;
    /**
     * A double, so an unset value is 0.0 and is indistinguishable from a stored zero; the same
     * applies to every double field here.
     */
    private double testValue;
    private double valHgb;
    private double valBv;
    private double valPulse;
    private double valSoa2;
    /**
     * Stored independently of testValue; nothing in this class derives one from the other, so
     * callers must set both.
     */
    private double valAfterCorrected;
    private String deviceSn;
    private String uploadTime;
    /**
     * usedDrug and medicine are separate free strings with no link between them in this class, so
     * each must be set on its own.
     */
    private String usedDrug;
    private Object remark;
    private String medicine;
    private String ghaDeviceType;


    /**
     * Four further readings kept as doubles. Like the other val fields, they are printed in
     * toString in declaration order, after valSoa2.
     */
    private double valSt;
    private double valSh;
    private double valEt;
    private double valEh;


    /**
     * Profile values held per record as doubles, so a record keeps its own values whatever the
     * profile holds later. UserInfo holds height and weight as Integer, so passing a null one to
     * setUserHeight or setUserWeight throws NullPointerException on unboxing.
     */
    private double userHeight;
    private double userWeight;
    private double userFpt;
    /**
     * UserInfo's getFingerGlu returns a primitive double, so copying it here needs no null check,
     * and an unset value arrives as 0.0.
     */
    private double fingerGlu;


    /**
     * Lists the fields in a different order from their declaration, grouping times, profile values
     * and readings. Object fields print through their own toString, or as null.
     */
    @Override
    public String toString() {
        return "UserMeasureBean{" +
                "id=" + id +
                ", userId=" + userId +
                ", mealTime=" + mealTime +
                ", testTime=" + testTime +
                ", mealType=" + mealType +
                ", testType=" + testType +
                ", userHeight=" + userHeight +
                ", userWeight=" + userWeight +
                ", userFpt=" + userFpt +
                ", fingerGlu=" + fingerGlu +
                ", userDiabetesType=" + userDiabetesType +
                ", drinkAclVol=" + drinkAclVol +
                ", aclType=" + aclType +
                ", isFever=" + isFever +
                ", testValue=" + testValue +
                ", valHgb=" + valHgb +
                ", valBv=" + valBv +
                ", valPulse=" + valPulse +
                ", valSoa2=" + valSoa2 +
                ", valSt=" + valSt +
                ", valSh=" + valSh +
                ", valEt=" + valEt +
                ", valEh=" + valEh +
                ", clientType=" + clientType +
                ", deviceSn='" + deviceSn + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", medicine='" + medicine + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", usedDrug='" + usedDrug + '\'' +
                ", remark=" + remark +
                ", valAfterCorrected=" + valAfterCorrected +
                ", ghaDeviceType='" + ghaDeviceType + '\'' +
                '}';
    }

    public Object getAclType() {
        return aclType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getClientType() {
        return clientType;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public Object getDrinkAclVol() {
        return drinkAclVol;
    }

    public double getFingerGlu() {
        return fingerGlu;
    }

    public String getGhaDeviceType() {
        return ghaDeviceType;
    }

    public int getId() {
        return id;
    }

    public Object getIsFever() {
        return isFever;
    }

    public long getMealTime() {
        return mealTime;
    }

    public int getMealType() {
        return mealType;
    }

    public String getMedicine() {
        return medicine;
    }

    public Object getRemark() {
        return remark;
    }

    public long getTestTime() {
        return testTime;
    }

    public int getTestType() {
        return testType;
    }

    public double getTestValue() {
        return testValue;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getUsedDrug() {
        return usedDrug;
    }

    public int getUserDiabetesType() {
        return userDiabetesType;
    }

    public double getUserFpt() {
        return userFpt;
    }

    public double getUserHeight() {
        return userHeight;
    }

    public int getUserId() {
        return userId;
    }

    public double getUserWeight() {
        return userWeight;
    }

    public double getValAfterCorrected() {
        return valAfterCorrected;
    }

    public double getValBv() {
        return valBv;
    }

    public double getValEh() {
        return valEh;
    }

    public double getValEt() {
        return valEt;
    }

    public double getValHgb() {
        return valHgb;
    }

    public double getValPulse() {
        return valPulse;
    }

    public double getValSh() {
        return valSh;
    }

    public double getValSoa2() {
        return valSoa2;
    }

    public double getValSt() {
        return valSt;
    }

    public void setAclType(Object aclType) {
        this.aclType = aclType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDrinkAclVol(Object drinkAclVol) {
        this.drinkAclVol = drinkAclVol;
    }

    public void setFingerGlu(double fingerGlu) {
        this.fingerGlu = fingerGlu;
    }

    public void setGhaDeviceType(String ghaDeviceType) {
        this.ghaDeviceType = ghaDeviceType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFever(Object isFever) {
        this.isFever = isFever;
    }

    public void setMealTime(long mealTime) {
        this.mealTime = mealTime;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public void setTestValue(double testValue) {
        this.testValue = testValue;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUsedDrug(String usedDrug) {
        this.usedDrug = usedDrug;
    }

    /**
     * UserInfo holds diabetes as Integer, so passing a null value from there into this int
     * parameter fails with NullPointerException on unboxing.
     */
    public void setUserDiabetesType(int userDiabetesType) {
        this.userDiabetesType = userDiabetesType;
    }

    public void setUserFpt(double userFpt) {
        this.userFpt = userFpt;
    }

    public void setUserHeight(double userHeight) {
        this.userHeight = userHeight;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserWeight(double userWeight) {
        this.userWeight = userWeight;
    }

    public void setValAfterCorrected(double valAfterCorrected) {
        this.valAfterCorrected = valAfterCorrected;
    }

    public void setValBv(double valBv) {
        this.valBv = valBv;
    }

    public void setValEh(double valEh) {
        this.valEh = valEh;
    }

    public void setValEt(double valEt) {
        this.valEt = valEt;
    }

    public void setValHgb(double valHgb) {
        this.valHgb = valHgb;
    }

    public void setValPulse(double valPulse) {
        this.valPulse = valPulse;
    }

    public void setValSh(double valSh) {
        this.valSh = valSh;
    }

    public void setValSoa2(double valSoa2) {
        this.valSoa2 = valSoa2;
    }

    public void setValSt(double valSt) {
        this.valSt = valSt;
    }
}
