/*
 * Holds one drug record as plain mutable fields, each with a getter and setter that do no checks.
 * An object made by the default constructor has 0 in every int field and null in every String
 * until it is set.
 */
package com.talsavel.gha_ble.Bean;

/**
 * There is no equals or hashCode override, so two Drug objects with identical field values still
 * compare unequal.
 */
public class Drug {
    private int id;
    private String pinyin;
    private int unit;
    private int drugType;
    private int usedType;
    private String drugName;
    private String pictureUrl;

    public String getDrugName() {
        return drugName;
    }

    public int getDrugType() {
        return drugType;
    }

    public int getId() {
        return id;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getUnit() {
        return unit;
    }

    public int getUsedType() {
        return usedType;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setDrugType(int drugType) {
        this.drugType = drugType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setUsedType(int usedType) {
        this.usedType = usedType;
    }
}
