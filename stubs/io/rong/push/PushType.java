/*
 * Stand-in for RongCloud push's channel names (not served).
 */
package io.rong.push;

public enum PushType {
    RONG("RONG"),
    HUAWEI("HW"),
    XIAOMI("MI"),
    MEIZU("MEIZU"),
    VIVO("VIVO"),
    OPPO("OPPO"),
    GOOGLE_FCM("FCM"),
    UNKNOWN("UNKNOWN");

    private final String name;

    PushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static PushType getType(String name) {
        for (PushType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
