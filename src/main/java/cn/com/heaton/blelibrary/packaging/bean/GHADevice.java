package cn.com.heaton.blelibrary.packaging.bean;

/**
 * A glucose meter found by a scan: its BLE name and address.
 */
public class GHADevice {

    private final String name;
    private final String address;

    public GHADevice(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
