/*
 * Uploads an MCU program image to the device over BLE as numbered packets, sent ten at a time with
 * one device reply per batch. configure must run first to supply the file. work then reads the
 * whole file, wraps each slice in a Protocol frame with packet number, total count and length, and
 * passes each batch to sendData. The reply status decides whether the batch is resent, accepted or
 * the upload restarts from packet one. Start, progress, failure and completion are reported as
 * GlumeterEvents, and stop requests are checked around each send.
 */
package cn.com.heaton.blelibrary.packaging.update.mcu;

import android.content.Context;

import cn.com.heaton.blelibrary.packaging.cmd.Protocol;
import cn.com.heaton.blelibrary.packaging.ctrl.AbstractWorker;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEventType;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Map;

/**	
 * 原始MCU升级程序
 */
public class OriginUpdateWorker extends AbstractWorker {
	private static final String TAG = "原始MCU升级程序工具类";
	/**
	 * Image to upload, set by configure and read whole into memory by work.
	 */
	private File file;

	public OriginUpdateWorker(GlumeterListener listener, Context ctx) {
		super(listener, ctx);
	}

	@Override
	public void configure(Map<String, Object> arg0) throws Exception {
		// An existing File must be passed under the key updateFile before work runs; otherwise
		// configuration fails with IllegalArgumentException.
		file = (File) arg0.get("updateFile");
		if (file == null || !file.exists()) {
			throw new IllegalArgumentException("升级文件(updateFile)为空(null)");
		}
	}

	@Override
	public void work() throws Exception {
		super.work();
		long start = System.currentTimeMillis();

		Protocol ptl = new Protocol();
		fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATESTART, null));
		/** 升级程序文件字节数据 */
		byte[] updateData = new byte[1];

		try {
			if (file != null) {
				log("程序文件路径" + file + file.getAbsolutePath());
				FileInputStream in = new FileInputStream(file);
				// available() is taken as the whole file length and one read fills the array. If
				// opening or reading throws, the update is reported as failed and stops.
				int len;
				try {
					len = in.available();
					log("长度" + len);
					updateData = new byte[len];
					in.read(updateData, 0, len);
				} finally {
					in.close();
				}

				log("升级文件字节数=" + len);
			}

		} catch (Exception e) {
			e.printStackTrace();
			fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_UPDATE, null));
			return;
		}

		/** 升级文件字节数组长度 */
		int updateDataLen = updateData.length;

		/** 总包数 */
		int maxpackageNum = updateDataLen / BLEPACKAGECOUNT + 1;

		/** 最后单次发送包数据大小 */
		int lastPackageSize = updateDataLen % BLEPACKAGECOUNT;

		/** 发送的包序号 */
		int package_num = 0;

		/** 包计数 */
		int count_packagesize = 0;

		/** 已发送的10包批次数 */
		int sendproeach10pack = 0;

		// Percent reported for the batch being sent; it is 100 only on the batch holding the final
		// packet.
		int sendpro = 0;

		/** 上次通知的发送进度 */
		int preproess = 0;

		/** 发送批次数（每批10包） */
		int packagerenum = maxpackageNum / 10 + 1;
		/** 最后一批的包数 */
		int packagelastnum = maxpackageNum % 10;
		// 发送命令合集 若失败则重发此命令包合集
		ArrayList<byte[]> sendcmd = new ArrayList<byte[]>(10);
		ArrayList<String> readCMDS = null;
		Protocol respon = null;
		// Packets are BLEPACKAGECOUNT bytes except the last, which holds the remainder; with a
		// packet size of 20 and 45 bytes, maxpackageNum is 3 (20, 20, 5) and a single batch is
		// sent.
		while (package_num < maxpackageNum) {
			if (isRequestWorkerStopping()) {
				return;
			}
			ptl = new Protocol();
			ptl.setVER(Ver);
			count_packagesize = count_packagesize + 1;
			// 当前包号
			ptl.setPACK(Integer.toHexString(package_num + 1));
			// 升级包总包数
			ptl.setMaxPack(Integer.toHexString(maxpackageNum));
			byte[] subData;
			if (count_packagesize == maxpackageNum) {
				subData = new byte[lastPackageSize];
			} else {
				subData = new byte[BLEPACKAGECOUNT];
			}

			System.arraycopy(updateData, package_num * BLEPACKAGECOUNT, subData, 0, subData.length);

			ptl.setDataLong(Integer.toHexString((subData.length)));// 设置命令数据长度
			// 设置命令数据域
			ptl.setData(subData);

			sendcmd.add(ptl.pack("0d"));
			// A batch goes out after every tenth packet and after the last one; sendcmd holds the
			// frames queued since the previous accepted batch.
			if (count_packagesize % 10 == 0 || count_packagesize == maxpackageNum) {
				do {
					if (isRequestWorkerStopping()) {
						return;
					}
					sendproeach10pack = sendproeach10pack + 1;
					if (count_packagesize == maxpackageNum) {
						sendpro = 100;
					} else {
						// With 25 packets, packagerenum is 3, so the first two batches report 33
						// and 66 percent and the last reports 100.
						sendpro = sendproeach10pack * 100 / packagerenum;
					}
					log("总包数=" + maxpackageNum + " 发送的包号=" + ((count_packagesize == maxpackageNum) ? (count_packagesize - packagelastnum + 1) : count_packagesize - 9) + "-" + count_packagesize + " 发送进度=" + sendpro);
					if (preproess != sendpro) {
						fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATE_PRO, sendpro));
						preproess = sendpro;
					}

					respon = sendData(sendcmd);
					received = false;
					if (isRequestWorkerStopping()) {
						return;
					}
					// A missing or unsuccessful reply ends the upload without an ERR_UPDATE event.
					if (respon == null || !respon.isSuccess()) {
						return;
					}
					// The second parsed field is the device status: 00 resends the same frames
					// because sendcmd is kept, 01 accepts the batch, and 02 restarts the upload.
					readCMDS = (ArrayList<String>) this.receiveAnalyData1(respon);
				} while ("00".equals(readCMDS.get(1)));
				if ("01".equals(readCMDS.get(1))) {
					sendcmd.clear();
					respon.setSuccess(false);
				} else if ("02".equals(readCMDS.get(1))) {
					// 从第一包重新开始发送
					package_num = 0;
					// The counters and queued frames are reset, and continue skips the increment
					// below, so the next pass builds packet 1 again.
					count_packagesize = 0;
					sendproeach10pack = 0;
					preproess = 0;
					sendcmd.clear();
					respon.setSuccess(false);
					continue;
				} else {
					// Any other status is treated as an update failure.
					fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_UPDATE, null));
					return;

				}
			}
			package_num++;
		}
		long end = System.currentTimeMillis();
		long usedtime = (end - start) / 1000;
		log("程序升级完成，发送数据成功,用时=" + usedtime);

		// The completion event carries the elapsed time in whole seconds.
		fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATE, usedtime));
	}

}
