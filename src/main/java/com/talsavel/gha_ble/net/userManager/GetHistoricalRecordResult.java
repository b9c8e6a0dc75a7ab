/*
 * Holds one page of historical test records: paging counts kept as untyped Objects, plus a list of
 * ListBean entries that each describe a single test with its times, types and measured values.
 * Outside code reads an entry only through the public getters for test time, test value and
 * corrected value. The only derived value is the corrected result, where a stored 0 falls back to
 * the raw test value. The page's toString prints a newline followed by the list, and each entry
 * prints only its formatted test time and that corrected result.
 */
package com.talsavel.gha_ble.net.userManager;

import com.talsavel.gha_ble.util.NumberUtil;

import java.util.List;

public class GetHistoricalRecordResult {

    /**
     * Declared as Object, so callers must check the runtime type before treating these paging
     * values as numbers.
     */
    private Object total;
    private Object pageNum;
    private Object pageSize;
    private Object totalPage;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public Object getPageNum() {
        return pageNum;
    }

    public Object getPageSize() {
        return pageSize;
    }

    public Object getTotal() {
        return total;
    }

    public Object getTotalPage() {
        return totalPage;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPageNum(Object pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(Object pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(Object total) {
        this.total = total;
    }

    public void setTotalPage(Object totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * One record. Its primitive fields default to 0 when never set, while valBv, valHgb, valPulse
     * and valSoa2 are boxed and stay null.
     */
    public static class ListBean {

        private double fingerGlu;
        private int id;
        private long mealTime;
        private int mealType;
        private int testState;
        private long testTime;
        private int testType;
        private double testValue;
        private int userId;
        /**
         * A stored 0 here counts as not corrected in both getValAfterCorrected and toString.
         */
        private double valAfterCorrected;
        private Double valBv;
        private Double valHgb;
        private Double valPulse;
        private Double valSoa2;

        @Override
        public String toString() {
            // an uncorrected record (0) shows the raw test value
            return ", testTime=" + NumberUtil.timestampToDateTime(testTime) +
                    ", valAfterCorrected=" + ((valAfterCorrected==0)?testValue:valAfterCorrected);
        }

        /**
         * These getters are private, so only code inside ListBean can call them; outside code sees
         * only testTime, testValue and the corrected value.
         */
        private double getFingerGlu() {
            return fingerGlu;
        }

        private int getId() {
            return id;
        }

        private long getMealTime() {
            return mealTime;
        }

        private int getMealType() {
            return mealType;
        }

        private int getTestState() {
            return testState;
        }



        private int getTestType() {
            return testType;
        }

        private int getUserId() {
            return userId;
        }



        private Double getValBv() {
            return valBv;
        }

        private Double getValHgb() {
            return valHgb;
        }

        private Double getValPulse() {
            return valPulse;
        }

        private Double getValSoa2() {
            return valSoa2;
        }

        public long getTestTime() {
            return testTime;
        }

        public double getTestValue() {
            return testValue;
        }

        /**
         * Returns valAfterCorrected unless it is exactly 0. For example, testValue 6.2 with
         * valAfterCorrected 0 gives 6.2, and with valAfterCorrected 5.8 it gives 5.8.
         */
        public double getValAfterCorrected() {
            return (valAfterCorrected==0)?testValue:valAfterCorrected;
        }

        public void setFingerGlu(double fingerGlu) {
            this.fingerGlu = fingerGlu;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMealTime(long mealTime) {
            this.mealTime = mealTime;
        }

        public void setMealType(int mealType) {
            this.mealType = mealType;
        }

        public void setTestState(int testState) {
            this.testState = testState;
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

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setValAfterCorrected(double valAfterCorrected) {
            this.valAfterCorrected = valAfterCorrected;
        }

        public void setValBv(Double valBv) {
            this.valBv = valBv;
        }

        public void setValHgb(Double valHgb) {
            this.valHgb = valHgb;
        }

        public void setValPulse(Double valPulse) {
            this.valPulse = valPulse;
        }

        public void setValSoa2(Double valSoa2) {
            this.valSoa2 = valSoa2;
        }
    }

    @Override
    public String toString() {
        // A null list prints as a newline followed by null; otherwise the list's own toString
        // places each entry's text inside brackets.
        return "\n" + list;
    }
}
