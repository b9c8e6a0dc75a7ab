/*
 * Shows a centered update popup that fills its title and notes from an UpdateAppBean, then
 * downloads the APK when the confirm button is tapped. onCreate binds the views and listeners. On
 * Android 11 and later, the tap first checks all-files access; without it, a dialog leads to the
 * system settings screen, and with it (or on older versions) the tap goes straight to
 * onlyDownload. onlyDownload hands the bean to UpdateAppManager. Its callbacks swap the button for
 * the progress bar, restore the button on error, and on install dismiss the popup and post an
 * "installapk" event to the Activity-scoped bus.
 */
package com.obvera.client.popview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.core.CenterPopupView;
import com.obvera.client.R;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManagerService;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.service.DownloadService;
import com.vector.update_app.view.NumberProgressBar;

import java.io.File;

public class UpApkPopWindow extends CenterPopupView {
    private String TAG = "UpApkPopWindow";
    private TextView tv_title,tv_update_info;
    private Button btn_ok;
    private LinearLayout ll_close;
    private NumberProgressBar npb;
    /**
     * Supplies the version, size and notes, and receives the target path and HTTP manager before
     * the download. Only the three-argument constructor sets it.
     */
    private UpdateAppBean updateAppBean;
    private Context mContext;
    /**
     * A value of 1 shows the close control; any other value hides it.
     */
    private int type=0;

    /**
     * Leaves updateAppBean and mContext unset, so onCreate and the download cannot run; the popup
     * needs the three-argument constructor.
     */
    public UpApkPopWindow(Context context) {
        super(context);
    }

    /**
     * mContext is cast to Activity when the install callback posts its event, so callers pass an
     * Activity here.
     */
    public UpApkPopWindow(Context context, UpdateAppBean updateAppBean, int type) {
        super(context);
        this.updateAppBean=updateAppBean;
        this.mContext=context;
        this.type=type;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_title=findViewById(R.id.tv_title);
        tv_update_info=findViewById(R.id.tv_update_info);
        btn_ok=findViewById(R.id.btn_ok);
        ll_close=findViewById(R.id.ll_close);
        npb=findViewById(R.id.npb);
        tv_title.setText(String.format("是否升级到%s版本？", updateAppBean.getNewVersion()));
        // The size line comes first, followed by a blank line, then the notes. For example, size
        // "12M" with notes "fixes" gives the size label, "12M", an empty line, then "fixes". With
        // both empty, the text view is cleared.
        String updateContent = "";
        if (!TextUtils.isEmpty(updateAppBean.getTargetSize())) {
            updateContent += "新版本大小：" + updateAppBean.getTargetSize() +  "\n\n";
        }
        if (!TextUtils.isEmpty(updateAppBean.getUpdateLog())) {
            updateContent += updateAppBean.getUpdateLog() ;
        }
        tv_update_info.setText(updateContent);
        if (type==1){
            ll_close.setVisibility(View.VISIBLE);
        }else {
            updateAppBean.dismissNotificationProgress(true);
            ll_close.setVisibility(View.GONE);
        }

        ll_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//这个是判断权限的
                    // 先判断有没有权限
                    if (Environment.isExternalStorageManager()) {
                        onlyDownload();
                    } else {//没有权限时引导用户到设置页手动打开
                        AlertDialog.Builder builder =new AlertDialog.Builder(mContext);
                        builder.setMessage("请允许医者健康App获取所有文件访问权限");
                        builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                // Access is not checked again on return, so the user has to tap
                                // the confirm button once more to start the download.
                                mContext.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog=builder.create();
                        alertDialog.show();
                    }
                }else{//旧版本
                    onlyDownload();
                }
            }
        });
    }
    /**
     * Sets the fixed target file and the HTTP manager on the bean first, because UpdateAppManager
     * receives both through the bean when the download starts.
     */
    public void onlyDownload(){
        String targetPath = Environment.getExternalStorageDirectory().toString()+"/yizhejiankang/Download/yizhejiankang.apk";
        updateAppBean.setTargetPath(targetPath);
        updateAppBean.setHttpManager(new HttpManagerService());
        UpdateAppManager.download(mContext, updateAppBean, new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                npb.setVisibility(View.VISIBLE);
                // Hiding the button while downloading keeps a second tap from starting another
                // download.
                btn_ok.setVisibility(View.GONE);
                Log.d(TAG,"onStart() called");
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                // Treats progress as a fraction: 0.456 × 100 = 45.6, which rounds to 46 on the
                // bar.
                npb.setProgress(Math.round(progress * 100));
                Log.d(TAG,"onProgress() called with: progress = [" + progress + "], totalSize = [" + totalSize + "]");
            }

            @Override
            public void setMax(long totalSize) {
                Log.d(TAG,"setMax() called with: totalSize = [" + totalSize + "]");
            }

            @Override
            public boolean onFinish(File file) {
                npb.setVisibility(View.GONE);
                Log.d(TAG,"onFinish() called with: file = [" + file.getAbsolutePath() + "]");
                return true;
            }

            @Override
            public void onError(String msg) {
                npb.setVisibility(View.GONE);
                // Bringing the button back lets the user retry, which runs the permission check
                // and onlyDownload again.
                btn_ok.setVisibility(View.VISIBLE);
                Log.e(TAG,"onError() called with: msg = [" + msg + "]");
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                Log.d(TAG,"onInstallAppAndAppOnForeground() called with: file = [" + file + "]");
                dismiss();
                // The cast requires mContext to be an Activity, and the event only reaches
                // subscribers registered on that Activity's bus.
                EventBusActivityScope.getDefault((Activity) mContext).post(new EventMessageBean("installapk"));
                return true;
            }
        });

    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_upapk;
    }
}
