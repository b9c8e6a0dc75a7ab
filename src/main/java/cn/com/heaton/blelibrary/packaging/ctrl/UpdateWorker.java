/*
 * Sends a firmware image to the device over the inherited send-and-acknowledge channel. configure
 * must run first: it maps update type 1 or 2 to command code 08 or 09, requires an authorization
 * code and MD5 for type 1, and requires an existing file. work then, for code 08 only, sends the
 * authorization bytes with command 0c until the device answers 01. It then reads the whole file
 * and sends it in packs, grouped into batches of ten, firing progress events and restarting from
 * the first pack when the device answers 02.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

import android.content.Context;
import android.text.TextUtils;

import cn.com.heaton.blelibrary.packaging.cmd.Protocol;
import cn.com.heaton.blelibrary.packaging.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Map;

public class UpdateWorker extends AbstractWorker {
	private static final String TAG = "升级程序工具类";

	String devicesID = null;

	/**
	 * MD5
	 */
	private String MD5;

	/**
	 * 鉴权码
	 */
	private String authorizationCode;

	/**
	 * 传输源文件
	 */
	private File file;

	/**
	 * 升级类型
	 */
	private String updateType;

	public UpdateWorker(GlumeterListener listener, Context context) {
		super(listener, context);
	}

	@Override
	public void configure(Map<String, Object> paramMap) throws Exception {
		// 获取升级类型(必传)
		int updateType = (Integer) paramMap.get("updateType");
		// Only 1 and 2 are accepted; the cast above unboxes, so an absent updateType key fails
		// with NullPointerException instead of this message.
		if (updateType != 1 && updateType != 2) {
			throw new IllegalArgumentException("非法的升级类型");
		}

		if (updateType == 1) {
			this.updateType = "08";
		} else if (updateType == 2) {
			this.updateType = "09";
		}


		// Type 2 (09) needs no authorization code or MD5; they stay null and work skips the 0c
		// handshake.
		if (updateType == 1) {
			authorizationCode = (String) paramMap.get("authorizationCode");
			if (TextUtils.isEmpty(authorizationCode))
				throw new IllegalArgumentException("鉴权码(authorizationCode)为空(null)");

			MD5 = (String) paramMap.get("MD5");
			if (TextUtils.isEmpty(MD5))
				throw new IllegalArgumentException("MD5为空(null)");
		}
		file = (File) paramMap.get("updateFile");
		// The file only has to exist here; it is read later, in work.
		if (file == null || !file.exists()) {
			throw new IllegalArgumentException("升级文件(updateFile)为空(null)");
		}
	}

	@Override
	public void work() throws Exception {
		super.work();
		final long startTimeMillis = System.currentTimeMillis();
		Protocol p = new Protocol();

		fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATESTART,
				null));

		// mask keeps the authorization code out of the log, while MD5 and the version are printed
		// in clear.
		log("鉴权码=" + mask(authorizationCode) + "  MD5=" + MD5+"  Ver="+Ver);

		// Ver is inherited; when it is null a version error event ends the run before anything is
		// sent.
		if (Ver == null) {
			fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_VERERROR,
					null));
			return;
		}


		if (updateType == "08") {

			byte[] bytes =null;
			// Versions 0300 and 0301 get the MD5 appended to the authorization code; every other
			// version gets the code alone.
			if("0300".equalsIgnoreCase(Ver)||"0301".equalsIgnoreCase(Ver)) {
				 bytes = (authorizationCode+MD5).getBytes();
				log("升级写入鉴权码=" + mask(authorizationCode)+"  MD5="+MD5+" Ver="+Ver);
			}else{
				bytes = authorizationCode.getBytes();
				log("升级写入鉴权码=" + mask(authorizationCode)+" Ver="+Ver);
			}

			String hexDataLen = Integer.toString(bytes.length);

			p.setDataLong(StringUtil.decToHex(hexDataLen)); // 数据内容长度

			p.setData(bytes); // 数据内容

			// 打包数据
			byte[] pack = p.pack("0c");
			// 发送数据
			Protocol ackp = null;
			ArrayList<String> data = null;
			// Repeats the 0c handshake while the device answers 00 and leaves the loop on 01; a
			// stop request, no reply or a failed reply ends the whole update with no event.
			for (;;) {
				if (isRequestWorkerStopping()) return;
				log("命令0C");
				ackp = sendData(pack);
				// Clears the inherited received flag after each exchange, as every send in these
				// workers does.
				received=false;
				if (isRequestWorkerStopping()) return;
				if (ackp == null) return;
				// 检查应答消息
				if (!ackp.isSuccess()) return;
				// 解析应答数据
				data = receiveAnalyData1(ackp);

				if ("00".equals(data.get(1))){
					continue;
				}else if("01".equals(data.get(1))){
					ackp.setSuccess(false);
					break;
				}
			}
		}

		byte[] buf = new byte[1];
		try {
			// 读取文件中的数据
			if (file != null) {
				log("程序文件路径" + file+file.getAbsolutePath());
				FileInputStream in = new FileInputStream(file);
				try {
					// available() is taken as the file length, and a single read call fills the
					// buffer.
					int length = in.available();
					log("长度" + length);
					buf = new byte[length];
					in.read(buf, 0, length);
					log("升级文件字节数=" + buf.length);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			fireGlumeterEvent(new GlumeterEvent(
					GlumeterEventType.ERR_UPDATE, null));
			return;
		}


		// 每个包的字节数
		int packCount = buf.length / BLEPACKAGECOUNT + 1; // 总包数
		// packCount is length / BLEPACKAGECOUNT + 1 and the last pack holds the remainder: 250
		// bytes with a pack size of 100 give packs of 100, 100 and 50, while an exact multiple
		// such as 200 gives 3 packs whose last one is empty.
		int remainder = buf.length % BLEPACKAGECOUNT; // 剩余的长度
		int sendCount = 10; // 最大为10包循环发送
		// sendLoopCount is the number of ten-pack batches plus one and serves only as the progress
		// divisor; 23 packs give 3.
		int sendLoopCount = packCount / sendCount + 1; // 应该发送的循环次数
		int sendRemainder = packCount % sendCount; // 剩下不足sendCount个包的最后一个循环

		byte[] data = new byte[BLEPACKAGECOUNT]; // 保存实际发送的数据
		int offset = 0;
		ArrayList<byte[]> sendBuf = new ArrayList<byte[]>(sendCount);
		// 记录发送循环的次数
		int times = 0, prevProgress = 0;
		// Packs are numbered from 1 and written in hex; each pack is packed with the 08 or 09 code
		// and queued in sendBuf.
		for (int i = 1; i <= packCount; i++) {
			if (isRequestWorkerStopping()) return;
			p = new Protocol();

			p.setPACK(Integer.toHexString(i)); // 第几包
			p.setMaxPack(Integer.toHexString(packCount)); // 总共多少包

			if (i == packCount) {
				data = new byte[remainder]; // 最后一个包的字节数
			} else {
				data = new byte[BLEPACKAGECOUNT]; // 最大字节数
			}

			// 从buf中取出数据存放到data中
			System.arraycopy(buf, offset, data, 0, data.length);

			// 定义这一包的其实位置
			offset += data.length;

			p.setDataLong(Integer.toHexString(data.length)); // 数据长度
			p.setData(data); // 数据

			sendBuf.add(p.pack(updateType));
			// Every tenth pack and the last pack trigger a send of the whole queued batch.
			if (i % sendCount == 0 || i == packCount) {
				Protocol ackp = null;
				ArrayList<String> datar = null;
				for (;;) {
					if (isRequestWorkerStopping()) return;
					// times counts every batch attempt, resends included, so on the second attempt
					// with sendLoopCount 3 progress is 2*100/3 = 66; the final batch always
					// reports 100.
					times++;
					// 发送进度
					int progress;
					if (i == packCount) {
						progress = 100;
					} else {
						progress = times * 100 / sendLoopCount;
					}
					log("总包数=" + packCount + " 发送的包号="
							+ (i == packCount ? i - sendRemainder + 1 : i - 9)
							+ "-" + i + " 发送进度=" + progress);

					// A progress event fires only when the value changes.
					if (prevProgress != progress) {
						fireGlumeterEvent(new GlumeterEvent(
								GlumeterEventType.PRC_UPDATE_PRO, progress));
						prevProgress = progress;
					}
					ackp = sendData((ArrayList<byte[]>) sendBuf);
					received=false;
					if (isRequestWorkerStopping()) return;
					if (ackp == null) return;
					// 检查应答消息
					if (!ackp.isSuccess()) return;
					// 解析应答数据
					datar = receiveAnalyData1(ackp);

					// Answer 00 resends the same batch, and 01 accepts it and clears the queue for
					// the next ten. 02 resets every counter and sets i to 0, so the loop increment
					// restarts at pack 1. Any other answer raises ERR_UPDATE.
					if ("00".equals(datar.get(1))){
						continue;
					}else if("01".equals(datar.get(1))){
						ackp.setSuccess(false);
						sendBuf.clear();
						break;
					}else if("02".equals(datar.get(1))){

						ackp.setSuccess(false);
						sendBuf.clear();
						times = 0;
						prevProgress = 0;
						offset = 0;
						i = 0;
						break;
					}else{
						fireGlumeterEvent(new GlumeterEvent(
								GlumeterEventType.ERR_UPDATE, null));
						return;
					}
				}
			}
		}
		final long update_finish_millis = System.currentTimeMillis();
		// The elapsed time is in whole seconds and is the payload of the PRC_UPDATE event.
		final long useTime = (update_finish_millis - startTimeMillis) / 1000;
		log("程序升级完成，发送数据成功,用时=" + useTime);

		fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATE,
				useTime));
	}

	// 日志中隐藏鉴权码
	private static String mask(String code) {
		// A null or empty code is returned as it is; any other code becomes six asterisks.
		return TextUtils.isEmpty(code) ? code : "******";
	}
}
