/*
 * Calibrates ambient temperature in two exchanges. Command "02" reads the ENS210 ambient value
 * (getHjwd2), the voltage and the thermopile temperature, and FSBDUtil.get_tempdiff turns these
 * into a difference. That difference is encoded as an integer and sent back with command "04". If
 * either exchange fails, or a stop is requested, the method returns without an event; otherwise
 * the first reading is reported as PRC_HJWDBD.
 */
package cn.com.heaton.blelibrary.packaging.ctrl.selftest;

import android.content.Context;

import cn.com.heaton.blelibrary.packaging.bean.FSBDBean;
import cn.com.heaton.blelibrary.packaging.bean.SelfTestBean;
import cn.com.heaton.blelibrary.packaging.cmd.Protocol;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEventType;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterListener;
import cn.com.heaton.blelibrary.packaging.utils.FSBDUtil;

/**
 * 环境温度校准（标定）
 */

public class HJWDBDWOrker extends AbstractSelfTestWorker {
    public HJWDBDWOrker(GlumeterListener listener, Context mcontext) {
        super(listener, mcontext);
    }

    @Override
    protected void work() throws Exception {
        super.work();
        long starttimt = System.currentTimeMillis();
        SelfTestBean highTemperature;
        Protocol data1 = sendData(getSendData("02", 0, 0), 5000L);
        received = false;
        if (isRequestWorkerStopping() || data1 == null || !data1.isSuccess()) {
            return;
        }
        log("收到的数据=" + data1.toString());

        highTemperature = getReceivedData(data1);
        log("收到的数据解析=" + highTemperature.toString());

        double ambient_temperature = highTemperature.getHjwd2();
        double delt_voltage = highTemperature.getFtmad();
        double thermopile_temperature = highTemperature.getHjwd();
        double tempdiff = FSBDUtil.get_tempdiff(ambient_temperature, thermopile_temperature);
        System.out.println("计算后数字：" + ambient_temperature + " " + delt_voltage + " " + thermopile_temperature + " " + tempdiff);
        // Offsets by 10 and scales by 10, and the int cast truncates toward zero: tempdiff 1.37
        // gives 113.7, sent as 113; tempdiff -2.5 gives 75.
        int difference = (int) ((tempdiff + 10) * 10);
        System.out.println("差值=" + difference);
        data1 = sendData(getSendData("04", 0, difference), 5000L);
        received = false;
        if (isRequestWorkerStopping() || data1 == null || !data1.isSuccess()) {
            return;
        }
        log("收到的数据=" + data1.toString());
        // This second reply's parsed result is not kept; the bean below holds only values from the
        // first reading.
        getReceivedData(data1);
        log("收到的数据解析=" + highTemperature.toString());

        FSBDBean bean = new FSBDBean();
        bean.setENS210(ambient_temperature);
        bean.setDelt_voltage(delt_voltage);
        bean.setAmbient_temperature(thermopile_temperature);
        bean.setTempdiff(tempdiff);
        long endtime = System.currentTimeMillis();
        System.out.println("环境温度标定所用的时间=" + (endtime - starttimt) / 1000L);
        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_HJWDBD, bean));
    }
}
