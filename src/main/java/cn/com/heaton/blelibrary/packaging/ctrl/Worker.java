/*
 * Contract for device workers: configure takes a parameter map, and start and stop run and end the
 * work, with stop allowed to return before the worker thread finishes; scanning, connecting,
 * disconnecting and version queries complete it.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

import cn.com.heaton.blelibrary.packaging.bean.BleRssiDevice;

import java.util.Map;

public interface Worker {
	/**
	 * 启动工作
	 */
	public void start();

	/**
	 * 停止工作.在调用此方法后,应让工作线程停止工作,但通常不需要立即返回.
	 */
	public void stop();

	public void setDebug(boolean isdebug);

	/**
	 * 配置
	 */
	public void configure(Map<String, Object> paramMap) throws Exception;

	/**
	 * 扫描设备并连接
	 */
	public void scanConn();

	public void conn(BleRssiDevice bleRssiDevice);

	public void stopScan();

	public void disConnect();

	/**
	 * 获取版本号
	 */
	public int getVersionCode();

	/**
	 * 获取版本名称
	 */
	public String  getVersionName();

}
