/*
 * Carries three text values as a mutable bean whose equality and hash depend on all three, with
 * toString quoting each value for logs.
 */
package com.talsavel.gha_ble.Bean;

import java.util.Objects;

public class InitTimeBean {

    private String deviceID;
    private String batteryLevel;
    private String run_type;



    @Override
    public String toString() {
        return "InitTimeBean{" +
                "deviceID='" + deviceID + '\'' +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", run_type='" + run_type + '\'' +
                '}';
    }

    /**
     * Using getClass rather than instanceof means a subclass instance never equals an
     * InitTimeBean. Objects.equals lets null fields match, so two beans with only deviceID set to
     * the same string compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InitTimeBean that = (InitTimeBean) o;
        return Objects.equals(deviceID, that.deviceID) &&
                Objects.equals(batteryLevel, that.batteryLevel) &&
                Objects.equals(run_type, that.run_type);
    }

    /**
     * Uses the same three fields as equals, so equal beans share a hash. Editing a field after
     * adding the bean to a HashSet leaves it stranded under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(deviceID, batteryLevel, run_type);
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getRun_type() {
        return run_type;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setRun_type(String run_type) {
        this.run_type = run_type;
    }
}
