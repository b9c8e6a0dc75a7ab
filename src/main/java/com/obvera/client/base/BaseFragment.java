package com.obvera.client.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutId() and hands the root to
 * initViews(ViewHolder, View). onLazyInitView runs once, the first time the fragment is shown to
 * the user (on its first resume, or when a pager makes it the visible page). It also gives the
 * loading dialog and the Rx subscriptions that end with the fragment.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Dialog loading;
    private Bundle savedState;
    private boolean lazyDone;

    protected abstract int getLayoutId();

    protected abstract void initViews(ViewHolder holder, View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        savedState = savedInstanceState;
        initViews(new ViewHolder(root), root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            lazyInit();
        }
    }

    private void lazyInit() {
        if (!lazyDone && getUserVisibleHint() && getView() != null) {
            lazyDone = true;
            onLazyInitView(savedState);
        }
    }

    /** Runs once, when the user first sees the fragment. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Back while this fragment is shown: true when it handled it. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void showLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
            return;
        }
        if (mContext == null) {
            return;
        }
        if (loading == null) {
            loading = new Dialog(mContext);
            loading.setContentView(new ProgressBar(mContext));
            if (loading.getWindow() != null) {
                loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        loading.show();
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void dispose() {
        disposables.clear();
    }

    @Override
    public void onDestroy() {
        dispose();
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        super.onDestroy();
    }
}
