/*
 * Holds one user's profile as eight String fields, even for values that look numeric, so callers
 * parse any numbers themselves. It implements Serializable, so the object can be written to a
 * stream or passed wherever a serializable value is required. toString prints every field quoted,
 * for logging.
 */
package com.talsavel.gha_ble.Bean;

import java.io.Serializable;

public class User implements Serializable {


    /**
     * gender : Male
     * height : 170cm
     * weight : 60kg
     * diabetes : Pregnancy
     * fpg : 120
     * medication : 1
     */

    private String userName;
    /**
     * Because the class is Serializable, renaming this or any other field changes its serialized
     * form. Data written before such a rename will then restore the field with a null value.
     */
    private String brithday;
    private String gender;
    private String height;
    private String weight;
    private String diabetes;
    /**
     * Stored as text here, while UserInfo keeps fpg as a Double, so moving the value between the
     * two classes needs a conversion in each direction.
     */
    private String fpg;
    private String medication;

    @Override
    public String toString() {
        return "User{" +
                "userName='" + userName + '\'' +
                ", brithday='" + brithday + '\'' +
                ", gender='" + gender + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", diabetes='" + diabetes + '\'' +
                ", fpg='" + fpg + '\'' +
                ", medication='" + medication + '\'' +
                '}';
    }

    public String getBrithday() {
        return brithday;
    }

    public String getDiabetes() {
        return diabetes;
    }

    public String getFpg() {
        return fpg;
    }

    public String getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public String getMedication() {
        return medication;
    }

    public String getUserName() {
        return userName;
    }

    public String getWeight() {
        return weight;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public void setDiabetes(String diabetes) {
        this.diabetes = diabetes;
    }

    public void setFpg(String fpg) {
        this.fpg = fpg;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
