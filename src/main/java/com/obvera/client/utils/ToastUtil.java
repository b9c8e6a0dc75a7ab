package com.obvera.client.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from anywhere (screens, popups, IM and network callbacks), shown on the main thread
 * with the application context. A new message replaces the one still showing.
 *
 * The context: the App class calls {@link #init(Context)} in its onCreate. Until then (or if it
 * never does), the running Application is taken from android.app.ActivityThread.currentApplication()
 * (looked up by reflection; it is set before any component starts). Without either, messages are
 * dropped.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static Toast current;

    /** Keeps the application context for later toasts (App.onCreate: ToastUtil.init(this)). */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Shows message for Toast.LENGTH_SHORT; callable from any thread. */
    public static void toastShortMessage(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(message);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(message);
                }
            });
        }
    }

    private static void show(String message) {
        Context context = context();
        if (context == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        current.show();
    }

    private static Context context() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = (Context) app;
                }
            } catch (Exception e) {
                // Not available: stays null until init is called.
            }
        }
        return appContext;
    }
}
