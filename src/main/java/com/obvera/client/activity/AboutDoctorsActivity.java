/*
 * Serves the About screen, which shows the app version and links to the log-off flow, the user
 * agreement and the privacy policy, and runs an on-demand update check. Pressing the check button
 * calls upAPKData. It posts the current version to the upgrade endpoint. Depending on the returned
 * status, it either shows an up-to-date toast or a confirmation popup that leads to an update
 * popup. Installing is a separate path: an EventBus "installapk" message leads to a
 * storage-permission check, and only then does installApp launch the system installer on the
 * downloaded APK. The loading indicator and the request's Disposable are handled through
 * BaseActivity's showLoading, dismissLoading and addDisposable.
 */
package com.obvera.client.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.UpApkBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.popview.UpApkPopWindow;
import com.obvera.client.utils.AndroidBaseUtils;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.widget.ToastUtils;
import com.vector.update_app.UpdateAppBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关于
 *
 */

public class AboutDoctorsActivity extends BaseActivity {
    /**
     * Every view field is assigned in initView from the layout returned by getLayoutId.
     */
    private TextView zhuxTv, version, yonghuxieyi, yinsizhengce, jianchagx;
    private RelativeLayout relView;
    private ImageView left_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // The status bar is made translucent, so content would draw beneath it. Giving relView a
        // top margin equal to the status-bar height pushes it below the bar. For example, a 72 px
        // status bar yields a 72 px top margin.
        if (Build.VERSION.SDK_INT > 19) {
            // 获取状态栏高度
            int titleViewHeight = StatusBarUtil.getStatusBarHeight(mContext);

            // Copying relView's current params keeps the width and height declared in the layout,
            // and only the top margin is changed.
            LinearLayout.LayoutParams mTitleBarParams = new LinearLayout.LayoutParams(relView.getLayoutParams());  // 获取父类布局

            mTitleBarParams.setMargins(0, titleViewHeight, 0, 0);   //设置margin
            relView.setLayoutParams(mTitleBarParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_abort_doctor;
    }

    @Override
    public void initData() {

    }

    /**
     * Binds the views and attaches every click listener. None of the buttons respond until this
     * has run.
     */
    @Override
    public void initView() {
        zhuxTv = (TextView) findViewById(R.id.zhuxTv);
        version = (TextView) findViewById(R.id.version);
        yonghuxieyi = (TextView) findViewById(R.id.yonghuxieyi);
        yinsizhengce = (TextView) findViewById(R.id.yinsizhengce);
        jianchagx = (TextView) findViewById(R.id.jianchagx);
        relView = (RelativeLayout) findViewById(R.id.relView);
        left_back = (ImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If the version lookup throws, the exception is only printed and the version view keeps
        // its layout text.
        try {
            version.setText("Version " + AndroidBaseUtils.getAppVersion(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        zhuxTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored flag is concatenated with "" so that a stored String or number is
                // compared as text. Only "1" opens the log-off result screen. Any other value,
                // including the default "0" when nothing is stored, opens the log-off flow.
                if ("1".equals("" + SPUtils.get(AboutDoctorsActivity.this, "isLogOff", "0"))) {
                    Intent intent = new Intent(AboutDoctorsActivity.this, LogOffResultActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AboutDoctorsActivity.this, LogOffActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Both document links reuse WebViewActivity, which receives the page address in the "url"
        // extra and the screen title in the "title" extra.
        yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutDoctorsActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://portal.example/app/page/protocol");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
        yinsizhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutDoctorsActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://portal.example/app/page/policy");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
        jianchagx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upAPKData();
            }
        });

    }

    /**
     * Sends the version, channel and type as POST parameters and reacts on the main thread. Code 0
     * with status 0 shows the up-to-date toast. Code 0 with any other status opens a confirmation
     * popup. Any non-zero code, or an exception while reading the response, shows the failure
     * toast.
     */
    public void upAPKData() {
        HttpParams params = new HttpParams();
        // If CommonUtil cannot read the installed version, the request still goes out, reporting
        // "1.0.0" instead.
        try {
            params.put("versionCode", "" + CommonUtil.getAppVersion(this), new boolean[0]);
        } catch (Exception e) {
            params.put("versionCode", "1.0.0", new boolean[0]);
        }
        params.put("channel", "androidMarket", new boolean[0]);
        params.put("type", "1", new boolean[0]);
        Observable<UpApkBean> observable = HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().upgradeUrl, UpApkBean.class, params);
        // The network call runs on the IO scheduler. showLoading is triggered at subscription,
        // before the request runs, and results are delivered on the main thread so that toasts and
        // popups can touch the UI.
        observable.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpApkBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passing the Disposable to BaseActivity lets the subscription be released
                        // together with the activity.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final UpApkBean mUpApkBean) {
                        // The catch also covers a response whose data is missing, so a malformed
                        // reply produces the failure toast rather than reaching onError.
                        try {
                            if (mUpApkBean.getCode() == 0) {
                                if (mUpApkBean.getData().getStatus() == 0) {
                                    ToastUtils.show("当前已是最新版本");
                                } else {
                                    // The confirmation popup is shown first, and its listener is
                                    // attached afterwards. The listener only runs when the popup
                                    // invokes it, so the update details are read from mUpApkBean
                                    // at that later moment.
                                    ComCenter2Pop mComCenter2Pop = new ComCenter2Pop(AboutDoctorsActivity.this, 1101);
                                    new XPopup.Builder(AboutDoctorsActivity.this)
                                            .asCustom(mComCenter2Pop)
                                            .toggle();
                                    mComCenter2Pop.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {
                                        @Override
                                        public void mComPopInterLisnter() {
                                            UpdateAppBean updateAppBean = new UpdateAppBean();

                                            // Each value is prefixed with "" so that numeric or
                                            // null fields become strings. A null field becomes the
                                            // text "null".
                                            updateAppBean
                                                    .setUpdate("Yes")
                                                    .setNewVersion("" + mUpApkBean.getData().getVersionNum())
                                                    .setApkFileUrl(mUpApkBean.getData().getUrl())
                                                    .setUpdateLog("" + mUpApkBean.getData().getUpdateLog())
                                                    .setTargetSize("" + mUpApkBean.getData().getSize());
                                            updateAppBean.setConstraint(false);//不强制更新
                                            // Status 1 and status 2 both open UpApkPopWindow and
                                            // differ only in the mode argument passed to it. Both
                                            // versions ignore the back key and outside touches.
                                            // For any other non-zero status, confirming opens
                                            // nothing further.
                                            if (mUpApkBean.getData().getStatus() == 1) {
                                                UpApkPopWindow mUpApkPopWindow = new UpApkPopWindow(AboutDoctorsActivity.this, updateAppBean, 1);

                                                new XPopup.Builder(AboutDoctorsActivity.this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                                                        .asCustom(mUpApkPopWindow)
                                                        .show();
                                            } else if (mUpApkBean.getData().getStatus() == 2) {

                                                UpApkPopWindow mUpApkPopWindow = new UpApkPopWindow(AboutDoctorsActivity.this, updateAppBean, 2);
                                                new XPopup.Builder(AboutDoctorsActivity.this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                                                        .asCustom(mUpApkPopWindow)
                                                        .show();
                                            }
                                        }
                                    });

                                }
                            } else {
                                ToastUtil.toastShortMessage("检查更新失败，请稍后重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.toastShortMessage("检查更新失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only hides the loading indicator and shows no toast.
                        // onComplete does the same on success, so the indicator is cleared on
                        // either path.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Request code 99 is the only one onActivityResult handles.
     */
    public static final int REQ_CODE_INSTALL_APP = 99;

    /**
     * Expects the APK at a fixed name inside a fixed folder under external storage, and sends it
     * to the system package installer in a new task.
     */
    private void installApp() {
        //外部存储文件夹下的文件
        String internalPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/yizhejiankang/Download/";
        File file = new File(internalPath, "yizhejiankang.apk");
        if (Build.VERSION.SDK_INT > 23) {
            Uri apkUri = FileProvider.getUriForFile(AboutDoctorsActivity.this, "com.obvera.client.FileProvider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        } else {
            // On API 23 and below, a plain file URI is passed, and no permission flag is needed.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for request code 99 gets a long toast, while every other result or
        // request code is ignored here.
        if (REQ_CODE_INSTALL_APP == requestCode) {//安装APK确认
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(AboutDoctorsActivity.this, "用户取消了安装包的更新", Toast.LENGTH_LONG).show();
            }
        }
    }

    // 检查读存储权限
    private static final int REQUEST_CODE_PERMISSION_READ_OR_WRITE = 0x111;

    /**
     * If read-storage permission is already granted, the install starts straight away. Otherwise
     * the install waits for onRequestPermissionsResult.
     */
    private void initPermissionForReadOrWrite() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_READ_OR_WRITE);
        else {
            installApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A null or empty result array, which occurs when the request is interrupted, is ignored,
        // so the install is simply not attempted.
        if (REQUEST_CODE_PERMISSION_READ_OR_WRITE == requestCode && grantResults != null && grantResults.length != 0) {
            switch (grantResults[0]) {
                // 被允许
                case PackageManager.PERMISSION_GRANTED:
                    installApp();
                    break;
                case PackageManager.PERMISSION_DENIED:
                    // After a denial where the system still allows an explanation, the permission
                    // is requested again. Otherwise, for example after "don't ask again", a toast
                    // points the user to permission settings, and the install does not happen.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_READ_OR_WRITE);
                    else
                        Toast.makeText(this, "数据写入应用权限被禁用，请在权限管理修改", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread whenever any component posts an EventMessageBean. Only the
     * "installapk" event name starts the permission check and install. Events with any other name
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //ThreadMode.MAIN 加载主线程
    public void onEventMainThread(EventMessageBean event) {
        if (event.getmEventName().equals("installapk")) {//安装APK
            initPermissionForReadOrWrite();
        }
    }


}
