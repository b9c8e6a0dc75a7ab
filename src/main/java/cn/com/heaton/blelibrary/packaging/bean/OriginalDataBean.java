/*
 * Holds one measurement record as free-text fields, with a raw byte payload, which is the only
 * field that is not a String. The fields are declared in three groups spread between the methods.
 * Java allows this because a field is in scope throughout its class. Accessors store and return
 * values unchanged, and toString prints every String field but leaves out the byte array.
 */
package cn.com.heaton.blelibrary.packaging.bean;

public class OriginalDataBean {
    private String deviceID;
    private String userID;
    private String GLU;
    private String SOA;
    private String PSE;
    /**
     * date and time are kept apart from measureTime and receivetime; nothing here keeps these four
     * consistent.
     */
    private String date;
    private String time;
    private String fileName;
    private String receivetime;

    public String getDate() {
        return date;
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

    public String getFH() {
        return FH;
    }

    public String getFT() {
        return FT;
    }

    public String getFileName() {
        return fileName;
    }

    public String getGLU() {
        return GLU;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it change this record's
     * data.
     */
    public byte[] getOriginalData() {
        return originalData;
    }

    public String getPSE() {
        return PSE;
    }

    public String getReceivetime() {
        return receivetime;
    }

    public String getSOA() {
        return SOA;
    }

    public String getSPD() {
        return SPD;
    }

    public String getTime() {
        return time;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Returns the array length widened to long. If setOriginalData was never called, or was given
     * null, originalData is null and this throws NullPointerException.
     */
    public long getOriginalDataSize(){
        return originalData.length;
    }

    public void setDate(String date) {
        this.date = date;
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

    public void setFH(String FH) {
        this.FH = FH;
    }

    public void setFT(String FT) {
        this.FT = FT;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGLU(String GLU) {
        this.GLU = GLU;
    }

    /**
     * Stores the caller's array reference without a copy, so later writes to that array show up
     * here and in getOriginalDataSize.
     */
    public void setOriginalData(byte[] originalData) {
        this.originalData = originalData;
    }

    public void setPSE(String PSE) {
        this.PSE = PSE;
    }

    public void setReceivetime(String receivetime) {
        this.receivetime = receivetime;
    }

    public void setSOA(String SOA) {
        this.SOA = SOA;
    }

    public void setSPD(String SPD) {
        this.SPD = SPD;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Second field group, declared after the accessors that use it; these fields are still visible
     * to those methods.
     */
    private String SPD;
    private String ET;
    private String EH;
    private String FT;
    private String FH;
    /**
     * Raw payload; toString skips it, so its bytes and length never appear in that text.
     */
    private byte[] originalData;


    private String checkGlu;
    private String measureTime;

    @Override
    public String toString() {
        // Prints the first group in declaration order, then the second group without originalData,
        // then checkGlu, measureTime and the third group. Each value is single-quoted, and unset
        // ones print as 'null'.
        return "OriginalDataBean{" +
                "deviceID='" + deviceID + '\'' +
                ", userID='" + userID + '\'' +
                ", GLU='" + GLU + '\'' +
                ", SOA='" + SOA + '\'' +
                ", PSE='" + PSE + '\'' +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", fileName='" + fileName + '\'' +
                ", receivetime='" + receivetime + '\'' +
                ", SPD='" + SPD + '\'' +
                ", ET='" + ET + '\'' +
                ", EH='" + EH + '\'' +
                ", FT='" + FT + '\'' +
                ", FH='" + FH + '\'' +
                ", checkGlu='" + checkGlu + '\'' +
                ", measureTime='" + measureTime + '\'' +
                ", meal='" + meal + '\'' +
                ", mealtime='" + mealtime + '\'' +
                ", age='" + age + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", diabetes='" + diabetes + '\'' +
                ", fpg='" + fpg + '\'' +
                ", medication='" + medication + '\'' +
                ", checkK='" + checkK + '\'' +
                '}';
    }

    public String getCheckGlu() {
        return checkGlu;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setCheckGlu(String checkGlu) {
        this.checkGlu = checkGlu;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public String getMeal() {
        return meal;
    }

    public String getMealtime() {
        return mealtime;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getDiabetes() {
        return diabetes;
    }

    public String getFpg() {
        return fpg;
    }

    public String getMedication() {
        return medication;
    }

    public String getCheckK() {
        return checkK;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public void setMealtime(String mealtime) {
        this.mealtime = mealtime;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setDiabetes(String diabetes) {
        this.diabetes = diabetes;
    }

    public void setFpg(String fpg) {
        this.fpg = fpg;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public void setCheckK(String checkK) {
        this.checkK = checkK;
    }

    /**
     * Third field group. All of these are free text, so values such as age or weight are not
     * parsed as numbers and may be null or empty.
     */
    private String meal;
    private String mealtime;
    private String age;
    private String height;
    private String weight;
    private String diabetes;
    private String fpg;
    private String medication;
    private String checkK;
}
