/*
 * Holds one Bluetooth glucometer event as a pair: a W_GlumeterEventType and an untyped payload.
 * Both can be replaced together via set(), so one instance can be reused.
 */
package com.talsavel.gha_ble;

/**
 * 蓝牙血糖仪事件
 */
public class W_GlumeterEvent {
    private W_GlumeterEventType type;
    /**
     * Typed as Object, so receivers must know from the event type which class to cast it to.
     */
    private Object content;

    public W_GlumeterEvent() {
        this(null,null);
    }

    public W_GlumeterEvent(W_GlumeterEventType type, Object content) {
        this.type = type;
        this.content = content;
    }

    public Object getContent() {
        return content;
    }

    public W_GlumeterEventType getType() {
        return type;
    }

    public void set(W_GlumeterEventType type, Object content){
        this.type = type;
        this.content = content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setType(W_GlumeterEventType type) {
        this.type = type;
    }
}
