/*
 * Holds one snapshot of DFU transfer progress. `BluetoothUpdateWorker` builds a new one on every
 * progress callback and sends it as the `PRC_BLUETOOTH_UPDATE_PRO` event payload. The fields are
 * plain values with getters and setters, and none of them is checked.
 */
package cn.com.heaton.blelibrary.packaging.update.bluetooth;

public class ProgressBean {

    private String deviceAddress;//升级设备的MAC地址
    private int percent;//升级进度
    private float speed;//传送数据的速度
    private float avgSpeed;//传送数据的平均速度
    private int currentPart;//传递当前的part,分段发送数据,当前段数
    private int partsTotal;//总段数

    /**
     * Leaves the address null and every number zero until the setters fill them in.
     */
    public ProgressBean() {
    }

    /**
     * The parameter order matches the progress callback's arguments, so the worker passes them
     * straight through, for example percent 40 of part 1 in 2.
     */
    public ProgressBean(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        this.deviceAddress = deviceAddress;
        this.percent = percent;
        this.speed = speed;
        this.avgSpeed = avgSpeed;
        this.currentPart = currentPart;
        this.partsTotal = partsTotal;
    }

    /**
     * Lists all six fields, which makes a progress event readable in a log line.
     */
    @Override
    public String toString() {
        return "ProgressBean{" +
                "deviceAddress='" + deviceAddress + '\'' +
                ", percent=" + percent +
                ", speed=" + speed +
                ", avgSpeed=" + avgSpeed +
                ", currentPart=" + currentPart +
                ", partsTotal=" + partsTotal +
                '}';
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public int getCurrentPart() {
        return currentPart;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public int getPartsTotal() {
        return partsTotal;
    }

    public int getPercent() {
        return percent;
    }

    public float getSpeed() {
        return speed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setCurrentPart(int currentPart) {
        this.currentPart = currentPart;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setPartsTotal(int partsTotal) {
        this.partsTotal = partsTotal;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
