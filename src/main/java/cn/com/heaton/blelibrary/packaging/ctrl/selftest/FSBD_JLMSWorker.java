/*
 * Takes a single measurement in metering mode and converts it into a target temperature, using the
 * K from the device's reply and a configured emissivity. The result is delivered in a Bean through
 * a PRC_FSJC_JLMS event. configure must supply emmissivity_d as a Double.
 */
package cn.com.heaton.blelibrary.packaging.ctrl.selftest;

import android.content.Context;

import cn.com.heaton.blelibrary.packaging.bean.Bean;
import cn.com.heaton.blelibrary.packaging.bean.SelfTestBean;
import cn.com.heaton.blelibrary.packaging.cmd.Protocol;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEventType;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterListener;
import cn.com.heaton.blelibrary.packaging.utils.FSBDUtil;

import java.util.Map;

public class FSBD_JLMSWorker extends AbstractSelfTestWorker {

	private double emmissivity_d;

	public FSBD_JLMSWorker(GlumeterListener listener, Context context) {
		super(listener, context);
	}

	@Override
	public void configure(Map<String, Object> paramMap) throws Exception {
		super.configure(paramMap);
		emmissivity_d = (Double) paramMap.get("emmissivity_d");
	}

	@Override
	protected void work() throws Exception {
		super.work();
		final long startTimeMillis = System.currentTimeMillis();

		byte[] sendData = getSendData("02", 0, 0);

		Protocol ackp;// 应答消息
		// A stop request, no reply or a failed reply after this single send ends the run with no
		// event.
		ackp = sendData(sendData, 5000);
		received=false;
		if (isRequestWorkerStopping()) return;
		// 判断意外中止
		if (ackp == null) return;
		// 检查应答消息
		if (!ackp.isSuccess()) return;
		log("收到的数据=" + ackp.toString());
		SelfTestBean p2 = getReceivedData(ackp);
		log("收到的数据解析=" + p2.toString());

		double delt_voltage = p2.getFtmad();					// Delt_Voltage
		double temperature = p2.getHjwd();						// Ambient_temperature
		double BCT_temperature = p2.getTem();
		// ambient_temperature combines the sensor reading with tem and is only reported;
		// get_theory_figure_temperature below is given the unadjusted hjwd reading.
		double ambient_temperature = FSBDUtil.get_real_ambient_temperature(temperature, BCT_temperature);				// 环境温度
		double k = p2.getK();
		// The voltage is corrected with the K from this reply and the configured emissivity.
		double adjust_delt_voltage = FSBDUtil.get_adjust_delt_voltage(delt_voltage, k, emmissivity_d); 		// 矫正传感器输出电压
		double theory_figure_temperature = FSBDUtil.get_theory_figure_temperature(adjust_delt_voltage, temperature);	// 目标温度

		System.out.println("delt_voltage:" + delt_voltage + "  ambient_temperature:" + ambient_temperature
				+ "  adjust_delt_voltage:" + adjust_delt_voltage + "  theory_figure_temperature:" + theory_figure_temperature);

		Bean bean = new Bean();
		bean.setK(k);
		bean.setDelt_voltage(delt_voltage);
		bean.setAmbient_temperature(ambient_temperature);
		bean.setAdjust_delt_voltage(adjust_delt_voltage);
		bean.setTheory_figure_temperature(theory_figure_temperature);
		bean.setEmmissivity(emmissivity_d);

		// The time is printed in whole seconds before the event fires.
		final long finishrequestMillis = System.currentTimeMillis();
		System.out.println("辐射标定计量模式所用的时间="+(finishrequestMillis - startTimeMillis)/1000);
		fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_FSJC_JLMS, bean));
	}
}
