/*
 * Receives glucometer events through two overloads, one for the library's GlumeterEvent and one
 * for W_GlumeterEvent.
 */
package com.talsavel.gha_ble;

import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;

/**
 * 蓝牙血糖仪事件监听
 */
public interface W_GlumeterListener {
    void onEvent(GlumeterEvent event);
    void onEvent(W_GlumeterEvent event);
}
