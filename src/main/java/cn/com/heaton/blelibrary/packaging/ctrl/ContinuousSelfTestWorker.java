/*
 * Polls the device for self-test reports until it is told to stop. configure chooses the request
 * variant. work builds one request frame with command 07 once, then sends it again and again,
 * waiting up to 65 seconds for each reply. A good reply becomes a SelfTestBean that is fired as a
 * PRC_TEST event, followed by a five-second sleep, and a missing or failed reply ends the loop.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

import android.content.Context;

import cn.com.heaton.blelibrary.ble.utils.ByteUtils;
import cn.com.heaton.blelibrary.packaging.bean.SelfTestBean;
import cn.com.heaton.blelibrary.packaging.cmd.Protocol;
import cn.com.heaton.blelibrary.packaging.utils.IntToByteUtil;
import cn.com.heaton.blelibrary.packaging.utils.StringUtil;

import java.util.Map;

public  class ContinuousSelfTestWorker extends AbstractWorker {
	/**
	 * 默认的时间间隔
	 */
	public static final long DEFAULT_INTERVAL_TIME = 1000 * 5;
	private static final String TAG = "连续本机自检工具类";

	String Ver = null;
	String devicesID = null;
	int ctype = 0;

	public ContinuousSelfTestWorker(GlumeterListener glumeterListener, Context context) {
		super(glumeterListener, context);
	}
	@Override
	public void configure(Map<String, Object> configType) throws Exception {
		if (configType != null && configType.size() > 0) {
			// Unboxing throws NullPointerException if a non-empty map has no "type" entry. A value
			// of 6 selects CMD6 and any other value selects CMD1, while an empty or null map keeps
			// 0.
			ctype = (Integer) configType.get("type");
		}
	}
	@Override
	public void work() throws Exception {
		super.work();
		
		Protocol pro = new Protocol();
		byte[] data;
		byte[] first;
		if(ctype==6){
			first = ByteUtils.hexStr2Bytes(Protocol.CMD6);
		}else{
			first = ByteUtils.hexStr2Bytes(Protocol.CMD1);
		}
		byte[] last = IntToByteUtil.toHH(0);
		data = new byte[first.length + last.length];
		// 数据域长度
		System.arraycopy(first, 0, data, 0, first.length);
		System.arraycopy(last, 0, data, first.length, last.length);
		// The length comes from the assembled array, so it stays in step with however many bytes
		// toHH returns.
		pro.setDataLong(StringUtil.decToHex(Integer.toString(data.length)));
		if (isRequestWorkerStopping()) {
			return;
		}

		pro.setData(data);
		// Built once, outside the loop; every poll resends the same bytes.
		byte[] buffer = pro.pack(Protocol.CMD7);
		while (true) {
			if (isRequestWorkerStopping()) {
				break;
			}
			Protocol reDecoder = sendData(buffer, 65000L);
			received = false;
			if (isRequestWorkerStopping()) {
				return;
			}else if (reDecoder != null && reDecoder.isSuccess()) {
				log("收到的数据=" + reDecoder.toString());
				SelfTestBean selfTestBean = getReceivedData( reDecoder);
				fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_TEST,
						selfTestBean));
			} else {
				// A null or unsuccessful reply ends polling without firing an event.
				break;
			}
			// 等待一段时间
			Thread.sleep(DEFAULT_INTERVAL_TIME);
		}
	}
}
