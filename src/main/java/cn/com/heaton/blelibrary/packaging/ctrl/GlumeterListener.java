/*
 * Callback that receives the GlumeterEvent objects fired by workers such as SelfTestWorker.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

/**
 * 蓝牙血糖仪状态监听类
 */
public interface GlumeterListener {
	void onEvent(GlumeterEvent e);
}
