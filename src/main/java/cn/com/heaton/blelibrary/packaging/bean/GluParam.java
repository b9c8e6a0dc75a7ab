/*
 * Holds one test's settings as the strings given to the setters and builds payload bytes only when
 * a getter is called, so a value that cannot be parsed fails at that call, not when it is set. The
 * byte getters share two helpers: ascii for text fields and tenths for glucose values. The setters
 * keep the reference they are given, the checks array included.
 */
package cn.com.heaton.blelibrary.packaging.bean;

import java.io.File;
import java.nio.charset.StandardCharsets;

import cn.com.heaton.blelibrary.ble.utils.ByteUtils;

/**
 * The user settings of one glucose test, kept as the text the workers normalise and handed to
 * the meter as the bytes of the CMD02 and CMD04 payloads: text fields as ASCII, the fasting
 * glucose as three digits of tenths ("5.6" gives "056", as the meter's stored records read it
 * back), glucose values as two big-endian bytes of tenths (the form the CMD06 result uses), and
 * the HHmm meal time as two bytes of its hex digits ("0730" gives 07 30).
 */
public class GluParam {

    private Boolean test;
    private String userId;
    private String userName;
    private File userNamePicture;
    private String age;
    private String height;
    private String weight;
    private String diabetes;
    private String fpg;
    private String fpgState;
    private String hgb;
    private String meal;
    private String medication;
    private String mealTime;
    private Boolean fingerMode;
    private Boolean glumeterMode;
    private String checkGlu;
    private String[] checks;

    /**
     * Null gives an empty array, so an unset text field adds no bytes. Characters outside ASCII
     * are encoded as '?'.
     */
    private static byte[] ascii(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Rounds to the nearest tenth and keeps the low 16 bits, high byte first: "5.6" gives 56,
     * bytes 00 38, and "7.0" gives 70, bytes 00 46. Values above 6553.5 do not fit in two bytes
     * and wrap. A null string throws NullPointerException from parseDouble, and a non-numeric one
     * throws NumberFormatException.
     */
    private static byte[] tenths(String value) {
        int v = (int) Math.round(Double.parseDouble(value) * 10);
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    public byte[] getUserId() {
        return ascii(userId);
    }

    public byte[] getAge() {
        return ascii(age);
    }

    public byte[] getHeight() {
        return ascii(height);
    }

    public byte[] getWeight() {
        return ascii(weight);
    }

    public byte[] getDiabetes() {
        return ascii(diabetes);
    }

    /**
     * This is text, not the two-byte form of tenths: "%03d" pads to at least three digits, so
     * "0.5" gives "005", while 100.0 or more gives four digits. fpg must be set and numeric.
     */
    public byte[] getFpg() {
        return ascii(String.format("%03d", Math.round(Double.parseDouble(fpg) * 10)));
    }

    public byte[] getFpgState() {
        return ascii(fpgState);
    }

    public byte[] getHgb() {
        return ascii(hgb);
    }

    public byte[] getMeal() {
        return ascii(meal);
    }

    public byte[] getMedication() {
        return ascii(medication);
    }

    public byte[] getMealTime() {
        // A null meal time gives an empty array, as the ascii fields do. Any other value goes to
        // hexStr2Bytes unchecked.
        return mealTime == null ? new byte[0] : ByteUtils.hexStr2Bytes(mealTime);
    }

    public byte[] getCheckGlu() {
        return tenths(checkGlu);
    }

    public byte[] getChecks() {
        // Two bytes per entry, in array order: {"5.6", "7.0"} gives 00 38 00 46. checks must have
        // been set, because a null array throws on its length.
        byte[] out = new byte[checks.length * 2];
        for (int i = 0; i < checks.length; i++) {
            System.arraycopy(tenths(checks[i]), 0, out, i * 2, 2);
        }
        return out;
    }

    public File getUserNamePicture() {
        return userNamePicture;
    }

    public void setTest(Boolean test) {
        this.test = test;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNamePicture(File userNamePicture) {
        this.userNamePicture = userNamePicture;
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

    public void setFpgState(String fpgState) {
        this.fpgState = fpgState;
    }

    public void setHgb(String hgb) {
        this.hgb = hgb;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public void setMealTime(String mealTime) {
        this.mealTime = mealTime;
    }

    public void setFingerMode(Boolean fingerMode) {
        this.fingerMode = fingerMode;
    }

    public void setGlumeterMode(Boolean glumeterMode) {
        this.glumeterMode = glumeterMode;
    }

    public void setCheckGlu(String checkGlu) {
        this.checkGlu = checkGlu;
    }

    public void setChecks(String[] checks) {
        this.checks = checks;
    }
}
