/*
 * Stores the Context given at construction in a public field, nothing more.
 */
package com.obvera.client.services;

import android.content.Context;

public class MyIMEventListener {
    public Context mContext;

    public MyIMEventListener(Context mContext) {
        this.mContext = mContext;
    }

}
