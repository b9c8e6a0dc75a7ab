package com.obvera.client;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.OkGo;
import com.obvera.client.chat.IMManager;
import com.obvera.client.services.StatisticActivityLifecycleCallback;
import com.obvera.client.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the process-wide state the screens share (the running instance, the
 * activity-lifecycle tracker, the IM display caches, the chart colour tables) and does the set-up
 * nothing else does: OkGo, FileDownloader, the notification channel the IM and push code post to, the IM client.
 */
public class App extends Application {

    /** The notification channel IMManager and YMessageReceiver post to. */
    public static final String NOTIFICATION_CHANNEL = "yzjknotid";

    public static App instance;
    public static StatisticActivityLifecycleCallback mlifecycle;

    /** IM id to the remark or display name, star flag and VIP flag shown in conversation lists. */
    public static Map<String, String> mapName = new HashMap<>();
    public static Map<String, String> mapStar = new HashMap<>();
    public static Map<String, String> mapVip = new HashMap<>();
    /** The IM id of the conversation being looked at. */
    public static String imId;

    /** Chart colours, one per indicator line: dots, line colours, fill drawables, normal-range bands. */
    public static int[] mCircleValue = {R.drawable.circle_value_1, R.drawable.circle_value_2, R.drawable.circle_value_3,
            R.drawable.circle_value_4, R.drawable.circle_value_5, R.drawable.circle_value_6, R.drawable.circle_value_7,
            R.drawable.circle_value_8};
    public static int[] mRandomColor = {R.color.plan_txt_color1, R.color.plan_txt_color2, R.color.plan_txt_color3,
            R.color.plan_txt_color4, R.color.plan_txt_color5, R.color.plan_txt_color6, R.color.plan_txt_color7,
            R.color.plan_txt_color8};
    public static int[] fadeColor = {R.drawable.fade_color_1, R.drawable.fade_color_2, R.drawable.fade_color_3,
            R.drawable.fade_color_4, R.drawable.fade_color_5, R.drawable.fade_color_6, R.drawable.fade_color_7,
            R.drawable.fade_color_8};
    public static int[] fadeColor1 = {R.color.fade_band_1, R.color.fade_band_2, R.color.fade_band_3, R.color.fade_band_4,
            R.color.fade_band_5, R.color.fade_band_6, R.color.fade_band_7, R.color.fade_band_8};

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtil.init(this);
        mlifecycle = new StatisticActivityLifecycleCallback();
        registerActivityLifecycleCallbacks(mlifecycle);
        OkGo.getInstance().init(this);
        FileDownloader.setup(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "消息提醒", NotificationManager.IMPORTANCE_HIGH));
        }
        IMManager.getInstance().init(this);
    }
}
