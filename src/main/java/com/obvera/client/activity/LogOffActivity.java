/*
 * initView binds the views: the back arrow finishes, and the commit text runs an
 * agree-then-confirm gate that ends in logOff. logOff posts the stored uid and mobile, shows the
 * loading state on subscribe, and reads the reply on the main thread. Only code 0 sets the flag
 * and moves on to the result screen. Whichever of onComplete or onError ends the stream clears the
 * loading state.
 */
package com.obvera.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.OutLoginPopwindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 注销账号: explains what cancelling the account means and, once the user has agreed and
 * confirmed, sends the request. A submitted request is remembered under "isLogOff" = "1", so the
 * about screen opens LogOffResultActivity from then on instead of this screen.
 *
 * Server path: user/off (logoffApi), params uid, mobile (the stored ones); reply {code, msg},
 * code 0 = request taken, 1000 = log in again, anything else shows msg.
 */
public class LogOffActivity extends BaseActivity {

    private RelativeLayout relView;
    private GlideImageView left_back;
    private CheckBox agreeBox;
    private TextView commitTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_log_off;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // relView is read right after super.onCreate, so initView must already have bound it by
        // then.
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // With a translucent status bar the content would start under the bar, so relView is
        // pushed down by the bar's height. The new LinearLayout.LayoutParams keeps only the old
        // width and height, dropping any weight, gravity or other margins. It also expects
        // relView's parent to be a LinearLayout.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
    }

    @Override
    public void initView() {
        relView = findViewById(R.id.relView);
        left_back = findViewById(R.id.left_back);
        agreeBox = findViewById(R.id.logoff_agree);
        commitTv = findViewById(R.id.logoff_commit);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that CommonUtil.isFastClick flags is dropped, so quick repeated taps do
                // not stack confirmation dialogs.
                if (CommonUtil.isFastClick()) {
                    return;
                }
                // The request needs two steps: the box must be ticked, and then the dialog
                // confirmed. An unticked box stops here with a toast.
                if (!agreeBox.isChecked()) {
                    ToastUtil.toastShortMessage("请先阅读并同意注销须知");
                    return;
                }
                new AlertDialog.Builder(mContext)
                        .setMessage("账号注销后将无法恢复，是否确认注销？")
                        .setPositiveButton("确认注销", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logOff();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    @Override
    public void initData() {
    }

    /** Sends the cancellation request; on success the result screen replaces this one. */
    public void logOff() {
        HttpParams params = new HttpParams();
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("mobile", SPUtils.get(mContext, "mobile", "") + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().logoffApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // doOnSubscribe runs on the scheduler of the subscribeOn below it, which
                        // is the main thread, so showLoading is called there while the request
                        // itself is subscribed on io.
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // A reply without a numeric code gives -1 and falls to the last
                            // branch. For example, {"msg":"x"} shows the toast x, and {} shows the
                            // default text.
                            int code = json.optInt("code", -1);
                            if (code == 0) {
                                SPUtils.put(mContext, "isLogOff", "1");
                                startActivity(new Intent(LogOffActivity.this, LogOffResultActivity.class));
                                // Finishing removes this screen from the back stack, so going back
                                // from the result screen does not return here.
                                finish();
                            } else if (code == 1000) {
                                // Code 1000 opens an OutLoginPopwindow that neither an outside
                                // touch nor the back key can close.
                                new XPopup.Builder(LogOffActivity.this).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                                        .asCustom(new OutLoginPopwindow(LogOffActivity.this))
                                        .show();
                            } else {
                                ToastUtil.toastShortMessage(json.optString("msg", "注销申请提交失败"));
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON is only printed and no toast is shown;
                            // onComplete still clears the loading state.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete never follows onError, so the loading state must be cleared
                        // here as well.
                        dismissLoading();
                        ToastUtil.toastShortMessage("注销申请提交失败");
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext on every successful reply, including after finish on
                        // code 0.
                        dismissLoading();
                    }
                });
    }
}
