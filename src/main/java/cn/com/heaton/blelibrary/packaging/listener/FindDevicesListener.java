/*
 * Callback with one onFind method that receives a single GHADevice.
 */
package cn.com.heaton.blelibrary.packaging.listener;

import cn.com.heaton.blelibrary.packaging.bean.GHADevice;

/**
 * 作用:找到带有名字的血糖仪监听
 */
public interface FindDevicesListener {
     void onFind(GHADevice device);
}
