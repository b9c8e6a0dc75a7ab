/*
 * Pairs an image string with a sort key. compareTo orders by sort ascending by subtracting the
 * keys; for example, 2 against 5 gives -3.
 */
package com.obvera.client.bean;

import java.io.Serializable;

public class UpLoadGroupConsultationBean implements Serializable, Comparable<UpLoadGroupConsultationBean> {
    public int sort;

    public String pimgStr;

    @Override
    public int compareTo(UpLoadGroupConsultationBean mTeamStaffListBean) {
        return this.sort - mTeamStaffListBean.sort;
    }
}
