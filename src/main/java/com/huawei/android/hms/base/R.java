package com.huawei.android.hms.base;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int hms_confirm = 2131689543;
        public static final int hms_is_spoof = 2131689544;
        public static final int hms_spoof_hints = 2131689546;
        public static final int hms_apk_not_installed_hints = 2131689540;
        public static final int hms_bindfaildlg_title = 2131689542;
        public static final int hms_bindfaildlg_message = 2131689541;

        private string() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131427356;

        private layout() {
        }
    }

    public static final class id_2 {
        public static final int enable_service_text = 2131230815;

        private id_2() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 2131755170;

        private style() {
        }
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131034174;
        public static final int emui_color_gray_10 = 2131034175;
        public static final int emui_color_gray_7 = 2131034176;

        private color() {
        }
    }
}
