/*
 * Describes one test result record: user, meal time, device, client types, raw and processed data,
 * remark and app version. The sample JSON in the block comment has 11 keys matching the 11 fields.
 * id, userId, mealTime and clientAppType are primitives that read 0 when unset, while clientType
 * is a boxed Integer that can be null. toString prints every field, including the full rawData and
 * test_data strings.
 */
package com.talsavel.gha_ble.net.userManager;

import java.io.Serializable;

public class UserTestResultParam implements Serializable {


    /*
    {
  "id": 0,
  "userId": 0,
  "mealTime": 0,
  "deviceSn": "string",
  "platform": "string",
  "clientAppType": 0,
  "rawData": "string",
  "test_data": "string",
  "clientType": 0,
  "remark": "string",
  "appVersion": "string"
}
     */

    private int id;
    private long userId;
    /**
     * Stored as a primitive long but exposed through Long accessors, so the value is boxed on read
     * and unboxed on write.
     */
    private long mealTime;
    private String deviceSn;
    private String platform;
    private int clientAppType;
    /**
     * The underscore name matches the test_data key in the sample JSON, and the accessors keep it
     * as getTest_data and setTest_data.
     */
    private String test_data;
    /**
     * Boxed, so unlike clientAppType it can hold null.
     */
    private Integer clientType;
    private String remark;
    private String appVersion;
    private String rawData;

    /**
     * Boxes the primitive field, so the result is never null; it is 0 when unset.
     */
    public Integer getClientAppType() {
        return clientAppType;
    }


    /**
     * Always returns a non-null Long, 0 if setMealTime was never called.
     */
    public Long getMealTime() {
        return mealTime;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException and leaves mealTime
     * unchanged.
     */
    public void setMealTime(Long mealTime) {
        this.mealTime = mealTime;
    }

    @Override
    public String toString() {
        // Prints the fields in the order of the sample JSON, with rawData before test_data rather
        // than in declaration order. A null string prints as 'null'.
        return "UserTestResultParam{" +
                "id=" + id +
                ", userId=" + userId +
                ", mealTime=" + mealTime +
                ", deviceSn='" + deviceSn + '\'' +
                ", platform='" + platform + '\'' +
                ", clientAppType=" + clientAppType +
                ", rawData='" + rawData + '\'' +
                ", test_data='" + test_data + '\'' +
                ", clientType=" + clientType +
                ", remark='" + remark + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Integer getClientType() {
        return clientType;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public int getId() {
        return id;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRawData() {
        return rawData;
    }

    public String getRemark() {
        return remark;
    }

    public String getTest_data() {
        return test_data;
    }

    public long getUserId() {
        return userId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setClientAppType(int clientAppType) {
        this.clientAppType = clientAppType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTest_data(String test_data) {
        this.test_data = test_data;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
