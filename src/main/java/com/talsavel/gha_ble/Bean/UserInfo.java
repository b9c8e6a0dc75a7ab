/*
 * Holds a user's profile; the commented JSON above the fields shows a sample of the data it
 * carries. Most numeric fields are boxed, so an absent value stays null, while gender and
 * fingerGlu are primitives that read as 0 until set. Two getters change data on the way out:
 * getChecksNet turns the stored list of doubles into strings, with placeholders mapped to "0", and
 * getMedication substitutes a fixed code when nothing was set. toString lists every field for
 * logging.
 */
package com.talsavel.gha_ble.Bean;

import java.util.List;

public class UserInfo {
    /* {"userId":1000183,
        "age":29,
        "gender":1,
        "height":168,
        "weight":60,
        "diabetes":37,
        "fpg":7.0,
        "meal":"210410610610",
        "eatType":"123",
        "medication":"1000181:100:1:1000178:50:2",
        "medicationjs":"00002",
        "mealtime":"2023-07-06 00:00:00", "checksNet":[-1000.0,-1000.0,-1000.0,-1000.0,-1000.0,-1000.0,-1000.0,-1000.0,-1000.0,-1000.0,-1000.0,-1000.0],
        "fingerGlu":-1000.0, "platform":0}*/
    //空腹血糖值->fpg(空腹血糖)
    private Double fpg;
    //糖尿病类型->糖尿病类型
    private Integer diabetes;
    //出生日期
    private String brithday;
    //登录状态
    private boolean isNetGet;
    //用户Id
    private String userId;
    //手机号
    private String phoneNumber;
    //用户名
    private String userName;
    //年龄
    private Integer age;
    //性别
    private int gender;
    //身高
    private Integer height;
    //体重
    private Integer weight;
    //最近一次用餐
    private String meal;
    //用餐风格->饮食习惯
    private String eatType;
    //正在使用的药物->糖尿病用药种类
    private String medication;
    //接收 00000, 00001
    private String medicationjs;
    /**
     * Kept as a plain string in the form shown in the sample, so any date arithmetic needs parsing
     * first.
     */
    private String mealtime;
    //最近一次用餐血糖
    private List<Double> checksNet;
    //手指血糖值
    private double fingerGlu;
    //平台类型
    private String platform;

    /**
     * Builds a new array on every call, so callers may change it without touching checksNet. A
     * list [5.6, -1000.0] gives ["5.6", "0"], and the entry count follows the list length. A null
     * or empty list instead yields twelve "0" entries, the same count as the sample's checksNet.
     */
    public String[] getChecksNet() {

        if (checksNet != null && checksNet.size() > 0) {
            // Sized from the list so each element keeps its index in the result; the comparison
            // below unboxes each Double, so -1000.0 matches.
            String[] ss = new String[checksNet.size()];
            for (int i = 0; i < checksNet.size(); i++) {
                // -1000 marks a missing value
                ss[i] = checksNet.get(i) == -1000 ? "0" : String.valueOf(checksNet.get(i));
            }
            return ss;
        } else {
            // The fallback is also created fresh on each call, so a caller writing into it cannot
            // alter what later calls return.
            String[] ss = new String[]{"0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};
            return ss;
        }


    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "isNetGet=" + isNetGet +
                ", userId='" + userId + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", userName='" + userName + '\'' +
                ", age=" + age +
                ", brithday='" + brithday + '\'' +
                ", gender=" + gender +
                ", height=" + height +
                ", weight=" + weight +
                ", diabetes=" + diabetes +
                ", fpg=" + fpg +
                ", meal='" + meal + '\'' +
                ", eatType='" + eatType + '\'' +
                ", medication='" + medication + '\'' +
                ", medicationjs='" + medicationjs + '\'' +
                ", mealtime='" + mealtime + '\'' +
                ", checksNet=" + checksNet +
                "', fingerGlu=" + fingerGlu +
                "', platform=" + platform +
                '}';
    }

    /**
     * Returns the boxed value, which is null if it was never set, and assigning that to an int
     * throws NullPointerException on unboxing. The same holds for getDiabetes, getFpg, getHeight
     * and getWeight.
     */
    public Integer getAge() {
        return age;
    }

    public String getBrithday() {
        return brithday;
    }

    public Integer getDiabetes() {
        return diabetes;
    }

    public String getEatType() {
        return eatType;
    }

    /**
     * Primitive double, so an unset value reads as 0.0 and can't be told apart from a real zero.
     */
    public double getFingerGlu() {
        return fingerGlu;
    }

    public Double getFpg() {
        return fpg;
    }

    /**
     * Primitive int, so an unset gender reads as 0.
     */
    public int getGender() {
        return gender;
    }

    public Integer getHeight() {
        return height;
    }

    public String getMeal() {
        return meal;
    }

    public String getMealtime() {
        return mealtime;
    }

    /**
     * Substitutes "00001" only for null. An empty string or any other value is returned unchanged,
     * and the field itself stays null.
     */
    public String getMedication() {
        if (medication == null) {
            return "00001";
        }

        return medication;
    }

    public String getMedicationjs() {
        return medicationjs;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getWeight() {
        return weight;
    }

    /**
     * Named isNetGet, with the setter setNetGet, so JavaBeans-style tools see this as a boolean
     * property called netGet.
     */
    public boolean isNetGet() {
        return isNetGet;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    /**
     * Takes a List of Double, while getChecksNet returns String[], so a value set here comes back
     * converted as that getter describes. The list is stored as given, not copied.
     */
    public void setChecksNet(List<Double> checksNet) {
        this.checksNet = checksNet;
    }

    public void setDiabetes(Integer diabetes) {
        this.diabetes = diabetes;
    }

    public void setEatType(String eatType) {
        this.eatType = eatType;
    }

    public void setFingerGlu(double fingerGlu) {
        this.fingerGlu = fingerGlu;
    }

    public void setFpg(Double fpg) {
        this.fpg = fpg;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public void setMealtime(String mealtime) {
        this.mealtime = mealtime;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public void setMedicationjs(String medicationjs) {
        this.medicationjs = medicationjs;
    }

    public void setNetGet(boolean netGet) {
        isNetGet = netGet;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
