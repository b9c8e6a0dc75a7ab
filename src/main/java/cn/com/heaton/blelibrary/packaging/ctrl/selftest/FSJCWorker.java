/*
 * Runs the radiation check: it sends command "02", turns the reply into a SelfTestBean, and
 * derives two finger temperatures from the measured voltage and the ambient temperature. The first
 * uses a coefficient of 1.0 (standard) and the second uses the k value the device reports
 * (calibrated). These are packed into an FSBDBean with the raw readings and the configured
 * black-body temperature and delay, then delivered as a PRC_FSJC event. configure must run before
 * work, because work reads the two fields it sets.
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

import java.util.Map;

/**
 * 辐射检测，系数为1时即是标准辐射，系数为k时即是校准辐射
 */
public class FSJCWorker extends AbstractSelfTestWorker {
    public double black_temperature;//黑体温度
    public double delay_time;//延迟时间

    public FSJCWorker(GlumeterListener listener, Context mcontext) {
        super(listener, mcontext);
    }

    @Override
    public void configure(Map<String, Object> params) throws Exception {
        super.configure(params);
        // Each unboxing cast throws a NullPointerException if the key is missing and a
        // ClassCastException if the value is not a Double, for example an Integer, so callers must
        // pass both keys as doubles.
        black_temperature = (Double) params.get("black_temperature");
        delay_time = (Double) params.get("delay_time");
    }

    @Override
    protected void work() throws Exception {
        super.work();
        long starttimt = System.currentTimeMillis();
        // The third argument 5000L is the same value every worker here passes with its request.
        Protocol data = sendData(getSendData("02", 0, 0), 5000L);
        received = false;
        // A stop request, a missing reply or an unsuccessful reply ends the method with no event,
        // so the listener hears nothing in these cases.
        if (isRequestWorkerStopping() || data == null || !data.isSuccess()) {
            return;
        }
        log("收到的数据=" + data.toString());

        SelfTestBean info = getReceivedData(data);
        log("收到的数据解析=" + info.toString());
        //测量电压
        double delt_voltage = info.getFtmad();
        //环境温度
        double ambient_temperature = info.getHjwd();
        //理论压差值
        FSBDUtil.get_theory_delt_voltage(ambient_temperature, FSBDUtil.get_delte_temperature(black_temperature, ambient_temperature));
        //返回k值
        double k = info.getK();
        //标准辐射值计算
        double finger_temperature = FSBDUtil.get_figure_temperature(1.0, delt_voltage, ambient_temperature);
        //校准辐射值计算
        double calibrated_finger_temperature = FSBDUtil.get_figure_temperature(k, delt_voltage, ambient_temperature);

        FSBDBean bean = new FSBDBean();
        // ENS210 takes getHjwd2, a second ambient reading, while the calculations above use
        // getHjwd.
        bean.setENS210(info.getHjwd2());
        //压差
        bean.setDelt_voltage(delt_voltage);
        //环境温度
        bean.setAmbient_temperature(ambient_temperature);
        //k值
        bean.setK(k);
        //标准辐射值
        bean.setFinger_temperature(finger_temperature);
        //校准辐射值
        bean.setFinger_temperature_calibration(calibrated_finger_temperature);
        bean.setBlackBody_temperature(black_temperature);
        bean.setDelay_time(delay_time);
        bean.setTempdiff(info.getTem());
        //输出所用的时间
        long endtime = System.currentTimeMillis();
        // Integer division truncates the elapsed milliseconds, so 2999 ms prints as 2.
        System.out.println("辐射检测所用的时间=" + (endtime - starttimt) / 1000L);
        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_FSJC, bean));
    }
}
