/*
 * Stand-in for RongCloud's push Flutter plugin (not served). Push servers are not reached from
 * here, so there is nothing for init to start.
 */
package io.rong.push;

import android.content.Context;

public class RongPushPlugin {

    public static void init(Context context) {
    }
}
