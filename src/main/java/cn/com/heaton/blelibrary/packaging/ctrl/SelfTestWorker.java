/*
 * Runs one self-test exchange with the meter. work builds a payload of byte 01 followed by
 * IntToByteUtil.toHH(0), records its length as hex, packs it under command 07, sends it and
 * reports the outcome through fireGlumeterEvent. A reply with command 07 becomes a SelfTestBean in
 * a PRC_TEST event, and any other command yields ERR_EXEC with no payload. Stop requests are
 * checked between steps, so a stopping worker returns without firing any event.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

import android.content.Context;

import cn.com.heaton.blelibrary.ble.utils.ByteUtils;
import cn.com.heaton.blelibrary.packaging.bean.SelfTestBean;
import cn.com.heaton.blelibrary.packaging.cmd.Protocol;
import cn.com.heaton.blelibrary.packaging.utils.IntToByteUtil;
import cn.com.heaton.blelibrary.packaging.utils.StringUtil;

import java.util.Map;

/**
 * 连续本机自检工具类
 * 
 */
public class SelfTestWorker extends AbstractWorker {
	private static final String TAG = "连续本机自检工具类";
	//默认数据依旧间隔时间
	public static final long DEFAULT_INTERVAL_TIME = 5000L;
	String Ver = null;
	String devicesID = null;

	public SelfTestWorker(GlumeterListener listener, Context context) {
		super(listener, context);
	}

	@Override
	public void configure(Map<String, Object> config) throws Exception {

	}

	@Override
	public void work() throws Exception {
		super.work();
		Protocol protocol = new Protocol();
		byte[] tinfo = ByteUtils.hexStr2Bytes("01");

		byte[] byteInfo = IntToByteUtil.toHH(0);
		byte[] byteAll = new byte[byteInfo.length + tinfo.length];
		System.arraycopy(tinfo, 0, byteAll, 0, tinfo.length);
		System.arraycopy(byteInfo, 0, byteAll, tinfo.length, byteInfo.length);

		protocol.setDataLong(StringUtil
				.decToHex(Integer.toString(byteAll.length)));

		//检测worker状态
		if (isRequestWorkerStopping()) {
			return;
		}
		protocol.setData(byteAll);
		
		byte[] sendDate = protocol.pack("07");

		//检测worker状态
		if (isRequestWorkerStopping()) {
			return;
		}

		Protocol recviecProtocol = sendData(sendDate, 65000L);
		// Clears the inherited received flag once sendData has returned.
		received = false;
		//检测worker状态
		if (isRequestWorkerStopping()) {
			return ;
		}
		// A null or unsuccessful reply ends the work silently, and no event is fired.
		if (recviecProtocol == null || !recviecProtocol.isSuccess()) {
			return ;
		}

		log("收到的数据=" + recviecProtocol.toString());
		if (recviecProtocol.getCMD().equalsIgnoreCase("07")) {

			SelfTestBean bb = getReceivedData(recviecProtocol);
			fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_TEST, bb));
		} else {
			log("收到的命令不是命令7=" + recviecProtocol.getCMD());
			fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_EXEC,
					null));
		}

	}

}
