/*
 * Calibrates the device against a blackbody of known temperature. It takes count measurements,
 * derives a factor K for each, and checks that the finger temperature readings agree within one
 * degree. It writes the averaged K to the device, then measures once more to compare the
 * calibrated reading with the blackbody. The result goes out as a PRC_FSBD event carrying an
 * FSBDBean; a stop request, no reply or a failed reply ends the run with no event.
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
import cn.com.heaton.blelibrary.packaging.utils.MathUtil;

import java.util.Map;

public class FSBDWorker extends AbstractSelfTestWorker {

	public double black_temperature;

	/**
	 * Filled by configure; it must run before work, because count sizes the measurement arrays.
	 */
	public int count;
	public double delay_time;

	public FSBDWorker(GlumeterListener listener, Context context) {
		super(listener, context);
	}

	@Override
	public void configure(Map<String, Object> paramMap) throws Exception {
		super.configure(paramMap);
		// Each value is unboxed from the map, so a missing key throws NullPointerException; count
		// must be an Integer and the other two Doubles.
		count = (Integer) paramMap.get("count");
		black_temperature = (Double) paramMap.get("black_temperature");
		delay_time = (Double) paramMap.get("delay_time");
	}

	@Override
	public void work() throws Exception {
		super.work();
		final long startTimeMillis = System.currentTimeMillis();

		byte[] sendData = getSendData("02", 0, 0);
		Protocol ackp;// 应答消息

		// One slot per measurement; the averages below are taken over all count entries.
		double[] Rk = new double[count];
		double[] delt_voltage = new double[count];
		double[] ambient_Temperature = new double[count];
		double[] K = new double[count];
		double[] finger_temperature = new double[count];
		double[] finger_temperature_calibration = new double[count];

		for (int i = 0; i < count; i++) {
			if (isRequestWorkerStopping()) return;
			ackp = sendData(sendData, 5000);
			received=false;
			if (isRequestWorkerStopping()) return;
			if (ackp == null) return;
			if (!ackp.isSuccess()) return;

			log("收到的数据=" + ackp.toString());
			// 解析应答数据
			SelfTestBean receivedData = getReceivedData(ackp);
			log("收到的数据解析=" + receivedData.toString());

			double delt_voltage1 = receivedData.getFtmad();
			double BCW = receivedData.getHjwd();

			// Per reading, the gap between blackbody and ambient temperature yields a theoretical
			// voltage, which get_K compares with the measured one; temp8 uses K = 1 and temp9 the
			// derived K.
			double temp5 = FSBDUtil.get_delte_temperature(black_temperature, BCW);

			double temp7 = FSBDUtil.get_theory_delt_voltage(BCW, temp5);
			double temp6 = FSBDUtil.get_K(temp7, delt_voltage1);
			//计算修正后的分度值
			double temp8 = FSBDUtil.get_figure_temperature(1, delt_voltage1, BCW);
			//计算实际值，使用实际的辐射率
			double temp9 = FSBDUtil.get_figure_temperature(temp6, delt_voltage1, BCW);
			System.out.println("计算后数字："+delt_voltage1+" "+BCW+" "+temp5+" "+temp7+" "+temp6+" "+temp8+" "+temp9);
			// Rk holds the ENS210 chip temperature (hjwd2), not the ambient value.
			Rk[i] = receivedData.getHjwd2();
			delt_voltage[i] = delt_voltage1;
			ambient_Temperature[i] = BCW;
			K[i] = temp6;
			finger_temperature[i] = temp8;
			finger_temperature_calibration[i] = temp9;
		}

		double finalK = MathUtil.getDoubleAvg(K);
		double final_Rk = MathUtil.getDoubleAvg(Rk);
		double final_delt_voltage = MathUtil.getDoubleAvg(delt_voltage);
		double final_ambient_Temperature = MathUtil.getDoubleAvg(ambient_Temperature);
		double final_finger_temperature = MathUtil.getDoubleAvg(finger_temperature);
		double final_finger_temperature_calibration = MathUtil.getDoubleAvg(finger_temperature_calibration);

		//修正检测手指温度，前后差值不得超过1°
		double finger_temperature_max = MathUtil.getMax(finger_temperature);
		double finger_temperature_min = MathUtil.getMin(finger_temperature);
		// Finger readings spread over more than 1 degree, for example 36.2 to 37.3, raise
		// ERR_FSBD_FINGER, and nothing is written to the device.
		if (finger_temperature_max - finger_temperature_min > 1) {
			fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_FSBD_FINGER, null));
			return;
		}

		// K is sent as an integer scaled by 100000, so 0.98765 becomes 98765 and any digits past
		// the fifth decimal are truncated.
		int CCKK = (int) (finalK * 100000);
		System.out.println("扩大5倍K的值="+CCKK);
		// 首先发送发射标定命令,然后再发送一次测量命令，计算本机距离黑体的温度，
		byte[] sendData1 = getSendData("03", CCKK, 0);
		ackp = sendData(sendData1, 5000);
		received=false;
		if (isRequestWorkerStopping()) return;
		if (ackp == null) return;
		// 检查应答消息
		if (!ackp.isSuccess()) return;
		// 收到的数据
		log("收到的数据=" + ackp.toString());
		// The reply to command 03 is only logged; its values are not used.
		SelfTestBean p = getReceivedData(ackp);
		log("收到的数据解析=" + p.toString());

		// 显示计算得到的K
		FSBDBean fSBDBean = new FSBDBean();

		fSBDBean.setENS210(final_Rk);
		fSBDBean.setDelt_voltage(final_delt_voltage);
		fSBDBean.setAmbient_temperature(final_ambient_Temperature);
		fSBDBean.setK(finalK);
		fSBDBean.setFinger_temperature(final_finger_temperature);
		fSBDBean.setFinger_temperature_calibration(final_finger_temperature_calibration);
		//显示黑体温度、相关参数
		fSBDBean.setBlackBody_temperature(black_temperature);
		// delay_time is only copied into the result.
		fSBDBean.setDelay_time(delay_time);

		// A fresh measurement taken after writing K checks the calibration.
		byte[] sendData3 = getSendData("02", 0, 0);

		if (isRequestWorkerStopping()) return;
		ackp = sendData(sendData3, 5000);
		received=false;
		if (isRequestWorkerStopping()) return;
		if (ackp == null) return;

		// 检查应答消息
		if (!ackp.isSuccess()) return;
		// 解析应答数据
		log("收到的数据=" + ackp.toString());
		SelfTestBean receivedData = getReceivedData(ackp);
		log("收到的数据解析=" + receivedData.toString());

		double delt_voltage1 = receivedData.getFtmad();
		double BCW = receivedData.getHjwd();

		double temp5 = FSBDUtil.get_delte_temperature(black_temperature, BCW);

		double temp7 = FSBDUtil.get_theory_delt_voltage(BCW, temp5);
		double temp6 = FSBDUtil.get_K(temp7, delt_voltage1);
		//计算修正后的分度值
		double temp8 = FSBDUtil.get_figure_temperature(1, delt_voltage1, BCW);

		//计算实际值，使用实际的辐射率
		double temp9 = FSBDUtil.get_figure_temperature(temp6, delt_voltage1, BCW);
		System.out.println("标定后进行检测的数据： " + delt_voltage1 + " " + BCW + " " + temp5 + " " + temp7 + " " + temp6
				+ " " + temp8 + " " + temp9);

		//误差提示
		if (Math.abs(temp9 - black_temperature) > 0.5) {
			fSBDBean.setError(true);
		} else {
			fSBDBean.setError(false);
		}
		fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_FSBD, fSBDBean));

		final long finishrequestMillis = System.currentTimeMillis();
		System.out.println("标定所用的时间="+(finishrequestMillis - startTimeMillis)/1000);
	}
}
