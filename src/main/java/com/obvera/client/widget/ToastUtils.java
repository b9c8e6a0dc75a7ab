/*
 * Shows short toasts on the application context from any thread: a call already on the main looper
 * shows the toast at once, and any other call is posted to a handler bound to the main looper.
 */
package com.obvera.client.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obvera.client.App;

/**
 * Short toasts on the application context, shown on the main thread whatever thread asks.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
