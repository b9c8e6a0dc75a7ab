package com.obvera.client.activity.medicationadvice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clock list of one drug: code 0 on success and the drug's clocks.
 */
public class DrugClockBean implements Serializable {

    private int code;
    private List<MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean> data;

    public int getCode() {
        return code;
    }

    public List<MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean> getData() {
        return data;
    }
}
