/*
 * A mutable pair of event type and payload that workers pass to fireGlumeterEvent, for example
 * PRC_TEST with a SelfTestBean or PRC_INITXY with no payload.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

/**
 * 血糖仪事件
 *
 */
public class GlumeterEvent {

    /**
     * Untyped and possibly null, so a reader must cast it according to type.
     */
    private Object content;
    private GlumeterEventType type;

    public GlumeterEvent() {
        this(null, null);
    }

    public GlumeterEvent(final GlumeterEventType newType, final Object newContent) {
        this.type = newType;
        this.content = newContent;
    }

    public Object getContent() {
        return content;
    }

    public GlumeterEventType getType() {
        return type;
    }

    /**
     * Replaces type and content together, so one instance can be reused for another event.
     */
    public void set(final GlumeterEventType newType, final Object newContent) {
        this.type = newType;
        this.content = newContent;
    }

    public void setContent(final Object content) {
        this.content = content;
    }

    public void setType(final GlumeterEventType type) {
        this.type = type;
    }


}
