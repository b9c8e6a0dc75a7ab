/*
 * Shared base for the self-test and temperature calibration workers. getSendData builds a command
 * 07 request from a hex sub-command and two integers, and getReceivedData unpacks the device's
 * reply into a SelfTestBean. configure here accepts any map and stores nothing, so subclasses read
 * their own parameters.
 */
package cn.com.heaton.blelibrary.packaging.ctrl.selftest;

import android.content.Context;

import cn.com.heaton.blelibrary.ble.utils.ByteUtils;
import cn.com.heaton.blelibrary.packaging.bean.SelfTestBean;
import cn.com.heaton.blelibrary.packaging.cmd.Protocol;
import cn.com.heaton.blelibrary.packaging.ctrl.AbstractWorker;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterListener;
import cn.com.heaton.blelibrary.packaging.utils.IntToByteUtil;
import cn.com.heaton.blelibrary.packaging.utils.StringUtil;

import java.util.Map;

public abstract class AbstractSelfTestWorker extends AbstractWorker {
	protected static final String TAG = "本机自检及温度标定测试工具类";

	public AbstractSelfTestWorker(GlumeterListener listener, Context context) {
		super(listener, context);
	}

	@Override
	public void configure(Map<String, Object> paramMap) throws Exception {
	}

	/**
	 * 获取发送的数据
	 */
	public byte[] getSendData(String size, int pack, int ct) {
		// The payload is the bytes of the hex size string followed by the IntToByteUtil.toHH forms
		// of pack and ct; its total byte count becomes the length field.
		Protocol p = new Protocol();
		byte[] s = ByteUtils.hexStr2Bytes(size);
		byte[] b1 = IntToByteUtil.toHH(pack);
		byte[] b2 = IntToByteUtil.toHH(ct);

		byte[] data = new byte[s.length + b1.length + b2.length];
		System.arraycopy(s, 0, data, 0, s.length);
		System.arraycopy(b1, 0, data, s.length, b1.length);

		int l = s.length + b1.length;
		System.arraycopy(b2, 0, data, l, b2.length);

		String hexDataLen = Integer.toString(l + b2.length);
		p.setDataLong(StringUtil.decToHex(hexDataLen)); // 数据内容长度
		p.setData(data);
		byte[] pack1 = p.pack("07");

		return pack1;
	}

	/**
	 * 获取接收的数据
	 */
	@Override
	public SelfTestBean getReceivedData(Protocol p) {

		// Reply layout: 24 bytes of device number, 4 bytes of test type, then 4-byte integers from
		// offset 28. Indices up to 12 are read, so at least 13 integers (80 bytes in all) are
		// needed.
		byte[] datas = p.getData();

		// 设备编号
		byte[] d1 = new byte[24];
		System.arraycopy(datas, 0, d1, 0, d1.length);
		// 测量种类
		byte[] d2 = new byte[4];
		System.arraycopy(datas, 24, d2, 0, d2.length);
		String deviceNumber = new String(d1);
		String test_type = new String(d2);
		log("收到的设备编号=" + deviceNumber + " 测量种类=" + test_type);

		int length = (datas.length - 28) / 4;

		int[] data = new int[length];
		int c = 28;
		// 将 每4个byte 拼成1个 int整数
		for (int i = 0; i < length; i++) {
			byte[] temp = new byte[4];
			System.arraycopy(datas, c, temp, 0, temp.length);
			c += 4;
			data[i] = ByteUtils.byte2int(temp);
		}
		// 目标部位温度（探头温度）
		double tbwd = data[0] / 10.0;
		// 环境温度
		double hjwd = data[1] / 10.0;
		// 壳体温度(芯片温度)
		double ydwd = data[2] / 10.0;
		// 镜筒温度
		double jdwd = data[3] / 10.0;
		// ENS210芯片温度
		double hjwd2 = data[4] / 10.0;
		// ENS210芯片湿度
		double hjsd = data[5] / 10.0;

		// The four ray values pass through unscaled, unlike the temperatures and humidity above,
		// which are tenths (raw 365 gives 36.5).
		int Ray660 = data[6];
		int Ray730 = data[7];
		int Ray805 = data[8];
		int Ray940 = data[9];

		// delt_voltage
		double ftmad = data[10] / 100000.0 - 2;
		// ftmad is raw/100000 minus 2, so 250000 gives 0.5; K is raw/100000, so 98765 gives
		// 0.98765; tem is tenths minus 10, so 365 gives 26.5.
		double K = data[11] / 100000.0;
		double tem = data[12] / 10.0 - 10;

		SelfTestBean bean = new SelfTestBean();
		bean.setDevicesID(deviceNumber);
		bean.setTestType(test_type);
		bean.setTbwd(tbwd);
		bean.setHjwd(hjwd);
		bean.setYdwd(ydwd);
		bean.setJdwd(jdwd);
		bean.setHjwd2(hjwd2);
		bean.setHjsd(hjsd);
		bean.setRay660(Ray660);
		bean.setRay730(Ray730);
		bean.setRay805(Ray805);
		bean.setRay940(Ray940);
		bean.setFtmad(ftmad);
		bean.setK(K);
		bean.setTem(tem);

		return bean;
	}
}
