/*
 * Bundles a record id, a text field and a list of drug entries, reusing MedicationDetailBean's
 * drug entry type so that entries from a detail response can go into drugList without conversion.
 * All fields start non-null: two empty strings and an empty ArrayList.
 */
package com.obvera.client.activity.medicationadvice.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveDrugInfoBean implements Serializable {
    public String manageId = "";//	管理记录ID
    public String drugProName = "";//	专业药明细
    private List<MedicationDetailBean.DataDTO.DrugListDTO> drugList = new ArrayList<>();//	药品列表

    public String getManageId() {
        return manageId;
    }

    public void setManageId(String manageId) {
        this.manageId = manageId;
    }

    public String getDrugProName() {
        return drugProName;
    }

    public void setDrugProName(String drugProName) {
        this.drugProName = drugProName;
    }

    public List<MedicationDetailBean.DataDTO.DrugListDTO> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<MedicationDetailBean.DataDTO.DrugListDTO> drugList) {
        this.drugList = drugList;
    }
}
