package com.obvera.client.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Runtime permissions as an Observable: request(permissions...) emits once, true when all of them
 * are granted, false otherwise, then completes. Permissions already granted are not asked again;
 * the missing ones are asked from Android in one dialog, through a headless fragment added to the
 * activity, and the answer is emitted when the user has chosen. The request runs on the main
 * thread. With an activity that is not a FragmentActivity nothing can be asked, and the answer is
 * the present state.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissionsFragment";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(activity instanceof FragmentActivity)
                        || activity.isFinishing()) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                PermissionsFragment fragment = fragment((FragmentActivity) activity);
                fragment.ask(missing.toArray(new String[0]), new PermissionsFragment.Callback() {
                    @Override
                    public void onResult(List<Permission> results) {
                        // An interrupted request comes back with no results: not granted.
                        boolean all = !results.isEmpty();
                        for (Permission p : results) {
                            all &= p.granted;
                        }
                        emitter.onNext(all);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static PermissionsFragment fragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag(TAG);
        if (existing instanceof PermissionsFragment) {
            return (PermissionsFragment) existing;
        }
        PermissionsFragment fragment = new PermissionsFragment();
        fm.beginTransaction().add(fragment, TAG).commitNow();
        return fragment;
    }

    /** The invisible fragment that asks Android and hears the answer. */
    public static class PermissionsFragment extends Fragment {

        interface Callback {
            void onResult(List<Permission> results);
        }

        private Callback pending;

        public PermissionsFragment() {
            setRetainInstance(true);
        }

        void ask(String[] permissions, Callback callback) {
            Callback previous = pending;
            pending = callback;
            if (previous != null) {
                previous.onResult(new ArrayList<Permission>());
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            List<Permission> results = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                results.add(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            Callback callback = pending;
            pending = null;
            callback.onResult(results);
        }
    }
}
