/*
 * Tracks activity lifecycle for the whole app. It counts started activities, records whether the
 * last stop came from a configuration change, and keeps the resumed activity and its class name in
 * static fields. When certain io.rong video and call screens resume, it adjusts their fullscreen
 * flag and status bar. A static helper sets a status bar color from a color resource.
 */
package com.obvera.client.services;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;

//监听app 切换前后台
public class StatisticActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private static String TAG = "app切换前后台";
    // 处于已开始状态的 activity 数量
    private int foregroundActivities = 0;
    // 最近一次停止的 activity 是否因配置变更而停止
    private boolean isChangingConfiguration;

    /**
     * Static so other code can reach the resumed activity; it is cleared only when that same
     * activity is destroyed.
     */
    public static Activity activityid;
    public static String activityName;
    /**
     * 当activity创建的时候：
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * 当activity开始的时候：
     */
    @Override
    public void onActivityStarted(Activity activity) {
        foregroundActivities++;
        isChangingConfiguration = false;

    }

    /**
     * 当activity获取焦点的时候：
     */
    @Override
    public void onActivityResumed(Activity activity) {
        activityName = activity.getClass().getName();
        Log.d("ewwqdeqwewqewqewqe", "onActivityResumed: "+activityName);
        activityid = activity;
        // Clearing and then adding the flag leaves this screen fullscreen, while the other listed
        // screens end with it cleared. Each of them also has status bar translucency turned off.
        if("io.rong.sight.record.SightRecordActivity".equals(activityName)){
            activityid.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activityid.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            StatusBarUtil.setStatusBarTranslucent(activityid,false);
        }
        if("io.rong.sight.player.SightPlayerActivity".equals(activityName)){
            activityid.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            StatusBarUtil.setStatusBarTranslucent(activityid,false);
        }
        if("io.rong.sight.player.SightListActivity".equals(activityName)){
        }
        if("io.rong.callkit.MultiVideoCallActivity".equals(activityName)){
            activityid.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            StatusBarUtil.setStatusBarTranslucent(activityid,false);
        }
        if("io.rong.callkit.SingleCallActivity".equals(activityName)){
            activityid.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            StatusBarUtil.setStatusBarTranslucent(activityid,false);
        }

    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            // Window.setStatusBarColor exists only from API 21, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the color to show. Any failure,
            // such as an unknown resource id, is printed and otherwise ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当activity失去焦点的时候：
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * 当activity停止的时候：
     */
    @Override
    public void onActivityStopped(Activity activity) {
        foregroundActivities--;
        //activity 因配置变更而重新创建时值为true
        isChangingConfiguration = activity.isChangingConfigurations();
    }

    /**
     * 当activity销毁的时候：
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares by reference, so destroying a background activity leaves the reference to the
        // resumed one in place. The name resets to an empty string, not null.
        if (activityid == activity) {
            activityid = null;
            activityName = "";
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
