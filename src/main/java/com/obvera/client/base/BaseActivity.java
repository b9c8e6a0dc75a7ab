package com.obvera.client.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obvera.client.activity.LoginActivity;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;

/**
 * Base of the app's screens. onCreate sets the layout of getLayoutId() (0: none), registers the screen's
 * {@code @Subscribe} methods on its EventBusActivityScope bus, then calls initView() and
 * initData(), so subclasses can use their views right after super.onCreate. It also gives the
 * loading dialog, the Rx subscriptions that end with the screen, the root-fragment helpers and
 * logout.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Dialog loading;
    private boolean swipeBackEnable = true;
    private boolean subscribed;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        if (hasSubscriber()) {
            EventBusActivityScope.getDefault(this).register(this);
            subscribed = true;
        }
        initView();
        initData();
    }

    private boolean hasSubscriber() {
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lays the screen under a transparent status bar. */
    public void setStatusBarTranslucent() {
        setStatusBarTranslucent(true);
    }

    /** Lays the screen under a transparent status bar (true) or back below a normal one. */
    public void setStatusBarTranslucent(boolean translucent) {
        StatusBarUtil.setStatusBarTranslucent(this, translucent);
    }

    /** Whether a swipe from the left edge closes the screen; there is no swipe-back here, so only kept. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loading == null) {
            loading = new Dialog(this);
            loading.setCancelable(true);
            loading.setCanceledOnTouchOutside(false);
            loading.setContentView(new ProgressBar(this));
            if (loading.getWindow() != null) {
                loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Ends the screen's running requests. */
    public void dispose() {
        disposables.clear();
    }

    /** Shows fragment as the content of the container, replacing what was there. */
    public void loadRootFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** What Back does; by default it closes the screen. */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    /** True when the touch falls outside the focused text field, so the keyboard can be closed. */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }

    /** Signs the user out: forgets the saved login, leaves IM and returns to the login screen. */
    public void logout() {
        SPUtils.clear(mContext);
        RongIM.getInstance().logout();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        dispose();
        if (subscribed) {
            EventBusActivityScope.getDefault(this).unregister(this);
        }
        super.onDestroy();
    }
}
