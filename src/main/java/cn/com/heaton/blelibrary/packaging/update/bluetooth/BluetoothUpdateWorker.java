/*
 * Finds nearby BLE devices whose names start with "Glucometer" or "DfuTarg", reports them to a
 * listener, and then runs a firmware update on one of them through the Nordic DFU library and
 * `DfuService`. The constructor registers `mDfuProgressListener`, which turns DFU library
 * callbacks into `GlumeterEvent`s sent to `mListener`. `scanConn` and `scanCallback` share `mData`
 * and the `stopScan` flag across the scan thread and the Bluetooth callback thread. Callers set
 * options through the chained setters, call `scanConn` or supply a device or address, call one of
 * the `start` variants, and call `close` to unregister the listener.
 */
package cn.com.heaton.blelibrary.packaging.update.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import cn.com.heaton.blelibrary.R;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEventType;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterListener;

import java.io.File;
import java.util.ArrayList;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class BluetoothUpdateWorker {
	/**
	 * The scan thread in `scanConn` waits this many milliseconds before it reports its results.
	 */
	public static final long DEFAULT_SCAN_TIMEOUT = 5000;// 设置默认超时时间为5秒
	public static final String TAG="蓝牙程序升级工具类";
	/** 是否打印日志 */
	public boolean mDebug;
	/** 上下文 */
	public Context mContext;
	public GlumeterListener mListener;
	/**
	 * Filled by `scanCallback` with at most one entry per address. `scanConn` replaces it with a
	 * new list each time it runs.
	 */
	private ArrayList<BluetoothDevice> mData = new ArrayList<BluetoothDevice>();
	private BluetoothDevice mDevice;
	/**
	 * Volatile because `stopScan()` may set it on any thread while the scan thread polls it. Once
	 * it is true, the wait loop ends early and `PRC_DEVICES` is not sent.
	 */
	private volatile boolean stopScan = false;
	public String mFilePath;
	public File mFile;
	/**
	 * Holds the latest progress snapshot and is replaced on every progress callback.
	 */
	public ProgressBean bean;
    /**
     * 需要升级的设备的地址
     */
	private String mDeviceAddress;
	
	/**
	 * Registers the progress listener with this context at construction, so `close()` must be
	 * called on the same instance to unregister it.
	 */
	public BluetoothUpdateWorker(Context context){
		this.mContext=context;
		// 注册监听
        DfuServiceListenerHelper.registerProgressListener(context, mDfuProgressListener);
	}
	public BluetoothUpdateWorker setFilePath(String filePath){
		this.mFilePath=filePath;
		return this;
	}
	/**
	 * Also sets `mFilePath` to the file's absolute path, which `start()` and `start1()` pass to
	 * the DFU starter.
	 */
	public BluetoothUpdateWorker setFile(File file){
		this.mFile=file;
		this.mFilePath=file.getAbsolutePath();
		return this;
	}
	public BluetoothUpdateWorker setDeviceAddress(String address){
		this.mDeviceAddress=address;
		return this;
	}
	public BluetoothUpdateWorker setDevice(BluetoothDevice device){
		this.mDevice=device;
		return this;
	}
	 /**
     * 查找所有ble设备
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Devices with a null name are ignored. Addresses are compared ignoring case, so repeated
	 * advertisements from one device add it only once.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback(){// 扫描BLE回调通知

        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
        	if (bluetoothDevice != null && bluetoothDevice.getName()!=null ) {
				if(bluetoothDevice.getName().startsWith("Glucometer") || bluetoothDevice.getName().startsWith("DfuTarg")){
					if(mData.size()>0){// 首先检查是否已经存在设备
						for(int i=0;i< mData.size();i++){
							if(mData.get(i).getAddress().equalsIgnoreCase(bluetoothDevice.getAddress())){
								return;
							}
						}
					}
					mData.add(bluetoothDevice);
				}
			}
        }

    };
    /**
     * 重新扫描
     */
    public void rescan() {
        // `getDefaultAdapter()` returns null on hardware without Bluetooth, so scanning is skipped
        // there.
        if (mBluetoothAdapter != null && scanCallback != null) {
            mBluetoothAdapter.startLeScan(scanCallback);
        }
    }
    public void stopScan(){
        if (mBluetoothAdapter != null && scanCallback != null) {
            mBluetoothAdapter.stopLeScan(scanCallback);
            // The flag is set only when an adapter exists. This stops the polling loop in
            // `scanConn`.
            stopScan = true;
        }
    }
    /**
     * 扫描连接和固件升级分开操作
     */
    public void scanConn(){
    	// Runs on its own thread because the wait loop sleeps for up to the whole timeout.
    	new Thread(){
    		public void run() {
    			mData = new ArrayList<BluetoothDevice>();
    			rescan();
    			fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.FINDINGDEVICES, null));
    			long startTime = System.currentTimeMillis();
    			long timeout = DEFAULT_SCAN_TIMEOUT;
    			// Polls every 200 ms, so a 5000 ms timeout gives about 25 checks of `stopScan`
    			// before the loop falls through.
    			while (System.currentTimeMillis() < startTime + timeout) {// 先进行查找设备
    				if (stopScan) {
    					break;
    				}
    				try {
    					Thread.sleep(200);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    			}
    			// 检查是否有设备
    			if (mData == null || mData.size() == 0) {
    				fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_NDEV,
    						null));
    			}
    			// 通知回调
    			if (mData != null && mData.size() > 0) {
    				// 检查 如果取消了连接 则不通知传输事件
    				if (!stopScan) {
    					// The payload is the live `mData` list, not a copy.
    					fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_DEVICES, mData));
    				}
    			}
    			// Ends the scan after reporting, which also sets `stopScan`.
    			stopScan();
    		}
    	}.start();
    }
    /**
     * 开始升级
     */
	public BluetoothUpdateWorker start1(){
		 // Uses `mDevice` from `setDevice`. The name prefix picks the package: "Glucometer" sends
		 // `mFilePath`, "DfuTarg" sends the bundled `dfufile` resource, and a name matching
		 // neither sets no zip.
		 final DfuServiceInitiator starter = new DfuServiceInitiator(mDevice.getAddress())
                 .setKeepBond(false);
		 starter.setDisableNotification(true);
		 starter.setForeground(false);
		if(mDevice.getName().startsWith("Glucometer")){
			starter.setZip(mFilePath);
		}
		if(mDevice.getName().startsWith("DfuTarg")){
			starter.setZip(R.raw.dfufile);
		}
		 // All three start variants request an MTU of 512 and run the same `DfuService` class.
		 starter.setMtu(512);
         starter.start(mContext, DfuService.class);
         return this;
	}
	/**
	 * Targets `mDeviceAddress` and always sends the bundled `dfufile` resource.
	 */
	public BluetoothUpdateWorker start2(){
		final DfuServiceInitiator starter = new DfuServiceInitiator(mDeviceAddress).setKeepBond(false);
        starter.setDisableNotification(true);
        starter.setForeground(false);
        starter.setZip(R.raw.dfufile);
        starter.setMtu(512);
        starter.start(mContext, DfuService.class);
        return this;
	}
	/**
	 * Targets `mDeviceAddress` and sends the package at `mFilePath`.
	 */
	public BluetoothUpdateWorker start(){
        final DfuServiceInitiator starter = new DfuServiceInitiator(mDeviceAddress).setKeepBond(false);
        starter.setDisableNotification(true);// 设置参数
        starter.setForeground(false);
        starter.setZip(mFilePath);
        starter.setMtu(512);
        starter.start(mContext, DfuService.class);
        return this;
	}
    /**
     * Some callbacks only log. The others fire events: progress carries a `ProgressBean` and
     * errors carry the message string.
     */
    private DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
        	log("设备连接中..." + deviceAddress);
        	fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.CONNECTTING, null));
        }
        @Override
        public void onDeviceConnected(final String deviceAddress) {
        	log("设备已连接..." + deviceAddress);
        	fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.CONNECTED, null));
        }
        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
        	log("正在开始升级..." + deviceAddress);
        }
        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
        	log("开始升级..." + deviceAddress);
        	fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_START, null));
        }
        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
        	log("进度onEnablingDfuMode...开启BootLoader" + deviceAddress);
        }
        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
        	log("进度onProgressChanged..." + "percent=" + percent + "  speed=" + speed + "  avgSpeed=" + avgSpeed + "  currentPart=" + currentPart + "  partsTotal=" + partsTotal);
        	bean=new ProgressBean(deviceAddress,percent,speed,avgSpeed,currentPart,partsTotal);
        	fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_PRO, bean));
        }
        @Override
        public void onFirmwareValidating(final String deviceAddress) {
        	log("进度onFirmwareValidating..." + deviceAddress);
        }
        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
        	log("设备断开中..." + deviceAddress);
        }
        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
        	log("设备已断开..." + deviceAddress);
        	fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.DISCONNECTED, null));
        }
        @Override
        public void onDfuCompleted(final String deviceAddress) {
        	log("升级完成..." + deviceAddress);
        	fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_FINISH, null));
		}
        @Override
        public void onDfuAborted(final String deviceAddress) {
        	log("升级取消..." + deviceAddress);
        	fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_FAIL, null));
        }
        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
        	log("升级错误...error=" + error + "  errorType=" + errorType + "  message=" + message);
        	fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_ERROR, message));
        }
    };
	/**
	 * Unregisters the listener registered in the constructor; after this, no DFU events reach
	 * `mListener`.
	 */
	public void close(){
	    DfuServiceListenerHelper.unregisterProgressListener(mContext, mDfuProgressListener);
	}
	/** * Log manage, when Debug is true. */
	public void log(String msg) {
		if (mDebug) {
			Log.d(TAG, msg);
		}
	}
	/**
	 * With no listener set, events are dropped silently.
	 */
	protected void fireGlumeterEvent(GlumeterEvent event) {
		if(mListener!=null){
			mListener.onEvent(event);
		}
	}
	/**
	 * 设置是否打印日志
	 */
	public BluetoothUpdateWorker setDebug(boolean debug){
		this.mDebug=debug;
		return this;
	}
	/**
	 * 设置监听器
	 */
	public BluetoothUpdateWorker setListener(GlumeterListener l){
		this.mListener=l;
		return this;
	}
	
}
