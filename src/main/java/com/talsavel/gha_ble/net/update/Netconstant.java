/*
 * Gathers the fixed strings the update code uses: the service base address, path fragments,
 * registration defaults, and for each product its secret, id and model name. The A03 and B03
 * entries also give a platform name; the picture product has no platform entry.
 */
package com.talsavel.gha_ble.net.update;

public class Netconstant {
    /**
     * Retrofit requires a base URL that ends in a slash, so that relative paths such as
     * register/{productId} are appended to it rather than replacing its last segment.
     */
    public static final String ALBBaseUrl="http://iotapi.abupdate.com:80/";
    public static final String authentication = "authentication";
    public static final String ota = "ota/";
    public static final String register = "register";
    public static final String product = "product";
    /**
     * RegisterParam uses deviceType and oem as the default values for its fields of the same
     * names.
     */
    public static final String deviceType = "health";
    public static final String oem = "OEM";
    /**
     * The A03 and B03 entries each come as a matching set of bluetooth and MCU secrets, ids, model
     * names and one platform name.
     */
    public static final String A03BlutoothproductSecret = "YOUR_A03_BLUETOOTH_PRODUCT_SECRET";
    public static final String A03BluetoothproductId = "YOUR_A03_BLUETOOTH_PRODUCT_ID";
    public static final String A03MCUproductSecret = "YOUR_A03_MCU_PRODUCT_SECRET";
    public static final String A03MCUproductId = "YOUR_A03_MCU_PRODUCT_ID";
    public static final String A03MCUmodels = "NEW_A03_MCU";
    public static final String A03Bluetoothmodels = "A03_bluetooth";
    public static final String A03platform = "stm32l4";
    public static final String B03BlutoothproductSecret = "YOUR_B03_BLUETOOTH_PRODUCT_SECRET";
    public static final String B03BluetoothproductId = "YOUR_B03_BLUETOOTH_PRODUCT_ID";
    public static final String B03MCUproductSecret = "YOUR_B03_MCU_PRODUCT_SECRET";
    public static final String B03MCUproductId = "YOUR_B03_MCU_PRODUCT_ID";
    public static final String B03MCUmodels = "B03";
    public static final String B03Bluetoothmodels = "B03_bluetooth";
    public static final String B03platform = "GD32F205";

    public static final String PicproductSecret = "YOUR_PIC_PRODUCT_SECRET";
    public static final String PicproductId = "YOUR_PIC_PRODUCT_ID";
    public static final String Picmodels = "A03_picture";
}
