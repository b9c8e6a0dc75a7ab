/*
 * Builds the shared Ble instance once, with fixed scan and connect settings, and returns it on
 * every call.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

import android.content.Context;

import cn.com.heaton.blelibrary.ble.Ble;

/**
 * 描述：初始化蓝牙
 */

public class GHABle {

    static Ble ble;

    public static Ble init(Context context, boolean debug) {
        // Only the first call's context and debug take effect; later calls return the stored
        // instance unchanged. debug turns on both BLE logging and the throwing of BLE exceptions.
        if (ble == null) {
            ble = Ble.options()
                    .setLogBleEnable(debug)//设置是否输出打印蓝牙日志
                    .setThrowBleException(debug)//设置是否抛出蓝牙异常
                    .setLogTAG("GHA_AndroidBLE")//设置全局蓝牙Tag

                    .setAutoConnect(false)//设置是否自动连接
                    .setConnectFailedRetryCount(3)//设置连接失败重试的次数
                    .setConnectTimeout(10 * 1000L)//设置连接超时时长 ms
                    .setFilterScan(true)//设置是否过滤扫描重复设备
                    .setScanPeriod(2 * 1000L)//设置扫描时长 ms
                    .create(context);
        }

        return ble;
    }
}
