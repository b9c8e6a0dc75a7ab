/*
 * Stand-in for RongCloud push's channel settings (not served): which vendor channels are on and
 * their app ids and keys.
 */
package io.rong.push.pushconfig;

public class PushConfig {

    private boolean hwPush;
    private String miAppId;
    private String miAppKey;
    private String meizuAppId;
    private String meizuAppKey;
    private boolean vivoPush;
    private boolean rongPush = true;

    public boolean isHWPushEnabled() {
        return hwPush;
    }

    public boolean isMiPushEnabled() {
        return miAppId != null;
    }

    public String getMiAppId() {
        return miAppId;
    }

    public String getMiAppKey() {
        return miAppKey;
    }

    public boolean isMeiZuPushEnabled() {
        return meizuAppId != null;
    }

    public String getMeizuAppId() {
        return meizuAppId;
    }

    public String getMeizuAppKey() {
        return meizuAppKey;
    }

    public boolean isVivoPushEnabled() {
        return vivoPush;
    }

    public boolean isRongPushEnabled() {
        return rongPush;
    }

    public static class Builder {

        private final PushConfig config = new PushConfig();

        public Builder enableHWPush(boolean enable) {
            config.hwPush = enable;
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            config.miAppId = appId;
            config.miAppKey = appKey;
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            config.meizuAppId = appId;
            config.meizuAppKey = appKey;
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            config.vivoPush = enable;
            return this;
        }

        public Builder enableRongPush(boolean enable) {
            config.rongPush = enable;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}
