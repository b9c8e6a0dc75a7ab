/*
 * Reports the type name of the first network the system lists as connected, or null when no
 * network is connected.
 */
package com.talsavel.gha_ble.net.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public class NetworkUtil {
    /**
     * The private constructor blocks instances, because the class offers only a static method.
     */
    private NetworkUtil(){

    }
    /**
     * 获取当前网络类型
     * @param context
     * @return null:无网络
     */
    public static String getNetworkState(Context context) {
        //获取手机所有连接管理对象（WLAN、net等连接的管理）
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取NetworkInfo对象
        NetworkInfo[] networkInfo = manager.getAllNetworkInfo();

        // The loop returns at the first CONNECTED entry in the order the system lists them, so
        // with several networks up only one name is reported; an empty array falls through to
        // null.
        for (NetworkInfo info: networkInfo
        ) {
            //判断当前网络状态是否为连接状态
            if (info.getState() == NetworkInfo.State.CONNECTED)
                //是，返回类型名称
                return info.getTypeName();
        }
        //返回null
        return null;
    }
}
