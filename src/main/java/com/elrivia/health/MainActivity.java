/*
 * Bridges a Flutter screen and a glucose-meter BLE worker over the "glu_meter_channel" method
 * channel. Dart calls such as init, configure, scan, connect and start or stop test are dispatched
 * in onCreate to W_S_GlumeterWorker, with profile arguments packed into maps and medicine ids
 * turned into Drug objects. The worker reports back through listener, which wraps each event in a
 * Message and posts it to MHandler. The handler logs the event, caches scanned devices in the
 * static mData list, and sends Dart an "onDeviceMessage" map holding a "type" entry plus either a
 * device list or a "value". connect can only find devices that a scan has already put into mData,
 * and scan, stopScan and stopTest empty that list.
 */
package com.elrivia.health;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.heaton.blelibrary.packaging.bean.BleRssiDevice;
import cn.com.heaton.blelibrary.packaging.bean.OriginalDataBean;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEventType;
import cn.rongcloud.im.wrapper.flutter.RCIMWrapperPlugin;

import com.talsavel.gha_ble.Bean.Drug;
import com.talsavel.gha_ble.Bean.W_GluResult;
import com.talsavel.gha_ble.W_GlumeterEvent;
import com.talsavel.gha_ble.W_GlumeterEventType;
import com.talsavel.gha_ble.W_GlumeterListener;
import com.talsavel.gha_ble.W_S_GlumeterWorker;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;
import io.rong.push.RongPushPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MainActivity extends FlutterActivity {


    /**
     * Log tag used by both branches of MHandler.
     */
    public static final String TAG = "测试工具类";
    /**
     * Assigned in onCreate; the three send helpers return early while it is null, so an event
     * arriving before then is dropped.
     */
    private MethodChannel methodChannel;


    private static final String CHANNEL = "glu_meter_channel";
    /**
     * Built once in onCreate, and every channel case calls it without a null check.
     */
    private W_S_GlumeterWorker w_glumeterWorker;


    /**
     * Static, so all instances of the activity share one cache. It is filled only from PRC_DEVICES
     * events and read by findDeviceByName and sendDevicesToFlutter.
     */
    private static final ArrayList<BleRssiDevice> mData = new ArrayList<>();


    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * activity, so queued events are handled there.
     */
    public MHandler mHandler = new MHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Must run first so that getFlutterEngine below returns the engine this activity hosts.
        super.onCreate(savedInstanceState);
        RongPushPlugin.init(getContext());
        // Raw list of message content classes handed to the IM plugin engine; ShareArticlesBean is
        // its only entry.
        List messageList = new ArrayList<>();
        messageList.add(ShareArticlesBean.class);
        // requireNonNull throws if no engine is attached, while a missing plugin only skips the
        // registration.
        RCIMWrapperPlugin rongcloudImPugin = (RCIMWrapperPlugin) Objects.requireNonNull(getFlutterEngine()).getPlugins().get(RCIMWrapperPlugin.class);
        if (null != rongcloudImPugin) {
            rongcloudImPugin.engine.messageContentClassList = messageList;
        }


        // The channel name has to match the one used on the Dart side.
        methodChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), CHANNEL);

        // listener is a field initialiser, so it is already set when onCreate runs and can be
        // passed here.
        w_glumeterWorker = new W_S_GlumeterWorker(this, "YZJK", listener);


        //解析参数
        methodChannel.setMethodCallHandler((call, result) -> {

            // Each case answers result once, except that connect replies with an error and returns
            // early. Unknown method names get notImplemented.
            switch (call.method) {

                case "init": {


                    w_glumeterWorker.initN_GlumeterWorker(1);
                    result.success("init success");

                    break;
                }
                case "configure": {
                    // Arguments that Dart omits are stored as null values rather than left out.
                    Map<String, Object> end = new HashMap<>();
                    end.put("userId", call.argument("userId"));
                    end.put("mealtime", call.argument("mealtime"));
                    end.put("userName", call.argument("userName"));
                    end.put("birthday", call.argument("birthday"));
                    end.put("gender", call.argument("gender"));
                    end.put("height", call.argument("height"));
                    end.put("weight", call.argument("weight"));
                    end.put("diabetes", call.argument("diabetes"));
                    end.put("fpg", call.argument("fpg"));

                    // medicineIds is required, and requireNonNull throws if it is absent. A
                    // non-empty list is converted twice, once for the test and once for the value,
                    // and an empty list leaves "medication" out. Example: ["3","7"] becomes two
                    // Drug objects with ids 3 and 7 and drug type 1.
                    if (!getDrugs(Objects.requireNonNull((ArrayList<String>) call.argument("medicineIds"))).isEmpty()) {
                        end.put("medication", getDrugs(Objects.requireNonNull((ArrayList<String>) call.argument("medicineIds"))));

                    }

                    // Any exception from the worker is rethrown wrapped in a RuntimeException out
                    // of the handler, so this call gets no reply.
                    try {
                        w_glumeterWorker.configure(end);
                        result.success("configured");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    break;
                }
                case "scan": {

                    // The cache is emptied first so that it holds only devices reported by this
                    // scan.
                    mData.clear();
                    w_glumeterWorker.scan();
                    result.success("scanning");

                    break;
                }
                case "stopScan": {

                    mData.clear();
                    w_glumeterWorker.stopScan();
                    result.success("stopScan");
                    break;
                }
                case "connect": {

                    String name = call.argument("deviceName");
                    // Matches the exact BLE name against the cached devices only. If no scan has
                    // reported that name, the call fails with NO_DEVICE and connDevice is never
                    // reached.
                    BleRssiDevice device = findDeviceByName(name);
                    if (device != null) {
                        w_glumeterWorker.connDevice(device);

                    } else {
                        result.error("NO_DEVICE", "device not found", null);
                        return;
                    }
                    result.success("connecting");
                    break;
                }
                case "cancelFingerGlu": {
                    String testValueId = call.argument("testValueId");

                    w_glumeterWorker.cancelFingerGlu(testValueId);
                    result.success("finger glu cancel");
                    break;
                }
                case "setFingerGlu": {
                    // call.argument casts without checking, so Dart must send a floating-point
                    // number to fill this Double.
                    Double value = call.argument("value");
                    String testValueId = call.argument("testValueId");

                    w_glumeterWorker.setFingerGlu(testValueId, value);
                    result.success("finger glu cancel");
                    break;
                }
                case "updateUser": {

                    // Same fields as configure but without mealtime, and "medication" is always
                    // set, even to an empty list.
                    Map<String, Object> end = new HashMap<>();
                    end.put("userId", call.argument("userId"));
                    end.put("userName", call.argument("userName"));
                    end.put("birthday", call.argument("birthday"));
                    end.put("gender", call.argument("gender"));
                    end.put("height", call.argument("height"));
                    end.put("weight", call.argument("weight"));
                    end.put("diabetes", call.argument("diabetes"));
                    end.put("fpg", call.argument("fpg"));
                    end.put("medication", getDrugs(Objects.requireNonNull((ArrayList<String>) call.argument("medicineIds"))));

                    try {
                        w_glumeterWorker.updateUserInfo(end);
                        result.success("user updated");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    break;
                }
                case "disConn": {
                    w_glumeterWorker.disConn();
                    result.success("disConn");
                    break;
                }
                case "stopTest": {

                    // Stopping a test also drops the cached scan results.
                    mData.clear();
                    w_glumeterWorker.stop();
                    result.success("stop");
                    break;
                }
                case "startTest": {

                    w_glumeterWorker.start();
                    result.success("testing started");
                    break;
                }
                case "createUser": {

                    // Unlike configure and updateUser, no userId or mealtime is sent.
                    Map<String, Object> end = new HashMap<>();
                    end.put("userName", call.argument("userName"));
                    end.put("birthday", call.argument("birthday"));
                    end.put("gender", call.argument("gender"));
                    end.put("height", call.argument("height"));
                    end.put("weight", call.argument("weight"));
                    end.put("diabetes", call.argument("diabetes"));
                    end.put("fpg", call.argument("fpg"));
                    end.put("medication", getDrugs(Objects.requireNonNull((ArrayList<String>) call.argument("medicineIds"))));
                    try {
                        w_glumeterWorker.createUser(end);
                        result.success("user created");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                    break;
                }

                default:
                    result.notImplemented();
            }
        });

    }

    /**
     * 使用的药物
     */
    public ArrayList<Drug> getDrugs(ArrayList<String> intList) {
        // Each string goes through Integer.parseInt, so a non-numeric entry throws
        // NumberFormatException. Every Drug gets drug type 1, order is kept, and an empty input
        // gives an empty list.
        ArrayList<Drug> drugs = new ArrayList<>();
        for (int i = 0; i < intList.size(); i++) {
            int id = Integer.parseInt(intList.get(i));
            Drug drug = new Drug();
            drug.setId(id);
            drug.setDrugType(1);
            drugs.add(drug);
        }
        return drugs;

    }

    /**
     * Returns the first cached device whose BLE name equals name. It returns null for a null or
     * empty name and when nothing matches.
     */
    private BleRssiDevice findDeviceByName(String name) {
        if (name == null || name.isEmpty()) return null;
        for (BleRssiDevice d : mData) {
            if (d.getDevice() != null && name.equals(d.getDevice().getBleName())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Serialises the event type as code, name and desc. Only for PRC_DEVICES does it attach the
     * whole of mData, as maps of name, BLE address under "id", and rssi.
     */
    private void sendDevicesToFlutter(GlumeterEventType g_event) {
        if (methodChannel == null) return;
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> type = new HashMap<>();
        type.put("code", g_event.getCode());
        type.put("name", g_event.getName());
        type.put("desc", g_event.getDescription());
        map.put("type", type);
        if (g_event == GlumeterEventType.PRC_DEVICES) {
            List<Map<String, Object>> devices = new ArrayList<>();
            for (BleRssiDevice d : mData) {
                Map<String, Object> m = new HashMap<>();
                m.put("name", d.getDevice().getBleName());
                m.put("id", d.getDevice().getBleAddress());
                m.put("rssi", d.getRssi());
                devices.add(m);
            }
            map.put("deviceList", devices);
        }

        methodChannel.invokeMethod("onDeviceMessage", map);
    }


    /**
     * Overload for the worker's own event types; the event content arrives already turned into a
     * string and goes under "value".
     */
    private void sendDevicesToFlutter(W_GlumeterEventType g_event, String result) {
        if (methodChannel == null) return;
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> type = new HashMap<>();
        type.put("code", g_event.getCode());
        type.put("name", g_event.getName());
        type.put("desc", g_event.getDescription());
        map.put("type", type);
        map.put("value", result);


        methodChannel.invokeMethod("onDeviceMessage", map);
    }

    /**
     * Sends a measurement map under "value" with the same "type" structure as the device messages.
     */
    private void sendResultToFlutter(GlumeterEventType g_event, Map<String, String> result) {
        if (methodChannel == null) return;

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> type = new HashMap<>();
        type.put("code", g_event.getCode());
        type.put("name", g_event.getName());
        type.put("desc", g_event.getDescription());
        map.put("type", type);
        map.put("value", result);
        methodChannel.invokeMethod("onDeviceMessage", map);
    }

    /**
     * 接收仪器的数据
     */
    private final W_GlumeterListener listener = new W_GlumeterListener() {
        // Each callback only queues the event, with what 60 for W_GlumeterEvent and 61 for
        // GlumeterEvent. All further work then runs on the handler's thread whatever thread the
        // worker calls from.
        @Override
        public void onEvent(W_GlumeterEvent event) {

            Message message = new Message();
            message.what = 60;
            message.obj = event;
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }

        }

        @Override
        public void onEvent(GlumeterEvent event) {
            Message message = new Message();
            message.what = 61;
            message.obj = event;
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }

        }
    };


    /**
     * Branches on message.what as set by listener. Code 61 splits by GlumeterEventType into device
     * list, live result, stored result or a plain type notice, and code 60 forwards the content
     * string.
     */
    private class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 61) {
                GlumeterEvent event = (GlumeterEvent) msg.obj;
                GlumeterEventType type = event.getType();
                String desc = type.getDescription();
                String resultStr = type.getName();
                // Null content is logged as "n/a" instead of throwing.
                String contentStr = (event.getContent() != null) ? event.getContent().toString() : "n/a";
                Log.d(TAG, type.getCode() + "---" + resultStr + "---" + desc + "---" + contentStr);

                if (event.getType() == GlumeterEventType.PRC_DEVICES) {
                    Message bleMsg = new Message();
                    bleMsg.what = 0x0380;
                    bleMsg.obj = event.getContent();
                    mHandler.sendMessage(bleMsg);
                    // The content of a PRC_DEVICES event is cast to a device list. Entries already
                    // in mData by equals are skipped, so repeated reports do not duplicate
                    // devices, and then the whole cache is sent.
                    ArrayList<BleRssiDevice> devices = (ArrayList<BleRssiDevice>) bleMsg.obj;
                    for (int i = 0; i < devices.size(); i++) {
                        System.out.println("传过来的数据" + devices.get(i).getDevice().getBleName());
                        if (!mData.contains(devices.get(i))) {
                            mData.add(devices.get(i));
                        }
                    }
                    sendDevicesToFlutter(event.getType());

                } else if (event.getType() == GlumeterEventType.PRC_RESULT) {
                    W_GluResult result = ((W_GluResult) event.getContent());

                    // Expects six underscore-separated fields. "a_b_c_d_e_f" becomes "a-b-c
                    // d-e-f", and fewer than six fields throws ArrayIndexOutOfBoundsException.
                    String[] time = result.getMeasureTime().split("_");

                    String d = time[0] + "-" + time[1] + "-" + time[2] + " " + time[3] + "-" + time[4] + "-" + time[5];

                    Map<String, String> glu = new HashMap<>();
                    glu.put("deviceID", result.getDeviceID());
                    glu.put("Glucose", result.getGlucose());
                    glu.put("measureTime", d);
                    glu.put("SOA", result.getSOA());
                    glu.put("SPD", result.getSPD());
                    glu.put("PSE", result.getPSE());
                    glu.put("ET", result.getET());
                    glu.put("EH", result.getEH());
                    // Live results carry no meal time, so a fixed "-" is sent.
                    glu.put("mealtime", "-");
                    sendResultToFlutter(event.getType(), glu);
                } else if (event.getType() == GlumeterEventType.PRC_INITDATARESULT) {
                    OriginalDataBean initDataResult = (OriginalDataBean) event.getContent();

                    Map<String, String> glu = new HashMap<>();
                    glu.put("deviceID", initDataResult.getDeviceID());
                    glu.put("Glucose", initDataResult.getGLU());
                    glu.put("measureTime", initDataResult.getMeasureTime());
                    glu.put("SOA", initDataResult.getSOA());
                    glu.put("SPD", initDataResult.getSPD());
                    glu.put("PSE", initDataResult.getPSE());
                    glu.put("ET", initDataResult.getET());
                    glu.put("EH", initDataResult.getEH());
                    // Stored results keep their meal time with underscores removed, so "x_y" is
                    // sent as "xy". A null meal time throws here.
                    glu.put("mealtime", initDataResult.getMealtime().replace("_", ""));
                    sendResultToFlutter(event.getType(), glu);
                } else {
                    // Any other event type is sent with its type map only.
                    sendDevicesToFlutter(event.getType());
                }

            } else if (msg.what == 60) {
                // The worker's own events carry no typed payload here; the content's toString, or
                // "n/a" for null, is forwarded as the value.
                W_GlumeterEvent event = (W_GlumeterEvent) msg.obj;
                String info = event.getType().getDescription();
                Log.d(TAG, "接收的事件 => " + info + " : " + ((event.getContent() != null) ? event.getContent().toString() : "n/a"));
                sendDevicesToFlutter(event.getType(), (event.getContent() != null) ? event.getContent().toString() : "n/a");
            }
        }
    }
}
